/*
 * Runs a full-screen capture screen around CameraView, hands each photo to a preview screen and
 * then relays the preview's result to its own caller. onCreate reads the launch extras that set
 * the prompt, the frame overlay and the starting lens; onResume starts the camera only when CAMERA
 * permission is held, and onPause stops it. A shutter tap calls takePicture, the saved file comes
 * back through the camera listener, and onCameraFinished continues on a background thread, either
 * opening UCrop on a converted copy or going straight to showPreview. Crop and preview results
 * both return through onActivityResult.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AttachmentCallBackBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lib_camera.CameraView;
import com.norretia.lib_camera.ICameraListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.text.MessageFormat;

/**
 * 与 {@link com.norretia.lib_camera.CameraView} 交互的最顶层 Activity。
 */
public class CameraActivity extends AppCompatActivity
        implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    private String photoId;//需要替换的图片的id

    /**
     * These customer and subtask values come from the launch intent and are forwarded unchanged to
     * the preview screen.
     */
    private String customerCd;
    private String customerName;
    private String subtaskId;
    /**
     * The photo that showPreview sends: first the camera's output file, then the cropped file once
     * UCrop returns.
     */
    private File jpgFile;
    private CameraView mCameraView;

    /**
     * Created on first use by getBackgroundHandler and quit in onDestroy, so at most one
     * background thread exists per activity instance.
     */
    private Handler mBackgroundHandler;

    /**
     * Starts true, and onCreate sets it to false for fromEvaluate. The switch button always
     * changes it together with the lens, and its value when the photo is processed is passed to
     * the conversion and the preview.
     */
    private boolean isFront = true;//是否为前置
    private boolean fromEvaluate;

    /**
     * Copy written under the external cache before cropping; it serves as UCrop's source.
     */
    private File bitmapFile;

    private String type = "0";
    /**
     * 是否重拍
     */
    private boolean retake;


    /**
     * 是否需要蒙版，不需要的话传入@param,needPhotoFrame为false
     */
    private boolean needPhotoFrame = true;

    private TextView tv_desc;
    /**
     * 是否为采集照片
     */
    private boolean photoGather;

    /**
     * 采集照片，是否为人脸识别获得的
     */
    private boolean identification;

    /**
     * 保存提交的任务信息
     */
    private TaskDetailBean taskDetailBean;

    /**
     * Read only in onCreate, where a non-nurse identification capture gets the shorter gather
     * prompt.
     */
    private boolean nurse;

    /**
     * Forwarded to the preview screen as is.
     */
    private boolean photoUpdate;

    /**
     * Set once the camera permission request is denied, so onResume does not request it again.
     */
    private boolean cameraPermissionDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        retake = intent.getBooleanExtra("retake", false);
        needPhotoFrame = intent.getBooleanExtra("needPhotoFrame", true);
        photoId = intent.getStringExtra("photoId");
        customerCd = intent.getStringExtra("customerCd");
        subtaskId = intent.getStringExtra("subtaskId");
        fromEvaluate = intent.getBooleanExtra("fromEvaluate", false);
        customerName = intent.getStringExtra("customerName");
        photoGather = intent.getBooleanExtra("photoGather", false);
        identification = intent.getBooleanExtra("identification", false);
        nurse = intent.getBooleanExtra("nurse", false);
        photoUpdate = getIntent().getBooleanExtra("photoUpdate", false);
        // Taken from the shared NurseDataManager instance, not from the intent.
        taskDetailBean = NurseDataManager.getInstance().getTaskDetailBean();



        // Evaluation photos start on the back lens; every other launch starts on the front one.
        if (fromEvaluate) {
            isFront = false;
        }


        mCameraView = findViewById(R.id.camera);
        tv_desc = findViewById(R.id.tv_count_time_title);
        Button backfront = findViewById(R.id.backfront);
        ImageView iv_close = findViewById(R.id.iv_close);
        ImageView photo_frame = findViewById(R.id.photo_frame);



        // Gather mode shows an orange, horizontally centred prompt and leaves the lens-switch
        // button as the layout defines it. Otherwise the switch button is made visible and a grey
        // prompt names the customer through MessageFormat, where {0} is replaced by customerName.
        if (photoGather) {//采集照片
            tv_desc.setText("请拍摄清晰的本人正面照片用于护理时身份识别使用\n提交后将无法修改");
            tv_desc.setTextColor(Color.parseColor("#FF5700"));
            tv_desc.setGravity(Gravity.CENTER_HORIZONTAL);
            if (!nurse && identification){
                tv_desc.setText("请拍摄被护理人正面照片");
            }

        } else {//采图

            backfront.setVisibility(View.VISIBLE);
            tv_desc.setTextColor(Color.parseColor("#777777"));
            tv_desc.setText(MessageFormat.format("（请拍摄参保人{0}正面照）", customerName));
        }
        if (!needPhotoFrame) {//不需要蒙版
            photo_frame.setVisibility(View.GONE);
        } else {
            photo_frame.setVisibility(View.VISIBLE);
        }


        // The lens switch, close button and result listener are attached only when the layout
        // provides a CameraView.
        if (mCameraView != null) {
            if (isFront) {//前置
                mCameraView.setFacing(CameraView.FACING_FRONT);
            } else {
                mCameraView.setFacing(CameraView.FACING_BACK);
            }
            // Each tap flips the lens and isFront together, so the flag always names the lens
            // currently in use.
            backfront.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFront) {//前置
                        mCameraView.setFacing(CameraView.FACING_BACK);
                        isFront = false;
                    } else {//后置
                        mCameraView.setFacing(CameraView.FACING_FRONT);
                        isFront = true;
                    }
                }
            });


            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // The saved file path goes to onCameraFinished, which moves all further work onto the
            // background handler.
            mCameraView.setCameraListener(new ICameraListener() {
                @Override
                public void onResult(String file, String json) {
                    onCameraFinished(file);
                }
            });
        }

        // The shutter is wired separately and is skipped only if the layout has no take_picture
        // button.
        Button takePicture = (Button) findViewById(R.id.take_picture);
        if (takePicture != null) {
            takePicture.setOnClickListener(mOnClickListener);
        }
        //去除标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {

            mActionBar.setDisplayShowTitleEnabled(false);

        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_picture:
                    // Taps for which FastClickUtil.isFastClick returns true are dropped before
                    // takePicture is called.
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    if (mCameraView != null) {
                        mCameraView.takePicture();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the camera starts as soon as the permission is held.
        // Without it, the rationale case goes through ConfirmationDialogFragment; otherwise the
        // system request is made, unless an earlier answer in this activity was a denial.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ConfirmationDialogFragment
                        .newInstance(R.string.camera_permission_confirmation,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION,
                                R.string.camera_permission_not_granted)
                        .show(getSupportFragmentManager(), FRAGMENT_DIALOG);
            } else if (!cameraPermissionDenied) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }

        } else {
            // This is the only place the camera is started.
            mCameraView.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the start in onResume, so the camera is stopped whenever the screen leaves
        // the foreground.
        mCameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            // quitSafely lets messages already due, such as a pending crop launch, finish before
            // the thread ends; clearing the field lets getBackgroundHandler create a fresh thread
            // if it is needed again.
            mBackgroundHandler.getLooper().quitSafely();
            mBackgroundHandler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result means the request was cancelled. Otherwise one permission was
            // requested, so anything other than exactly one result is treated as an error and thrown.
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            // A grant needs no action here, because the camera is started by the next onResume
            // once the permission dialog has closed.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                cameraPermissionDenied = true;
                Toast.makeText(this, "Camera app cannot do anything without camera permission.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts one HandlerThread named "background" on first use and reuses its handler for every
     * later photo.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * The camera's file path is wrapped in jpgFile. When Const.neetCrop is set, a converted copy
     * is cropped first; otherwise the preview opens directly with the current lens flag.
     */
    private void onCameraFinished(final String filePath) {
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                jpgFile = new File(filePath);
                Log.e("jpgFile1", jpgFile.getAbsolutePath());

                //裁剪
                if (Const.neetCrop) {
                    Bitmap bitmap = CommonUtil.getBitmap(CameraActivity.this, jpgFile, isFront);
                    // The tempfile folder under the external cache is created if missing; each
                    // copy is named after the current millisecond, for example
                    // .../tempfile/123456789.jpg.
                    File tempFile = new File(getExternalCacheDir() + "/tempfile/");
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    String fileName = tempFile.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                    bitmapFile = CommonUtil.saveBitmapFile(bitmap, fileName);
                    Uri sourceUri = Uri.fromFile(bitmapFile);

                    //存放照片的文件夹
                    File fileDir = getExternalFilesDir("photo");

                    // Cropping allows free-form boxes with scale and rotate gestures, hides the
                    // bottom controls and uses a transparent status bar.
                    UCrop.Options options = new UCrop.Options();
                    options.setHideBottomControls(true);
                    options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
                    options.setFreeStyleCropEnabled(true);
                    options.setStatusBarColor(getResources().getColor(android.R.color.transparent));


                    // The crop result goes to a new millisecond-named file in the app's "photo"
                    // folder, capped at the screen's width and height. UCrop reports back to
                    // onActivityResult with UCrop.REQUEST_CROP.
                    UCrop.of(sourceUri, Uri.fromFile(new File(fileDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg")))
                            .withOptions(options)
                            .withMaxResultSize(DensityUtil.getScreenW(CameraActivity.this), DensityUtil.getScreenH(CameraActivity.this))
                            .start(CameraActivity.this);
                } else {
                    showPreview(isFront);
                }

            }
        });
    }

    /**
     * Opens the preview of jpgFile. For a retake the preview replaces this screen and nothing
     * returns here. Otherwise request 101 waits for the preview's result.
     */
    private void showPreview(boolean isFront) {
        Intent intent = new Intent();
        intent.putExtra("file", jpgFile.getName());
        intent.putExtra("filePath", jpgFile.getAbsolutePath());
        intent.putExtra("isFront", isFront);
        intent.putExtra("photoId", photoId);
        intent.putExtra("customerCd", customerCd);
        intent.putExtra("customerName", customerName);
        intent.putExtra("subtaskId", subtaskId);
        intent.putExtra("identification", identification);
        intent.putExtra("photoGather", photoGather);
        intent.putExtra("photoUpdate", photoUpdate);
        intent.setClass(CameraActivity.this, CustomShowPhotoActivity.class);
        if (retake) {
            startActivity(intent);
            finish();
        } else {
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, a customer photo comes back as "attachmentCallBack" and a gathered
        // identification photo as "fileId". Either value is copied into this activity's own result
        // before it finishes, so the caller receives it in one step. An OK reply carrying neither
        // leaves this screen open.
        if (requestCode == 101) {//从预览界面返回
            if (resultCode == RESULT_OK) {//保存了，那么就一层一层得返回，

                if (data != null) {
                    if (data.hasExtra("attachmentCallBack")) {//参保人照片
                        AttachmentCallBackBean attachmentCallBackBean = (AttachmentCallBackBean) data.getSerializableExtra("attachmentCallBack");//照片
                        Intent intent = new Intent();
                        intent.putExtra("attachmentCallBack", attachmentCallBackBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (data.getBooleanExtra("identification", false)) {//采集护理人员照片
                        String fileId = data.getStringExtra("fileId");//照片
                        Intent intent = new Intent();
                        intent.putExtra("fileId", fileId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            } else if (resultCode == 10001) {//点击的重拍
                // Closes without calling setResult, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
            }

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            // A cancelled or failed crop falls through, leaving the camera screen open for another
            // shot.
            Uri croppedUri = UCrop.getOutput(data);
            if (croppedUri != null) {
                // getOutput gives back the file URI chosen when the crop was started, so its path
                // names a local file.
                jpgFile = new File(croppedUri.getPath());
                // The cropped photo was already turned and mirrored before cropping.
                showPreview(false);
            }
        }
    }

    private static final String TAG = "MainActivity";

    /**
     * The direct request in onResume and the dialog's OK button both use this code, so either
     * answer arrives at onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final String FRAGMENT_DIALOG = "dialog";

    /**
     * Shows OK/Cancel confirmation dialog about camera permission.
     */
    public static class ConfirmationDialogFragment extends DialogFragment {

        /**
         * Argument keys. newInstance stores all four values in the fragment arguments, so they are
         * still there if the system recreates the fragment.
         */
        private static final String ARG_MESSAGE = "message";
        private static final String ARG_PERMISSIONS = "permissions";
        private static final String ARG_REQUEST_CODE = "request_code";
        private static final String ARG_NOT_GRANTED_MESSAGE = "not_granted_message";

        public static ConfirmationDialogFragment newInstance(@StringRes int message,
                                                             String[] permissions, int requestCode, @StringRes int notGrantedMessage) {
            ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_MESSAGE, message);
            args.putStringArray(ARG_PERMISSIONS, permissions);
            args.putInt(ARG_REQUEST_CODE, requestCode);
            args.putInt(ARG_NOT_GRANTED_MESSAGE, notGrantedMessage);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // OK asks the system for the stored permissions under the stored request code; Cancel
            // only shows the not-granted message as a toast and requests nothing.
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getInt(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String[] permissions = args.getStringArray(ARG_PERMISSIONS);
                            // Arguments without a permission array end in IllegalArgumentException
                            // instead of an empty request.
                            if (permissions == null) {
                                throw new IllegalArgumentException();
                            }
                            ActivityCompat.requestPermissions(getActivity(), permissions,
                                    args.getInt(ARG_REQUEST_CODE));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The message is a string resource id from newInstance, so the
                                    // toast resolves it rather than showing the number.
                                    Toast.makeText(getActivity(),
                                            args.getInt(ARG_NOT_GRANTED_MESSAGE),
                                            Toast.LENGTH_SHORT).show();
                                }
                            })
                    .create();
        }

        // Overload for the support FragmentManager; it shows nothing.
        public void show(FragmentManager manager, String tag) {
        }
    }

}
