/*
 * Collects the legal representative's details, license numbers and document photos for an
 * organization registration, uploads each photo as soon as it is chosen, and saves the whole form
 * to the server. Startup reads the intent extras and any earlier detail bean, fetches the
 * attachment-type dictionary in the background, then fills the fields and downloads images stored
 * earlier. A photo goes from showSelectPhotoDialog through the camera or gallery result in
 * onActivityResult to one of the deal methods, which compress it and hand it to uploadImage.
 * uploadImage records the returned file id in the list or completion flag for that document kind.
 * The save button checks those lists and flags before submitOrgInfo sends them, and the back key
 * sends the same request without checks before the screen closes.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FileUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.BusinessLicenseAdapter;
import com.norretia.lcsa.lcsap.adapter.DrugLicenseAdapter;
import com.norretia.lcsa.lcsap.adapter.PracticeLicenseAdapter;
import com.norretia.lcsa.lcsap.base.BottomDialog;
import com.norretia.lcsa.lcsap.bean.ImageUploadResponsBean;
import com.norretia.lcsa.lcsap.bean.OrganizationRegistrationTypeBean;
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PermissionManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * @Description: 附件信息
 */
public class EnclosureDetailActivity extends BaseActivity {
    /**
     * Request code for the gallery picker. It differs from the camera codes 802 to 808, and its
     * result is routed by cardType rather than by the code, because a single code serves every
     * slot.
     */
    private static final int PICK_PHOTO_ALBUM_CODE = 0xC9;//相册
    /**
     * Save button. It becomes unclickable as soon as a save starts. Every failed check sets it
     * clickable again, and so does the reply to a button save.
     */
    private TextView tv_save;
    private EditText et_leal_name;//法人代表
    private EditText et_card_number;//证件号码
    private EditText et_mobile_phone;//手机号
    private EditText et_phone;//固定电话
    private EditText et_licenseNo;//执业许可证号
    /**
     * Every save branch requires this text, and it must then pass CheckUtil.islicense as the last
     * check before submitting.
     */
    private EditText et_licenseRegNo;//统一社会信用代码
    private EditText et_drugLicenseNo;//药品经营许可证号
    /**
     * Applicant mobile number from the intent. It is sent as applicantMobileNo on save and as the
     * mobile parameter of every image upload.
     */
    private String phone;
    /**
     * Application id. It comes from the intent at start and is replaced by the aplId the server
     * returns after each successful save of either kind.
     */
    private String applyId;
    /**
     * Camera output path for the portrait side of the ID card. This and the other six tempPhoto
     * fields are written just before the camera starts and are kept in the saved instance state.
     * The path is therefore still known when the result arrives after the activity was recreated.
     */
    private String tempPhoto;
    /**
     * Slot name the photo dialog was last opened for, such as card_positive or photo_drug_license.
     * Both the camera branch and the gallery result read it to pick the deal method.
     */
    private String cardType;
    private String tempPhotoUnPositive;
    private String tempPhotoPlatformApplication;
    private String tempPhotoBusinessLicense;
    private String tempPhotoPracticeLicense;
    private String tempPhotoMedicalLicense;
    private String tempPhotoDrugLicense;
    /**
     * Each Code and Name pair below stays null until loadDataList receives the attachment-type
     * dictionary. The Name decides which list or flag an upload updates, and the Code is stored on
     * the uploaded entry as its accessory type code.
     */
    private String businessLicenseCode;
    private String businessLicenseName;
    private String practiceLicenseCode;
    private String practiceLicenseName;
    private String drugCode;
    private String drugName;
    private String lealCardCode;
    private String lealCardName;
    private String platformApplicationCode;
    private String platformApplicationName;
    private String medicalCode;
    private String medicalName;
    private TextView tv_practice;
    /**
     * Earlier registration details from the intent. They prefill the form, supply the organization
     * fields that submitOrgInfo sends back unchanged, and provide any files already stored on the
     * server.
     */
    private RegisterInfoDetailBean bean;
    private LinearLayout ll_practice;
    private LinearLayout ll_medical;
    private LinearLayout ll_drug;
    /**
     * Supplier type code from the intent. Whether it is empty, and which of the codes tested in
     * initView it matches, decides which license sections are shown and required and which save
     * request type is used.
     */
    private String supplierCode;
    /**
     * Created on first use and reused for every slot. The one listener attached to it learns the
     * current slot from cardType.
     */
    private BottomDialog selectPhotoDialog;
    private ImageView imgTakePhotoPositive;
    private ImageView imgTakePhotoUnPositive;
    private ImageView imgTakePhotoPlatformApplication;
    private ImageView iv_medical;
    private RecyclerView recyclerView_upload_business_license;
    private RecyclerView recyclerView_upload_practice_license;
    private RecyclerView rv_drug;
    private BusinessLicenseAdapter businessLicenseAdapter;
    private PracticeLicenseAdapter practiceLicenseAdapter;
    /**
     * Lists for the two ID card sides, the application form and the medical document. uploadImage
     * clears each of these lists before adding to it, so after any upload the list holds only the
     * new entry. submitOrgInfo puts these entries at the front of the files array.
     */
    List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> cardPositiveList;
    List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> cardUnPositiveList;
    List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> platformApplicationList;
    List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> medicalList;
    /**
     * Lists behind the three license RecyclerViews. While a list has fewer than five real files,
     * its last element is an empty bean with no fileId, which the item click treats as the add
     * tile. Validation, submitOrgInfo and uploadImage all depend on that trailing placeholder.
     */
    private List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> businessFileListBeanList;
    private List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> practiceFileListBeanList;
    private List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> drugFileListBeanList;
    private DrugLicenseAdapter drugLicenseAdapter;
    /**
     * Completion flags, set by dealData for documents already on the server or by uploadImage
     * after a successful upload. The save button requires them. Nothing in this class sets them
     * back to false.
     */
    private boolean cardPositiveCompleted;
    private boolean cardUnPositiveCompleted;
    private boolean platformApplicationCompleted;
    private boolean medicalCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera paths are restored first, so that a camera result delivered to a recreated
        // activity can still find the file it wrote.
        if (savedInstanceState != null) {
            tempPhoto = savedInstanceState.getString("tempPhoto");
            tempPhotoUnPositive = savedInstanceState.getString("tempPhotoUnPositive");
            tempPhotoPlatformApplication = savedInstanceState.getString("tempPhotoPlatformApplication");
            tempPhotoBusinessLicense = savedInstanceState.getString("tempPhotoBusinessLicense");
            tempPhotoPracticeLicense = savedInstanceState.getString("tempPhotoPracticeLicense");
            tempPhotoMedicalLicense = savedInstanceState.getString("tempPhotoMedicalLicense");
            tempPhotoDrugLicense = savedInstanceState.getString("tempPhotoDrugLicense");
        }
        setContentView(R.layout.activity_enclosure_detail);
        setTitle("附件信息");
        // phone and applyId only go into requests, supplierCode chooses the sections and rules,
        // and bean carries earlier data for prefilling.
        phone = getIntent().getStringExtra("phone");
        applyId = getIntent().getStringExtra("applyId");
        supplierCode = getIntent().getStringExtra("supplierCode");
        bean = (RegisterInfoDetailBean) getIntent().getSerializableExtra("bean");
        // The dictionary request runs asynchronously and nothing waits for it. An upload attempted
        // before the reply is refused by uploadImage, which then asks for the dictionary again.
        loadDataList();
        initView();
    }

    /**
     * Builds the screen in a fixed order. The empty lists are created first, then the views and
     * listeners, then dealData prefills from bean. After that, the license lists are taken from
     * bean with a placeholder appended, the adapters are attached, and finally the sections are
     * shown or hidden by supplierCode.
     */
    private void initView() {
        // Makes sure bean is usable, because dealData and submitOrgInfo call its getters without
        // further checks.
        if (EmptyUtils.isEmpty(bean)) {
            bean = new RegisterInfoDetailBean();
        }
        // These lists must exist before dealData runs, because it adds the restored ID card,
        // application and medical entries to them.
        businessFileListBeanList = new ArrayList<>();
        practiceFileListBeanList = new ArrayList<>();
        drugFileListBeanList = new ArrayList<>();
        cardPositiveList = new ArrayList<>();
        cardUnPositiveList = new ArrayList<>();
        platformApplicationList = new ArrayList<>();
        medicalList = new ArrayList<>();
        imgTakePhotoPositive = findViewById(R.id.img_take_photo_positive);
        imgTakePhotoUnPositive = findViewById(R.id.img_take_photo_unpositive);
        imgTakePhotoPlatformApplication = findViewById(R.id.img_upload_platform_application);
        et_leal_name = findViewById(R.id.et_leal_name);
        et_card_number = findViewById(R.id.et_card_number);
        et_mobile_phone = findViewById(R.id.et_mobile_phone);
        et_phone = findViewById(R.id.et_phone);
        et_licenseNo = findViewById(R.id.et_licenseNo);
        et_licenseRegNo = findViewById(R.id.et_licenseRegNo);
        et_drugLicenseNo = findViewById(R.id.et_drugLicenseNo);
        tv_practice = findViewById(R.id.tv_practice);
        ll_practice = findViewById(R.id.ll_practice);
        ll_medical = findViewById(R.id.ll_medical);
        ll_drug = findViewById(R.id.ll_drug);
        iv_medical = findViewById(R.id.iv_medical);
        // Each image tap passes its slot name to showSelectPhotoDialog. The same names are matched
        // again in the camera branch and in the gallery result.
        imgTakePhotoPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoDialog("card_positive");
            }
        });
        imgTakePhotoUnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoDialog("card_un_positive");
            }
        });
        imgTakePhotoPlatformApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoDialog("photo_platform_application");
            }
        });


        iv_medical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoDialog("photo_medical");
            }
        });

        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so that a second tap cannot start another save while this one
                // is checked. Each failed check below makes it clickable again before returning.
                tv_save.setClickable(false);
                // The checks run in order and stop at the first failure, so only one message is
                // shown. The order is name, ID number, mobile number, optional landline, the three
                // single documents, the license fields by supplier type, the medical or drug
                // document, and finally the credit code format.
                if (EmptyUtils.isEmpty(et_leal_name.getText().toString())) {
                    ToastUtil.show("请输入法人代表");
                    tv_save.setClickable(true);
                    return;
                } else if (!CheckUtil.isName(et_leal_name.getText().toString())) {
                    ToastUtil.show("请输入正确的法人代表");
                    tv_save.setClickable(true);
                    return;
                } else if (EmptyUtils.isEmpty(et_card_number.getText().toString())) {
                    ToastUtil.show("请输入身份证号");
                    tv_save.setClickable(true);
                    return;
                } else if (!CheckUtil.isIDCardNo(et_card_number.getText().toString())) {
                    ToastUtil.show("请输入正确的身份证号");
                    tv_save.setClickable(true);
                    return;
                } else if (EmptyUtils.isEmpty(et_mobile_phone.getText().toString())) {
                    ToastUtil.show("请输入手机号");
                    tv_save.setClickable(true);
                    return;
                } else if (!et_mobile_phone.getText().toString().trim().startsWith("1") || et_mobile_phone.getText().toString().length() != 11) {
                    ToastUtil.show("请输入正确的手机号");
                    tv_save.setClickable(true);
                    return;
                } else if (EmptyUtils.isNotEmpty(et_phone.getText().toString())
                        && !CheckUtil.isLandlineTelephone(et_phone.getText().toString())) {
                    ToastUtil.show("请输入正确的固定电话");
                    tv_save.setClickable(true);
                    return;
                } else if (!cardPositiveCompleted) {

                    ToastUtil.show("请上传人像面照片");
                    tv_save.setClickable(true);
                    return;
                } else if (!cardUnPositiveCompleted) {
                    ToastUtil.show("请上传国徽面照片");
                    tv_save.setClickable(true);
                    return;
                } else if (!platformApplicationCompleted) {
                    ToastUtil.show("请上传使用申请书");
                    tv_save.setClickable(true);
                    return;
                } else if (EmptyUtils.isEmpty(supplierCode)) {
                    if (EmptyUtils.isEmpty(et_licenseRegNo.getText().toString())) {
                        ToastUtil.show("请输入统一社会信用代码");
                        tv_save.setClickable(true);
                        return;
                    } else if (businessFileListBeanList.size() <= 1) {
                        ToastUtil.show("请上传【营业执照】");
                        tv_save.setClickable(true);
                        return;
                    } else if (EmptyUtils.isNotEmpty(et_licenseNo.getText().toString())
                            && !CheckUtil.isLicenseRegNo(et_licenseNo.getText().toString())) {
                        ToastUtil.show("执业许可号必须是数字或字母");
                        tv_save.setClickable(true);
                        return;
                    }
                } else if ("04".equals(supplierCode) || "01".equals(supplierCode) || "05".equals(supplierCode)) {
                    if (EmptyUtils.isEmpty(et_licenseRegNo.getText().toString())) {
                        ToastUtil.show("请输入统一社会信用代码");
                        tv_save.setClickable(true);
                        return;
                    } else if (businessFileListBeanList.size() <= 1) {
                        ToastUtil.show("请上传【营业执照】");
                        tv_save.setClickable(true);
                        return;
                    } else if (EmptyUtils.isNotEmpty(et_licenseNo.getText().toString())
                            && !CheckUtil.isLicenseRegNo(et_licenseNo.getText().toString())) {
                        ToastUtil.show("执业许可号必须是数字或字母");
                        tv_save.setClickable(true);
                        return;
                    }
                } else {
                    if (EmptyUtils.isEmpty(et_licenseRegNo.getText().toString())) {
                        ToastUtil.show("请输入统一社会信用代码");
                        tv_save.setClickable(true);
                        return;
                    } else if (businessFileListBeanList.size() <= 1) {
                        ToastUtil.show("请上传【营业执照】");
                        tv_save.setClickable(true);
                        return;
                    }
                }
                // Codes 02 and 06 need the medical document, and any other code passes this test.
                // Code 03 must then also have a drug license number and at least one drug license
                // file, using the same size() <= 1 placeholder rule.
                if (!("02".equals(supplierCode) || "06".equals(supplierCode)) || medicalCompleted) {
                    if ("03".equals(supplierCode)) {
                        if (EmptyUtils.isEmpty(et_drugLicenseNo.getText().toString())) {
                            ToastUtil.show("请输入经营许可证号");
                            tv_save.setClickable(true);
                            return;
                        } else if (drugFileListBeanList.size() <= 1) {
                            ToastUtil.show("请上传【药品经营许可证】");
                            tv_save.setClickable(true);
                            return;
                        }
                    }
                } else {
                    ToastUtil.show("请上传医疗器械经营许可证");
                    tv_save.setClickable(true);
                    return;
                }

                // Every branch above has already required the credit code, so only the format test
                // can fail here.
                if (EmptyUtils.isNotEmpty(et_licenseRegNo.getText().toString())
                        && !CheckUtil.islicense(et_licenseRegNo.getText().toString())) {
                    ToastUtil.show("统一社会信用代码必须是数字或字母");
                    tv_save.setClickable(true);
                    return;
                }


                // false marks a button save. Its reply shows the outcome, hands the new applyId
                // back to the caller and closes the screen on success.
                submitOrgInfo(false);
            }
        });
        // dealData needs the views found above and the single-document lists created at the top.
        dealData();
        // Each empty license list made earlier is replaced by the file list of the bean entry with
        // the matching accessory type name, when such an entry exists.
        if (bean != null && bean.getOrgFiles() != null && !bean.getOrgFiles().isEmpty()) {
            for (RegisterInfoDetailBean.OrgFilesBean entry : bean.getOrgFiles()) {
                if (entry.getAccessoryTypeName().equals("营业执照")) {
                    this.businessFileListBeanList = entry.getFileList();
                } else if (entry.getAccessoryTypeName().equals("执业许可证")) {
                    this.practiceFileListBeanList = entry.getFileList();
                } else if (entry.getAccessoryTypeName().equals("药品经营许可证")) {
                    this.drugFileListBeanList = entry.getFileList();
                }

            }
        }
        // A list with fewer than five files gets one empty bean at the end as the add tile. A list
        // that already holds five gets none, so nothing more can be added. For example, three
        // stored files become four items, the last being the placeholder.
        if (businessFileListBeanList.size() < 5) {
            RegisterInfoDetailBean.OrgFilesBean.FileListBean bean = new RegisterInfoDetailBean.OrgFilesBean.FileListBean();
            businessFileListBeanList.add(bean);
        }
        if (practiceFileListBeanList.size() < 5) {

            RegisterInfoDetailBean.OrgFilesBean.FileListBean bean = new RegisterInfoDetailBean.OrgFilesBean.FileListBean();
            practiceFileListBeanList.add(bean);
        }
        if (drugFileListBeanList.size() < 5) {
            RegisterInfoDetailBean.OrgFilesBean.FileListBean bean = new RegisterInfoDetailBean.OrgFilesBean.FileListBean();
            drugFileListBeanList.add(bean);
        }
        recyclerView_upload_business_license = findViewById(R.id.recyclerView_upload_business_license);
        recyclerView_upload_business_license.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Puts 10 dp between thumbnails. The decoration converts this to pixels once.
        recyclerView_upload_business_license.addItemDecoration(new HorizontalItemDecoration(10, this));
        businessLicenseAdapter = new BusinessLicenseAdapter(this, businessFileListBeanList);
        recyclerView_upload_business_license.setAdapter(businessLicenseAdapter);
        businessLicenseAdapter.setOnItemClickListener(new BusinessLicenseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView imageView, int position) {
                // Only the trailing item without a fileId opens the photo dialog. Any other tap
                // tries a preview. When the list is full, the last item has a fileId, so tapping
                // it previews instead.
                if (position == businessFileListBeanList.size() - 1 && EmptyUtils.isEmpty(businessFileListBeanList.get(businessFileListBeanList.size() - 1).getFileId())) {
                    showSelectPhotoDialog("photo_business_license");
                } else {
                    // A preview needs base64 content. Entries built by uploadImage carry only a
                    // fileId and a name, so tapping a file uploaded in this session returns
                    // without a preview.
                    if (EmptyUtils.isEmpty(businessFileListBeanList.get(position).getContent()))
                        return;
                    // The base64 text is decoded to bytes, then to a bitmap for the zoom screen.
                    byte[] bytes = Base64.decode(businessFileListBeanList.get(position).getContent());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ImageScaleActivity.startActivity(mContext, imageView, bitmap);
                }
            }
        });

        recyclerView_upload_practice_license = findViewById(R.id.recyclerView_upload_practice_license);
        recyclerView_upload_practice_license.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView_upload_practice_license.addItemDecoration(new HorizontalItemDecoration(10, this));
        practiceLicenseAdapter = new PracticeLicenseAdapter(this, practiceFileListBeanList);
        recyclerView_upload_practice_license.setAdapter(practiceLicenseAdapter);
        practiceLicenseAdapter.setOnItemClickListener(new PracticeLicenseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView imageView, int position) {
                // Same add-or-preview rule as the business license list, and it opens the photo
                // dialog for the practice license slot.
                if (position == practiceFileListBeanList.size() - 1 && EmptyUtils.isEmpty(practiceFileListBeanList.get(practiceFileListBeanList.size() - 1).getFileId())) {
                    showSelectPhotoDialog("photo_practice_license");
                } else {
                    if (EmptyUtils.isEmpty(practiceFileListBeanList.get(position).getContent()))
                        return;
                    byte[] bytes = Base64.decode(practiceFileListBeanList.get(position).getContent());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ImageScaleActivity.startActivity(mContext, imageView, bitmap);
                }
            }
        });

        rv_drug = findViewById(R.id.rv_drug);
        rv_drug.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv_drug.addItemDecoration(new HorizontalItemDecoration(10, this));
        drugLicenseAdapter = new DrugLicenseAdapter(mContext, drugFileListBeanList);
        rv_drug.setAdapter(drugLicenseAdapter);
        drugLicenseAdapter.setOnItemClickListener(new DrugLicenseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView imageView, int position) {
                // Same add-or-preview rule, for the drug license slot.
                if (position == drugFileListBeanList.size() - 1 && EmptyUtils.isEmpty(drugFileListBeanList.get(drugFileListBeanList.size() - 1).getFileId())) {
                    showSelectPhotoDialog("photo_drug_license");
                } else {
                    if (EmptyUtils.isEmpty(drugFileListBeanList.get(position).getContent()))
                        return;
                    byte[] bytes = Base64.decode(drugFileListBeanList.get(position).getContent());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ImageScaleActivity.startActivity(mContext, imageView, bitmap);
                }
            }
        });
        // The practice section is hidden for any non-empty supplier code other than 04, 01 and 05.
        // This matches the validation branch that skips the license number check.
        if (EmptyUtils.isNotEmpty(supplierCode) && !("04".equals(supplierCode) || "01".equals(supplierCode) || "05".equals(supplierCode))) {
            tv_practice.setVisibility(View.GONE);
            ll_practice.setVisibility(View.GONE);
        }
        // The medical and drug sections are only made visible here: for codes 02 or 06 and for
        // code 03 respectively. These are the same codes for which the save check requires them.
        if ("02".equals(supplierCode) || "06".equals(supplierCode)) {
            ll_medical.setVisibility(View.VISIBLE);
        }
        if ("03".equals(supplierCode)) {
            ll_drug.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when a practice license number is typed and the list has more than one
     * item. After initView that means at least one real file besides the placeholder, or a full
     * list of five.
     */
    private boolean checkLicenseNo() {
        if (EmptyUtils.isNotEmpty(et_licenseNo.getText().toString())) {
            if (practiceFileListBeanList.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test for the credit code and the business license list. For example, a typed code with
     * [file, placeholder] gives true, and a typed code with only the placeholder gives false.
     */
    private boolean checkLicenseRegNo() {
        if (EmptyUtils.isNotEmpty(et_licenseRegNo.getText().toString())) {
            if (businessFileListBeanList.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test for the drug license number and the drug license list.
     */
    private boolean checkLicenseDrugNo() {
        if (EmptyUtils.isNotEmpty(et_drugLicenseNo.getText().toString())) {
            if (drugFileListBeanList.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefills each text field from bean when the stored value is not empty. It then restores the
     * ID card sides, application form and medical document found in bean. Each restored file is
     * downloaded into its image view, added to its single-document list and marked complete, so
     * save accepts it without a new upload.
     */
    private void dealData() {
        if (!EmptyUtils.isEmpty(bean.getLealPersonName()))
            et_leal_name.setText(bean.getLealPersonName());
        if (!EmptyUtils.isEmpty(bean.getLealPersonIdCardNo()))
            et_card_number.setText(bean.getLealPersonIdCardNo());
        if (!EmptyUtils.isEmpty(bean.getLealPersonPhone()))
            et_mobile_phone.setText(bean.getLealPersonPhone());
        if (!EmptyUtils.isEmpty(bean.getLealPersonTel()))
            et_phone.setText(bean.getLealPersonTel());
        if (!EmptyUtils.isEmpty(bean.getLicenseNo()))
            et_licenseNo.setText(bean.getLicenseNo());
        if (!EmptyUtils.isEmpty(bean.getLicenseRegNo()))
            et_licenseRegNo.setText(bean.getLicenseRegNo());
        if (!EmptyUtils.isEmpty(bean.getDurgRetailingLicenseNo()))
            et_drugLicenseNo.setText(bean.getDurgRetailingLicenseNo());
        if (bean.getOrgFiles() != null && !bean.getOrgFiles().isEmpty()) {
            for (RegisterInfoDetailBean.OrgFilesBean entry : bean.getOrgFiles()) {
                // ID card files are told apart by sortNo: 1 for the portrait side and 2 for the
                // other side, the same numbers uploadImage assigns. Entries with any other sortNo
                // are skipped.
                if (entry.getAccessoryTypeName().equals("法人身份证")) {
                    for (RegisterInfoDetailBean.OrgFilesBean.FileListBean orgFile : entry.getFileList()) {
                        if (orgFile.getSortNo() == 1) {
                            downLoadFile(orgFile.getFileId(), imgTakePhotoPositive);
                            cardPositiveList.add(orgFile);
                            cardPositiveCompleted = true;
                        } else if (orgFile.getSortNo() == 2) {
                            downLoadFile(orgFile.getFileId(), imgTakePhotoUnPositive);
                            cardUnPositiveList.add(orgFile);
                            cardUnPositiveCompleted = true;
                        }
                    }
                }

            }

            // Only the first file of the application and medical entries is used, which matches
            // the one-entry lists these slots keep.
            for (RegisterInfoDetailBean.OrgFilesBean entry : bean.getOrgFiles()) {
                if (entry.getAccessoryTypeName().equals("运营管理平台使用申请书")) {
                    downLoadFile(entry.getFileList().get(0).getFileId(), imgTakePhotoPlatformApplication);
                    platformApplicationCompleted = true;
                    platformApplicationList.add(entry.getFileList().get(0));
                }
            }
            for (RegisterInfoDetailBean.OrgFilesBean entry : bean.getOrgFiles()) {
                if (entry.getAccessoryTypeName().equals("医疗器械资质")) {
                    downLoadFile(entry.getFileList().get(0).getFileId(), iv_medical);
                    medicalCompleted = true;
                    medicalList.add(entry.getFileList().get(0));
                }
            }
        }

    }

    /**
     * Sends the whole form in one request built from the text fields, the uploaded file entries,
     * the organization fields of bean and supplierCode. isSave true is the back-key save: its
     * reply only updates applyId and posts it on RxBus, and failures pass silently. false is the
     * button save, which sets the button clickable again, shows the outcome and finishes with
     * RESULT_OK on success.
     */
    private void submitOrgInfo(boolean isSave) {
        // The back-key path comes here without going through the button handler, so the button is
        // disabled here as well.
        tv_save.setClickable(false);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("lealPersonName", et_leal_name.getText().toString());
        requestMap.put("lealPersonIdCardNo", et_card_number.getText().toString());
        requestMap.put("lealPersonPhone", et_mobile_phone.getText().toString());
        requestMap.put("lealPersonTel", et_phone.getText().toString());
        requestMap.put("licenseNo", et_licenseNo.getText().toString());
        requestMap.put("licenseRegNo", et_licenseRegNo.getText().toString());
        requestMap.put("aplId", applyId);
        requestMap.put("applicantMobileNo", phone);

        // Single-document entries go first with their content left as is. filesStart marks where
        // the license entries begin.
        List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> files = new ArrayList<>();
        files.addAll(cardPositiveList);
        files.addAll(cardUnPositiveList);
        files.addAll(platformApplicationList);
        files.addAll(medicalList);
        int filesStart = files.size();
        List<String> savedContents = new ArrayList<>();
        // Items without a fileId, such as the add placeholder, are left out. The base64 content is
        // nulled on the bean itself so image data is not sent back. It is put back once the
        // request body is built, so the preview data is kept.
        for (RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean : practiceFileListBeanList) {// 移除没有用的 item
            if (!EmptyUtils.isEmpty(fileListBean.getFileId())) {
                savedContents.add(fileListBean.getContent());
                fileListBean.setContent(null);
                files.add(fileListBean);
            }
        }

        for (RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean : businessFileListBeanList) {// 移除没有用的 item
            if (!EmptyUtils.isEmpty(fileListBean.getFileId())) {
                savedContents.add(fileListBean.getContent());
                fileListBean.setContent(null);
                files.add(fileListBean);
            }
        }

        for (RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean : drugFileListBeanList) {// 移除没有用的 item
            if (!EmptyUtils.isEmpty(fileListBean.getFileId())) {
                savedContents.add(fileListBean.getContent());
                fileListBean.setContent(null);
                files.add(fileListBean);
            }
        }
        // Serializing to a string and parsing it back produces a separate JSON array fixed at this
        // moment, so restoring the content afterwards does not reach the request. fastjson leaves
        // out null fields by default, so the nulled content keys are absent.
        requestMap.put("files", JSON.parseArray(JSON.toJSONString(files)));
        // savedContents was filled in the same order the entries were appended, so index i maps
        // back to files[filesStart + i]. With two ID sides and one application form, filesStart is
        // 3, and two business files get their content back at positions 3 and 4.
        for (int i = 0; i < savedContents.size(); i++) {
            files.get(filesStart + i).setContent(savedContents.get(i));
        }
        // Organization fields from the earlier registration step pass through unchanged from bean.
        // With an empty bean they are sent as null.
        requestMap.put("orgName", bean.getOrgName());
        requestMap.put("simpleName", bean.getSimpleName());
        requestMap.put("provinceCd", bean.getProvinceCd());
        requestMap.put("provinceName", bean.getProvinceName());
        requestMap.put("cityCd", bean.getCityCd());
        requestMap.put("cityName", bean.getCityName());
        requestMap.put("districtCd", bean.getDistrictCd());
        requestMap.put("districtName", bean.getDistrictName());
        requestMap.put("subdistrict", bean.getSubdistrict());
        requestMap.put("categoryCd", bean.getCategoryCd());
        requestMap.put("categoryName", bean.getCategoryName());
        requestMap.put("ownershipCd", bean.getOwnershipCd());
        requestMap.put("ownershipName", bean.getOwnershipName());
        requestMap.put("bedCount", bean.getBedCount());
        requestMap.put("careLevels", bean.getCareLevels());
        requestMap.put("applicantName", bean.getApplicantName());
        requestMap.put("applicantIdCardNo", bean.getApplicantIdCardNo());
        requestMap.put("applicateDate", bean.getApplicateDate());
        requestMap.put("wardTypeCd", bean.getWardTypeCd());
        requestMap.put("supplierTypeCd", supplierCode);
        requestMap.put("durgRetailingLicenseNo", et_drugLicenseNo.getText().toString());
        // The request type depends on supplierCode: saveOrgInfoP when it is empty,
        // saveSupplierOrgInfoP otherwise.
        RequestBody body = HttpUtils.getRequestBody(requestMap, EmptyUtils.isEmpty(supplierCode) ? "saveOrgInfoP" : "saveSupplierOrgInfoP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(body)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        // The new applyId is posted on RxBus with the tag applyId. The button is
                        // not made clickable again, because onKeyDown has already called finish by
                        // the time this reply arrives.
                        if (isSave) {
                            applyId = (String) map.get("aplId");
                            RxBus.get().post("applyId", applyId);
                            return;
                        }
                        tv_save.setClickable(true);
                        // The server reports success as isSuccess equal to Y, compared ignoring
                        // case. Any other value shows the returned message and keeps the screen
                        // open.
                        String isSuccess = (String) map.get("isSuccess");
                        String message = (String) map.get("message");
                        if ("Y".equalsIgnoreCase(isSuccess)) {
                            ToastUtil.show("保存成功");
                            applyId = (String) map.get("aplId");
                            // The caller gets the saved applyId in the result intent.
                            Intent intent = new Intent();
                            intent.putExtra("applyId", applyId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show(message);
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failures of the back-key save are dropped without a message.
                        if (isSave) {
                            return;
                        }
                        tv_save.setClickable(true);
                        ToastUtil.show(msg);

                    }
                });
    }

    /**
     * 查询数据字典
     */
    private void loadDataList() {
        // Asks for dictionary type 07. For each known attachment name, the code and the name
        // itself are kept. Names that match none of the six cases are skipped.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("type", "07");
        RequestBody body = HttpUtils.getRequestBody(requestMap, "queryMstDataListP");
        RetrofitManager.getInstance().create(ApiService.class)
                .OrganizationRegistrationList(body)
                .enqueue(new CommonCallback<List<OrganizationRegistrationTypeBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<OrganizationRegistrationTypeBean>>>> call, List<OrganizationRegistrationTypeBean> organizationRegistrationTypeBeans) {
                        // A null list leaves every field as it was, and a later upload attempt
                        // then triggers another request.
                        if (organizationRegistrationTypeBeans != null) {
                            for (OrganizationRegistrationTypeBean organizationRegistrationTypeBean : organizationRegistrationTypeBeans) {

                                // Each Name field is set only in the case whose label equals it.
                                // So any non-null Name passed to uploadImage matches the same
                                // label in its switch.
                                switch (organizationRegistrationTypeBean.getName()) {
                                    case "营业执照":
                                        businessLicenseCode = organizationRegistrationTypeBean.getCode();
                                        businessLicenseName = organizationRegistrationTypeBean.getName();
                                        break;
                                    case "医疗器械资质":
                                        medicalCode = organizationRegistrationTypeBean.getCode();
                                        medicalName = organizationRegistrationTypeBean.getName();
                                        break;
                                    case "执业许可证":
                                        practiceLicenseCode = organizationRegistrationTypeBean.getCode();
                                        practiceLicenseName = organizationRegistrationTypeBean.getName();
                                        break;
                                    case "法人身份证":
                                        lealCardCode = organizationRegistrationTypeBean.getCode();
                                        lealCardName = organizationRegistrationTypeBean.getName();
                                        break;
                                    case "运营管理平台使用申请书":
                                        platformApplicationCode = organizationRegistrationTypeBean.getCode();
                                        platformApplicationName = organizationRegistrationTypeBean.getName();
                                        break;
                                    case "药品经营许可证":
                                        drugCode = organizationRegistrationTypeBean.getCode();
                                        drugName = organizationRegistrationTypeBean.getName();
                                        break;
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed dictionary load only shows the message. The Name fields stay
                        // null, and uploads keep asking for a reload.
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * Saves only the seven camera output paths, under the keys onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPhoto", tempPhoto);
        outState.putString("tempPhotoUnPositive", tempPhotoUnPositive);
        outState.putString("tempPhotoPlatformApplication", tempPhotoPlatformApplication);
        outState.putString("tempPhotoBusinessLicense", tempPhotoBusinessLicense);
        outState.putString("tempPhotoPracticeLicense", tempPhotoPracticeLicense);
        outState.putString("tempPhotoMedicalLicense", tempPhotoMedicalLicense);
        outState.putString("tempPhotoDrugLicense", tempPhotoDrugLicense);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result carries its slot in the request code and uses the path stored before
        // launch. A cancelled capture leaves everything unchanged. A gallery result carries no
        // slot, so cardType decides.
        switch (requestCode) {
            case 802://人像面相机
                if (resultCode == RESULT_OK) {
                    dealCardPositive(tempPhoto);

                }
                break;
            case 803://国徽面
                if (resultCode == RESULT_OK) {
                    dealCardUnPositive(tempPhotoUnPositive);
                }
                break;
            case 804://营业执照相机
                if (resultCode == RESULT_OK) {
                    dealBusinessLicense(tempPhotoBusinessLicense);
                }
                break;
            case 805://执业许可证相机
                if (resultCode == RESULT_OK) {
                    dealPracticeLicense(tempPhotoPracticeLicense);

                }
                break;
            case 806://运营管理平台使用申请书
                if (resultCode == RESULT_OK) {
                    dealPlatformApplication(tempPhotoPlatformApplication);
                }
                break;
            case 807://医疗器械资质相机
                if (resultCode == RESULT_OK) {
                    dealMedical(tempPhotoMedicalLicense);
                }
                break;
            case 808://药品经营许可证相机
                if (resultCode == RESULT_OK) {
                    dealDrugLicense(tempPhotoDrugLicense);
                }
                break;
            case PICK_PHOTO_ALBUM_CODE://相册
                // A cancelled pick returns null data and is ignored.
                if (data != null) {
                    Uri imageUri = data.getData();
                    // This local variable hides the tempPhoto field, so the saved camera path for
                    // the portrait side is not overwritten. If the Uri cannot be resolved to a
                    // path, the pick is dropped without a message.
                    String tempPhoto = FileUtil.getPath(EnclosureDetailActivity.this, imageUri);
                    if (tempPhoto == null) {
                        break;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    //只解析图片边沿，获取宽高
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempPhoto, options);
                    String type = options.outMimeType;
                    // outMimeType looks like image/png, and dropping the first six characters
                    // leaves png. When the type cannot be read it stays null, and the image is
                    // rejected below.
                    type = type == null ? null : type.substring(6, type.length());
                    // Only png, jpg and jpeg go on to compression. Any other type shows the
                    // unsupported-format toast.
                    if ("png".equals(type) || "jpg".equals(type) || "jpeg".equals(type)) {//判断图片类型
                        // cardType is whatever slot the dialog was last opened for, set by
                        // showSelectPhotoDialog.
                        if (cardType.equals("card_positive")) {
                            dealCardPositive(tempPhoto);
                        } else if (cardType.equals("card_un_positive")) {
                            dealCardUnPositive(tempPhoto);
                        } else if (cardType.equals("photo_platform_application")) {
                            dealPlatformApplication(tempPhoto);
                        } else if (cardType.equals("photo_business_license")) {
                            dealBusinessLicense(tempPhoto);
                        } else if (cardType.equals("photo_practice_license")) {
                            dealPracticeLicense(tempPhoto);
                        } else if (cardType.equals("photo_medical")) {
                            dealMedical(tempPhoto);
                        } else if (cardType.equals("photo_drug_license")) {
                            dealDrugLicense(tempPhoto);
                        }
                    } else {
                        ToastUtil.show("不支持的图片格式");
                    }
                }
                break;

        }
    }

    /**
     * Compresses the chosen image with the limit 500 passed to CommonUtil, uploads the result and
     * shows the compressed file in the medical slot. The image appears before the upload answers.
     * medicalCompleted changes only if the upload succeeds.
     */
    private void dealMedical(String tempPhoto) {//医疗器械
        CommonUtil.compressImage(EnclosureDetailActivity.this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String base64, File file, boolean isTemp) {
                uploadImage(base64, file, medicalName, isTemp);
                iv_medical.setImageURI(Uri.fromFile(file));
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * The preview is set before the upload answers. A failed upload still leaves the new picture
     * shown, while cardPositiveCompleted keeps its earlier value.
     */
    private void dealCardPositive(String tempPhoto) {//正面
        CommonUtil.compressImage(EnclosureDetailActivity.this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String base64, File file, boolean isTemp) {
                // "1" becomes sortNo 1 (portrait side) in uploadImage. The other deal methods pass
                // the compressed image's base64 text, which uploadImage does not read for their
                // types.
                uploadImage("1", file, lealCardName, isTemp);
                imgTakePhotoPositive.setImageURI(Uri.fromFile(file));
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Same flow for the other ID card side. It is tagged 2, so uploadImage gives it sortNo 2 and
     * updates cardUnPositiveCompleted.
     */
    private void dealCardUnPositive(String tempPhoto) {//反面
        CommonUtil.compressImage(EnclosureDetailActivity.this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String base64, File file, boolean isTemp) {
                uploadImage("2", file, lealCardName, isTemp);
                imgTakePhotoUnPositive.setImageURI(Uri.fromFile(file));
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * No image view is set here. The only visible change comes from the list entry uploadImage
     * adds after a successful upload.
     */
    private void dealBusinessLicense(String tempPhoto) {//营业执照
        CommonUtil.compressImage(EnclosureDetailActivity.this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String base64, File file, boolean isTemp) {
                uploadImage(base64, file, businessLicenseName, isTemp);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }


    /**
     * Same flow as the business license, filed under the drug license name.
     */
    private void dealDrugLicense(String tempPhoto) {//药品经营许可证
        CommonUtil.compressImage(EnclosureDetailActivity.this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String base64, File file, boolean isTemp) {
                uploadImage(base64, file, drugName, isTemp);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Same flow as the business license, filed under the practice license name.
     */
    private void dealPracticeLicense(String tempPhoto) {//执业许可证
        CommonUtil.compressImage(EnclosureDetailActivity.this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String base64, File file, boolean isTemp) {
                uploadImage(base64, file, practiceLicenseName, isTemp);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Shows the compressed file in the application slot right away. platformApplicationCompleted
     * is set only when the upload succeeds.
     */
    private void dealPlatformApplication(String tempPhoto) {//运营管理平台使用申请书
        CommonUtil.compressImage(EnclosureDetailActivity.this, new File(tempPhoto), 500, new CommonUtil.OnImageCompressListener() {
            @Override
            public void onSuccess(String base64, File file, boolean isTemp) {
                uploadImage(base64, file, platformApplicationName, isTemp);
                imgTakePhotoPlatformApplication.setImageURI(Uri.fromFile(file));
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Records the slot, then shows the shared bottom menu with gallery, camera and cancel items.
     */
    private void showSelectPhotoDialog(String cardType) {
        this.cardType = cardType;
        // The listener is attached only once, so it reads the slot from the field, never from this
        // call's parameter.
        if (selectPhotoDialog == null) {
            selectPhotoDialog = new BottomDialog(this, R.layout.mine_dialog_select_photo,
                    new int[]{R.id.pick_photo_album, R.id.pick_photo_camera, R.id.pick_photo_cancel});
            selectPhotoDialog.setOnBottomMenuItemClickListener(new BottomDialog.OnBottomMenuItemClickListener() {
                @Override
                public void onBottomMenuItemClick(BottomDialog dialog, View menuItemView) {
                    int id = menuItemView.getId();
                    if (id == R.id.pick_photo_album) {
                        // Without permission to read storage, the permission is requested and the
                        // handler returns before dismiss. The menu stays open, and the gallery is
                        // not opened on this tap.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            PermissionManager.with(mContext).requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_PHOTO_ALBUM_CODE);
                    } else if (id == R.id.pick_photo_camera) {
                        // the dialog is reused, so the current selection is read from the field
                        String currentType = EnclosureDetailActivity.this.cardType;
                        if (currentType.equals("card_positive")) {
                            // Each slot writes to its own fixed file in the external cache and has
                            // its own request code. A new capture for a slot overwrites only that
                            // slot's previous file.
                            tempPhoto = getExternalCacheDir() + File.separator + "card_positive.jpg";
                            CommonUtil.cameraMethod(EnclosureDetailActivity.this, 802, tempPhoto);
                        } else if (currentType.equals("card_un_positive")) {
                            tempPhotoUnPositive = getExternalCacheDir() + File.separator + "card_un_positive.jpg";
                            CommonUtil.cameraMethod(EnclosureDetailActivity.this, 803, tempPhotoUnPositive);
                        } else if (currentType.equals("photo_platform_application")) {
                            tempPhotoPlatformApplication = getExternalCacheDir() + File.separator + "photo_platform_application.jpg";
                            CommonUtil.cameraMethod(EnclosureDetailActivity.this, 806, tempPhotoPlatformApplication);
                        } else if (currentType.equals("photo_business_license")) {
                            tempPhotoBusinessLicense = getExternalCacheDir() + File.separator + "photo_business_license.jpg";
                            CommonUtil.cameraMethod(EnclosureDetailActivity.this, 804, tempPhotoBusinessLicense);
                        } else if (currentType.equals("photo_practice_license")) {
                            tempPhotoPracticeLicense = getExternalCacheDir() + File.separator + "photo_practice_license.jpg";
                            CommonUtil.cameraMethod(EnclosureDetailActivity.this, 805, tempPhotoPracticeLicense);
                        } else if (currentType.equals("photo_medical")) {
                            tempPhotoMedicalLicense = getExternalCacheDir() + File.separator + "photo_medical.jpg";
                            CommonUtil.cameraMethod(EnclosureDetailActivity.this, 807, tempPhotoMedicalLicense);
                        } else if (currentType.equals("photo_drug_license")) {
                            tempPhotoDrugLicense = getExternalCacheDir() + File.separator + "photo_drug_license.jpg";
                            CommonUtil.cameraMethod(EnclosureDetailActivity.this, 808, tempPhotoDrugLicense);
                        }
                    }

                    // Gallery launch, camera launch and cancel all end here with the menu
                    // dismissed.
                    selectPhotoDialog.dismiss();
                }
            });
        }
        selectPhotoDialog.show();
    }

    /**
     * The back key starts a save of whatever is filled in, without the button's checks. The screen
     * closes at once without waiting for the reply. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            submitOrgInfo(true);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploads one compressed file as multipart and, on success, files the returned id under the
     * document kind given by Name. fileType only matters for the ID card, where 1 and 2 become
     * sortNo 1 and 2; the license types pass base64 text that is never read. The progress dialog
     * opened here is closed in both callbacks.
     */
    private void uploadImage(String fileType, File file, String Name, boolean isTemp) {
        // Name is null until the dictionary has loaded. In that case the upload is refused and the
        // dictionary is requested again.
        if (Name == null) {
            ToastUtil.show("附件类型加载中，请稍后重试");
            loadDataList();
            return;
        }
        ApiService apiService;
        MultipartBody body;
        HashMap<String, Object> requestMap;
        showProgressDialog();
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        apiService = RetrofitManager.getInstance().create(ApiService.class);
        // The request type is given both in the multipart body and in the query map, together with
        // the server version and the applicant phone.
        body = RetrofitManager.uploadImage("uploadFileIOWithTelP", files);
        requestMap = new HashMap<>();
        requestMap.put("requestType", "uploadFileIOWithTelP");
        requestMap.put("serverVersion", "1.0");
        requestMap.put("mobile", phone);
        apiService.uploadFile(requestMap, body).enqueue(new CommonCallback<List<ImageUploadResponsBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ImageUploadResponsBean>>>> call, List<ImageUploadResponsBean> dataList) {
                // The compressed file is deleted only when CommonUtil marked it temporary, and
                // only after a successful upload. After a failure it stays on disk.
                if (file.exists() && isTemp)
                    file.delete();
                closeProgressDialog();
                // Only the first returned item is used.
                if (dataList.size() > 0) {

                    if (dataList.get(0) != null) {

                        RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean = new RegisterInfoDetailBean.OrgFilesBean.FileListBean();
                        fileListBean.setFileId(dataList.get(0).getFileId());
                        fileListBean.setFileName(dataList.get(0).getFileName());
                        switch (Name) {
                            case "营业执照":
                                fileListBean.setAccessoryTypeCd(businessLicenseCode);
                                fileListBean.setAccessoryTypeName(businessLicenseName);
                                // The new file goes just before the last element, which is the
                                // placeholder while the list holds fewer than five files. For
                                // example, [a, b, placeholder] becomes [a, b, new, placeholder].
                                // With four files and the placeholder the list reaches six, so the
                                // trailing placeholder is removed. Five real files remain, and no
                                // further adds are possible.
                                businessFileListBeanList.add(businessFileListBeanList.size() - 1, fileListBean);
                                if (businessFileListBeanList.size() > 5 && EmptyUtils.isEmpty(businessFileListBeanList.get(businessFileListBeanList.size() - 1).getFileId())) {
                                    businessFileListBeanList.remove(businessFileListBeanList.size() - 1);
                                }
                                businessLicenseAdapter.setList(businessFileListBeanList);
                                // When the list is full the new file is last; otherwise it sits
                                // just before the placeholder. That is why size - 1 or size - 2 is
                                // the position refreshed.
                                if (businessFileListBeanList.size() == 5 && !EmptyUtils.isEmpty(businessFileListBeanList.get(businessFileListBeanList.size() - 1).getFileId())) {
                                    businessLicenseAdapter.notifyItemChanged(businessFileListBeanList.size() - 1);
                                } else {
                                    businessLicenseAdapter.notifyItemChanged(businessFileListBeanList.size() - 2);
                                }

                                break;
                            case "药品经营许可证":
                                fileListBean.setAccessoryTypeCd(drugCode);
                                fileListBean.setAccessoryTypeName(drugName);
                                // Same placeholder handling and refresh position as the business
                                // license list, capped at five drug license files.
                                drugFileListBeanList.add(drugFileListBeanList.size() - 1, fileListBean);
                                if (drugFileListBeanList.size() > 5 && EmptyUtils.isEmpty(drugFileListBeanList.get(drugFileListBeanList.size() - 1).getFileId())) {
                                    drugFileListBeanList.remove(drugFileListBeanList.size() - 1);
                                }
                                drugLicenseAdapter.setList(drugFileListBeanList);
                                if (drugFileListBeanList.size() == 5 && !EmptyUtils.isEmpty(drugFileListBeanList.get(drugFileListBeanList.size() - 1).getFileId())) {
                                    drugLicenseAdapter.notifyItemChanged(drugFileListBeanList.size() - 1);
                                } else {
                                    drugLicenseAdapter.notifyItemChanged(drugFileListBeanList.size() - 2);
                                }

                                break;
                            case "执业许可证":
                                fileListBean.setAccessoryTypeCd(practiceLicenseCode);
                                fileListBean.setAccessoryTypeName(practiceLicenseName);
                                // Same placeholder handling and refresh position, capped at five
                                // practice license files.
                                practiceFileListBeanList.add(practiceFileListBeanList.size() - 1, fileListBean);
                                if (practiceFileListBeanList.size() > 5 && EmptyUtils.isEmpty(practiceFileListBeanList.get(practiceFileListBeanList.size() - 1).getFileId())) {
                                    practiceFileListBeanList.remove(practiceFileListBeanList.size() - 1);
                                }
                                practiceLicenseAdapter.setList(practiceFileListBeanList);
                                if (practiceFileListBeanList.size() == 5 && !EmptyUtils.isEmpty(practiceFileListBeanList.get(practiceFileListBeanList.size() - 1).getFileId())) {
                                    practiceLicenseAdapter.notifyItemChanged(practiceFileListBeanList.size() - 1);
                                } else {
                                    practiceLicenseAdapter.notifyItemChanged(practiceFileListBeanList.size() - 2);
                                }

                                break;
                            // The single-document kinds only set their code, name and completion
                            // flag inside the switch. The block after the switch replaces that
                            // kind's list.
                            case "运营管理平台使用申请书":
                                fileListBean.setAccessoryTypeCd(platformApplicationCode);
                                fileListBean.setAccessoryTypeName(platformApplicationName);
                                platformApplicationCompleted = true;
                                break;
                            case "法人身份证":
                                fileListBean.setAccessoryTypeCd(lealCardCode);
                                fileListBean.setAccessoryTypeName(lealCardName);
                                // The values 1 and 2 come only from dealCardPositive and
                                // dealCardUnPositive, so each ID upload marks exactly one side as
                                // complete.
                                if (fileType.equals("1")) {
                                    fileListBean.setSortNo(1);
                                    cardPositiveCompleted = true;
                                } else if (fileType.equals("2")) {
                                    fileListBean.setSortNo(2);
                                    cardUnPositiveCompleted = true;
                                }

                                break;
                            case "医疗器械资质":
                                fileListBean.setAccessoryTypeCd(medicalCode);
                                fileListBean.setAccessoryTypeName(medicalName);
                                medicalCompleted = true;
                                break;
                        }

                        // For the single-document kinds the list is emptied before adding, so a
                        // new upload replaces the earlier entry rather than adding a second one.
                        if (fileListBean.getAccessoryTypeName().equals("法人身份证")) {
                            if (fileListBean.getSortNo() == 1) {
                                if (!cardPositiveList.isEmpty())
                                    cardPositiveList.clear();
                                cardPositiveList.add(fileListBean);
                            } else if (fileListBean.getSortNo() == 2) {
                                if (!cardUnPositiveList.isEmpty())
                                    cardUnPositiveList.clear();
                                cardUnPositiveList.add(fileListBean);
                            }
                        } else if (fileListBean.getAccessoryTypeName().equals("运营管理平台使用申请书")) {
                            if (!platformApplicationList.isEmpty())
                                platformApplicationList.clear();
                            platformApplicationList.add(fileListBean);
                        } else if (fileListBean.getAccessoryTypeName().equals("医疗器械资质")) {
                            if (!medicalList.isEmpty())
                                medicalList.clear();
                            medicalList.add(fileListBean);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure leaves the flags and lists untouched, so the slot counts as missing
                // unless it was already complete.
                closeProgressDialog();
                ToastUtil.show(msg);
            }
        });
    }


    /**
     * Returns the index of the first bean entry whose accessory type name equals the given file's,
     * or the entry count when none matches, which is the position for appending. For example,
     * entries named A and B give 1 for a file of type B and 2 for a file of type C.
     */
    private int checkOrgFilesList(RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean) {
        for (int i = 0; i < bean.getOrgFiles().size(); i++) {
            if (fileListBean.getAccessoryTypeName().equals(bean.getOrgFiles().get(i).getAccessoryTypeName())
            ) {
                return i;
            }
        }
        return bean.getOrgFiles().size();
    }

    //下载文件
    private void downLoadFile(String fileId, ImageView imageView) {
        // Fetches a stored file by its id through downLoadFileNoTokenP and shows it in the given
        // view. A reply without content leaves the view as it was.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("remoteId", fileId);
        RequestBody body = HttpUtils.getRequestBody(requestMap, "downLoadFileNoTokenP");

        RetrofitManager.getInstance().create(ApiService.class)
                .post(body)
                .enqueue(new BaseCallback<BaseResponse<Map>>() {

                    @Override
                    public void onSuccess(BaseResponse<Map> response) {
                        Map map = response.getData();
                        // content holds the file as base64 text, which is decoded to bytes and
                        // then to a bitmap.
                        if (map.containsKey("content")) {
                            byte[] bytes = Base64.decode((String) map.get("content"));
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }


    /**
     * Spaces the thumbnails of a horizontal list. Each inner side gets half of the gap and the
     * outer ends get none, so two neighbouring items are separated by the full gap.
     */
    public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels, converted once from dp in the constructor.
         */
        private int space;//item间隔大小

        /**
         * @param space   分割线宽度(dp)
         */
        public HorizontalItemDecoration(int space, Context context) {
            this.space = dip2px(space, context);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);//获取item的位置
            int itemCount = parent.getAdapter().getItemCount();//获取总数据源大小

            // The first item gets no left offset and the last none on the right. With a single
            // item only the first branch applies, so that item gets space / 2 on its right. For
            // example, a 20 px space gives 10 px on each inner side and 20 px between two items.
            if (position == 0) { //列表头部
                outRect.left = 0;
                outRect.right = space / 2;
            } else if (position == itemCount - 1) { //列表尾部
                outRect.left = space / 2;
                outRect.right = 0;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        }

        //dp 转换像素值
        public int dip2px(float dpValue, Context context) {
            // Adding 0.5 before the int cast rounds to the nearest pixel. 10 dp at density 2.75 is
            // 27.5 px, plus 0.5 gives 28.0, stored as 28. At density 2.0 the result is exactly 20.
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }

}
