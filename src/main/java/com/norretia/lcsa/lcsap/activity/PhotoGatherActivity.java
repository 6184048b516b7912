/*
 * Shows the identity-verification screen, either with a stored photo (when a photoId extra is
 * passed) or with a default background and tips. From this screen the user opens CameraActivity to
 * take a new photo. The take-photo button checks the camera permission first and requests it when
 * missing, then starts the camera for a result with code 1001. A RESULT_OK for that code posts the
 * "uploadPhotoSuccess" event on RxBus and closes this screen. The photoUpdate flag read from the
 * launching intent is passed on unchanged to the camera.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.SizeUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class PhotoGatherActivity extends BaseActivity {
    private ImageView identifyBg;
    private SharedPreferences spUserInfo;
    /**
     * Copied from the launching intent's "photoUpdate" extra, false when absent, and forwarded to
     * CameraActivity on every launch.
     */
    private boolean photoUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gather);

        // A non-null photoId selects the existing-photo mode: back simply finishes, the button
        // reads as a change action, and the stored photo is loaded.
        final String photoId = getIntent().getStringExtra("photoId");
        photoUpdate = getIntent().getBooleanExtra("photoUpdate", false);
        setTitle("身份认证");
        identifyBg = (ImageView) findViewById(R.id.iv_identify_bg);
        TextView tvTips = (TextView) findViewById(R.id.tv_tips);
        TextView tvTipsTop = (TextView) findViewById(R.id.tv_tips_top);
        TextView tvGuide = (TextView) findViewById(R.id.tv_guide);
        ImageView ivGuide = (ImageView) findViewById(R.id.iv_guide);
        Button btnTakePhoto = (Button) findViewById(R.id.btn_take_photo);

        spUserInfo = InfoUtils.getSPUserInfo(this);

        mTitleBarView.getLeftView().setOnClickListener(new View.OnClickListener() {
            private BaseDialog baseDialog;

            @Override
            public void onClick(View v) {
                if (photoId != null) {
                    finish();
                } else {
                    // The dialog is created on the first back press and reused afterwards; its
                    // left button is hidden, so only one button remains.
                    if (baseDialog == null) {
                        baseDialog = new BaseDialog(PhotoGatherActivity.this,
                                "未完成身份认证将不能使用相关功能", "更新", "");
                        baseDialog.setLeftVisible(false);
                    }
                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean confirm) {
                            // A false confirm closes the activity; in every case the dialog is
                            // dismissed, so a true confirm keeps the user on this screen.
                            if (!confirm) {
                                finish();
                            }
                            baseDialog.dismiss();
                        }
                    });
                    baseDialog.show();
                }
            }
        });

        if (photoId != null) {
            btnTakePhoto.setText("修改认证照片");
            tvGuide.setVisibility(View.GONE);
            ivGuide.setVisibility(View.GONE);
            tvTipsTop.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);
        } else {
            identifyBg.setImageResource(R.mipmap.bg_identify);
            tvTipsTop.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
        }

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens at once when the permission is already granted; otherwise the
                // same intent is built in the PermissionManager grant callback. Both paths use
                // request code 1001, which onActivityResult checks.
                boolean cameraPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission) {
                    Intent intent = new Intent(PhotoGatherActivity.this, CameraActivity.class);
                    intent.putExtra("photoUpdate", photoUpdate);
                    intent.putExtra("photoGather", true);
                    startActivityForResult(intent, 1001);
                } else {
                    PermissionManager.with(mContext).requestPermission(new PermissionManager.RequestCallBack() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(PhotoGatherActivity.this, CameraActivity.class);
                            intent.putExtra("photoUpdate", photoUpdate);
                            intent.putExtra("photoGather", true);
                            startActivityForResult(intent, 1001);
                        }

                        // A denied permission is ignored: nothing is shown and the camera is not
                        // opened.
                        @Override
                        public void onDenided(List<String> deniedPermissions) {

                        }
                    }, Manifest.permission.CAMERA);
                }
            }
        });

        if (photoId != null) {
            //获取照片
            queryPhoto(photoId);
        }
    }

    private void queryPhoto(String photoId) {
        showProgressDialog();
        ImageUtil.loadBitmap(this, photoId, "downLoadFileByArrayP", true, new ImageUtil.GetBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                closeProgressDialog();
                // The photo's natural size is captured here, but the new height is set inside
                // post() so it runs after layout, when identifyBg.getWidth() returns the measured
                // width rather than 0.
                final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) identifyBg.getLayoutParams();
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();
                identifyBg.post(new Runnable() {
                    @Override
                    public void run() {
                        int identifyBgWidth = identifyBg.getWidth();
                        // Scales the height to keep the bitmap's aspect ratio at the view's width,
                        // e.g. a 600x800 bitmap in a 900px-wide view gives (900/600)*800 = 1200px.
                        layoutParams.height = (int)((identifyBgWidth / (float)width) * height);
                        layoutParams.leftMargin = SizeUtils.dp2px(PhotoGatherActivity.this, 15.0F);
                        layoutParams.rightMargin = SizeUtils.dp2px(PhotoGatherActivity.this, 15.0F);
                        identifyBg.setLayoutParams(layoutParams);
                        // The bitmap is re-encoded as lossless PNG bytes and handed to Glide with
                        // memory and disk caching both turned off, so Glide decodes these bytes
                        // each time instead of serving a cached image.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] bytes = baos.toByteArray();
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.skipMemoryCache(true);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                        Glide.with(mContext)
                                .setDefaultRequestOptions(requestOptions)
                                .load(bytes)
                                .into(identifyBg);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                // On failure the progress dialog is closed, the loader's message is shown as a
                // toast, and the image view is left unchanged.
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or any result other than RESULT_OK, leave this screen
        // open.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                RxBus.get().post("uploadPhotoSuccess", "");
                finish();
            }
        }
    }

}
