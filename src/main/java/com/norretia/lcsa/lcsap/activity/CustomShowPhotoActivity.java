/*
 * Displays one photo and lets the user retake it, crop it, close the screen or upload it. The
 * photo comes either from a local file (filePath) or from a Base64 download by remote id
 * (photoId). onCreate reads the intent extras and sets up the buttons. It then calls getPhoto or
 * initImage, and each of these leaves the image to act on in bitmapFile. Save compresses
 * bitmapFile and uploads it. The upload result is either returned to the caller as a file id, or
 * passed through photoGatherSave and a user-info refresh before the screen finishes. Close and
 * delete outcomes are routed through the handler, which sets the result code and finishes;
 * onDestroy removes the local image files.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.socks.library.KLog;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.dialog.LoadingDialog;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.ImageUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.androidbase.utils.WaterMaskUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AddressBean;
import com.norretia.lcsa.lcsap.bean.AttachmentCallBackBean;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskListItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UserInfoManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * The activity is its own click listener for the four controls wired in initView.
 */
public class CustomShowPhotoActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Message codes for the handler. The three delete outcomes all finish with RESULT_OK, while
     * CLOSE finishes with result code 10001.
     */
    private final int DELETE_OK = 1;
    private final int DELETE_ERROR = 2;
    private final int FILE_NOFOUND = 3;
    private final int CLOSE = 4;
    /**
     * The original local photo named by filePath. It is deleted on retake, after a successful
     * head-picture save and in onDestroy.
     */
    private File jpgFile;
    private ImageView image;
    private RelativeLayout reTake;
    private RelativeLayout edit;
    private RelativeLayout save;
    /**
     * Crop destination, a timestamped file under the app's "photo" files directory. The crop
     * result itself is read back through UCrop.getOutput in onActivityResult.
     */
    private File desFile;
    private ImageView close;
    private RelativeLayout relBottom;
    private boolean isFront;
    private String filePath;
    private String photoId;
    private AttachmentCallBackBean attachmentCallBackBean;
    /**
     * In photoGather mode the Edit control is hidden and the save label changes. With
     * identification, the photo is watermarked and only its uploaded file id is returned.
     * photoUpdate selects face compression and is forwarded to CameraActivity on retake.
     */
    private boolean photoGather;
    private boolean identification;
    private boolean photoUpdate;
    private TextView tvTitle;
    private TextView tvSave;
    private LoadingDialog progressDialog;
    private String subtaskId;
    private String customerCd;
    private String address;
    private String statusCd;
    private TaskDetailBean taskDetailBean;
    private TaskListItemBean taskItem;
    private String customerName;

    /**
     * The view lookups in initView must run before any visibility or layout change below, because
     * the view fields are null until then.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lcsap_custom_showphoto);
        // The cache directory and the timestamped bitmapPath must exist before initImage or
        // getPhoto, because both write the displayed bitmap to bitmapPath.
        tempFile = new File(getExternalCacheDir() + "/tempfile/");
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        bitmapPath = tempFile.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        Intent intent = getIntent();
        if (null != intent) {
            filePath = intent.getStringExtra("filePath");
            isFront = intent.getBooleanExtra("isFront", true);
            photoId = intent.getStringExtra("photoId");
            subtaskId = intent.getStringExtra("subtaskId");
            customerCd = intent.getStringExtra("customerCd");
            statusCd = intent.getStringExtra("statusCd");
            customerName = intent.getStringExtra("customerName");
            photoGather = intent.getBooleanExtra("photoGather", false);
            identification = intent.getBooleanExtra("identification", false);
            photoUpdate = getIntent().getBooleanExtra("photoUpdate", false);
        }

        initView();
        // With Edit gone, only Retake and Save remain in the bottom row. The 60dp outer margins
        // move those two controls inward.
        if (photoGather) {
            edit.setVisibility(View.GONE);
            tvSave.setText("提交");
            LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) reTake.getLayoutParams();
            ll1.leftMargin = DensityUtil.dip2px(this, 60);
            reTake.setLayoutParams(ll1);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) save.getLayoutParams();
            ll.rightMargin = DensityUtil.dip2px(this, 60);
            save.setLayoutParams(ll);
        } else {
            edit.setVisibility(View.VISIBLE);
            tvSave.setText("保存");
        }
        // Status "3" turns the screen into a viewer: the bottom action bar is hidden, the close
        // icon becomes a back arrow and the title shows. A missing status leaves the layout's
        // default visibility.
        if (null != statusCd) {
            if ("3".equals(statusCd)) {
                relBottom.setVisibility(View.GONE);
                close.setImageResource(R.mipmap.icon_back);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                relBottom.setVisibility(View.VISIBLE);
                close.setImageResource(R.mipmap.icon_camera_close);
                tvTitle.setVisibility(View.GONE);
            }
        }
        // A non-empty photoId, other than the literal text "null", selects the remote download.
        // Edit and Save are hidden in that case, so only retake and close are offered.
        if (null != photoId && !photoId.equals("") && !photoId.equals("null")) {
            getPhoto();
            edit.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
        } else {
            initImage();
        }

    }

    /**
     * Decodes jpgFile with isFront through CommonUtil.getBitmap, then stores the result as
     * bitmapFile, which save and edit work on. If the file is missing it only shows a toast.
     * bitmapFile then keeps its earlier value, which is null on first entry, so Save and Edit do
     * nothing.
     */
    private void initImage() {
        jpgFile = new File(filePath);

        if (!jpgFile.exists()) {
            Toast.makeText(this, "图片路径不存在", Toast.LENGTH_SHORT).show();
            return;
        }

         showBitmap = CommonUtil.getBitmap(this, jpgFile, isFront);
        // For identification the bitmap is watermarked with getMaskList. The current location is
        // also recorded as a point of type "photoAuthentication". The watermarked copy is saved
        // through ImageUtil.saveBitmap rather than to bitmapPath.
        if (identification) {
            showBitmap = WaterMaskUtil.drawTextToBitmap(this, showBitmap, getMaskList());
            bitmapFile = ImageUtil.saveBitmap(showBitmap);
            AddressBean addressBean = new AddressBean();
            addressBean.setAddress(LocationManager.getInstance().getCurrentAddress());
            addressBean.setLatitude(LocationManager.getInstance().getCurrentLatitude());
            addressBean.setLongitude(LocationManager.getInstance().getCurrentLongitude());
            addressBean.setType("photoAuthentication");
            NurseDataManager.getInstance().addPoint(addressBean);
        } else {
            bitmapFile = CommonUtil.saveBitmapFile(showBitmap, bitmapPath);
        }

        image.setImageBitmap(showBitmap);
    }

    /**
     * Builds the watermark lines: caregiver and customer names, server time, the address when one
     * is known, and longitude and latitude. That gives four lines, or three when the address is
     * empty. The caregiver name comes from the saved user info and defaults to an empty string.
     */
    private List<String> getMaskList() {
        List<String> mStringList = new ArrayList<>();
        mStringList.add("护理员：" + InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("doctor_name", "") + "    护理对象：" + this.customerName);
        // Server time is used rather than the device clock.
        mStringList.add("时间：" + TimeUtil.longTimeToHHmmss(ServerTimeManager.getSystemServerCurrentTime()));
        String address = LocationManager.getInstance().getCurrentAddress();
        if (!TextUtils.isEmpty(address)) {
            mStringList.add("地点：" + address);
        }
        mStringList.add("经纬度：" + LocationManager.getInstance().getCurrentLongitude() + ", " + LocationManager.getInstance().getCurrentLatitude());
        return mStringList;
    }

    /**
     * Reloads only filePath and isFront; every other extra keeps the value from the first intent.
     * The cache directory is recreated because deleteExistFile, called on retake, may have removed
     * it. Edit and Save are shown again because the remote-photo path in onCreate hid them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        filePath = intent.getStringExtra("filePath");
        isFront = intent.getBooleanExtra("isFront", true);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        initImage();
        edit.setVisibility(View.VISIBLE);
        save.setVisibility(View.VISIBLE);
    }

    private void initView() {
        image = (ImageView) findViewById(R.id.iv_image);
        reTake = (RelativeLayout) findViewById(R.id.rel_retake);
        edit = (RelativeLayout) findViewById(R.id.rel_edit);
        save = (RelativeLayout) findViewById(R.id.rel_save);
        close = (ImageView) findViewById(R.id.iv_close);
        relBottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        tvTitle = (TextView) findViewById(R.id.tv_time);
        tvSave = (TextView) findViewById(R.id.tv_save);
        edit.setOnClickListener(this);
        reTake.setOnClickListener(this);
        save.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    /**
     * Handles only the crop request. On success bitmapFile switches to the cropped output, so a
     * later Save uploads the cropped image. The preview is redecoded at screen size through
     * getBitmap. Building a File from the URI needs a file-scheme URI; anything else throws
     * URISyntaxException or IllegalArgumentException.
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = UCrop.getOutput(data);
                    try {
                        bitmapFile = new File(new URI(imageUri.toString()));
                        image.setImageBitmap(getBitmap(bitmapFile.getAbsolutePath()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data);
                }
                break;
        }
    }

    /**
     * Retake with a non-null photoId clears the local files and opens CameraActivity with the
     * retake flag and the current mode flags, while this screen stays open. Without a photoId, it
     * deletes jpgFile, and the handler then finishes with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_retake:
                if (photoId != null) {
                    deleteExistFile();
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("retake", true);
                    intent.putExtra("customerName", customerName);
                    intent.putExtra("photoGather", photoGather);
                    intent.putExtra("identification", identification);
                    intent.putExtra("photoUpdate", photoUpdate);
                    startActivity(intent);
                } else {
                    deleteFile(jpgFile);
                }
                break;
            case R.id.rel_edit:
                editPhoto();
                break;
            case R.id.iv_close:
                handler.sendEmptyMessage(CLOSE);
                break;
            case R.id.rel_save:
                compressAndUploadImage();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only when bitmapFile and tempFile are set, so Save does nothing if no image was loaded.
     * Face compression is used for photoUpdate; otherwise compressImage is called with 500.
     * Compression errors are only logged, and the screen stays open.
     */
    private void compressAndUploadImage() {
        if (bitmapFile != null && tempFile != null) {
            if (photoUpdate) {
                CommonUtil.compressFaceImage(this, bitmapFile, new CommonUtil.OnImageCompressListener() {
                    @Override
                    public void onSuccess(String tag, File outputFile, boolean isCompress) {
                        uploadImage(outputFile, isCompress);
                    }

                    @Override
                    public void onError(String msg) {
                        KLog.d("compressError", msg);
                    }
                });
            } else {
                CommonUtil.compressImage(this, bitmapFile, 500, new CommonUtil.OnImageCompressListener() {
                    @Override
                    public void onSuccess(String tag, File file, boolean hasCompressed) {
                        uploadImage(file, hasCompressed);
                    }

                    @Override
                    public void onError(String error) {
                        KLog.d("compressError", error);
                    }
                });
            }
        }
    }

    /**
     * Sends the file as a multipart "uploadFileIOP" request. The isDeleted flag is the
     * compressor's report that it produced a new file. Only that compressed copy is removed after
     * a successful upload, so an uncompressed bitmapFile survives for the crop or retry flow.
     */
    private void uploadImage(File file, boolean isDeleted) {
        ArrayList<File> fileList = new ArrayList<>();
        fileList.add(file);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        MultipartBody body = RetrofitManager.uploadImage("uploadFileIOP", fileList);
        HashMap<String, Object> params = new HashMap<>();
        params.put("requestType", "uploadFileIOP");
        params.put("serverVersion", "1.0");
        retrofit2.Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call = apiService.uploadFile(params, body);
        call.enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(retrofit2.Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> responseList) {
                if (file.exists() && isDeleted) {
                    file.delete();
                }
                // Identification returns the first file id with RESULT_OK and finishes. An empty
                // list leaves the screen open. In every other mode, each returned id goes through
                // photoGatherSave.
                if (identification) {
                    if (responseList != null && responseList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("fileId", responseList.get(0).getFileId());
                        intent.putExtra("identification", identification);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (responseList != null) {
                    for (int i = 0; i < responseList.size(); i++) {
                        ImageUploadResponsBean bean = responseList.get(i);
                        //上传图片事件
                        photoGatherSave(bean.getFileId());
                    }
                }
                KLog.d(responseList);

            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Posts "changeEmployeeHeadPicP" with the uploaded file id. Only an "isSuccess" value of "Y"
     * deletes the local files and goes on to refresh the user info and finish. A missing key or
     * any other value leaves the screen open without a message.
     */
    private void photoGatherSave(String photoFileId) {
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("photoId", photoFileId);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        RequestBody requestBody = HttpUtils.getRequestBody(paramsMap, "changeEmployeeHeadPicP");
        Call<BaseResponse<InnerResponse<Map>>> call = apiService.getMap(requestBody);
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                boolean openSuccess = response.containsKey("isSuccess");
                if (openSuccess) {
                    boolean isPostSuccess = "Y".equals((String) response.get("isSuccess"));
                    if (isPostSuccess) {
                        deleteExistFile();
                        getUserInfo();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    //上传头像成功后 再次获取用户信息
    private void getUserInfo() {
        // The screen finishes only from the refresh callback, after the server has returned the
        // updated user info.
        UserInfoManager.getInstance().refreshUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                Intent intent = new Intent();
                intent.putExtra("attachmentCallBack", attachmentCallBackBean);
                setResult(RESULT_OK, intent);
                finish();
                ToastUtil.show("提交成功");
            }
        });
    }


    /**
     * Each file is checked for null and existence first, because initImage can return before
     * bitmapFile is set. tempFile is the cache directory, and File.delete removes a directory only
     * when it is empty.
     */
    private void deleteExistFile() {
        if (jpgFile != null && jpgFile.exists()) {
            jpgFile.delete();
        }
        if (bitmapFile != null && bitmapFile.exists()) {
            bitmapFile.delete();
        }
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * The crop source is bitmapFile, which may be the watermarked or downloaded copy rather than
     * jpgFile. The result arrives in onActivityResult under UCrop.REQUEST_CROP.
     */
    private void editPhoto() {
        if (bitmapFile != null) {
            Uri sourceUri = Uri.fromFile(bitmapFile);

            File photoFile = getExternalFilesDir("photo");
            desFile = new File(photoFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg");
            CommonUtil.cropImage(this, sourceUri, Uri.fromFile(desFile));
        }
    }

    /**
     * Every outcome posts a handler message, and all three messages finish with RESULT_OK. The
     * caller therefore cannot tell a deleted file from a missing one or a directory.
     */
    public void deleteFile(File file) {// 删除文件
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
                handler.sendEmptyMessage(DELETE_OK);
            } else {
                handler.sendEmptyMessage(DELETE_ERROR);
            }
        } else {
            handler.sendEmptyMessage(FILE_NOFOUND);
        }
    }

    /**
     * The image currently shown and used by Save and Edit. It is replaced by initImage, getPhoto
     * or a successful crop.
     */
    private File bitmapFile;
    /**
     * Cache subdirectory that holds bitmapPath; it must exist before a bitmap is saved there.
     */
    private File tempFile;
    private Bitmap showBitmap;
    /**
     * One timestamped path per activity instance. onNewIntent does not change it, so a later local
     * save writes to the same path.
     */
    private String bitmapPath;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so setResult
     * and finish run on the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_OK:
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case DELETE_ERROR:
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case FILE_NOFOUND:
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case CLOSE:
                    setResult(10001, new Intent());
                    finish();
                    break;
                // Returns the original photo path and the facing flag with result code 3333.
                case 1000:
                    intent = new Intent();
                    intent.putExtra("filePath", jpgFile.getAbsolutePath());
                    intent.putExtra("isFront", isFront);
                    setResult(3333, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Without an explicit setResult, Back ends with Android's default RESULT_CANCELED.
     */
    public void onBackPressed() {

        super.onBackPressed();
    }

    private Bitmap b;
    private Bitmap rotate;

    /**
     * Decodes twice: a bounds-only pass reads the size, then a full decode is subsampled to fit
     * the screen. For a 3000x4000 image on a 1080x1920 screen, the rates are 2.78 and 2.08. These
     * round to 3 and 2, so inSampleSize is 3.
     */
    private Bitmap getBitmap(String path) {
        int width = getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
        int height = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
        // 对图片的缩放处理
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int picHeight = 0;
        int picWidth = 0;
        // 只解码尺寸时返回 null，此时读取图片宽高
        if (BitmapFactory.decodeFile(path, options) == null) {

            picHeight = options.outHeight;
            picWidth = options.outWidth;
            System.out.println("picHeight===" + picHeight + "picWidth===" + picWidth);
        }

        // An image that fits the screen keeps the default sample size and decodes at full size.
        // Rounding means a ratio below 1.5, such as 1.4, also rounds to 1 and is decoded at full
        // size.
        if (picHeight > height || picWidth > width) {
            float heightRate = (float) picHeight / (float) height;
            float widthRate = (float) picWidth / (float) width;
            options.inSampleSize = Math.max(Math.round(heightRate), Math.round(widthRate));
        }
        System.out.println("option.inSampleSize" + options.inSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Requests the file by remoteId with "downLoadFileByArrayP" and shows a loading dialog until
     * either callback closes it. The Base64 "content" field is decoded, displayed, and saved as
     * bitmapFile.
     */
    public void getPhoto() {
        showProgressDialog();
        HashMap map = new HashMap<>();
        map.put("remoteId", photoId);
        RequestBody requestBody = HttpUtils.getRequestBody(map, "downLoadFileByArrayP");
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<Map>> call = apiService.post(requestBody);
        call.enqueue(new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {
                closeProgressDialog();
                Map map = response.getData();
                boolean containsKey = map.containsKey("content");
                if (containsKey) {
                    String content = (String) map.get("content");
                    // The literal text "null" is treated as no content. The decoded image is saved
                    // to bitmapPath so it can be uploaded or edited like a local photo.
                    if (null != content && !"null".equals(content)) {
                        byte[] decode = Base64.decode(content);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        bitmapFile = CommonUtil.saveBitmapFile(bitmap, bitmapPath);
                        image.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                closeProgressDialog();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Reuses one dialog while it is open. closeProgressDialog clears the field, so the next call
     * builds a fresh dialog.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Local image files are removed whenever the screen is destroyed, whether or not an upload
     * finished. Callers get back only ids or result codes from this screen.
     */
    @Override
    protected void onDestroy() {
        deleteExistFile();
        super.onDestroy();
    }
}
