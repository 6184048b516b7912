/*
 * Runs a persistent, one-at-a-time video upload queue. Videos are appended to a JSON list file in
 * the upload directory. runPushEngine, which always runs as a task on a single-thread executor,
 * takes the head entry and routes it to compression, file upload or the server media update,
 * depending on which of its fields are already filled. Large videos are re-encoded on their own
 * thread and then handed back to the executor for upload, and failed uploads or updates are
 * retried up to three more times. Completion, final failure or a missing source file all end in
 * onMediaProcessFinished, which removes the entry, clears inProcess and schedules the next run;
 * listeners receive status and progress along the way.
 */
package com.norretia.lcsa.lcsap.util;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.bean.Video;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.net.upload.RetrofitCallback;
import com.norretia.androidbase.net.upload.UploadFileRequestBody;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.bean.UploadVideoResult;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.net.UploadVideoRetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class VideoUploadManager {
    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static VideoUploadManager videoUploadManager;
    /**
     * Single worker thread, so head selection in runPushEngine and the cleanup in
     * onMediaProcessFinished run strictly in submission order and never overlap each other.
     */
    private ExecutorService videoUploadService;
    /**
     * Listeners are called directly on the thread that raises the event; for example, compression
     * progress arrives on compressThread.
     */
    private List<IVideoUploadListener> videoUploadListeners;
    /**
     * True from the moment runPushEngine picks a head entry until that entry is finished or
     * cancelled; while it is set, further runPushEngine tasks do nothing.
     */
    private boolean inProcess;
    /**
     * Kept so that stopUpload and cancelVideo can abort the in-flight request; each callback sets
     * it back to null.
     */
    Call currentUploadVideoCall;

    /**
     * Compression runs here rather than on the executor, so the executor stays free to run other
     * queued tasks while a video is re-encoded.
     */
    Thread compressThread;

    private static String TAG = VideoUploadManager.class.getName();

    /**
     * Set only by startUpload and stopUpload; a false value stops new head selection, blocks the
     * upload step and skips the compression fallback.
     */
    private boolean enable;
    /**
     * The head entry being processed; getMediaStatus and cancelVideo compare its mediaId to tell
     * the active video from queued ones.
     */
    private Video currentVideo;

    /**
     * Status codes sent through onProcessStatusUpdate and returned by getMediaStatus; Unknown
     * means the id is neither current nor queued.
     */
    public static int Video_Status_Unknown = -1;
    public static int Video_Status_Wait = 0;
    public static int Video_Status_Compress = 1;
    public static int Video_Status_Upload = 2;
    public static int Video_Status_Finished = 3;



    /**
     * Callbacks carry the mediaId so one listener can follow several queued videos.
     */
    public interface IVideoUploadListener{
        void onCompressProgressUpdate(String mediaId, int progress);
        void onUploadProgressUpdate(String mediaId, int progress);
        void onProcessStatusUpdate(String mediaId, int status);
    };

    /**
     * The method itself is synchronized, so the inner null check under the class lock repeats a
     * check that is already serialized.
     */
    public static synchronized VideoUploadManager getInstance() {
        if (videoUploadManager == null) {
            synchronized (VideoUploadManager.class) {
                if (videoUploadManager == null) {
                    videoUploadManager = new VideoUploadManager();
                }
            }
        }

        return videoUploadManager;
    }
    
    /**
     * The posted task only schedules a second task through runPushEngine, so the actual head check
     * runs two hops later on the same executor.
     */
    public void startUpload(){
        enable = true;
        videoUploadService.execute(new Runnable() {
            @Override
            public void run() {
                runPushEngine();
            }
        });
    }

    public boolean isInProcess() {
        return inProcess;
    }

    /**
     * The current entry is left in the list file, so a later startUpload picks the same video
     * again as the head.
     */
    public void stopUpload(){
        this.enable = false;
        if(this.currentVideo != null){
            this.currentVideo.setCancelUpload(true);
        }

        if(this.currentUploadVideoCall != null){
            this.currentUploadVideoCall.cancel();
        }
        if(this.compressThread != null){
            this.compressThread.interrupt();
            this.compressThread = null;
        }
        this.inProcess = false;
    }

    /**
     * The trailing separator is stripped only to build the directory File; everything else appends
     * names directly to the raw constant.
     */
    public VideoUploadManager() {
        this.videoUploadService = Executors.newSingleThreadExecutor();
        this.videoUploadListeners = new ArrayList<>();

        String uploadPath = Const.VIDEO_UPLOAD_PATH;
        if( uploadPath.endsWith( File.separator )){
            uploadPath = uploadPath.substring( 0, uploadPath.length() - 1 );
        }

        File file = new File(uploadPath);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    //注册监听器
    public void addVideoUploadListener(IVideoUploadListener listener) {
        // Null and already-registered listeners are ignored, so each listener gets one callback
        // per event.
        if(listener != null && !videoUploadListeners.contains(listener)){
            videoUploadListeners.add(listener);
        }
    }

    public void removeVideoUploadListener(IVideoUploadListener listener) {
        if(listener != null && videoUploadListeners.contains(listener)){
            videoUploadListeners.remove(listener);
        }
    }

    public static int getVideo_Status_Compress() {
        return Video_Status_Compress;
    }

    /**
     *  将待上传视频写到缓存文件
     *  等待处理线程处理
     */
    public void uploadVideoFile(Video video){
        // Clears any earlier cancel flag so that a reused Video object is not skipped by
        // uploadVideo or the compression hand-off.
        video.setCancelUpload(false);
        saveVideoInfo(video);
        runPushEngine();
    }

    public void cancelVideo(String mediaId) {
        // Only a video whose mediaId matches currentVideo needs its running work stopped; a queued
        // one just has its data removed in the else branch.
        if(currentVideo != null && EmptyUtils.isNotEmpty(currentVideo.getMediaId()) && currentVideo.getMediaId().equals(mediaId)){
            currentVideo.setCancelUpload(true);

            if(currentUploadVideoCall != null){
                currentUploadVideoCall.cancel();
            }

            if(compressThread != null){
                compressThread.interrupt();
                compressThread = null;
            }

            // Cleanup order is the working folder, then the list entry, then the server record
            // through deleteMedia.
            FileUtil.delFolder(Const.VIDEO_UPLOAD_PATH + mediaId);
            deleteLocalVideo(mediaId);
            deleteMedia(mediaId);

            currentVideo = null;

            inProcess = false;

            // inProcess was cleared just above, so this run selects the next head entry, provided
            // enable is still true.
            runPushEngine();
        }else{
            FileUtil.delFolder(Const.VIDEO_UPLOAD_PATH + mediaId);
            deleteLocalVideo(mediaId);
            deleteMedia(mediaId);
        }
    }

    synchronized void saveVideoInfo(Video video){
        Log.e(TAG, "saveVideoInfo: " );
        // Entries without a mediaId are dropped, because every later lookup and folder name
        // depends on it.
        if(video == null || EmptyUtils.isEmpty(video.getMediaId())){
            return;
        }

        List<Video> videos = getUploadVideoList();

        if(videos == null){
            videos = new ArrayList<>();
        }

        // No duplicate check: queuing the same mediaId twice stores two entries, and
        // deleteLocalVideo removes only the first one.
        videos.add(video);

        saveVideoList(videos);
    }

    public void saveVideoList( List<Video> videos ) {
        if(videos == null)
        {
            return;
        }

        String fileName = Const.VIDEO_UPLOAD_PATH + "uploadVideoList.txt";

        FileOutputStream out = null;

        // 写文件
        try {
            File myFile = new File(fileName);
            // The false append flag means every save replaces the whole list file with the given
            // list.
            out = new FileOutputStream(myFile, false);

            byte[] data = JSON.toJSONBytes(videos);
            out.write(data);
            out.close();
            out = null;

        } catch (Exception e) {
            Log.e(TAG, "writeData: " + e.getLocalizedMessage());
            if(out != null){
                try {
                    out.close();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Returns null when the file is missing or unreadable; Gson also returns null for empty
     * content, and every caller treats null as an empty queue.
     */
    List<Video> getUploadVideoList(){
        String fileName = Const.VIDEO_UPLOAD_PATH + "uploadVideoList.txt";

        File temp = new File(fileName);
        if(temp.exists()){
            byte[] data = CommonUtil.File2byte(fileName);
            if (data != null) {
                String lines = new String(data, Charset.forName("utf-8"));
                Gson gson = new Gson();
                List<Video> locations = gson.fromJson(lines, new TypeToken<List<Video>>() {
                }.getType());
                return locations;
            }
        }
        return null;
    }

    /**
     * Ensures both the base upload directory and the per-media subfolder exist before returning
     * the subfolder path, which is the constant followed by mediaId.
     */
    protected String getVideoFilePath(String mediaId) {
        String uploadPath = Const.VIDEO_UPLOAD_PATH;
        if( uploadPath.endsWith( File.separator )){
            uploadPath = uploadPath.substring( 0, uploadPath.length() - 1 );
        }

        File file = new File(uploadPath);
        if(!file.exists()){
            file.mkdirs();
        }

        String pathName = Const.VIDEO_UPLOAD_PATH + mediaId;

        File file1 = new File(pathName);
        if(!file1.exists()){
            file1.mkdirs();
        }
        return pathName;
    }

    private void runPushEngine(){
        videoUploadService.execute(new Runnable() {
            @Override
            public void run() {
                // inProcess is read and set only inside this executor task, so two runs cannot
                // both claim a head entry.
                if(!inProcess){
                    List<Video> videoList = getUploadVideoList();

                    if(videoList != null && videoList.size() > 0 && enable){
                        inProcess = true;
                        // The head stays in the file until onMediaProcessFinished removes it, so a
                        // restart resumes from the same entry.
                        Video video = videoList.get(0);
                        currentVideo = video;
                        // Routing depends on how far the entry got: a stored mediaUrl skips
                        // straight to the server update, and a stored upload path skips
                        // compression.
                        if(EmptyUtils.isNotEmpty(video.getMediaUrl())){
                            updateMedia(video);
                        }else if(EmptyUtils.isNotEmpty(video.getUploadVideoPath())){
                            sendListenerStatusUpdate(video.getMediaId(), Video_Status_Upload);
                            uploadVideo(video);
                        }  else if("2".equals(video.getType())){//视频直接上传
                            sendListenerStatusUpdate(video.getMediaId(), Video_Status_Upload);
                            video.setUploadVideoPath(video.getPath());
                            uploadVideo(video);
                        }else if(!new File(video.getPath()).exists()){//文件不存在，移除列表，继续下一个上传动作
                            onMediaProcessFinished(video.getMediaId());
                        }else{
                            processVideo(video);
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断视频文件需否需要压缩，再压缩后上传
     * @param video 待上传视频信息
     */
    void processVideo(Video video){
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(video.getPath());
            // Missing or non-numeric metadata throws here; the empty catch below then falls
            // through to uploading the original file.
            int videoWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));//获取视频宽度
            int videoHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));//获取视频高度

            Log.e(TAG, "processVideo: " + video.getResolution() );
            video.setWidth(videoWidth);
            video.setHeight(videoHeight);

            // Only frames larger than 921600 pixels are compressed. For example, 1280x720 equals
            // exactly 921600 and is uploaded as is, while 1920x1080 (2073600) is compressed.
            if(video.getWidth() > 0 && video.getHeight() > 0 && video.getWidth() * video.getHeight() > 921600){
                compressVideo(video);
                return;
            }
        } catch (Exception e) {
        } finally {
            if(retr != null){
                try {
                    retr.release();
                } catch (Exception e) {
                }
            }
        }

        // Reached when the video is small enough or its metadata could not be read; the original
        // path is persisted so that a restart skips this check.
        video.setUploadVideoPath(video.getPath());
        updateLocalVideo(video);
        sendListenerStatusUpdate(video.getMediaId(), Video_Status_Upload);
        uploadVideo(video);
    }
    /**
     * The current video reports Upload even while it is still compressing; queued entries report
     * Wait.
     */
    public int getMediaStatus(String mediaId){
        if(currentVideo != null && EmptyUtils.isNotEmpty(currentVideo.getMediaId()) && currentVideo.getMediaId().equals(mediaId)){
            return Video_Status_Upload;
        }

        List<Video> videoList = getUploadVideoList();
        if(videoList != null){
            for(Video video : videoList){
                if(EmptyUtils.isNotEmpty(video.getMediaId()) && video.getMediaId().equals(mediaId)){
                    return Video_Status_Wait;
                }
            }
        }

        return Video_Status_Unknown;
    }

    /**
     * 压缩视频文件
     * @param video 待上传的视频实体
     */
    private void compressVideo(Video video) {
        String desPath = getVideoFilePath(video.getMediaId());

        final String srcPath = video.getPath();
        // Any existing output from an earlier attempt is deleted below, so compression always
        // starts from an empty file.
        final String videoCompressFileName = desPath + "/" + video.getMediaId() + "_compress" + ".mp4";

        File file1 = new File(videoCompressFileName);
        if(file1.exists()){
            file1.delete();
        }

        int outVideoWidth = 0;
        int outVideoHeight = 0;

        // The shorter side is scaled to 720 and the other side keeps the ratio. For 1080x1920,
        // width is 720 and height is 720/1080*1920 = 1280; a square video takes the else branch
        // and becomes 720x720.
        if(video.getWidth() < video.getHeight()){
            outVideoWidth = 720;
            outVideoHeight = (int)(outVideoWidth / (double)video.getWidth() * video.getHeight());
        }else{
            outVideoHeight = 720;
            outVideoWidth = (int)(outVideoHeight / (double)video.getHeight() * video.getWidth());
        }

        Log.e(TAG, "compressVideo: outVideoWidth = " + outVideoWidth + "outVideoHeight = " + outVideoHeight);

        final int outVideoWidth1 = outVideoWidth;
        final int outVideoHeight1 = outVideoHeight;

        sendListenerStatusUpdate(video.getMediaId(), Video_Status_Compress);
        compressThread = new Thread(){
            @Override
            public void run() {
                try {
                    VideoProcessor.processor(MyApplication.getContext())
                            .input(srcPath)
                            .output(videoCompressFileName)
                            .outWidth(outVideoWidth1)
                            .outHeight(outVideoHeight1)
                            .frameRate(25)
                            .bitrate(900000)
                            .progressListener(new VideoProgressListener() {
                                @Override
                                public void onProgress(float progress) {
                                    // Compression progress is scaled to 0–90, and upload progress
                                    // later fills 90–100 for compressed videos.
                                    sendListenerProgressUpdate(video.getMediaId(), (int)(progress * 90), false);
                                }
                            })
                            .process();

                    video.setUploadVideoPath(videoCompressFileName);
                    video.setCompressed(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When compression fails while still enabled, the original file is uploaded
                    // instead.
                    if(enable){
                        video.setUploadVideoPath(video.getPath());
                    }
                }

                // Cancelled or stopped videos are abandoned here. Otherwise the upload is posted
                // back to the executor, so compressThread is cleared and the path persisted in
                // executor order.
                if(!video.isCancelUpload() && enable){
                    videoUploadService.execute(new Runnable() {
                        @Override
                        public void run() {
                            compressThread = null;
                            updateLocalVideo(video);
                            uploadVideo(video);
                        }
                    });
                }
            }
        };

        compressThread.start();
    }

    /**
     * Copies only uploadVideoPath into the stored entry. It matches the first entry whose mediaId
     * is null or equal, and rewrites the whole file.
     */
    private synchronized void updateLocalVideo(Video video) {
        List<Video> videoList = getUploadVideoList();
        if(videoList != null){
            for(int i = 0; i < videoList.size(); i ++){
                Video storedVideo = videoList.get(i);
                if(storedVideo.getMediaId() == null  || storedVideo.getMediaId().equals(video.getMediaId())){
                    storedVideo.setUploadVideoPath(video.getUploadVideoPath());
                    break;
                }
            }

            saveVideoList(videoList);
        }
    }

    /**
     * Removes at most one entry: the first whose mediaId is null or matches.
     */
    private synchronized void deleteLocalVideo(String mediaId) {
        List<Video> videoList = getUploadVideoList();
        if(videoList != null){
            for(int i = 0; i < videoList.size(); i ++){
                Video storedVideo = videoList.get(i);
                if(storedVideo.getMediaId() == null  || storedVideo.getMediaId().equals(mediaId)){
                    videoList.remove(i);
                    break;
                }
            }

            saveVideoList(videoList);
        }
    }

    /**
     * 上传结束后，移除视频不信息，并通知上传状态更新结束
     * @param mediaId
     */
    void onMediaProcessFinished(String mediaId){
        videoUploadService.execute(new Runnable() {
            @Override
            public void run() {
                sendListenerStatusUpdate(mediaId, Video_Status_Finished);

                deleteLocalVideo(mediaId);

                FileUtil.delFolder(Const.VIDEO_UPLOAD_PATH + mediaId);

                // currentVideo and inProcess are reset only when the finished id is the active
                // one, so finishing a stale id cannot release another video's slot.
                if(currentVideo != null && mediaId != null && mediaId.equals(currentVideo.getMediaId())){
                    currentVideo = null;

                    inProcess = false;
                }

                // Schedules the selection of the next head entry now that the slot is free.
                runPushEngine();
            }
        });
    }

    /**
     * 上传视频文件
     * @param video
     */
    void uploadVideo(Video video){
        // Does nothing when there is no path, uploading is disabled or the video is cancelled;
        // inProcess then stays set until a cancel or stop clears it.
        if(EmptyUtils.isNotEmpty(video.getUploadVideoPath()) && enable && !video.isCancelUpload()){
            Log.e(TAG, "uploadVideo: " + video.getUploadVideoPath());
            File file = new File(video.getUploadVideoPath());
            RetrofitCallback<UploadVideoResult> callback = new RetrofitCallback<UploadVideoResult>() {
                @Override
                public void onSuccess(Call<UploadVideoResult> call, UploadVideoResult response) {
                    currentUploadVideoCall = null;
                    Log.e(TAG, "onSuccess: " + new Gson().toJson(response) );
                    // On success the returned URL is stored and retryCount is reset to 0, so
                    // updateMedia gets its own three retries.
                    if(response.isStatus()){
                        String url = response.getData().getMediaUrl();
                        video.setMediaUrl(url);
                        video.setRetryCount(0);
                        updateLocalVideo(video);
                        updateMedia(video);
                    }else if(video.getRetryCount() < 3){
                        video.setRetryCount(video.getRetryCount() + 1);
                        uploadVideo(video);
                    }else{
                        onMediaProcessFinished(video.getMediaId());
                    }
                }

                @Override
                public void onFailure(Call<UploadVideoResult> call, Throwable t) {
                    super.onFailure(call, t);

                    currentUploadVideoCall = null;
                    if(video.getRetryCount() < 3){
                        video.setRetryCount(video.getRetryCount() + 1);
                        uploadVideo(video);
                    }else{
                        onMediaProcessFinished(video.getMediaId());
                    }
                }

                @Override
                public void onLoading(long total, long progress) {
                    // Example: 50 of 200 bytes gives 25; for a compressed video this becomes 90 +
                    // 2 = 92.
                    int progress1 = (int)(progress * 100 / total);
                    if(video.isCompressed())
                    {
                        progress1 = 90 + (int)(progress1 * 0.1);
                    }
                    sendListenerProgressUpdate(video.getMediaId(), progress1, true);
                }
            };

            HashMap<String, Object> params = new HashMap<>();
            params.put("tkcid", "SC594");

            // The part is named after the mediaId, whatever the local file name is.
            MultipartBody part = UploadVideoRetrofitManager.filesToMultipartBody(video.getMediaId() + ".mp4",file);
            UploadFileRequestBody uploadfile = new UploadFileRequestBody<>(part, callback);
            // Stored before enqueue so that stopUpload or cancelVideo can cancel it.
            currentUploadVideoCall = UploadVideoRetrofitManager.getInstance().create(ApiService.class)
                    .uploadVideo(uploadfile, params);
            currentUploadVideoCall.enqueue(callback);
        }
    }

    /**
     * 同步调度服务器上传请求
     * @param video
     */
    void updateMedia(Video video){

        Log.e(TAG, "updateMedia: " + video.getUploadVideoPath() );
        Map params = new HashMap<>();
        params.put("mediaId", video.getMediaId());
        params.put("mediaUrl", video.getMediaUrl());
        Log.e(TAG, "updateMedia: mediaUrl = " + video.getMediaUrl());

        RequestBody body = HttpUtils.getRequestBody(params, "updateMediaP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(body).enqueue(new CommonCallback<Map>(
        ) {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {

                Log.e(TAG, "updateMedia: onSuccess" );
                onMediaProcessFinished(video.getMediaId());
            }

            @Override
            public void onFailure(String msg) {
                Log.e(TAG, "updateMedia: onFailure" + msg );
                if(video.getRetryCount() < 3){
                    video.setRetryCount(video.getRetryCount() + 1);
                    updateMedia(video);
                }else{
                    onMediaProcessFinished(video.getMediaId());
                }
            }
        });
    }

    /**
     * Removes the server record for a cancelled video. The RxBus event is posted only on success,
     * and failures are ignored.
     */
    void deleteMedia(String mediaId){
        Map params = new HashMap<>();
        params.put("mediaId", mediaId);

        RequestBody body = HttpUtils.getRequestBody(params, "deleteMediaP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(body).enqueue(new CommonCallback<Map>(
        ) {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                RxBus.get().post("refreshVieo", "03");
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Iterates the live listener list, so listeners should not add or remove themselves from
     * inside a callback.
     */
    private void sendListenerStatusUpdate(String mediaId, int status){
        for(IVideoUploadListener listener : videoUploadListeners){
            listener.onProcessStatusUpdate(mediaId, status);
        }
    }

    /**
     * The upload flag selects which callback is used; the progress values are already mapped to
     * the combined 0–100 scale.
     */
    private void sendListenerProgressUpdate(String mediaId, int progress, boolean upload){
        if(upload){
            for(IVideoUploadListener listener : videoUploadListeners){
                listener.onUploadProgressUpdate(mediaId, progress);
            }
        }else{
            for(IVideoUploadListener listener : videoUploadListeners){
                listener.onCompressProgressUpdate(mediaId, progress);
            }
        }
    }
}
