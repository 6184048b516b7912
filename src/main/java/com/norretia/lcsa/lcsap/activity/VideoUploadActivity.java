/*
 * Collects a video, a title, a cover image and a type ("1" or "2"), then either publishes a new
 * video record or updates an existing one on the server. When the intent carries a JSON
 * "videoInfo" extra, onCreate parses it into operationBean and initData fills the form from it;
 * otherwise the form starts empty with type "1". Picking a video from VideoListActivity, or a
 * cover from the album or the video thumbnail, compresses and uploads an image and stores the
 * returned fileId in coverFileId, which check requires before publishing. Publishing sends the
 * form fields, hands the Video to VideoUploadManager for the file upload, posts RxBus events and
 * finishes the screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.socks.library.KLog;
import com.norretia.androidbase.bean.Video;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileManager;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BottomDialog;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.OperationBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.VideoUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class VideoUploadActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "VideoUploadActivity";
    private TextView tv_cancel;
    private RelativeLayout rl_publish;
    private FilterEmojiEditTextView et_title;
    private TextView tv_title_num;
    private TextView tv_img_change;
    private ImageView iv_video_img;
    private ImageView iv_delete;
    private RelativeLayout rl_add;
    private RelativeLayout rl_video;
    private TextView tv_video_type;
    private boolean isDelete = false;

    /**
     * Selected video. It stays null until a video is picked or an edit record is loaded, and the
     * delete button clears it; check refuses to publish while it is null.
     */
    private Video video;
    /**
     * Server file id of the cover image. It comes from the edit record or from the first entry of
     * an image upload response, and check requires it to be non-empty.
     */
    private String coverFileId;
    /**
     * Type sent to the server. It also picks the title limit: 100 characters for "1" and 20 for
     * "2".
     */
    private String type = "1";
    /**
     * Both dialogs are built on first use and then reused for later taps.
     */
    private BottomDialog selectPhotoDialog;
    private BottomDialog selectVideoTypeDialog;
    /**
     * Request codes that let onActivityResult tell an album pick apart from a video list result.
     */
    private static final int PICK_PHOTO_ALBUM_CODE = 0x201;
    private static final int VIDEO_PATH = 0x202;

    private String mediaUrl;
    private String fileId;
    /**
     * Non-null only when the screen was opened with a "videoInfo" extra; onClick then calls
     * updateMedia instead of submit.
     */
    OperationBean operationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // The extra is a JSON string, parsed with Gson into OperationBean.
        String videoInfo = getIntent().getStringExtra("videoInfo");
        if (EmptyUtils.isNotEmpty(videoInfo)){//判断是不是从编辑页面进的页面
            Gson gson = new Gson();
            operationBean = gson.fromJson(videoInfo,OperationBean.class);
        }
        // initView must run before initData, because initData writes into the views it looks up.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        rl_publish = findViewById(R.id.rl_publish);
        et_title = findViewById(R.id.et_title);
        tv_title_num = findViewById(R.id.tv_title_num);
        tv_img_change = findViewById(R.id.tv_img_change);
        iv_video_img = findViewById(R.id.iv_video_img);
        iv_delete = findViewById(R.id.iv_delete);
        rl_add = findViewById(R.id.rl_add);
        rl_video = findViewById(R.id.rl_video);
        tv_video_type = findViewById(R.id.tv_video_type);

        // Starts at 100 to match the default type "1"; initData and the type dialog lower it to 20
        // for type "2".
        et_title.setMaxLength(100);
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length over the limit of the current type, for
                // example a 7-character title with type "2" shows "7/20".
                String s = editable.toString();
                if (TextUtils.equals(type,"1")) {//宣传视频
                    LogUtil.d(TAG,"afterTextChanged 宣传视频");
                    if (EmptyUtils.isEmpty(s)) {
                        tv_title_num.setText("0/100");
                    } else {
                        tv_title_num.setText(s.length() + "/100");
                    }
                }else if (TextUtils.equals(type,"2")){//培训视频
                    LogUtil.d(TAG,"afterTextChanged 培训视频");
                    if (EmptyUtils.isEmpty(s)) {
                        tv_title_num.setText("0/20");
                    } else {
                        tv_title_num.setText(s.length() + "/20");
                    }
                }
            }
        });
    }

    /**
     * All six clickable views route to onClick, which tells them apart by view id.
     */
    private void initListener(){
        tv_cancel.setOnClickListener(this);
        rl_publish.setOnClickListener(this);
        tv_img_change.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        tv_video_type.setOnClickListener(this);
    }

    /**
     * Does work only in edit mode. Any record type other than "2" is normalized to "1".
     */
    private void initData() {
        if (operationBean != null) {
            type = operationBean.getType();
            if ("2".equals(type)){
                tv_video_type.setText("培训视频");
                et_title.setMaxLength(20);
                tv_title_num.setText("0/20");
                LogUtil.d(TAG,"initData 培训视频");
            }else {
                type = "1";
                tv_video_type.setText("宣传视频");
                et_title.setMaxLength(100);
                tv_title_num.setText("0/100");
                LogUtil.d(TAG,"initData 宣传视频");
            }

            // Type is already set at this point, so the TextWatcher fired by setText writes the
            // counter for the loaded title with the right limit.
            et_title.setText(operationBean.getTitle());
            coverFileId = operationBean.getCoverFileId();
            // With a stored cover, the add area is hidden and the delete icon shown; the image
            // itself loads asynchronously.
            if (EmptyUtils.isNotEmpty(coverFileId)) {
                showImage(iv_video_img, coverFileId);//通过id获取图片
                rl_add.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);
            }else {
                rl_add.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.GONE);
            }

            // Rebuilds a Video from the record. The server duration is in seconds and is
            // multiplied by 1000, for example "12" becomes 12000, and submit and updateMedia
            // divide it back by 1000. mediaUrl keeps the record's existing URL, which tells
            // updateMedia not to upload the file again.
            video = new Video();//用于视频上传
            video.setDuration(Long.parseLong(operationBean.getVideoDuration()) * 1000);
            video.setMediaUrl(operationBean.getMediaUrl());
            video.setMediaId(operationBean.getId());

        }
    }

    /**
     * 通过id获取图片并且执行显示
     *
     * @param iv     显示的视图
     * @param fileId 图片id
     */
    private void showImage(ImageView iv, String fileId) {
        // Fetches the bitmap with the request name "downLoadFileByArrayP". A failure is ignored,
        // so the view keeps whatever it showed before.
        ImageUtil.loadBitmap(this, fileId, "downLoadFileByArrayP", true, new ImageUtil.GetBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                iv.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            this.finish();
        } else if (id == R.id.rl_publish) {
            // check shows its own toast, so a failed check returns silently here.
            if (!check()) {
                return;
            }
            // Edit mode updates the existing record; otherwise a new one is created.
            if (operationBean != null){//编辑页面进入
                updateMedia();
            }else {//发布页面进入
                submit();
            }
        } else if (id == R.id.tv_img_change){
            showSelectPhotoDialog();
        } else if (id == R.id.iv_delete) {
            // Clearing video makes check fail until another video is picked, and the add area is
            // shown again.
            isDelete = true;
            video = null;
            rl_video.setVisibility(View.GONE);
            rl_add.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_add){
            // The current type goes along as the "type" extra. The chosen video comes back in
            // onActivityResult under VIDEO_PATH.
            Intent intent = new Intent(this, VideoListActivity.class);
            intent.putExtra("type",type);
            startActivityForResult(intent,VIDEO_PATH);
        }else if (id == R.id.tv_video_type){
            showVideoTypeDialog();
        }
    }

    /**
     * 视频类型选择弹窗
     */
    private void showVideoTypeDialog() {
        if (selectVideoTypeDialog == null) {
            selectVideoTypeDialog = new BottomDialog(this, R.layout.dialog_select_video_type,
                    new int[]{R.id.tv_video_train, R.id.tv_video_publicity, R.id.pick_photo_cancel});
            selectVideoTypeDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View v) {
                    int id = v.getId();
                    // Type is assigned before the title is cleared, so the watcher fired by
                    // setText("") already uses the new limit. Clearing the title also keeps old
                    // text from exceeding the smaller limit of 20.
                    if (id == R.id.tv_video_train) {//培训视频
                        type = "2";//培训视频
                        tv_video_type.setText("培训视频");
                        et_title.setText("");
                        et_title.setMaxLength(20);
                        tv_title_num.setText("0/20");
                        LogUtil.d(TAG, "showVideoTypeDialog 培训视频");
                    } else if (id == R.id.tv_video_publicity) {
                        type = "1";//宣传视频
                        tv_video_type.setText("宣传视频");
                        et_title.setText("");
                        et_title.setMaxLength(100);
                        tv_title_num.setText("0/100");
                        LogUtil.d(TAG, "showVideoTypeDialog 宣传视频");
                    }
                    // Runs for every item, including the cancel entry, so any choice closes the
                    // dialog.
                    selectVideoTypeDialog.dismiss();
                }
            });
        }

        selectVideoTypeDialog.show();
    }

    /**
     * 显示选择图片来源弹窗
     */
    private void showSelectPhotoDialog() {
        if(selectPhotoDialog == null){
            selectPhotoDialog = new BottomDialog(this,R.layout.dialog_select_photo,
                    new int[]{R.id.pick_photo_album,R.id.pick_photo_default,R.id.pick_photo_cancel});
            selectPhotoDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View v) {
                    int id = v.getId();
                    if (id == R.id.pick_photo_album) {//相册
                        // Without read permission the code requests it and returns before opening
                        // the picker. The return also skips dismiss, so the dialog stays open and
                        // the user can tap again after granting.
                        int permissionCheck = ActivityCompat.checkSelfPermission(VideoUploadActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            PermissionManager.with(VideoUploadActivity.this)
                                    .requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_PHOTO_ALBUM_CODE);
                    }else if (id == R.id.pick_photo_default){//默认
                        // The default cover is the selected video's thumbnail, shown and then
                        // uploaded. With no video selected, the tap only closes the dialog.
                        if (video != null) {
                            iv_video_img.setImageBitmap(FileManager.getInstance(VideoUploadActivity.this)
                                    .getVideoThumbnail(video.getId()));
                            //获取上传视频缩略图
                            uploadBitmap(FileManager.getInstance(VideoUploadActivity.this)
                                    .getVideoThumbnail(video.getId()));
                        }
                    }
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }

    /**
     * Checks run in a fixed order, so only the first missing item is reported: video, then title,
     * then cover, then type.
     */
    private boolean check() {
        if (video == null){
            ToastUtil.show("请选择视频");
            return false;
        }else if (EmptyUtils.isEmpty(et_title.getText().toString())){
            ToastUtil.show("标题不能为空");
            return false;
        }else if (EmptyUtils.isEmpty(coverFileId)){
            ToastUtil.show("无法获取封面图片");
            return false;
        }else if (EmptyUtils.isEmpty(type)){
            ToastUtil.show("请选择视频类型");
            return false;
        }else {
            return true;
        }
    }

    /**
     * 提交发布视频
     */
    private void submit() {
        // Publishing is disabled until the callback runs, which blocks double submits; both
        // callbacks enable it again.
        rl_publish.setEnabled(false);
        Map<String,String> pramMap = new HashMap<>();
        pramMap.put("coverFileId", coverFileId);
        pramMap.put("title", et_title.getText().toString());
        pramMap.put("type",type);//1宣传视频 2培训视频
        // Integer division turns milliseconds into whole seconds, for example 12500 becomes "12".
        pramMap.put("videoDuration", ""+(video.getDuration() / 1000));
        // HttpUtils builds the body under the request name "submitMediaP".
        RequestBody requestBody = HttpUtils.getRequestBody(pramMap,"submitMediaP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        rl_publish.setEnabled(true);
                        if (map != null) {
                            // The server returns the new record id, and only then is the file
                            // upload queued with that id and the type. If the id is missing, the
                            // screen stays open with the button re-enabled and no message shown.
                            String mediaId = (String) map.get("id");
                            if (EmptyUtils.isNotEmpty(mediaId)){
                                //保存上传需要的数据
                                video.setType(type);
                                video.setMediaId(mediaId);
                                VideoUploadManager.getInstance().uploadVideoFile(video);
                                // Other screens listening on these RxBus tags refresh their lists;
                                // "03" is the same value that updateMedia sends as status.
                                RxBus.get().post("refreshVieo", "03");
                                RxBus.get().post("videoListChange", "03");//保存之后通知待审核列表刷新
                                VideoUploadActivity.this.finish();
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        rl_publish.setEnabled(true);
                        ToastUtil.show(errorMsg);
                    }
                });
    }

    /**
     * 修改视频
     */
    private void updateMedia() {
        // Sends the same fields as submit, plus the record id, a fixed status and the current
        // mediaUrl, under the request name "updateMediaP".
        rl_publish.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("mediaId", operationBean.getId());
        params.put("coverFileId", coverFileId);
        params.put("title", et_title.getText().toString());
        params.put("type", type);
        params.put("status", "03");
        params.put("videoDuration", "" + (video.getDuration() / 1000));
        params.put("mediaUrl", video.getMediaUrl());//保存的mediaUrl
        RequestBody requestBody = HttpUtils.getRequestBody(params, "updateMediaP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                rl_publish.setEnabled(true);
                // mediaUrl is empty only when a video was picked in this session, because
                // onActivityResult clears it. An unchanged record keeps its URL, so only the
                // metadata is updated and no file is uploaded again.
                if (EmptyUtils.isEmpty(video.getMediaUrl())) {//选择的媒体资源为空的时候再去上传，保证替换视频之后，重新保存依然可以走上传流程
                    video.setMediaId(operationBean.getId());
                    //保存上传需要的数据
                    video.setType(type);//1宣传视频  2培训视频
                    VideoUploadManager.getInstance().uploadVideoFile(video);
                }
                // Unlike submit, the screen finishes on any successful response, whatever the map
                // holds.
                RxBus.get().post("refreshVieo", "03,04");//刷新列表状态
                RxBus.get().post("videoEditFinish", "");//完成编辑通知上一界面刷新
                RxBus.get().post("videoListChange", "03");//保存之后通知待审核列表刷新
                VideoUploadActivity.this.finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                rl_publish.setEnabled(true);
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album result does not check resultCode; it goes ahead whenever data is non-null and
        // the URI resolves to a file path.
        if (requestCode == PICK_PHOTO_ALBUM_CODE){
            if (data != null) {
                Uri uri = data.getData();
                String path = FileUtil.getPath(this, uri);
                if (path != null) {
                    //对选择的照片进行压缩处理
                    compressAndUploadImage(path);
                }
            }
        }else if (requestCode == VIDEO_PATH){
            if (resultCode == RESULT_OK && data != null) {
                //选择视频之后显示视频布局并赋值
                video = (Video) data.getSerializableExtra("video");
                video.setMediaUrl("");//如果用户重新选了视频，就把之前的mediaUrl置空，避免编辑视频，不改视频，需要当做新视频上传
                rl_video.setVisibility(View.VISIBLE);
                rl_add.setVisibility(View.GONE);
                iv_delete.setVisibility(View.VISIBLE);
                //显示选中的视频封面
                Bitmap bitmap = FileManager.getInstance(this).getVideoThumbnail(video.getId());
                if (bitmap != null) {
                    iv_video_img.setImageBitmap(bitmap);
                    //获取上传视频缩略图
                    uploadBitmap(bitmap);

                }

            }
        }
    }

    /**
     * 上传缩略图
     */
    private void uploadBitmap(Bitmap bitmap) {
        // Writes the bitmap to a JPEG named by the current milliseconds under the app's external
        // cache "tempFile" folder, and creates the folder first if it is missing.
        File file = new File(BaseApplication.getContext().getExternalCacheDir()+"/tempFile/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File zoomFile = CommonUtil.saveBitmapFile(bitmap, file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        if (zoomFile != null) {
            // The compressed file goes to the two-argument uploadImage, which only records
            // coverFileId, because the caller has already shown the bitmap. A compression error is
            // only logged, so the cover id stays unchanged.
            CommonUtil.compressImage(VideoUploadActivity.this, zoomFile, 500, new CommonUtil.OnImageCompressListener() {
                @Override
                public void onSuccess(String msg, File compressFile, boolean isCompress) {
                    //图像在上传之前需要压缩
                    uploadImage(compressFile,isCompress);
                }

                @Override
                public void onError(String errorMsg) {
                    KLog.d("compressError",errorMsg);
                }
            });
        }
    }
    /**
     * 对选中的照片进行预处理
     *
     * @param path 图片路径
     */
    private void compressAndUploadImage(String path) {
        //文件压缩
        CommonUtil.compressImageWithHeader(VideoUploadActivity.this,new File(path)
                , new CommonUtil.OnImageCompressListener() {

            // The callback's msg is forwarded as the Base64 data argument that uploadImage decodes
            // for the preview.
            @Override
            public void onSuccess(String msg, File compressFile, boolean isCompress) {
                //图像在上传之前需要压缩
                uploadImage(compressFile,msg,isCompress,null);
            }

            @Override
            public void onError(String errorMsg) {
                // A compression failure is shown to the user, and no upload happens.
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * 将图片上传到服务器
     *
     * @param compressFile 要上传的文件
     * @param data 图片的Base64数据，bitmap为空时用于显示
     * @param isCompress 是否是压缩之后的文件
     * @param bitmap 上传成功之后，显示
     */
    private void uploadImage(File compressFile, String data, boolean isCompress, Bitmap bitmap) {
        // Only a single file is ever sent, wrapped in a list because RetrofitManager.uploadImage
        // takes one.
        List<File> files = new ArrayList<>();
        files.add(compressFile);
        //设置baseUrl
        RetrofitManager.getInstance().setNewBaseUrl(RetrofitManager.getBaseUrl());
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        MultipartBody multipartBody = RetrofitManager.uploadImage("uploadFileIOP", files);
        Map<String, Object> params = new HashMap<>();
        // The same request name is passed both in the multipart body and as a query parameter.
        params.put("requestType", "uploadFileIOP");
        params.put("serverVersion", "1.0");

        apiService.uploadFile(params, multipartBody).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> list) {
                //清除压缩的文件
                if (compressFile.exists() && isCompress){
                    compressFile.delete();
                }
                // Only the first response entry is used. An empty list leaves coverFileId and the
                // preview unchanged.
                if (list.size() > 0 && list.get(0) != null) {
                    ImageUploadResponsBean bean = list.get(0);
                    coverFileId = list.get(0).getFileId();//拿到上传之后的fileId
                    // compressAndUploadImage always passes a null bitmap, so on that path the preview is
                    // decoded from the Base64 text in data.
                    if (bitmap != null) {
                        iv_video_img.setImageBitmap(bitmap);
                    }else{
                        byte[] decode = Base64.decode(data);
                        Bitmap bit = BitmapFactory.decodeByteArray(decode,0,decode.length);
                        iv_video_img.setImageBitmap(bit);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * 将图片上传到服务器
     *
     * @param compressFile 要上传的文件
     * @param isCompress 是否是压缩之后的文件
     */
    private void uploadImage(File compressFile, boolean isCompress) {
        // Does the same upload as the four-argument version but without resetting the base URL or
        // touching the preview; it is used for thumbnails that are already on screen.
        List<File> files = new ArrayList<>();
        files.add(compressFile);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        MultipartBody multipartBody = RetrofitManager.uploadImage("uploadFileIOP", files);

        Map<String, Object> params = new HashMap<>();
        params.put("requestType", "uploadFileIOP");
        params.put("serverVersion", "1.0");

        apiService.uploadFile(params, multipartBody).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> list) {

                //清除压缩的文件
                if (compressFile.exists() && isCompress){
                    compressFile.delete();
                }
                // Overwrites any cover id from an earlier upload or from the edit record, so the
                // most recent successful upload decides the cover.
                if (list.size() > 0 && list.get(0) != null) {
                    ImageUploadResponsBean bean = list.get(0);
                    coverFileId = list.get(0).getFileId();//拿到上传之后的fileId
                }
                KLog.d(list);
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the default base URL when the screen closes, so later requests elsewhere use
        // it.
        RetrofitManager.getInstance().setNewBaseUrl(RetrofitManager.getBaseUrl());
    }
}
