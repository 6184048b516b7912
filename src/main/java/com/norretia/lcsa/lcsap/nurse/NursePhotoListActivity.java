/*
 * Shows a care record's photos and videos in a three-column grid, lets the user add items from the
 * camera screen or remove them, and saves the final list to the server. The list is fetched by
 * initData, new captures arrive through the RxBus "cameraFinished" event, and deletions come from
 * grid clicks. All three edit the shared list field, and it feeds the adapter directly. Thumbnails
 * come from files cached under Const.IMAGE_PATH and Const.VIDEO_PATH, or are downloaded on demand.
 * Edits set isChanged, which makes leaving the screen ask for a save through uploadFileConfirm. A
 * taskStatus of "3" turns the screen read-only.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.hubert.guide.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cocomeng.geneqiaovideorecorder.VideoPlayerActivity;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.TitleBar;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DownloadUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.androidbase.utils.SizeUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * 护理相册首页
 */
public class NursePhotoListActivity extends BaseActivity {

    /**
     * When equal to "3", the screen only views: it hides the capture and save controls and the
     * delete icons, queries by task batch id, and treats the save button as a plain exit.
     */
    private String taskStatus;
    private String batchNo;
    private String orgCode;

    private String mCustomerName ;
    private String takePhotoType ;

    /**
     * Shared by the adapter, the click handlers and the upload code, so each edit must be followed
     * by an adapter notify. initData may replace it with the server's list through setNewData.
     */
    private List<ImageUploadResponsBean> list;

    /**
     * Four worker threads decode video thumbnails and durations off the main thread for showVideo.
     */
    private ExecutorService executorService;//线程池
    private LoadingLayout loadingLayout;
    private BaseQuickAdapter baseQuickAdapter;
    private Button bt_save ;

    /**
     * Set by every add or delete and cleared only by a save whose response has isSuccess "Y".
     * While true, the title bar back asks whether to save.
     */
    boolean isChanged = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_photo_list);
        setTitle("护理相册");
        // The extras are read before initView because initView and the adapter already branch on
        // taskStatus.
        Intent intent = getIntent();
        taskStatus = intent.getStringExtra("taskStatus");
        orgCode = intent.getStringExtra("orgCode");
        batchNo = intent.getStringExtra("batchNo");
        mCustomerName = intent.getStringExtra("customerName");
        // Created before initView so the pool exists when the adapter first binds video rows and
        // calls showVideo.
        executorService  = Executors.newFixedThreadPool(4);
        initView();
        // Runs after initView because its callback uses loadingLayout and baseQuickAdapter.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks but lets queued thumbnail jobs finish.
        executorService.shutdown();
    }

    private void initData() {
        Map<String, Object> parametersMap = new HashMap<>();
        parametersMap.put("orgCode", orgCode);
        // Read-only tasks are looked up by taskBatchId with detailType "2"; every other status
        // uses batchNo with detailType "1".
        if ("3".equals(taskStatus)){
            parametersMap.put("taskBatchId", batchNo);
            parametersMap.put("detailType", "2");
        }else {
            parametersMap.put("batchNo", batchNo);
            parametersMap.put("detailType", "1");
        }
        RetrofitManager.getInstance().create(ApiService.class).getNursePhotoList(HttpUtils.getRequestBody(parametersMap, "getNurseTaskFileP")).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> dealRes) {
                // Only read-only tasks show the empty placeholder when nothing comes back;
                // editable tasks keep an empty grid so the user can add items.
                if ("3".equals(taskStatus) && dealRes != null && dealRes.size() == 0) {
                    loadingLayout.showEmpty();
                    return;
                }
                // The server list becomes the shared list, so later adds and deletes edit the same
                // object the adapter holds.
                list = dealRes;
                baseQuickAdapter.setNewData(list);
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void initView() {
        list = new ArrayList<>();
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setEmptyImage(R.mipmap.icon_nurse_photo_empty);
        loadingLayout.setEmptyText("暂无图片或视频");
        bt_save = findViewById(R.id.bt_save);
        getTitleBar().setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onTitleBarClick(View v) {
                // With unsaved edits, back goes through the save dialog instead of closing at
                // once.
                if (isChanged){
                    onBackClick();
                }else {
                    finish();
                }
            }

            @Override
            public void onTitleBarMenuClick(int resourceId) {

            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFileList();
            }
        });
        TextView tvDetail = findViewById(R.id.tv_detail);
        ImageView imgTakePhoto = findViewById(R.id.img_take_photo);
        if ("3".equals(taskStatus)) {
            imgTakePhoto.setVisibility(View.GONE);
            tvDetail.setVisibility(View.GONE);
            bt_save.setVisibility(View.GONE);
        }
        imgTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both camera and microphone must be granted, since the capture screen can record
                // video. If the user denies the request, nothing happens.
                if (ActivityCompat.checkSelfPermission(NursePhotoListActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(NursePhotoListActivity.this,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    jumpTakePhoto();
                }else {
                    PermissionManager.with(NursePhotoListActivity.this).requestPermission(new PermissionManager.RequestCallBack() {
                        @Override
                        public void onGranted() {
                            jumpTakePhoto();
                        }
                        @Override
                        public void onDenied(List<String> deniedPermissions) {

                        }
                    },Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO);
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // Grid width is the screen minus 60dp of side margin. With 100dp items, the leftover space
        // is split into sixths. Example at density 2 on a 1080px screen: (1080 - 120 - 3×200) / 6
        // = 60px, so the columns are offset by 0, 60 and 120px.
        int recycleViewWidth = ScreenUtils.getScreenWidth(mContext) - SizeUtils.dp2px(mContext, 60);

        int  itemWidth = SizeUtils.dp2px(mContext, 100);
        int space = (recycleViewWidth - itemWidth*3) / 6;
        recyclerView.addItemDecoration(new HorizontalItemDecoration(space));
        baseQuickAdapter = new BaseQuickAdapter<ImageUploadResponsBean, BaseViewHolder>(R.layout.item_nurse_photo_list, list) {

            @Override
            protected void convert(BaseViewHolder holder, ImageUploadResponsBean item) {

                // The delete icon and the picture both route clicks to the item child click
                // listener below.
                holder.addOnClickListener(R.id.img_delete);
                holder.addOnClickListener(R.id.img_pic);

                if ("3".equals(taskStatus)) {
                    holder.getView(R.id.img_delete).setVisibility(View.GONE);
                }

                // A non-empty videoUrl marks a video row, which shows a duration label and a frame
                // thumbnail. Other rows load as images.
                if (EmptyUtils.isEmpty(item.getVideoUrl())) {
                    holder.getView(R.id.tv_video_time).setVisibility(View.GONE);
                    showImage(item,holder);
                } else {
                    holder.getView(R.id.tv_video_time).setVisibility(View.VISIBLE);
                    showVideo(item,holder);
                }
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);

        baseQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.img_delete) {
                    // A contentType containing "mp4" is treated as a video. Its cached video file
                    // and the png thumbnail saved for it are both removed.
                    String fileId = list.get(position).getFileId();
                    if (list.get(position).getContentType().contains("mp4")) {

                        File  file = new File(Const.VIDEO_PATH+"/"+ fileId + ".mp4");
                        if (file.exists()) {
                            file.delete();
                        }
                        file = new File(Const.IMAGE_PATH+"/"+ fileId + ".png");
                        if (file.exists()) {
                            file.delete();
                        }
                        list.remove(position);
                        baseQuickAdapter.notifyDataSetChanged();
                        // After a video is removed, the capture type goes back to "01", since the
                        // count is now below the video limit.
                        takePhotoType = "01";
                        isChanged = true ;

                    } else {
                        // Images taken on this device carry a local path, and that file is
                        // deleted. Images from the server have no local path, so only the list
                        // entry goes.
                        String localPicPath = list.get(position).getLocalPicPath();
                        if (EmptyUtils.isNotEmpty(localPicPath)) {
                            File file = new File(localPicPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        list.remove(position);
                        baseQuickAdapter.notifyDataSetChanged();
                        isChanged = true ;
                    }
                } else {
                    String fileId = list.get(position).getFileId();
                    if (EmptyUtils.isNotEmpty(list.get(position).getVideoUrl())) {
                        // Videos are played from the cache path that showVideo downloads to or
                        // that the capture wrote, keyed by fileId.
                        String videoPath = Const.VIDEO_PATH+"/"+ fileId + ".mp4";

                        Intent intent = new Intent();
                        intent.setClass(NursePhotoListActivity.this, VideoPlayerActivity.class);
                        intent.putExtra("videoPath", videoPath);
                        startActivity(intent);

                    } else {

                        // The enlarged view opens only when a bitmap for this fileId is in the
                        // memory cache. showImage fills that cache when it decodes a cached png.
                        Bitmap bitmap = ImageUtil.getBitmapFromMemCache(fileId);
                        if (EmptyUtils.isNotEmpty(bitmap)) {
                            ImageScaleActivity.startActivity(mContext, (ImageView) view, bitmap);
                        }
                    }
                }
            }
        });
    }

    void onBackClick(){

        // The positive button saves and closes the screen once the save succeeds. The negative
        // button closes without saving.
        BaseDialog dialog = new BaseDialog(mContext, "护理相册修改未保存，您是否确认保存？", "保存", "取消");
        dialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean isPositive) {
                dialog.dismiss();
                if (isPositive){
                    uploadFileConfirm(true);

                }else {
                    finish();
                }
            }
        });
        dialog.show();

    }

    void showImage(ImageUploadResponsBean item,BaseViewHolder holder){

        String fileId = item.getFileId();
        // The png at IMAGE_PATH/fileId.png is checked first. For a new capture, cameraFinished
        // writes a video's thumbnail to this same path.
        String filePath = Const.IMAGE_PATH+"/"+ fileId + ".png";
        File file = new File(filePath);
        if (file.exists()) {

            Bitmap bitmap = ImageUtil.fileToBitmap(filePath);
            ImageView imageView = holder.getView(R.id.img_pic);
            imageView.setImageBitmap(bitmap);
            // Caching under fileId is what lets a later tap on the picture open the enlarged view.
            ImageUtil.addBitmapToMemoryCache(item.getFileId(), bitmap);
        }else {

            // Without a cached file, the image is fetched from the server through the
            // "downLoadFileByArrayP" request, and any failure is shown as a toast.
            ImageUtil.loadBitmap(this, item.getFileId(), "downLoadFileByArrayP", true, new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {

                    ImageView imageView = holder.getView(R.id.img_pic);
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.show(message);
                }
            });
        }
    }
    void showVideo(ImageUploadResponsBean item,BaseViewHolder holder) {

        // Reading the thumbnail and duration means opening the media file, so it runs on the pool,
        // and the views are updated through runOnUiThread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                String filePath = Const.VIDEO_PATH+"/"+ item.getFileId() + ".mp4";
                File file = new File(filePath);
                // A cached video is used as is. Otherwise it is downloaded only if videoUrl
                // contains "http". showVideo is called only for rows with a non-empty videoUrl, so
                // the contains call has a string to test.
                if (file.exists()) {

                    Bitmap bitmap = getVideoThumb(filePath);
                    item.setVideoTime(getVideoDuration(filePath));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = holder.getView(R.id.img_pic);
                            imageView.setImageBitmap(bitmap);
                            TextView textView = holder.getView(R.id.tv_video_time);
                            textView.setText(item.getVideoTime());
                        }
                    });

                } else if (item.getVideoUrl().contains("http")) {

                    String path = Const.IMAGE_PATH;
                    String name = item.getFileId() + ".mp4";
                    // The download is saved as VIDEO_PATH/fileId.mp4, which matches the path the
                    // cache check, the delete handler and the player use.
                    DownloadUtil.get().download(item.getVideoUrl(), Const.VIDEO_PATH, item.getFileId()+ ".mp4", new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            Log.i("DownloadUtil", "onDownloadSuccess");
                            closeProgressDialog();

                            String videoPath = Const.VIDEO_PATH + "/" + item.getFileId() + ".mp4";
                            Bitmap bitmap = getVideoThumb(videoPath);
                            // The duration is stored on the item so that later rebinds of the row
                            // have it.
                            item.setVideoTime(getVideoDuration(videoPath));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView imageView = holder.getView(R.id.img_pic);
                                    imageView.setImageBitmap(bitmap);
                                    TextView textView = holder.getView(R.id.tv_video_time);
                                    textView.setText(item.getVideoTime());
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Log.i("DownloadUtil", "onDownloading");
                        }

                        @Override
                        public void onDownloadFailed() {
                            Log.i("DownloadUtil", "onDownloadFailed");
                            closeProgressDialog();
                        }
                    });
                }
            }
        });
    }

    //跳转到拍照
    private void jumpTakePhoto() {

        // At most 10 items in total. With 10 already in the list, the capture screen is not
        // opened.
        if (list == null || list.size() >= 10) {
            ToastUtil.show("最多上传10个图片/视频");
            return;
        }
        // The capture type is worked out before each launch and sent as the "type" extra, so the
        // capture screen knows whether the video limit has been reached.
        takePhotoType = getTakePhotoType();
        Intent intent = new Intent();
        intent.setClass(mContext, TakeNursePhotoActivity.class);
        intent.putExtra("type", takePhotoType);
        intent.putExtra("customerName", mCustomerName);
        startActivity(intent);
    }
    //判断拍照的类型,最多5个视频
    private String getTakePhotoType() {
        // An empty or null list always gets "01".
        if (list == null || list.size() <= 0) {
            return "01";
        } else {
            //检测视频的个数
            int videoCount = 0;
            for (int i = 0; i < list.size(); i++) {
                String contentType = list.get(i).getContentType();

                // Entries without a contentType are skipped, so they never count as videos.
                if (TextUtils.isEmpty(contentType)) continue;

                if (contentType.contains("mp4")) {
                    videoCount = videoCount + 1;
                }
            }
            // Four mp4 entries give "01"; five or more give "02".
            if (videoCount < 5) {
                return "01";
            } else {
                return "02";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK and a data intent is handled. A result with no
        // fileId is reported as a failed upload.
        if (requestCode != 1001 || resultCode != RESULT_OK || data == null) {
            return;
        }
        String videoUrl = data.getStringExtra("videoUrl");
        String fileId = data.getStringExtra("fileId");
        String contentType = data.getStringExtra("contentType");
        String fileName = data.getStringExtra("fileName");
        String localPath = data.getStringExtra("localPath");
        String filePicLocal = data.getStringExtra("filePicLocal");

        if (TextUtils.isEmpty(fileId)) {
            ToastUtil.show("上传失败");
            return;
        }
    }
    /**
     * Takes the sync frame nearest to time 0 as the thumbnail. Returns null if the source cannot
     * be opened or decoded, and the retriever is released in every case.
     */
    public Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();

        Bitmap bitmap = null;
        try {
            media.setDataSource(path);
            bitmap = media.getFrameAtTime(0,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { media.release(); } catch (java.io.IOException ignored) { } // release() declares IOException since API 29
        }
        return bitmap;
    }
    /**
     * Converts milliseconds to minutes and whole seconds: 8500 gives "0:08", and 42000 gives "0:42". A missing
     * or unparsable duration leaves the default "00:00".
     */
    private String getVideoDuration(String path) {
        // The metadata duration is in milliseconds, and integer division drops the fraction. 75000
        // gives 75 seconds, which is "1:15", and 600000 gives "10:00". Only the seconds part is
        // zero-padded, never the minutes.
        MediaMetadataRetriever media = new MediaMetadataRetriever();

        String  time = "00:00";
        try {
            media.setDataSource(path);
            String duration = media.extractMetadata(  MediaMetadataRetriever.METADATA_KEY_DURATION);

            int durationDs = Integer.parseInt(duration)/1000;
            if (durationDs % 60 <10){
                time = durationDs / 60 + ":0" + durationDs % 60;
            }else {
                time = durationDs / 60 + ":" + durationDs % 60;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { media.release(); } catch (java.io.IOException ignored) { } // release() declares IOException since API 29
        }
        return time;
    }

    /**
     * 上传接口
     */
    private void uploadFileList() {

        // In read-only mode the save button just closes the screen.
        if ("3".equals(taskStatus)) {
            finish();
            return;
        }
        // Saving an empty album needs confirmation. Cancel leaves the screen without any request.
        if (list != null && list.size() == 0) {
            BaseDialog dialog = new BaseDialog(mContext, "护理相册为空，您是否确认保存？", "确定", "取消");
            dialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isPositive) {
                    if (isPositive) {
                        uploadFileConfirm(false);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            uploadFileConfirm(false);
        }
    }

    /**
     * isFinish is true only on the back path, so the screen closes after a successful save. The
     * save button's own path stays on the screen.
     */
    void uploadFileConfirm(boolean isFinish){

        // Disabling the button before the request stops double submission. Both callbacks turn it
        // back on.
        bt_save.setEnabled(false);
        showProgressDialog();
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("orgCode", orgCode);
        hashMap.put("batchNo", batchNo);

        // Only fileId, fileName, contentType and videoUrl are sent. Local paths and video time
        // stay on the device.
        List<ImageUploadResponsBean> listBean = new ArrayList<>();
        for (ImageUploadResponsBean bean : list){
            ImageUploadResponsBean uploadResponsBean = new ImageUploadResponsBean();
            uploadResponsBean.setFileId(bean.getFileId());
            uploadResponsBean.setFileName(bean.getFileName());
            uploadResponsBean.setContentType(bean.getContentType());
            uploadResponsBean.setVideoUrl(bean.getVideoUrl());
            listBean.add(uploadResponsBean);
        }
        // The round trip through a JSON string turns the beans into a JSON array of plain objects,
        // and that array becomes the "fileList" value.
        hashMap.put("fileList", JSON.parseArray(JSON.toJSONString(listBean)));
        Log.i("uploadFileList", "hashMap==" + hashMap.toString());

        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(hashMap, "saveNurseTaskFileP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map dealRes) {

                // Only isSuccess "Y" counts as saved. Any other reply leaves isChanged set, gives
                // no toast, and keeps the screen open.
                if (dealRes.containsKey("isSuccess") && "Y".equals(dealRes.get("isSuccess"))) {
                    ToastUtil.show("保存成功");
                    isChanged = false ;
                    if (isFinish){
                        finish();
                    }
                }
                bt_save.setEnabled(true);
                closeProgressDialog();
            }

            @Override
            public void onFailure(String message) {
                closeProgressDialog();
                bt_save.setEnabled(true);
                ToastUtil.show(message);
            }
        });
    }


    /**
     * 删除相册接口
     */
    private void deleteNetFile( String fileId) {

        // Sends orgCode, batchNo and fileId as a "deleteNurseTaskFileP" request. Neither callback
        // does anything with the reply.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("orgCode", orgCode);
        hashMap.put("batchNo", batchNo);
        hashMap.put("fileId", fileId);

        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(hashMap, "deleteNurseTaskFileP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map dealRes) {


            }

            @Override
            public void onFailure(String message) {


            }
        });
    }

    //拍照完成,RxBus 主线程执行
    @Subscribe(tags = {@Tag("cameraFinished")}, thread = EventThread.MAIN_THREAD)
    public void cameraFinished(HashMap<String, Object> hashMap) {

        // The event map must hold fileId, contentType, fileName, filePath and fileType. If any of
        // them is missing, calling toString throws a NullPointerException.
        String fileId = hashMap.get("fileId").toString();
        String contentType = hashMap.get("contentType").toString();
        String fileName = hashMap.get("fileName").toString();
        String filePath = hashMap.get("filePath").toString();
        String fileType = hashMap.get("fileType").toString();

        ImageUploadResponsBean bean = new ImageUploadResponsBean();
        bean.setContentType(contentType);  //文件类型
        bean.setFileId(fileId);
        bean.setFileName(fileName);
        // A fileType of "image" stores filePath as the local picture. Any other type is treated as
        // a video and gets its duration, local path and optional videoUrl.
        if ("image".equals(fileType)) {
            bean.setLocalPicPath(filePath);
        } else {
            if (hashMap.containsKey("videoUrl")) {
                bean.setVideoUrl(hashMap.get("videoUrl").toString());
            }
            bean.setVideoTime(getVideoDuration(filePath));
            bean.setLocalVideoPath(filePath);

            // The video's first frame is saved as IMAGE_PATH/fileId.png, the same file the delete
            // handler removes for videos.
            Bitmap bitmap = getVideoThumb(filePath);
            if (bitmap != null) {
                CommonUtil.saveBitmapFile(bitmap, Const.IMAGE_PATH + "/" + fileId + ".png");
            }
        }
        Log.i("onActivityResult", "收到数据===" + bean.toString());
        // New captures are added at the end of the shared list and mark the album as changed until
        // it is saved.
        list.add(bean);
        isChanged = true ;
        baseQuickAdapter.notifyDataSetChanged();

    }
    /**
     * Spaces out the three grid columns with left offsets that grow by column: zero for the first,
     * one gap for the second, two for the third. Every row after the first gets a 10dp top margin.
     */
    public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        public HorizontalItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // outRect:设置androidx.recyclerview.widget.RecyclerView中Item的偏移量
            // view:androidx.recyclerview.widget.RecyclerView的Item的view
            // parent:RecyclerView
            // state:RecyclerView当前的状态

            if (parent.getChildAdapterPosition(view) % 3 == 0) { //最左边一列
                outRect.left = 0;
            } else if (parent.getChildAdapterPosition(view) % 3 == 1) {//中间一列
                outRect.left = space;
            } else {//最右边一列
                outRect.left = space*2;
            }
            // Positions 0 to 2 are the first row and get no top offset.
            if (parent.getChildAdapterPosition(view) >= 3) {

                outRect.top = SizeUtils.dp2px(mContext, 10);
            }else {

                outRect.top = 0;
            }
        }
    }
}
