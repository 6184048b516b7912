/*
 * Screen showing the app name and a QR code built from HttpConstant.QRCODE_URL_RELEASE with the
 * launcher icon embedded. A long press on iv_qr_code opens a bottom menu whose save item renders
 * the cl_qr_code container through getViewBitmap, stores it in the system gallery and toasts the
 * outcome. The activity registers with MyActivityManager on create and unregisters on destroy.
 */
package com.norretia.lcsa.lcsap.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.net.HttpConstant;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EncodingUtil;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BottomDialog;

public class AboutTaiCareActivity extends AppCompatActivity {
    private ImageView qr_code;
    private TextView tv_appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, so the title bar is removed before the layout is
        // inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_about_tai_care);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ImageView iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        qr_code = (ImageView) findViewById(R.id.qr_code);
        tv_appName = (TextView) findViewById(R.id.tv_app_name);
        tv_appName.setText("泰照护机构版");
        // A 500x500 pixel code, with the decoded launcher icon passed as its logo.
        Bitmap bitmap = EncodingUtil.createQRCode(HttpConstant.QRCODE_URL_RELEASE, 500, 500,BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher));
        qr_code.setImageBitmap(bitmap);
        //退出返回
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //长按保存二维码
        iv_qr_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Both tv_save and tv_cancel are handed to the dialog, but only tv_save has a
                // branch below.
                BottomDialog bottomDialog = new BottomDialog(AboutTaiCareActivity.this, R.layout.qrcode_save, new int[]{R.id.tv_save,R.id.tv_cancel});
                bottomDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                    @Override
                    public void onBottomMenuItemClick(BottomDialog dialog, View view) {
                        switch (view.getId()){
                            case R.id.tv_save:
                                // Captures the whole cl_qr_code layout, not just the generated
                                // bitmap, so the saved image matches what is on screen; a null
                                // result from getViewBitmap is passed on unchanged.
                                Bitmap viewBitmap = getViewBitmap(findViewById(R.id.cl_qr_code));
                                CommonUtil.saveToSystemGallery(AboutTaiCareActivity.this, viewBitmap, new CommonUtil.OnSaveToSystemGalleryListener() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtil.show("图片保存成功");
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        ToastUtil.show(errorMsg);
                                    }
                                });
                                break;
                        }
                    }
                });
                bottomDialog.show();
                return true;
            }
        });
    }
    /**
     * Renders a view through its drawing cache and returns an independent copy, or null if the
     * cache could not be built. The view's willNotCacheDrawing setting and cache background colour
     * are saved first and restored on both return paths, so the view is left as it was.
     */
    private Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // A nonzero previous background means an existing cache may have been drawn over that
        // colour, so it is discarded to force a rebuild on a transparent background.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // Copied before destroyDrawingCache, which frees the cache bitmap; returning cacheBitmap
        // itself would hand out a bitmap that is released straight afterwards.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().removeActivity(this);
    }
}
