/*
 * Runs the new-customer form screen. On creation it asks the presenter for the form template and a
 * data dictionary, and shows the template sections in an AddCustomerAdapter. On save it lets the
 * presenter validate the adapter's data, then fills one parameter map and submits it. Callers pass
 * AddCustomerItemAdapter listener types into the public methods here; each method stores its
 * listener in a field, then opens a picker, the OCR screen or the attachment screen, or starts a
 * presenter check. The result comes back later through onActivityResult or a presenter callback,
 * which hands it to the stored listener. The save button is disabled during submission and
 * re-enabled when the save succeeds or fails.
 */
package com.norretia.lcsa.lcsap.manager.addcustomer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hwangjr.rxbus.RxBus;
import com.socks.library.KLog;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.utils.BitmapUtils;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.androidbase.utils.PermissionManager;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.CustomerInfoBean;
import com.norretia.lcsa.lcsap.bean.ImageBean;
import com.norretia.lcsa.lcsap.bean.OcrBean;
import com.norretia.lcsa.lcsap.bean.SelectDictionaryBean;
import com.norretia.lcsa.lcsap.dialog.PicSelectDialog;
import com.norretia.lcsa.lcsap.manager.uploadattachment.UploadAttachmentActivity;
import com.norretia.lcsa.lcsap.util.OCRUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增客户基础信息edit
 */
public class AddCustomerActivity extends BaseMvpActivity<AddCustomerPresenter> implements AddCustomerContract.IAddCustomerView {

    private RecyclerView mRecyclerview;
    private AddCustomerAdapter addCustomerAdapter;
    /**
     * Request codes let onActivityResult tell each launched screen's result apart, so the four
     * values must stay distinct.
     */
    private final static int CAMERA_PIC = 10000;
    /**
     * 选择图库照片
     */
    private final static int REQUEST_GALLERY = 10001;
    /**
     * ocr识别结果
     */
    private final static int REQUEST_OCR = 10002;
    /**
     * 上传附件
     */
    private final static int REQUEST_ATTACHMENT = 10003;
    /**
     * Each listener is held only until its result arrives, and a newer call replaces the stored
     * one. Presenter callbacks set theirs to null after one delivery; the onActivityResult
     * branches leave theirs in place.
     */
    private AddCustomerItemAdapter.OcrListener ocrListener;
    private AddCustomerItemAdapter.OnGetImageListener onGetImageListener;
    private AddCustomerItemAdapter.OnCheckProritySuccessListener checkPriorityListener;
    private AddCustomerItemAdapter.OnGetAttachmentListener attachmentListener;
    /**
     * 临时图片路径
     */
    private String tempPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path before anything reads it, so a recreated activity can
        // still find the photo the camera wrote.
        if (savedInstanceState != null) {
            tempPhoto = savedInstanceState.getString("tempPhoto");
        }
        setContentView(R.layout.activity_add_customer);
        setTitle("基础信息");
        // initView must run before the two presenter requests, because their success callbacks use
        // addCustomerAdapter.
        initView();
        //查询新增客户的模板title
        mPresenter.queryTemplate();
        //请求数据字典
        mPresenter.getDictionary(new HashMap<>(), "getDictionaryP");
    }

    private void initView() {
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        addCustomerAdapter = new AddCustomerAdapter(this);
        mRecyclerview.setAdapter(addCustomerAdapter);

        // A footer tap goes through checkSubmit over the whole section list, hidden sections
        // included, and submits only when it returns true.
        addCustomerAdapter.setOnSaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.checkSubmit(addCustomerAdapter.getData())) {
                    //提交数据
                    save();
                }
            }
        });

    }

    private void save() {
        // Disables the button first so repeated taps cannot send a second save while one is in
        // flight; saveCustomerSuccess and saveCustomerFail turn it back on.
        setButtonEnable(false);
        //提交数据
        HashMap<String, Object> param = new HashMap<>();
        // The three setters write basic info, relations and files into the same map, all taken
        // from the adapter's current list, before that map is logged and posted.
        mPresenter.setBasicInfo(param, addCustomerAdapter.getData());
        mPresenter.setRelation(param, addCustomerAdapter.getData());
        mPresenter.setCustomerFiles(param, addCustomerAdapter.getData());
        KLog.json(JSON.toJSONString(param));
        mPresenter.saveCustomer(param, "saveCustomerP");
    }

    /**
     * 个人信息-修改头像
     */
    public void modifyHeader(AddCustomerItemAdapter.OnGetImageListener onGetImageListener) {
        // Stores the image listener and opens the source chooser; the camera and gallery branches
        // of onActivityResult later pass it an empty remote id and a compressed local path.
        this.onGetImageListener = onGetImageListener;
        showSelect();
    }

    /**
     * 证件信息-识别证件
     */
    public void startOcr(AddCustomerItemAdapter.OcrListener ocrListener) {
        this.ocrListener = ocrListener;
        // OCRUtil is initialised before each launch; the recognised fields come back in the
        // REQUEST_OCR branch of onActivityResult.
        OCRUtil.init(mContext);
        OCRUtil.startOcrActivityForResult(this, OCRUtil.TYPE_ID_CARD_FRONT, REQUEST_OCR);
    }

    /**
     * 选择图片方式
     */
    public void showSelect() {
        final PicSelectDialog picSelectDialog = new PicSelectDialog(mContext);
        picSelectDialog.setOnClickListener(new PicSelectDialog.OnClickListener() {
            @Override
            public void onClick(boolean isCamera) {
                // Closes the chooser before acting, so only one of camera or gallery is launched.
                picSelectDialog.dismiss();
                if (isCamera) {
                    //打开相机
                    tempPhoto = getExternalCacheDir() + File.separator + "cache_photo.jpg";
                    // The path is fixed inside the external cache, so each capture overwrites the
                    // last one. tempPhoto is set before the camera starts so the result branch can
                    // read the file from it.
                    CommonUtil.cameraMethod(mContext, CAMERA_PIC, tempPhoto);
                } else {
                    //打开图库
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If read permission is missing, this only asks for it and returns. The
                        // user has to choose the gallery again after granting it.
                        PermissionManager.with(mContext).requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                        return;
                    }
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, REQUEST_GALLERY);
                }
            }
        });
        picSelectDialog.show();
    }

    /**
     * 请求OCR证件识别信息
     */
    private void queryOcrData(String verifyImage) {
        // Sends the given image string to the presenter's OCR query under the "ocrP" tag; its
        // result arrives in onQueryOcrDataSuccess.
        HashMap<String, Object> param = new HashMap<>();
        param.put("verifyImage", verifyImage);
        param.put("modelCode", "ID001");
        param.put("modelType", "F1");
        mPresenter.queryOcrData(param, "ocrP");
    }

    /**
     * 证件信息-上传材料
     */
    public void uploadAttachment(List<CustomerInfoBean.ItemsBean.FileBean> fileBeans, AddCustomerItemAdapter.OnGetAttachmentListener attachmentListener) {
        this.attachmentListener = attachmentListener;
        Intent intent = new Intent(mContext, UploadAttachmentActivity.class);
        // Sends the current files as JSON under "fileBeans"; the edited list comes back as JSON
        // under "attachment" in onActivityResult.
        intent.putExtra("fileBeans", JSON.toJSONString(fileBeans));
        startActivityForResult(intent, REQUEST_ATTACHMENT);
    }

    @Override
    protected AddCustomerPresenter createPresenter() {
        return new AddCustomerPresenter();
    }

    /**
     * 查询模板成功
     *
     * @param customerInfoBeans
     */
    @Override
    public void onQueryTemplateSuccess(List<CustomerInfoBean> customerInfoBeans) {
        // Replaces the whole section list and redraws every row, including the footer.
        addCustomerAdapter.setData(customerInfoBeans);
        addCustomerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadPhotoSuccess(List<ImageBean> imageBeans) {
        // An empty list is ignored. Otherwise only the first image's remote id is passed on, and
        // the listener is cleared so a later upload result cannot reach it.
        if (imageBeans.size() != 0) {
            if (onGetImageListener != null) {
                onGetImageListener.onGetImage(imageBeans.get(0).getRemoteId(), "");
                onGetImageListener = null;
            }
        }
    }

    @Override
    public void onQueryOcrDataSuccess(OcrBean ocrBean) {
        // Delivers the card number and address once, then clears the listener.
        if (ocrListener != null) {
            ocrListener.onGetCardInfo(ocrBean.getIdCardNo(), ocrBean.getAddress());
            ocrListener = null;
        }
    }

    /**
     * 获取数据字典成功
     *
     * @param selectDictionaryBean
     */
    @Override
    public void onGetDictionarySuccess(SelectDictionaryBean selectDictionaryBean) {
        //重新赋值数据字典
        mPresenter.setDictionary(selectDictionaryBean, addCustomerAdapter.getData());
    }

    @Override
    public void saveCustomerSuccess() {
        // Re-enables the button, shows a toast and closes the screen. It then posts
        // "refresh_manager_list" so subscribers can reload; code after finish still runs.
        setButtonEnable(true);
        ToastUtil.show("新增成功");
        finish();
        RxBus.get().post("refresh_manager_list", "");
    }

    @Override
    public void saveCustomerFail() {
        setButtonEnable(true);
    }

    @Override
    public void onCheckIdCardAvailable(Map map) {
        // Passes the presenter's duplicate-check map to the waiting listener once, then clears it.
        if (checkPriorityListener != null) {
            checkPriorityListener.onSuccess(map);
            checkPriorityListener = null;
        }
    }


    @Override
    public void scrollToPosition(int pos) {
        // Positions index the adapter's section list directly, because the footer comes after all
        // sections.
        mRecyclerview.scrollToPosition(pos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("tempPhoto", tempPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Picks the branch by request code. Only the camera and gallery branches check resultCode;
        // the OCR and attachment branches only check that the intent is not null.
        super.onActivityResult(requestCode, resultCode, intent);
        //原图
        if (requestCode == CAMERA_PIC) {
            if (resultCode == RESULT_OK) {
                // The camera writes to tempPhoto, so this branch reads the file from there,
                // compresses it and passes the compressed path on.
                final File mFile = new File(tempPhoto);
                CommonUtil.compressImageWithHeader(mContext, mFile, new CommonUtil.OnImageCompressListener() {
                    @Override
                    public void onSuccess(String tempPath, File file, boolean isUseTemporaryFilePath) {
                        if (onGetImageListener != null) {
                            // Unlike onUploadPhotoSuccess, this does not clear the listener, so it
                            // stays set after the delivery.
                            onGetImageListener.onGetImage("",tempPath);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                });
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                // If the picked Uri cannot be turned into a file path, the branch stops with no
                // message.
                Uri mImageCaptureUri = intent.getData();
                String picturePath = FileUtil.getPath(this, mImageCaptureUri);
                if (picturePath == null) {
                    return;
                }
                // tempPhoto now holds the gallery file, replacing any earlier camera path.
                tempPhoto = picturePath;

                String toPath = tempPhoto;
                String fileType = BitmapUtils.getFileType(toPath);
                // Only types whose string contains jpg, png or bmp go on; any other picked file is
                // dropped with no message.
                if (fileType.contains("jpg") || fileType.contains("png") || fileType.contains("bmp")) {
                    File file = new File(tempPhoto);
                    long length = 0;
                    // If the size lookup throws, length stays 0 and the size check passes.
                    try {
                        length = FileUtil.getFileSize(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The limit is 1024*1024*10 = 10,485,760 bytes. For example, a 12,000,000-byte
                    // image is rejected with a toast, while a 5,000,000-byte image goes on to
                    // compression.
                    if (length > 1024 * 1024 * 10) {
                        ToastUtil.show("选择的图片大于10MB");
                        return;
                    }
                    CommonUtil.compressImageWithHeader(mContext, file, new CommonUtil.OnImageCompressListener() {
                        @Override
                        public void onSuccess(String tempPath, File file, boolean isUseTemporaryFilePath) {
                            if (onGetImageListener != null) {
                                onGetImageListener.onGetImage("",tempPath);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });

                }

            }
        } else if (requestCode == REQUEST_OCR) {
            //ocr识别结果
            if (intent != null) {
                // contentType chooses the card side: exactly "IDCardFront" uses the front
                // constant, and any other value, null included, uses the back constant.
                String contentType = intent.getStringExtra("contentType");
                String filePath = intent.getStringExtra("outputFilePath");
                File sdDir = getExternalFilesDir("ocr_data");
                String ocrDataDiskPath = sdDir.getAbsolutePath();

                //正面为0，其余为1
                String idCardSide = TextUtils.equals("IDCardFront", contentType) ? OCRUtil.TYPE_ID_CARD_FRONT : OCRUtil.TYPE_ID_CARD_BACK;

                // The progress dialog is closed in both the success and the failure callback.
                showProgressDialog();
                OCRUtil.getIDCardInfo(filePath, ocrDataDiskPath, idCardSide, new OCRUtil.OcrCallBack() {
                    @Override
                    public void onSuccess(OcrBean ocrBean) {
                        // A non-null error message means recognition failed even though onSuccess
                        // was called. Only when it is null are the card number and address passed
                        // on.
                        if (ocrBean.getErrorMsg() != null) {
                            ToastUtil.show(ocrBean.getErrorMsg());
                        } else {
                            //ocr识别成功
                            if (ocrListener != null) {
                                ocrListener.onGetCardInfo(ocrBean.getIdCardNo(), ocrBean.getAddress());
                            }
                        }
                        closeProgressDialog();

                    }

                    @Override
                    public void onFailure(String message) {
                        closeProgressDialog();
                        ToastUtil.show("OCR识别失败");
                    }
                });

            }
        } else if (requestCode == REQUEST_ATTACHMENT) {
            //上传附件
            if (intent != null) {
                String fileJson = intent.getStringExtra("attachment");
                if (EmptyUtils.isNotEmpty(fileJson)) {
                    // A null or empty extra leaves the listener untouched, so the section keeps
                    // its earlier files.
                    List<CustomerInfoBean.ItemsBean.FileBean> fileBeans = JSON.parseArray(fileJson, CustomerInfoBean.ItemsBean.FileBean.class);
                    if (attachmentListener != null) {
                        attachmentListener.onGetAttachment(fileBeans);
                    }
                }
            }
        }
    }


    public boolean checkHasGuardian() {
        // Delegates to the presenter over the full section list, hidden sections included.
        return mPresenter.checkHasGuardian(addCustomerAdapter.getData());
    }

    public void checkProority(HashMap<String, Object> param, AddCustomerItemAdapter.OnCheckProritySuccessListener onCheckProritySuccessListener) {
        // Stores the listener before starting the check; the result comes back through
        // onCheckIdCardAvailable.
        this.checkPriorityListener = onCheckProritySuccessListener;
        mPresenter.checkIdCardAvailable(param, "checkRepeatByCertificateP");
    }

    /**
     * 设置保存按钮是否可以点击
     */
    public void setButtonEnable(boolean enabled) {
        addCustomerAdapter.setButtonEnable(enabled);
        // The footer is always the last adapter position, so only that row is rebound to apply the
        // new button state.
        addCustomerAdapter.notifyItemChanged(addCustomerAdapter.getItemCount()-1);
    }
}
