/*
 * Collects a feedback form and submits it to the backend: a problem type and a function area
 * chosen from server-loaded lists, free text, and up to four uploaded images. onCreate builds the
 * views, wires the listeners, then starts two requests that fill parallel name and bean lists for
 * the pickers. Picking a name stores its index, which checkFormat requires before submit reads the
 * matching bean's code. Images go from the bottom dialog through onActivityResult, compression and
 * a multipart upload. Each successful upload inserts a FileBean before the trailing "add"
 * placeholder in fileList, which the grid adapter renders directly.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.EventLogUtil;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BottomDialog;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.bean.BasicDataBean;
import com.norretia.lcsa.lcsap.bean.FileBean;
import com.norretia.lcsa.lcsap.bean.FileParams;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.BasicDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.PickerUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * The adapter reads fileList directly, so every change to fileList is followed by
 * notifyDataSetChanged to keep the grid in step.
 */
public class FeedbackActivity extends BaseActivity {
    private TextView tv_current_picture_number;
    private TextView tv_current_number;
    private RelativeLayout rl_question_type;
    private RelativeLayout rl_function;
    private TextView tv_question_type;
    private TextView tv_function;
    private EditText et_feedback;
    private Button btn_submit;
    private RecyclerView recycler_view;
    private ImageUploadAdapter imageUploadAdapter;
    private BottomDialog selectPhotoDialog; // 底部弹出图片选择栏
    /**
     * Request code for the gallery pick; onActivityResult switches on it to route the returned
     * image to compression and upload.
     */
    private static final int PICK_PHOTO_ALBUM_CODE = 0x201; // 调用相册选图
    private static final int PICK_PHOTO_CAMERA_CODE = 0x202; // 调用相机拍照
    private String tempPhoto; // 相机拍照之后得到的图片地址
    /**
     * Holds uploaded image entries followed by one "add" placeholder that is kept last, e.g. [add]
     * becomes [img1, add] after one upload, because uploadImage inserts at size - 1.
     */
    private ArrayList<FileBean> fileList = new ArrayList<>();
    private File tempFile; // 上传的临时文件
    /**
     * Counter shown in tv_current_picture_number; it is incremented on each successful upload and
     * decremented on each delete click.
     */
    private int pictureNumber = 0; // 已上传图片数量
    /**
     * functions and questions hold display names in the same order as functionBeans and
     * questionBeans, so an index chosen by name also selects the bean whose code is submitted.
     */
    private List<String> functions = new ArrayList<>();
    private List<String> questions = new ArrayList<>();
    private List<AuthorityControlBean.AuthorityBean> functionBeans = new ArrayList<>();
    private List<BasicDataBean> questionBeans = new ArrayList<>();
    /**
     * -1 means nothing is picked yet; checkFormat refuses to submit while either index is still
     * -1.
     */
    private int questionIndex = -1;
    private int functionIndex = -1;
    /**
     * Attached in onCreate and detached in onDestroy, so its lifetime matches the activity.
     */
    private BasicDataManager basicDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        basicDataManager = new BasicDataManager();
        basicDataManager.attchView(this);
        // initView must run first because it creates imageUploadAdapter, which initFileList
        // notifies; initData runs last since its callbacks fill the lists the listeners read.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        setTitle("在线反馈");
        recycler_view = findViewById(R.id.recycler_view);
        // Three-column grid: four images plus the add cell wrap onto a second row.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds a 10dp gap, converted to pixels, above every cell; the other sides stay at
                // zero.
                outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
            }
        });
        imageUploadAdapter = new ImageUploadAdapter();
        tv_current_picture_number = findViewById(R.id.tv_current_picture_number);
        tv_current_number = findViewById(R.id.tv_current_number);
        rl_question_type = findViewById(R.id.rl_question_type);
        rl_function = findViewById(R.id.rl_function);
        tv_question_type = findViewById(R.id.tv_question_type);
        tv_function = findViewById(R.id.tv_function);
        et_feedback = findViewById(R.id.et_feedback);
        btn_submit = findViewById(R.id.btn_submit);
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setAdapter(imageUploadAdapter);
        initImagePicker();
        initFileList();
    }

    private void initListener() {
        rl_question_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only after queryMaster has filled questions; until the response
                // arrives, or if it fails or is empty, taps do nothing.
                if (questions == null || questions.size() == 0) {
                    return;
                }
                // The current label becomes the picker's default selection; "暂无" is passed when
                // nothing has been chosen yet.
                String dfString = EmptyUtils.isEmpty(tv_question_type.getText().toString()) ? "暂无" : tv_question_type.getText().toString().trim();
                PickerUtil.getSinglePicker(FeedbackActivity.this, questions, "问题类型", dfString, new PickerUtil.CallBack() {
                    @Override
                    public void onSuccess(Map map) {
                        String content = (String) map.get("content");
                        tv_question_type.setText(content);
                        // The index is recovered by matching the chosen text against questions, so
                        // if two names repeat, the first match wins.
                        for (int i = 0; i < questions.size(); i++) {
                            if (questions.get(i).equals(content)) {
                                questionIndex = i;
                                break;
                            }
                        }

                    }
                });
            }
        });
        // Works like the question-type row, but against functions and functionIndex.
        rl_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (functions == null || functions.size() == 0) {
                    return;
                }
                String dfString = EmptyUtils.isEmpty(tv_function.getText().toString()) ? "暂无" : tv_function.getText().toString().trim();
                PickerUtil.getSinglePicker(FeedbackActivity.this, functions, "功能定位", dfString, new PickerUtil.CallBack() {
                    @Override
                    public void onSuccess(Map map) {
                        String content = (String) map.get("content");
                        tv_function.setText(content);
                        for (int i = 0; i < functions.size(); i++) {
                            if (functions.get(i).equals(content)) {
                                functionIndex = i;
                                break;
                            }
                        }
                    }
                });
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkFormat();
            }
        });

        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed length, so "  ab " shows 2 and whitespace-only input shows 0.
                String number = s.toString().trim();
                if (!TextUtils.isEmpty(number)) {
                    tv_current_number.setText(number.length() + "");
                } else {
                    tv_current_number.setText("0");
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both requests run at the same time, and each one shows and then closes the progress
        // dialog on its own.
        queryMaster();
        queryMenusM();
    }

    /**
     * Sends the event log file as a feedback entry with fixed function and type codes. The whole
     * file is read into memory as UTF-8, and a missing file sends placeholder text instead. On
     * success the log is cleared through EventLogUtil; a failure produces no message.
     */
    void onUpdateLog() {
        Map<String, String> msg = new HashMap<>();
        msg.put("functionShowName", "任务");
        msg.put("functionCd", "TASK200");
        msg.put("questionTypeCd", "3");
        File file = new File(getExternalCacheDir() + "/eventLog.txt");
        if (file.exists()) {
            byte[] bytes = CommonUtil.File2byte(file.getAbsolutePath());
            msg.put("questionContent", new String(bytes, Charset.forName("utf-8")));
        }else{
            msg.put("questionContent", "无日志");
        }
        RequestBody requestBody = HttpUtils.getRequestBody(msg, "addFeedbackP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                EventLogUtil.deleteLog();
                ToastUtil.show("上传成功");
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * 获取功能模块列表
     */
    private void queryMenusM() {
        // The user code comes from shared preferences; if it is empty, no request is made,
        // functions stays empty, the function row ignores taps and functionIndex stays -1, which
        // blocks submission.
        String userId = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("usercd", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        showProgressDialog();
        Map<String, String> msg = new HashMap<>();
        msg.put("userCd", userId);
        RequestBody requestBody = HttpUtils.getRequestBody(msg, "functionalAuthorityP");
        RetrofitManager.getInstance().create(ApiService.class).getFeedList(requestBody).enqueue(new CommonCallback<AuthorityControlBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<AuthorityControlBean>>> call, AuthorityControlBean obj) {
                closeProgressDialog();
                // Response beans replace functionBeans while their names are appended to
                // functions; the two stay index-aligned because this request runs once, from
                // initData, onto an empty list.
                if (obj != null) {
                    if (obj.getAuthority().size() > 0) {
                        functionBeans = obj.getAuthority();
                        for (int i = 0; i < obj.getAuthority().size(); i++) {
                            String functionName = obj.getAuthority().get(i).getName();
                            functions.add(functionName);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 问题类型列表
     */
    private void queryMaster() {
        showProgressDialog();
        Map<String, String> param = new HashMap<>();
        param.put("objectCd", "LC188");
        param.put("categoryObjectCd", "LC188_00");
        param.put("categoryCd", "10");
        RequestBody requestBody = HttpUtils.getRequestBody(param, "queryMasterP");
        RetrofitManager.getInstance().create(ApiService.class).queryBasicData(requestBody).enqueue(new CommonCallback<List<BasicDataBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<BasicDataBean>>>> call, List<BasicDataBean> obj) {
                closeProgressDialog();
                // Same alignment rule as the function list: questionBeans is replaced and the
                // names are appended to questions in the same order.
                if (obj != null && obj.size() > 0) {
                    questionBeans = obj;
                    for (int i = 0; i < obj.size(); i++) {
                        questions.add(obj.get(i).getName());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 参数验证
     */
    private void checkFormat() {
        // Checks run in order and only the first failing check shows a toast; submit receives the
        // already trimmed text.
        if (questionIndex == -1) {
            ToastUtil.show("请选择问题类型");
            return;
        }
        if (functionIndex == -1) {
            ToastUtil.show("请选择功能定位");
            return;
        }
        String question = et_feedback.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            ToastUtil.show("请填写问题和意见");
            return;
        }
        submit(question);
    }

    /**
     * 提交反馈
     *
     * @param question
     */
    private void submit(String question) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        // The bean lists are non-empty whenever an index was set, since the pickers only open on
        // filled lists, so get(index) stays within range here.
        if (functionBeans != null && functionBeans.size() > 0) {
            map.put("functionShowName", functionBeans.get(functionIndex).getName());
            map.put("functionCd", functionBeans.get(functionIndex).getCode());
        }
        if (questionBeans != null && questionBeans.size() > 0) {
            map.put("questionTypeCd", questionBeans.get(questionIndex).getCode());
        }
        map.put("questionContent", question);
        // Only entries of type "image" are sent, so the "add" placeholder is skipped; with only
        // the placeholder present, an empty array is sent.
        if (fileList != null && fileList.size() > 0) {
            List<FileParams> imageList = new ArrayList<>();
            for (int i = 0; i < fileList.size(); i++) {
                FileBean fileBean = fileList.get(i);
                if ("image".equals(fileBean.getType())) {
                    FileParams fileParams = new FileParams();
                    fileParams.setFileId(fileBean.getFileId());
                    fileParams.setFileType(fileBean.getFileType());
                    fileParams.setFileName(fileBean.getFileName());
                    imageList.add(fileParams);
                }
            }
            // The fastjson round trip turns the FileParams objects into a JSON array, so the map
            // passed to getRequestBody holds plain JSON values.
            map.put("wordOrderFiles", JSON.parseArray(JSON.toJSONString(imageList)));
        }
        RequestBody requestBody = HttpUtils.getRequestBody(map, "addFeedbackP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map obj) {
                closeProgressDialog();
                // The activity closes only when isSuccess is "Y"; any other value just dismisses
                // the progress dialog and leaves the form as it is.
                String isSuccess = (String) obj.get("isSuccess");
                if ("Y".equals(isSuccess)) {
                    ToastUtil.show("提交成功");
                    FeedbackActivity.this.finish();
                }
            }


            @Override
            public void onFailure(String msg) {
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Appends the "add" placeholder when fewer than four entries exist; it is called from initView
     * while fileList is still empty, giving [add].
     */
    private void initFileList() {
        if (fileList.size() < 4) {
            FileBean fileBean = new FileBean();
            fileBean.setType("add");
            fileList.add(fileList.size(), fileBean);
            imageUploadAdapter.notifyDataSetChanged();
        } else {
            imageUploadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化ImagePicker （图片选择）
     */
    private void initImagePicker() {
        // 获取屏幕固定宽高
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 删除照片（UI & 数据）
     *
     * @param fileId
     */
    private void deletePhoto(String fileId) {
        // 删除文件
        for (int k = 0; k < fileList.size(); k++) {
            if (TextUtils.equals(fileId, fileList.get(k).getFileId())) {
                fileList.remove(k);
            }
        }
        // 删除UI
        Iterator<FileBean> iterator = fileList.iterator();
        while (iterator.hasNext()) {
            if (fileId.equalsIgnoreCase(iterator.next().getFileId())) {
                // 删除这个元素
                iterator.remove();
            }
        }
        imageUploadAdapter.notifyDataSetChanged();
    }


    /**
     * 显示照片选择的底部菜单
     */
    private void showSelectPhotoDialog() {
        // The dialog is built once, on first use, and reused afterwards, so its listener is
        // registered only once.
        if (selectPhotoDialog == null) {
            selectPhotoDialog = new BottomDialog(FeedbackActivity.this, R.layout.mine_dialog_select_photo,
                    new int[]{R.id.pick_photo_album, R.id.pick_photo_camera, R.id.pick_photo_cancel});
            selectPhotoDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View view) {
                    int id = view.getId();
                    if (id == R.id.pick_photo_album) { // 相册选取
                        // 动态申请权限
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            PermissionManager.with(mContext)
                                    .requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                            return;
                        }
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, PICK_PHOTO_ALBUM_CODE);
                    } else if (id == R.id.pick_photo_camera) { // 拍照
                        // Every capture writes to the same file in the external cache, and
                        // onActivityResult reads tempPhoto back for case 802.
                        tempPhoto = getExternalCacheDir() + File.separator + "card_positive.jpg"; // 固定图片路径
                        // 802 is the request code that the camera branch of onActivityResult
                        // matches.
                        CommonUtil.cameraMethod(FeedbackActivity.this, 802, tempPhoto);
                    }
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_PHOTO_ALBUM_CODE: {
                // The gallery branch checks data and the resolved path rather than resultCode; a
                // null path skips the upload.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String imagePath = FileUtil.getPath(this, selectedImage);
                    if (imagePath != null) {
                        compressAndUploadImage(imagePath);
                    }
                }
                break;
            }
            case 802: // 相机拍照返回
                // The camera writes to tempPhoto and returns no URI, so success is judged only by
                // resultCode.
                if (resultCode == RESULT_OK) {
                    compressAndUploadImage(tempPhoto);
                }
                break;
        }
    }

    /**
     * 处理图片
     *
     * @param imagePath
     */
    private void compressAndUploadImage(String imagePath) {
        // 图片压缩
        CommonUtil.compressImageWithHeader(this, new File(imagePath), new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String imageBase64, File tempFile, boolean isCompressed) {
                uploadImage(tempFile, imageBase64, isCompressed);
            }

            @Override
            public void onError(String msg) {
                com.norretia.lcsa.lcsap.util.ToastUtil.show(msg);
            }
        });
    }

    /**
     * 上传Image
     *
     * @param tempFile
     */
    private void uploadImage(File tempFile, String imageBase64, boolean isCompressed) {
        showProgressDialog();
        // A final copy of the file so the anonymous callback can delete it after the upload
        // completes.
        final File file = tempFile;
        ArrayList<File> files = new ArrayList<>();
        files.add(tempFile);
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        // Builds a multipart body holding the single file, while the request type and server
        // version also go as separate parameters.
        MultipartBody multipartBody = RetrofitManager.uploadImage("uploadFileIOP", files);
        HashMap<String, Object> params = new HashMap<>();
        params.put("requestType", "uploadFileIOP");
        params.put("serverVersion", "1.0");
        apiService.uploadFile(params, multipartBody).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> obj) {
                // 删除临时文件
                if (file.exists() && isCompressed) {
                    file.delete();
                }
                closeProgressDialog();
                // Only the first entry of the response is used; an empty list adds nothing and
                // leaves the counter unchanged.
                if (obj.size() > 0 &&obj.get(0)!= null) {
                    ImageUploadResponsBean imageUploadResponsBean = obj.get(0);
                    FileBean fileBean = new FileBean();
                    // The base64 string is kept only for the thumbnail and the full-screen
                    // preview; submit sends just the id, type and name.
                    fileBean.setImageBase64(imageBase64);
                    fileBean.setType("image");
                    fileBean.setFileName(imageUploadResponsBean.getFileName());
                    fileBean.setFileId(imageUploadResponsBean.getFileId());
                    fileBean.setFileType(imageUploadResponsBean.getContentType());
                    // Inserts before the placeholder, e.g. [img1, add] becomes [img1, img2, add].
                    fileList.add(fileList.size() - 1, fileBean);
                    imageUploadAdapter.notifyDataSetChanged();
                    pictureNumber++;
                    tv_current_picture_number.setText(String.valueOf(pictureNumber));
                }
            }

            @Override
            public void onFailure(String msg) {
                closeProgressDialog();
                com.norretia.lcsa.lcsap.util.ToastUtil.show(msg);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the data manager attached in onCreate.
        basicDataManager.detachView();
    }

    /**
     * Each cell is one fileList entry, and its view type is derived from the entry's type and the
     * current list size.
     */
    class ImageUploadAdapter extends RecyclerView.Adapter<ImageUploadAdapter.ViewHolder> {
        final int TYPE_ADD = 1;
        final int TYPE_IMAGE = 2;
        final int TYPE_HIDE = 3;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == TYPE_ADD) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_add_image, parent, false);
            } else if (viewType == TYPE_HIDE) {
                // A bare View takes the place of the add cell once four images exist, so the
                // placeholder shows nothing.
                view = new View(parent.getContext());
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_image, parent, false);
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final int viewType = getItemViewType(position);
            if (viewType == TYPE_ADD) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectPhotoDialog();
                    }
                });
                // getItemViewType already returns TYPE_HIDE when the list has more than four
                // entries, so this branch always runs with the add cell visible.
                holder.itemView.setVisibility(fileList.size() <= 4 ? (View.VISIBLE) : (View.GONE));    // 已有4张照片时隐藏
            } else if (viewType == TYPE_IMAGE) {
                // The thumbnail is decoded from base64 on every bind rather than cached.
                final String imageBase64 = fileList.get(position).getImageBase64();
                if (imageBase64 != null) {
                    byte[] imageBytes = Base64.decode(imageBase64);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    holder.ivPhoto.setImageBitmap(bitmap);
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click uses the position captured at bind time; deletePhoto then
                            // calls notifyDataSetChanged, which rebinds every cell with fresh
                            // positions.
                            deletePhoto(fileList.get(position).getFileId());
                            pictureNumber--;
                            tv_current_picture_number.setText(String.valueOf(pictureNumber));
                        }
                    });
                    holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The full bitmap is decoded again on click and handed to
                            // ImageScaleActivity together with the thumbnail view.
                            byte[] imageBytes = Base64.decode(imageBase64);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            ImageScaleActivity.startActivity(mContext, holder.ivPhoto, bitmap);
                        }
                    });
                } else {
                    // Image entries without base64 data are hidden instead of drawn.
                    holder.itemView.setVisibility(View.GONE);
                    fileList.get(position).getFileId();
                }
            }
        }

        @Override
        public int getItemCount() {
            return fileList == null ? 0 : fileList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivAdd;
            private final ImageView ivPhoto;
            private final ImageView ivDelete;
            private final View itemView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                ivAdd = itemView.findViewById(R.id.iv_add);
                ivPhoto = itemView.findViewById(R.id.iv_photo);
                ivDelete = itemView.findViewById(R.id.iv_delete);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The placeholder's type depends on list size: with 5 entries (four images plus add)
            // it becomes TYPE_HIDE; with 4 or fewer it stays TYPE_ADD.
            if ("add".equals(fileList.get(position).getType())) {
                if (fileList.size() > 4) {
                    return TYPE_HIDE;
                } else {
                    return TYPE_ADD;
                }
            } else {
                return TYPE_IMAGE;
            }
        }
    }
}
