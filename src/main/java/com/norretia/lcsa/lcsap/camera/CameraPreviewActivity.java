/*
 * Previews a captured photo or video, stamps it with a watermark of names, server time, address
 * and coordinates, and uploads the stamped file. showView picks the image or video path; each
 * calls getLocation, which runs a single location fix under a ten-second timer, then passes
 * coordinates and address to the watermark step. Photos are stamped by
 * CommonUtil.compressWaterImage, videos by rendering a PNG overlay that FFmpegFunc burns in on a
 * single background thread. Success stores waterFilePath and sets canSave, which gates the finish
 * button; uploadFile sends the file, renames it by file id and posts the result on RxBus.
 */
package com.norretia.lcsa.lcsap.camera;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.hwangjr.rxbus.RxBus;
import com.north.light.librxffmpeg.FFmpegFunCallback;
import com.north.light.librxffmpeg.FFmpegFunc;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.androidbase.utils.ImageUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.androidbase.utils.WaterMaskUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.MapUtils;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MultipartBody;

import retrofit2.Call;

public class CameraPreviewActivity extends BaseActivity {
    private final static String TAG = CameraPreviewActivity.class.getSimpleName();

    private VideoView mVideoView;
    private ImageView mPhotoView;
    private TextView btn_makeWater;
    /**
     * sourceType is "image" or "video" from the intent, filePath is the captured file, and
     * waterFilePath holds the stamped output and stays empty until a watermark run succeeds.
     */
    private String sourceType = "", filePath = "", waterFilePath = "";
    /**
     * A single thread, so FFmpeg jobs run off the UI thread and one at a time in submission order.
     */
    private ExecutorService executorService;
    /**
     * Bounds each location attempt to ten seconds; a new timer is built on every start.
     */
    private CountDownTimer mLocationTimer;
    private boolean canSave = false;
    private String mCustomerName = ""; //护理对象名称
    /**
     * Set only when onPause actually paused a playing video, so onResume restarts just that case.
     */
    private boolean hasPaused = false;
    private long mLocationCountDownStart = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_camera_preview);

        // getStringExtra yields null for a missing extra; a null or unknown type makes showView
        // show and process nothing.
        sourceType = getIntent().getStringExtra("type");
        filePath = getIntent().getStringExtra("filePath");
        mCustomerName = getIntent().getStringExtra("customerName");

        executorService = Executors.newSingleThreadExecutor();

        initView();
        showView();
    }

    void initView() {
        mVideoView = findViewById(R.id.video_preview);
        mPhotoView = findViewById(R.id.image_photo);

        btn_makeWater = findViewById(R.id.btn_makeWater);
        btn_makeWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reruns the whole pipeline: reloads the preview, fetches a fresh location and
                // produces a new watermarked file that replaces waterFilePath.
                showView();
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraPreviewActivity.this.finish();
            }
        });

        LinearLayout ll_retake = findViewById(R.id.ll_retake);
        LinearLayout ll_finish = findViewById(R.id.ll_finish);

        ll_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraPreviewActivity.this.finish();
            }
        });


        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canSave turns true only in a watermark success callback and is reset when a run
                // starts or fails, so taps are ignored until the latest run has succeeded.
                if (canSave) {
                    uploadFile();
                }
            }
        });

    }

    /**
     * Chooses the view by sourceType; for video the raw file starts looping at once and is swapped
     * for the stamped one if FFmpeg succeeds.
     */
    void showView() {
        if ("image".equals(sourceType)) {
            mPhotoView.setVisibility(View.VISIBLE);
            mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mVideoView.setVisibility(View.GONE);
            processImage();
        } else if ("video".equals(sourceType)) {
            mVideoView.setVisibility(View.VISIBLE);
            mPhotoView.setVisibility(View.GONE);
            Log.e(TAG, "showView: " + filePath);
            playVideo(filePath);
            processVideo();
        }
    }

    void startLocationTimer() {
        // stopLocationTimer cancels and nulls any running timer, so the null check below always
        // holds and a fresh countdown starts on each call.
        stopLocationTimer();

        mLocationCountDownStart = ServerTimeManager.getSystemServerCurrentTime();

        int currentCountDown = (int) Math.floor(ServerTimeManager.getSystemServerCurrentTime() - mLocationCountDownStart);
        currentCountDown = currentCountDown / 1000;  //转换为秒

        if (mLocationTimer == null) {
            // Runs 10 * 1000 ms in 1000 ms ticks; onTick does nothing, only onFinish matters.
            mLocationTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Ten seconds after start, unless stopLocationTimer ran first, the location
                    // request is stopped and the progress dialog closed, so the screen is not left
                    // blocked when no fix comes.
                    LocationManager.getInstance().stopLocation();
                    closeProgressDialog();
                }
            };
        }
        mLocationTimer.start();
    }

    void stopLocationTimer() {
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
            mLocationTimer = null;
        }
    }


    void processWaterImage() {
        showProgressDialog("正在生成水印...");
        // Cleared up front, together with canSave, so a path from an earlier run is not uploaded
        // if this run fails.
        waterFilePath = "";
        canSave = false;

        // The watermark is built only once a location result comes back; getLocation decides the
        // fallbacks for bad coordinates or a missing address.
        getLocation(new ILocationListener() {
            @Override
            public void onLocationFinished(String lat, String lnt, String address) {
                File sourceFile = new File(filePath);

                List<String> maskList = getMaskList(lat, lnt, address);

                CommonUtil.compressWaterImage(mContext, sourceFile, maskList,
                        new CommonUtil.OnImageCompressListener() {
                            @Override
                            public void onSuccess(String originalPath, File file, boolean isCompress) {
                                // Marked savable as soon as the compressed file exists; the
                                // preview below only updates when that file decodes to a bitmap.
                                canSave = true;
                                waterFilePath = file.getAbsolutePath();
                                final Bitmap bitmap = ImageUtil.fileToBitmap(waterFilePath);
                                if (bitmap != null) {
                                    // View and dialog changes are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopLocationTimer();
                                            closeProgressDialog();
                                            mPhotoView.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // canSave is reset here, so an earlier success does not
                                        // permit uploading the original file.
                                        waterFilePath = "";
                                        canSave = false;
                                        stopLocationTimer();
                                        closeProgressDialog();
                                        ToastUtil.show(message);
                                    }
                                });
                            }
                        });
            }
        });
    }

    void processImage() {
        // Shows the unstamped photo first so the user sees something while location and
        // watermarking run.
        final Bitmap bitmap = ImageUtil.fileToBitmap(filePath);
        if (bitmap != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPhotoView.setImageBitmap(bitmap);
                }
            });
        }

        processWaterImage();
    }

    /**
     * Renders the watermark text as a PNG sized for the video: width and height come from the
     * file's metadata, defaulting to 400 and 300 when absent, and the text bitmap is scaled by
     * videoWidth divided by the screen width. For a 1080-wide video on a 720-wide screen the scale
     * is 1.5, so a 300-pixel mask becomes 450 wide. Returns the path WaterMaskUtil.saveBitmap
     * gives for cover_<millis>.png under Const.VIDEO_PATH.
     */
    private String getWaterMaskPath(String filePath, String lat, String lnt, String address) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);

        //视频宽
        long videoWidth;
        if (EmptyUtils.isNotEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))) {
            videoWidth = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } else {
            videoWidth = 400;
        }

        //视频高
        long videoHeight;
        if (EmptyUtils.isNotEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))) {
            videoHeight = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } else {
            videoHeight = 300;
        }

        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if ("90".equals(rotation)) {
            videoWidth = Math.min(videoWidth, videoHeight);
            videoHeight = Math.max(videoWidth, videoHeight);
        }

        try { retriever.release(); } catch (java.io.IOException ignored) { } // release() declares IOException since API 29
        retriever = null;

        List<String> maskList = getMaskList(lat, lnt, address);
        Bitmap waterMaskBitmap = WaterMaskUtil.createWaterMask(mContext, maskList, 0, 14.0F);

        Matrix matrix = new Matrix();
        float scaleSize = (1.0F * videoWidth) / (1.0F * DensityUtil.getScreenW(mContext));
        matrix.postScale(scaleSize, scaleSize);
        Bitmap bitmap = Bitmap.createBitmap(waterMaskBitmap, 0, 0, waterMaskBitmap.getWidth(), waterMaskBitmap.getHeight(), matrix, true);

        String fileName = "cover_" + System.currentTimeMillis() + ".png";
        return WaterMaskUtil.saveBitmap(bitmap, Const.VIDEO_PATH, fileName);
    }

    public void processVideo() {
        LogUtil.d("playVideo", "url = " + filePath);
        showProgressDialog("正在生成水印...");

        // getLocation starts the timer again; that restart cancels this one, so only one countdown
        // runs.
        startLocationTimer();

        // Cleared before the run, as for photos, so a failed or cancelled run leaves canSave false
        // and nothing can be uploaded.
        waterFilePath = "";
        canSave = false;

        getLocation(new ILocationListener() {
            @Override
            public void onLocationFinished(String lat, String lnt, String address) {
                // The overlay PNG is built on the thread that delivers the location, before the
                // FFmpeg job is queued.
                final String picPath = getWaterMaskPath(filePath, lat, lnt, address);
                // Named from the current time, so successive runs write separate output files.
                final String targetPatch = Const.VIDEO_PATH + "/water_vide_" + System.currentTimeMillis() + ".mp4";
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Overlays picPath onto filePath and writes the result to targetPatch.
                        FFmpegFunc.getInstance().addTxt(filePath, picPath, targetPatch, new FFmpegFunCallback() {
                            @Override
                            public void failed(String message) {
                                // canSave stays false from the reset above, and the original video
                                // resumes looping so the preview is not blank.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeProgressDialog();
                                        stopLocationTimer();
                                        ToastUtil.show("视频生产水印失败");
                                        playVideo(filePath);
                                    }
                                });
                            }

                            @Override
                            public void cancel() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopLocationTimer();
                                        closeProgressDialog();
                                        playVideo(filePath);
                                    }
                                });
                            }

                            @Override
                            public void success(String message) {
                                closeProgressDialog();
                                stopLocationTimer();
                                LogUtil.d("视频生产水印成功");
                                canSave = true;

                                // The stamped path is the string the success callback passes;
                                // uploadFile prefers it over the original file.
                                waterFilePath = message;

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeProgressDialog();
                                        playVideo(waterFilePath);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reports lat, lnt and address, read from LocationManager's current values rather than the
     * AMapLocation argument. With legal coordinates and no cached address it reverse-geocodes,
     * falling back to an empty address on failure; with illegal coordinates it shows a toast yet
     * still calls the listener, so watermarking goes on with whatever values it has. The listener
     * is not called at all if no location callback arrives.
     */
    void getLocation(ILocationListener iLocationListener) {
        startLocationTimer();
        LocationManager.getInstance().startSingleLocation(mContext, new LocationManager.ILocationListener() {
            @Override
            public void onLocationChanged(boolean isSuccess, AMapLocation aMapLocation) {
                final String address = LocationManager.getInstance().getCurrentAddress();
                final String lnt = LocationManager.getInstance().getCurrentLongitude();
                final String lat = LocationManager.getInstance().getCurrentLatitude();
                if (MapUtils.isLatLngLegal(lat) && MapUtils.isLatLngLegal(lnt)) {
                    if (EmptyUtils.isEmpty(address)) {
                        // Double.parseDouble is reached only after both strings passed
                        // isLatLngLegal.
                        MapUtils.latLngToAddress(mContext, new LatLng(Double.parseDouble(lat), Double.parseDouble(lnt)), new MapUtils.OnReverseAddressFinishCallBack() {
                            @Override
                            public void reverseAddressFinish(String s) {
                                iLocationListener.onLocationFinished(lat, lnt, s);
                            }

                            @Override
                            public void reverseAddressFail() {
                                iLocationListener.onLocationFinished(lat, lnt, "");
                            }
                        });
                    } else {
                        iLocationListener.onLocationFinished(lat, lnt, address);
                    }
                } else {
                    ToastUtil.show("位置获取失败，请重试");
                    iLocationListener.onLocationFinished(lat, lnt, address);
                }
            }
        });
    }

    interface ILocationListener {
        void onLocationFinished(String lat, String lnt, String address);
    }

    /**
     * Builds the watermark lines in order: the nurse name from the user preferences key
     * doctor_name, joined with the intent's customer name when one was given; the server time; the
     * address only when non-empty; and longitude then latitude. With an empty address the list has
     * three lines, otherwise four.
     */
    private List<String> getMaskList(String lat, String lnt, String address) {
        List<String> list = new ArrayList<>();
        //护理员，护理对象，时间（当前时间），地点，经纬度

        SharedPreferences sp = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        String nurseNmae = sp.getString("doctor_name", "");

        TaskDetailBean bean = NurseDataManager.getInstance().getTaskDetailBean();

        String taskCustomerName = "";
        if (bean != null) {
            taskCustomerName = bean.getCustomerName();
        }

        if (EmptyUtils.isNotEmpty(mCustomerName)) {
            list.add("护理员：" + nurseNmae + "    " + "护理对象：" + mCustomerName);
        } else {
            list.add("护理员：" + nurseNmae);
        }

        list.add("时间：" + TimeUtil.longTimeToHHmmss(ServerTimeManager.getSystemServerCurrentTime()));
        if (!TextUtils.isEmpty(address)) {
            list.add("地点：" + address);
        }
        list.add("经纬度：" + lnt + ", " + lat);
        return list;
    }


    /**
     * Sends the stamped file, or filePath when waterFilePath is empty, as a multipart body under
     * uploadFileIOP, videos via filesToMultipartBody and images via uploadImage. Only the first
     * response entry is used: the local file is renamed to <fileId>.png under Const.IMAGE_PATH or
     * <fileId>.mp4 under Const.VIDEO_PATH, so an image with id 42 becomes IMAGE_PATH/42.png.
     */
    private void uploadFile() {
        String path = waterFilePath;

        if (EmptyUtils.isEmpty(waterFilePath)) {
            path = filePath;
        }

        final File file = new File(path);

        showProgressDialog();
        List<File> fileList = new ArrayList<>();
        fileList.add(file);

        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);

        MultipartBody videoBody;
        if ("video".equals(sourceType)) {
            videoBody = RetrofitManager.filesToMultipartBody("uploadFileIOP", fileList);
        } else {
            videoBody = RetrofitManager.uploadImage("uploadFileIOP", fileList);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("requestType", "uploadFileIOP");
        params.put("serverVersion", "1.0");
        apiService.uploadFile(params, videoBody).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> response) {
                closeProgressDialog();
                if (response != null && response.size() > 0) {
                    Map<String, Object> map = new HashMap<>();
                    String id = response.get(0).getFileId();
                    String mFileName = response.get(0).getFileName();
                    String oldFilePath = file.getAbsolutePath();
                    String newFilePath;

                    if ("image".equals(sourceType)) {
                        newFilePath = Const.IMAGE_PATH + "/" + id + ".png";
                    } else {
                        newFilePath = Const.VIDEO_PATH + "/" + id + ".mp4";
                    }
                    Log.e(TAG, "rename path: " + newFilePath);
                    // If the rename fails, the map reports the old path instead.
                    boolean rename = FileUtil.rename(oldFilePath, newFilePath);
                    if (rename) {
                        Log.e(TAG, "rename success");
                        oldFilePath = newFilePath;
                    }

                    map.put("fileId", id);
                    map.put("contentType", response.get(0).getContentType());
                    map.put("videoUrl", response.get(0).getVideoUrl());
                    map.put("fileName", mFileName);
                    map.put("filePath", oldFilePath);
                    map.put("fileType", sourceType);


                    // The activity finishes before the event is posted; subscribers to
                    // cameraFinished receive fileId, contentType, videoUrl, fileName, filePath and
                    // fileType.
                    finish();
                    RxBus.get().post("cameraFinished", map);
                } else {
                    // A null or empty list is reported as a save failure and leaves the activity
                    // open for another try.
                    ToastUtil.show("图片保存失败");
                }
            }

            @Override
            public void onFailure(String errorCode) {
                closeProgressDialog();
                ToastUtil.show(errorCode);
            }
        });
    }

    /** 视频播放 **/
    private void playVideo(String videoPath) {
        mVideoView.setVideoPath(videoPath);
        // Restarting on completion makes the preview loop; each call replaces both the source and
        // the listener.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放完成后再次启动
                mVideoView.start();
            }
        });

        mVideoView.start();
    }

    /** 停止视频播放 **/
    public void stopVideo() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPlaying is false for photos and for stopped videos, so hasPaused is set only for a
        // video that was really playing.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                hasPaused = true;
                mVideoView.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            if (hasPaused) {
                mVideoView.start();
                hasPaused = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its onFinish cannot fire after destruction, then stops the
        // player.
        stopLocationTimer();
        stopVideo();
    }
}
