// Stand-in for com.baidu.idl.face.platform.ui.FaceDetectActivity (Baidu face SDK: camera preview and a
// licensed native face detector; not served by any registry). Plain stand-in holding what its
// subclass uses: the round frame, the tips line, the camera choice and completion flag, preview
// start/stop, the privilege ("特权") and privacy links, and onDetectCompletion. No detector runs
// here (FaceSDKManager's licence check refuses), so onDetectCompletion is never called with a face.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {

    protected FaceDetectRoundView mFaceDetectRoundView;
    protected TextView mTipsTopView;
    protected Camera.Parameters mCameraParam;
    protected volatile boolean mIsCompletion = false;
    /** Camera index: 0 back, 1 front. */
    protected int currentCameraInfo = 1;
    private String userName, userIdCard;
    private boolean previewing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFFFFFFFF);
        mFaceDetectRoundView = new FaceDetectRoundView(this);
        root.addView(mFaceDetectRoundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView close = link("×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top.addView(close);
        mTipsTopView = new TextView(this);
        mTipsTopView.setTextSize(18);
        top.addView(mTipsTopView);
        root.addView(top, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER);
        bottom.addView(link("特权通道", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tequanClick();
            }
        }));
        bottom.addView(link("人脸识别隐私政策", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacePrivacy();
            }
        }));
        root.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView link(String text, View.OnClickListener listener) {
        TextView tv = new TextView(this);
        tv.setText(text);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(listener);
        return tv;
    }

    protected void setUserName(String userName) {
        this.userName = userName;
    }

    protected void setUserIdCard(String userIdCard) {
        this.userIdCard = userIdCard;
    }

    /** The camera index to preview from. */
    protected int getCameraInfo() {
        return currentCameraInfo;
    }

    /** Starts the preview of the camera; without the licensed detector nothing is analysed. */
    protected void startPreview(int cameraInfo) {
        currentCameraInfo = cameraInfo;
        previewing = true;
    }

    protected void stopPreview() {
        previewing = false;
    }

    /** The privilege path (a way around face detection); the subclass opens it. */
    protected void tequanClick() {
    }

    /** The face-recognition privacy policy; the subclass opens it. */
    protected void openFacePrivacy() {
    }

    /** End of a detection: status, best crop, crops and images by key. Marks the detection complete when OK. */
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap,
                                   HashMap<String, ImageInfo> base64ImageSrcMap) {
        if (status == FaceStatusNewEnum.OK) mIsCompletion = true;
    }

    protected Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    protected void onDestroy() {
        stopPreview();
        super.onDestroy();
    }
}
