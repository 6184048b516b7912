/*
 * Runs a camera screen that takes a photo, records a video capped at about 30 seconds (offered
 * only when the launch "type" is "01"), or takes an image from the gallery, and passes the
 * resulting file path to CameraPreviewActivity. A capture-button tap either captures at once or
 * starts a countdown driven by handler; the countdown ends in handleCapture, which calls the
 * CameraView. The result comes back through cameraListener. The fields current, captureType,
 * inRecording and videoTime are shared by the click listeners, both handlers and the lifecycle
 * methods. onPause ends any recording and suspends the countdown, and onResume restarts the camera
 * and resumes the countdown; a "cameraFinished" bus event closes the screen.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ImageUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.camera.CameraPreviewActivity;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lib_camera.CameraView;
import com.norretia.lib_camera.ICameraListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class TakeNursePhotoActivity extends BaseActivity {
    private static String TAG = "TakeNursePhotoActivity";
    private static final int REQUEST_PERMISSION_CODE = 100;
    private static final int REQUEST_PICK_IMAGE = 101;

    private static final int TAKE_PHOTO = 8216;
    private static final int TAKE_VIDEO = 8217;

    private boolean isFront = false;

    private CameraView cameraView;
    private LinearLayout ll_countdown;
    private LinearLayout ll_video_time;
    private TextView tv_video_time;
    private ImageView mSwitchCamera;
    private ImageView iv_center_capture;
    private TextView tv_current_time;
    ImageView iv_delay;

    /**
     * Selected self-timer length in seconds; the delay button cycles it through 0, 3, 5, 10 and
     * back to 0.
     */
    private int delay_time = 0;
    /**
     * Seconds left in the running countdown; it is nonzero only while a countdown is showing a
     * number.
     */
    private int current = 0;
    /**
     * Elapsed recording seconds, advanced once per second by videoTimeHandler.
     */
    private int videoTime = 0;
    private int captureType = TAKE_PHOTO;
    private boolean inRecording = false;
    /**
     * Set by onPause when a countdown tick was pending, so that onResume can reschedule it.
     */
    private boolean countdownPaused = false;
    private String mCustomerName;

    private String videoUrl = "";
    /**
     * Defaults to "02" when the intent carries no type; only "01" makes the video mode button
     * visible.
     */
    private String sourceType = "02";

    /**
     * Countdown ticker: each tick with current > 0 shows the number, schedules the next tick one
     * second later and decrements. With a 3 second delay it shows 3, 2, 1 at 0, 1 and 2 seconds,
     * then at 3 seconds hides the overlay and captures.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(current > 0){
                handler.sendEmptyMessageDelayed(1, 1000);
                ll_countdown.setVisibility(View.VISIBLE);
                tv_current_time.setText(""+ current);
                current--;
            }else{
                ll_countdown.setVisibility(View.GONE);
                handleCapture();
            }
        }
    };

    /**
     * Recording timer: shows videoTime, then either stops the recording once it reaches 30 or
     * schedules the next tick and increments. Because the first tick is sent immediately with 0,
     * the stop fires roughly 30 seconds after startRecord.
     */
    private Handler videoTimeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ll_video_time.setVisibility(View.VISIBLE);
            tv_video_time.setText(TimeUtil.transformTimeHHMMss(videoTime));
            if(videoTime >= 30){
                stopRecord(false);
            }else{
                videoTimeHandler.sendEmptyMessageDelayed(2, 1000);
                videoTime++;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_nurse_photo);
        String type = getIntent().getStringExtra("type");
        if(EmptyUtils.isNotEmpty(type)){
            sourceType = type;
        }
        // Only a faceFlag of exactly "0" selects the front camera; a missing or different value
        // keeps the rear camera.
        if("0".equals(getIntent().getStringExtra("faceFlag"))){
            isFront = true;
        }
        mCustomerName = getIntent().getStringExtra("customerName");
        // initView must run before showView, which uses btn_video and tv_video_time found there.
        initView();
        showView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached before start so capture results reach this screen; the null
        // check skips camera setup if the view is absent.
        if(cameraView != null){
            cameraView.setCameraListener(cameraListener);
            cameraView.start();
        }
        showView();
        // The countdown resumes with the same remaining count, one second after returning.
        if(countdownPaused){
            countdownPaused = false;
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(captureType == TAKE_VIDEO && inRecording){
            // A recording cannot survive the pause, so it is ended here with true, while
            // button-driven stops pass false.
            stopRecord(true);
        }
        // A pending tick means a countdown is in progress; it is removed so nothing fires while
        // paused.
        if(handler.hasMessages(1)){
            handler.removeMessages(1);
            countdownPaused = true;
        }
        if(cameraView != null){
            cameraView.stop();
        }
    }

    void initView(){
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        mSwitchCamera  = findViewById(R.id.image_switch);
        mSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });
        iv_album = findViewById(R.id.iv_album);
        iv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });
        ll_video_time = findViewById(R.id.ll_video_time);
        tv_video_time = findViewById(R.id.tv_video_time);
        iv_delay = findViewById(R.id.iv_delay);
        ll_countdown = findViewById(R.id.ll_countdown);
        tv_current_time = findViewById(R.id.tv_current_time);
        ImageView iv_close_delay = findViewById(R.id.iv_close_delay);
        iv_center_capture = findViewById(R.id.iv_center_capture);
        btn_video = findViewById(R.id.btn_video);
        btn_picture = findViewById(R.id.btn_picture);

        iv_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap advances to the next delay and swaps the icon to match; any unexpected
                // value falls back to 0.
                if(delay_time==0){
                    iv_delay.setImageResource(R.mipmap.icon_delay_3);
                    delay_time = 3;
                }else if(delay_time==3){
                    iv_delay.setImageResource(R.mipmap.icon_delay_5);
                    delay_time = 5;
                }else if(delay_time==5){
                    iv_delay.setImageResource(R.mipmap.icon_delay_10);
                    delay_time = 10;
                }else{
                    iv_delay.setImageResource(R.mipmap.icon_delay_0);
                    delay_time = 0;
                }
            }
        });

        iv_center_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored during a countdown. The pending-message check covers the last
                // second, when current is already 0 but the final tick has not yet fired.
                if(current>0 || handler.hasMessages(1)){
                    return;
                }
                // A tap during recording stops it directly, skipping both the delay and the 3
                // second minimum that handleCapture applies.
                if(captureType == TAKE_VIDEO && inRecording){
                    stopRecord(false);
                }else{
                    if(delay_time > 0){
                        current = delay_time;
                        handler.sendEmptyMessage(1);
                    }else{
                        handleCapture();
                    }
                }
            }
        });

        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureType = TAKE_VIDEO;
                btn_video.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                btn_picture.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                iv_center_capture.setImageResource(R.mipmap.icon_take_video);
            }
        });

        btn_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureType = TAKE_PHOTO;
                btn_video.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                btn_picture.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                iv_center_capture.setImageResource(R.mipmap.icon_nurse_take_photo);
                ll_video_time.setVisibility(View.GONE);
            }
        });

        iv_close_delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the countdown by dropping the pending tick and zeroing current, so no
                // capture happens.
                handler.removeMessages(1);
                current = 0;
                ll_countdown.setVisibility(View.GONE);
            }
        });

        cameraView = findViewById(R.id.camera_view);
        // 0 = 前置摄像头, 1 = 后置摄像头
        if(isFront) {
            cameraView.setFacing(0);
        }else{
            cameraView.setFacing(1);
        }
    }

    void showView(){
        // Called from onCreate and onResume; video mode is offered only for source type "01".
        if(sourceType.equals("01")){
            btn_video.setVisibility(View.VISIBLE);
        }else{
            btn_video.setVisibility(View.GONE);
        }
        // Resets the timer display so a return to this screen starts counting from 00:00.
        if(captureType == TAKE_VIDEO){
            videoTime = 0;
            tv_video_time.setText(TimeUtil.transformTimeHHMMss(0));
        }
    }

    void openAlbum(){
        // 打开相册选图
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult( intent, REQUEST_PICK_IMAGE );
    }

    /**
     * The preview receives the customer name, the file path and the media type ("image" for
     * gallery picks, otherwise whatever the camera listener reported).
     */
    void showPreview(final String filePath, String type){
        Intent intent = new Intent(this, CameraPreviewActivity.class);
        intent.putExtra("customerName", mCustomerName);
        intent.putExtra("filePath", filePath);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Flips the camera and isFront together, so the flag always matches the facing that was last
     * set.
     */
    void switchCamera(){
        if(isFront){
            cameraView.setFacing(1);
            isFront = false;
        }else{
            cameraView.setFacing(0);
            isFront = true;
        }
    }

    /**
     * 点击了拍照，判断是照片还是视频
     */
    private void handleCapture() {
        if (captureType == TAKE_PHOTO) {
            // The photo result arrives asynchronously through cameraListener, not as a return
            // value.
            cameraView.takePicture();
        } else {
            if (inRecording) {//在录制中的话，再次点击就停止视频的录制
                if (videoTime > 3) {//这里设置成了>3，所以视频的最短时长就是3秒钟，根据需求设置
                    stopRecord(false);
                }
            } else {//如果不在录制中的话就开始拍摄视频
                startRecord();
                inRecording = true;
            }
        }
    }

    /**
     * 开始录制视频
     */
    private void startRecord() {
        //开始录制
        cameraView.startRecording();
        // videoTime is zeroed before the first timer tick, which is sent without delay, so the
        // display starts at 00:00.
        videoTime = 0;
        videoTimeHandler.sendEmptyMessage(2);
        iv_center_capture.setImageResource(R.mipmap.icon_take_videoing);
        // Camera switching and the delay toggle are hidden while recording; stopRecord shows them
        // again.
        mSwitchCamera.setVisibility(View.GONE);
        iv_delay.setVisibility(View.GONE);
        ll_video_time.setVisibility(View.VISIBLE);
    }

    /**
     * 停止录制
     */
    private void stopRecord(boolean manual) {
        // The flag is cleared first, so a later tap starts a new recording instead of stopping.
        // Removing the pending ticks halts the timer, including when stopRecord is reached from
        // the timer itself at 30 seconds.
        inRecording = false;
        //停止视频录制
        cameraView.stopRecording(manual);
        videoTimeHandler.removeMessages(2);
        iv_center_capture.setImageResource(R.mipmap.icon_take_video);
        mSwitchCamera.setVisibility(View.VISIBLE);
        iv_delay.setVisibility(View.VISIBLE);
        ll_video_time.setVisibility(View.GONE);
    }

    /**
     * 生成相册所选图片的保存路径，必要时创建目录
     */
    private String getImageFilePath() {
        // A millisecond timestamp in the name gives each gallery pick its own file.
        String name = "img_" + System.currentTimeMillis() + ".jpg";
        File fileName = new File(Const.IMAGE_PATH);
        if(!fileName.exists()){
            fileName.mkdirs();
        }
        return Const.IMAGE_PATH + File.separator + name;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data);
        // Only a successful gallery pick with a usable Uri is handled. The image is decoded,
        // written under Const.IMAGE_PATH and previewed as "image"; on IOException the trace is
        // printed and no preview opens.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            if( data != null ) {
                Uri pickedUri = data.getData();
                if( pickedUri != null ) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedUri);
                        String imagePath = getImageFilePath();
                        ImageUtil.saveBitmapFile(bitmap, new File(imagePath));
                        showPreview(imagePath, "image");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("cameraFinished")
            }
    )
    public void cameraFinished(HashMap params) {
        finish();
    }

    /**
     * Results with an empty type are dropped, so no preview opens for them.
     */
    private ICameraListener cameraListener = new ICameraListener() {
        @Override
        public void onResult(String filePath, String type) {
            if(EmptyUtils.isNotEmpty(type)){
                showPreview(filePath,type);
            }
        }
    };

    /**
     * Assigned in initView and read by the click listeners and showView.
     */
    TextView btn_picture;
    TextView btn_video;
    ImageView iv_album;
}
