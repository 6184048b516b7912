/*
 * Connects a hotspot video client to an on-screen monitoring panel and a segmented recorder. The
 * constructor sets up the panel and a GL view that renders frames at the SupervisionConst size,
 * rotated 90 degrees, then creates the client with clientListener. Client callbacks can arrive on
 * any thread, so UI work is posted to mainHandler. start stores the bind key and task info that
 * the recorder is built from later. Recording starts only when the client sends message code 200,
 * and stops on status 202, stopRunning or onDestroy.
 */
package com.norretia.module_supervision;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.norretia.module_supervision.glview.SupervisionGLView;
import com.norretia.module_supervision.hotspot.HotspotClient;
import com.norretia.module_supervision.listener.IClient;
import com.norretia.module_supervision.listener.IClientListener;
import com.norretia.module_supervision.utils.SupervisionConst;
import com.norretia.module_supervision.videortc.recorder.MediaCodecRecorder;
import com.norretia.module_supervision.videortc.recorder.MediaSegmentRecorder;

import java.util.HashMap;

public class SupervisionManager {
    private static final String TAG = "SupervisionManager";
    /**
     * The only connection type defined here. onConnected reports it to the listener when status
     * 101 arrives.
     */
    public int ConnectionType_Hotspot = 1;

    int connectionType = ConnectionType_Hotspot;


    private IClient mClient;
    private Context context;
    private SupervisionWindow supervisionWindow;
    private SupervisionGLView supervisionView;
    /**
     * Created on the first startRecord and then kept, so later restarts reuse the bind key and
     * task info it was built with.
     */
    private MediaSegmentRecorder mRecorder;
    private ISupervisionListener supervisionListener;
    private String supervisionBindKey;
    private HashMap taskInfo;
    public boolean mIsRunning;
    public boolean mIsVideoRecording;

    public interface ISupervisionListener {
        void onConnected(int connectionType);
    }

    public SupervisionManager(Context mContext,RelativeLayout parent) {
        this.context = mContext;
        supervisionWindow = new SupervisionWindow();
        supervisionWindow.init(parent);
        supervisionView = parent.findViewById(R.id.supervisionView);
        supervisionView.setYuvDataSize(SupervisionConst.YuvWidth, SupervisionConst.YuvHeight);
        supervisionView.setDisplayOrientation(90);

        // clientListener is a field initializer, so it already exists when the next line passes it
        // to the client. Its callbacks read mainHandler only when they run.
        mainHandler = new Handler(mContext.getMainLooper());
        mClient = new HotspotClient(context, clientListener);
    }

    public void setSupervisionListener(ISupervisionListener listener) {
        supervisionListener = listener;
    }

    final Handler mainHandler;

    public void start(String bindKey, HashMap info) {
        supervisionBindKey = bindKey;
        taskInfo = info;
        supervisionWindow.show();
        mIsRunning = true;

        Log.e(TAG,"start");
    }

    /**
     * stopRecord runs first, while mIsRunning is still true. Calling this again once stopped does
     * nothing.
     */
    public void stopRunning() {
        Log.e(TAG,"stopRunning: ");
        if (!mIsRunning) return;
        stopRecord();
        mIsRunning = false;
    }

    public void encodeAudio(byte[] rawBytes) {
        // Audio is dropped until both start has run and a code 200 message has created the
        // recorder.
        if (mIsRunning && mRecorder != null) {
            mRecorder.onAudioData(rawBytes);
        }
    }

    protected void startRecord() {
        // Guards against starting twice. mIsVideoRecording is set only after the recorder exists,
        // so stopRecord can use mRecorder without a null check.
        if (mIsVideoRecording) return;
        if (mRecorder == null) {

            mRecorder = new MediaSegmentRecorder(new MediaCodecRecorder(context, taskInfo), supervisionBindKey);
        }
        mRecorder.startRecord();
        mIsVideoRecording = true;

        Log.e(TAG,"startRecord");
    }

    protected void stopRecord() {
        if (!mIsVideoRecording) return;
        Log.e(TAG,"stopRecord");
        mRecorder.stopRecord();
        mIsVideoRecording = false;
    }

    final IClientListener clientListener = new IClientListener() {
        @Override
        public void onConnectStatusChanged(final int status,final String msg) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 201: ask the user to enter the shooting area, 202: stop recording, 101: connected
                    if (status == 201){
                        supervisionWindow.showMessage("请进入拍摄区域");
                    }else if (status == 202){
                        stopRecord();
                    }else if (status == 101) {
                        if (supervisionListener != null)
                            supervisionListener.onConnected(connectionType);
                    }else {
                        supervisionWindow.showMessage(msg);
                    }

                    Log.e(TAG,"status = "+status +"message = "+msg);
                }
            });

        }

        @Override
        public void onReceivedBytes(final byte[] bytes) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null frame means no subject is in view, so the prompt is shown. Any frame
                    // clears the prompt.
                    changeHasBody(bytes != null);
                }
            });
            if (bytes != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        supervisionView.feedData(bytes);
                    }
                });
            }
            // Video goes to the recorder on the calling thread, not through mainHandler. Reading
            // mRecorder into a local keeps the null check and the call on the same object. Null
            // frames are passed through as well.
            MediaSegmentRecorder recorder = mRecorder;
            if (recorder != null) {
                recorder.onVideoData(bytes);
            }
        }

        @Override
        public void onReceiveMessage(final int code,final String msg) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 200: video start
                    if (code == 200) {
                        startRecord();
                    }
                    supervisionWindow.showMessage(msg);
                }
            });

        }
    };
    /**
     * The client is shut down and cleared before recording stops, so no more frames reach the
     * recorder.
     */
    public void onDestroy() {

        supervisionWindow.hidden();
        if (mClient != null){
            mClient.onDestroy();
            mClient = null;
        }
        stopRecord();
    }
    private void changeHasBody(boolean hasBody){
        if (hasBody){
            supervisionWindow.showMessage("");
        }else{
            supervisionWindow.showMessage("请进入拍摄区域");
        }
    }
    public void onPause(){
    }
    public void onResume(){
    }
}
