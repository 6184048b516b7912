/*
 * Puts a Camera2Control's display view inside a FrameLayout and forwards capture, recording,
 * facing and lifecycle calls to it. Results of takePicture and startRecording go to the last
 * listener set, so setCameraListener should be called before either of them.
 */
package com.norretia.lib_camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public static final int FACING_FRONT = 0;
    public static final int FACING_BACK = 1;
    private static String TAG ="CameraView";
    Context context;
    Camera2Control cameraControl;
    ICameraListener cameraListener;
    public CameraView(Context context) {
        super(context);
        init(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    void init( Context context){
        this.context =context;
        // The facing is set to FACING_BACK before the display view is added, so back is the
        // default until setFacing changes it.
        cameraControl =new Camera2Control(getContext());
        cameraControl.setCameraFacing(FACING_BACK);
        addView(cameraControl.getDisplayView());
    }

    public void setCameraListener(ICameraListener listener) {
        this.cameraListener = listener;
    }
    public void takePicture() {
        cameraControl.takePicture(cameraListener);
    }

    public void startRecording(){
        cameraControl.startRecording(cameraListener);
    }

    public void stopRecording(boolean isCancel){
        cameraControl.stopRecording(isCancel);
    }
    public void setFacing(int facing) {
        cameraControl.setCameraFacing(facing);
    }

    /**
     * Both constructors call init, so cameraControl is assigned once construction ends. These null
     * checks only matter for calls made before that point.
     */
    public void start() {
        if (cameraControl!=null){
            cameraControl.start();
        }
    }

    public void stop() {
        if (cameraControl!=null){
            cameraControl.stop();
        }
    }
}
