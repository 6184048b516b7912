/*
 * Shows a registration application's progress as two status labels, one for organization operation
 * information and one for attachments, and submits the application once both read "已完成". The
 * screen takes phone, applyId and supplierCode from its Intent. When applyId is present it loads
 * the saved record and keeps it in bean. checkInfo then sets the two labels by comparing the
 * record's fields and attachment groups against rule sets chosen by supplierCode. Each child
 * screen is handed bean and the ids. When a child screen returns an applyId, or an "applyId" bus
 * event arrives, the record is reloaded and both labels are recomputed.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Hosts the registration status screen; state lives in fields shared by the load, check and submit
 * steps.
 */
public class RegistrationActivity extends BaseActivity {
    private TextView tvSubmit;
    private String phone;
    private TextView tvMechanismMessage, tvEnclosure;
    private String applyId;
    /**
     * Null until the first successful load; the click handlers pass it to the child screens as is,
     * and submitOrgInfo reads every field from it.
     */
    private RegisterInfoDetailBean bean;


    /**
     * Starts from the Intent and is replaced on every load by the record's supplier type code,
     * with "08" mapped to empty; empty selects the plain organization rules in checkInfo and
     * checkEmpty and the addOrgInfoP operation on submit.
     */
    private String supplierCode;
    /**
     * Set by the attachment scan in checkInfo and read by checkInfo and checkEmpty; within this
     * class they are only ever assigned true.
     */
    boolean practiceLicenseCompleted, cardPositiveCompleted, cardUnPositiveCompleted, drugLicenseCompleted, businessLicenseCompleted, platformApplicationCompleted, medicalLicenseCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setTitle("注册申请");
        // The right-hand title text opens the policy screen with the current phone and applyId
        // plus a tag value of "2".
        getTitleBar().setRightText("注册须知");
        getTitleBar().getRightView().setVisibility(View.VISIBLE);
        getTitleBar().setRightTextSize(15);
        getTitleBar().setRightMargine(0);
        getTitleBar().setRightTextColor(getResources().getColor(R.color.login_text_hint));

        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationActivity.this, RegistrationPolicyActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("applyId", applyId);
                intent.putExtra("tag", "2");
                startActivity(intent);
            }
        });
        // The title listener reads phone and applyId when it is clicked, not when it is
        // registered, so assigning them after setting the listener still passes current values.
        phone = getIntent().getStringExtra("phone");
        applyId = getIntent().getStringExtra("applyId");
        supplierCode = getIntent().getStringExtra("supplierCode");

        // initView must run before initData because the load callback's checkInfo writes to the
        // label views that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        // Without an applyId nothing is fetched: bean stays null and both labels keep their layout
        // text.
        if (EmptyUtils.isEmpty(applyId)) {
            return;
        }
        showProgressDialog();
        Map map = new HashMap<>();
        // The record is requested by aplId under the operation name "getAplOrgByIdP", which
        // HttpUtils wraps into the request body.
        map.put("aplId", applyId);

        RetrofitManager.getInstance().create(ApiService.class).getRegisterInfo(HttpUtils.getRequestBody(map, "getAplOrgByIdP")).enqueue(new CommonCallback<RegisterInfoDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<RegisterInfoDetailBean>>> call, RegisterInfoDetailBean data) {
                closeProgressDialog();
                if (data != null) {
                    bean = data;
                    // For example, a record with type code "08" yields supplierCode "" and is
                    // checked as a plain organization, while "03" stays "03" and takes the
                    // supplier rules.
                    supplierCode = "08".equals(bean.getSupplierTypeCd()) ? "" : bean.getSupplierTypeCd();
                    // A null result leaves bean, supplierCode and both labels as they were.
                    checkInfo(bean);
                }
            }

            @Override
            public void onFailure(String message) {
                closeProgressDialog();
                ToastUtil.show(message);
            }
        });
    }

    private void initView() {
        tvMechanismMessage = findViewById(R.id.tv_mechanism_message);
        // Request code 100 here and 101 below are the codes onActivityResult matches to reload
        // after a child screen returns.
        tvMechanismMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationActivity.this, OrganizationOperationInformationActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("phone", phone);
                intent.putExtra("applyId", applyId);
                intent.putExtra("supplierCode", supplierCode);
                startActivityForResult(intent, 100);
            }
        });
        tvEnclosure = findViewById(R.id.tv_enclosure);
        tvEnclosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationActivity.this, EnclosureDetailActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("bean", bean);
                intent.putExtra("applyId", applyId);
                intent.putExtra("supplierCode", supplierCode);
                startActivityForResult(intent, 101);
            }
        });
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so repeated taps cannot start a second submit; every early return
                // and both response callbacks re-enable it.
                tvSubmit.setClickable(false);
                // Gating depends only on the label text that checkInfo writes, so the exact string
                // "已完成" must stay in sync between the two methods.
                if (!tvMechanismMessage.getText().toString().equals("已完成")) {
                    ToastUtil.show("请完成机构运营信息");
                    tvSubmit.setClickable(true);
                    return;
                }
                if (!tvEnclosure.getText().toString().equals("已完成")) {
                    ToastUtil.show("请完成附件信息");
                    tvSubmit.setClickable(true);
                    return;
                }
                submitOrgInfo();
            }
        });
    }

    /**
     * 提交信息
     */
    private void submitOrgInfo() {
        // Builds a flat request map from the loaded record plus the current applyId and
        // supplierCode; bean must be non-null, which the label gate implies because only checkInfo
        // writes the completed text.
        Map map = new HashMap();
        map.put("orgName", bean.getOrgName());
        map.put("simpleName", bean.getSimpleName());
        map.put("provinceCd", bean.getProvinceCd());
        map.put("provinceName", bean.getProvinceName());
        map.put("cityCd", bean.getCityCd());
        map.put("cityName", bean.getCityName());
        map.put("districtCd", bean.getDistrictCd());
        map.put("districtName", bean.getDistrictName());
        map.put("subdistrict", bean.getSubdistrict());
        map.put("categoryCd", bean.getCategoryCd());
        map.put("categoryName", bean.getCategoryName());
        map.put("ownershipCd", bean.getOwnershipCd());
        map.put("ownershipName", bean.getOwnershipName());
        map.put("bedCount", bean.getBedCount());
        map.put("careLevels", bean.getCareLevels());
        map.put("applicantName", bean.getApplicantName());
        map.put("applicantIdCardNo", bean.getApplicantIdCardNo());
        map.put("applicantMobileNo", bean.getApplicantMobileNo());
        map.put("applicateDate", bean.getApplicateDate());
        map.put("lealPersonName", bean.getLealPersonName());
        map.put("lealPersonIdCardNo", bean.getLealPersonIdCardNo());
        map.put("lealPersonPhone", bean.getLealPersonPhone());
        map.put("lealPersonTel", bean.getLealPersonTel());
        map.put("licenseNo", bean.getLicenseNo());
        map.put("licenseRegNo", bean.getLicenseRegNo());
        // The ward type value is sent as a JSON string, whereas files below is sent as a parsed
        // array, so the two end up as different JSON types in the body.
        map.put("wardTypeCd", JSON.toJSONString(bean.getWardTypeCd()));
        // Flattens every attachment group into one list in group order; for example, groups
        // holding 2 and 1 files give a 3-entry list.
        List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> fileList = new ArrayList<>();
        for (RegisterInfoDetailBean.OrgFilesBean organization : bean.getOrgFiles()) {
            for (RegisterInfoDetailBean.OrgFilesBean.FileListBean bean : organization.getFileList()) {
                fileList.add(bean);
            }
        }
        // Serializing and parsing back turns the file beans into a fastjson array of plain JSON
        // objects, so they nest as an array rather than a string.
        map.put("files", JSON.parseArray(JSON.toJSONString(fileList)));
        map.put("aplId", applyId);
        // Sends the mapped code, so a record typed "08" is submitted with an empty supplier type.
        map.put("supplierTypeCd", supplierCode);
        map.put("durgRetailingLicenseNo", bean.getDurgRetailingLicenseNo());
        // An empty supplierCode selects addOrgInfoP; any other value selects addSupplierOrgInfoP.
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, EmptyUtils.isEmpty(supplierCode) ? "addOrgInfoP" : "addSupplierOrgInfoP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                // Re-enabled on any successful transport response, whatever isSuccess says.
                tvSubmit.setClickable(true);
                // Only an isSuccess of "Y" in any case moves on; a missing value or anything else
                // leaves the user on this screen with no message.
                if ("Y".equalsIgnoreCase(((String) data.get("isSuccess")))) {
                    ToastUtil.show((String) data.get("message"));
                    Intent intent = new Intent(RegistrationActivity.this, ApplySubmitActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so back from the confirmation screen does not
                    // return to the submitted form.
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
                tvSubmit.setClickable(true);
            }
        });
    }


    /**
     * Sets the two labels in two passes: first the organization information label from one of
     * three field rule sets picked by supplierCode, then the attachment label from legal person
     * fields, license numbers and the attachment flags gathered by scanning the file groups.
     */
    private void checkInfo(RegisterInfoDetailBean bean) {

        LogUtil.d("checkInfo", "supplierCode = " + supplierCode);

        // Plain organizations need the full set of address, category, ownership, positive bed
        // count, non-empty care levels, applicant and ward type fields.
        if (EmptyUtils.isEmpty(supplierCode)) {
            if (!EmptyUtils.isEmpty(bean.getOrgName()) && !EmptyUtils.isEmpty(bean.getSimpleName()) && !EmptyUtils.isEmpty(bean.getProvinceCd())
                    && !EmptyUtils.isEmpty(bean.getProvinceName()) && !EmptyUtils.isEmpty(bean.getCityCd()) && !EmptyUtils.isEmpty(bean.getCityName())
                    && !EmptyUtils.isEmpty(bean.getDistrictCd()) && !EmptyUtils.isEmpty(bean.getDistrictName()) && !EmptyUtils.isEmpty(bean.getSubdistrict())
                    && !EmptyUtils.isEmpty(bean.getCategoryCd())   //机构性质
                    && !EmptyUtils.isEmpty(bean.getOwnershipCd())
                    && !EmptyUtils.isEmpty(bean.getBedCount()) && bean.getBedCount() > 0
                    && !EmptyUtils.isEmpty(bean.getCareLevels()) && bean.getCareLevels().size() > 0
                    && !EmptyUtils.isEmpty(bean.getApplicantName())
                    && !EmptyUtils.isEmpty(bean.getApplicantMobileNo())
                    && !EmptyUtils.isEmpty(bean.getApplicantIdCardNo())
                    && !EmptyUtils.isEmpty(bean.getApplicateDate())
                    && !EmptyUtils.isEmpty(bean.getWardTypeCd())) {
                tvMechanismMessage.setText("已完成");
                tvMechanismMessage.setTextColor(getResources().getColor(R.color.login_text_hint));
            } else {
                tvMechanismMessage.setText("去填写");
                tvMechanismMessage.setTextColor(getResources().getColor(R.color.color_ff7833));
            }
        } else if (!"02".equals(supplierCode) && !"03".equals(supplierCode) && !"06".equals(supplierCode) && !"07".equals(supplierCode)) {
            if (!EmptyUtils.isEmpty(bean.getOrgName()) && !EmptyUtils.isEmpty(bean.getSimpleName()) && !EmptyUtils.isEmpty(bean.getProvinceCd())
                    && !EmptyUtils.isEmpty(bean.getProvinceName()) && !EmptyUtils.isEmpty(bean.getCityCd()) && !EmptyUtils.isEmpty(bean.getCityName())
                    && !EmptyUtils.isEmpty(bean.getDistrictCd()) && !EmptyUtils.isEmpty(bean.getDistrictName()) && !EmptyUtils.isEmpty(bean.getSubdistrict())
                    && !EmptyUtils.isEmpty(bean.getCategoryCd())   //机构性质
                    && !EmptyUtils.isEmpty(bean.getOwnershipCd())
                    && !EmptyUtils.isEmpty(bean.getBedCount()) && bean.getBedCount() > 0
                    && !EmptyUtils.isEmpty(bean.getCareLevels()) && bean.getCareLevels().size() > 0
                    && !EmptyUtils.isEmpty(bean.getApplicantName())
                    && !EmptyUtils.isEmpty(bean.getApplicantMobileNo())
                    && !EmptyUtils.isEmpty(bean.getApplicantIdCardNo())
                    && !EmptyUtils.isEmpty(bean.getApplicateDate())
                    && !EmptyUtils.isEmpty(bean.getWardTypeCd())) {
                tvMechanismMessage.setText("已完成");
                tvMechanismMessage.setTextColor(getResources().getColor(R.color.login_text_hint));
                LogUtil.d("checkInfo11", "supplierCode = " + supplierCode);
            } else {
                LogUtil.d("checkInfo22", "supplierCode = " + supplierCode);
                tvMechanismMessage.setText("去填写");
                tvMechanismMessage.setTextColor(getResources().getColor(R.color.color_ff7833));
            }

        } else {
            // Codes 02, 03, 06 and 07 only need the address and applicant fields.
            if (!EmptyUtils.isEmpty(bean.getOrgName()) && !EmptyUtils.isEmpty(bean.getSimpleName()) && !EmptyUtils.isEmpty(bean.getProvinceCd())
                    && !EmptyUtils.isEmpty(bean.getProvinceName()) && !EmptyUtils.isEmpty(bean.getCityCd()) && !EmptyUtils.isEmpty(bean.getCityName())
                    && !EmptyUtils.isEmpty(bean.getDistrictCd()) && !EmptyUtils.isEmpty(bean.getDistrictName()) && !EmptyUtils.isEmpty(bean.getSubdistrict())
                    && !EmptyUtils.isEmpty(bean.getApplicantName())
                    && !EmptyUtils.isEmpty(bean.getApplicantMobileNo())
                    && !EmptyUtils.isEmpty(bean.getApplicantIdCardNo())
                    && !EmptyUtils.isEmpty(bean.getApplicateDate())) {
                tvMechanismMessage.setText("已完成");
                tvMechanismMessage.setTextColor(getResources().getColor(R.color.login_text_hint));
            } else {
                tvMechanismMessage.setText("去填写");
                tvMechanismMessage.setTextColor(getResources().getColor(R.color.color_ff7833));
            }
        }

        // Scans this.bean, which is the same object as the parameter on the only call path, since
        // the load callback assigns bean before calling here.
        for (RegisterInfoDetailBean.OrgFilesBean organization : this.bean.getOrgFiles()) {
            // Groups are matched by exact accessory type name, and a group with an empty file list
            // sets nothing.
            if ("执业许可证".equals(organization.getAccessoryTypeName()) && !organization.getFileList().isEmpty()) {
                practiceLicenseCompleted = true;
            } else if ("法人身份证".equals(organization.getAccessoryTypeName()) && !organization.getFileList().isEmpty()) {
                // Within the legal person ID group, a file with sortNo 1 sets
                // cardPositiveCompleted and sortNo 2 sets cardUnPositiveCompleted; other sort
                // numbers are ignored, and both flags are needed for any completed attachment
                // label.
                for (RegisterInfoDetailBean.OrgFilesBean.FileListBean fileBean : organization.getFileList()) {
                    if (fileBean.getSortNo() == 1) {
                        cardPositiveCompleted = true;
                    } else if (fileBean.getSortNo() == 2) {
                        cardUnPositiveCompleted = true;
                    }
                }
            } else if ("运营管理平台使用申请书".equals(organization.getAccessoryTypeName()) && !organization.getFileList().isEmpty()) {
                platformApplicationCompleted = true;
            } else if ("营业执照".equals(organization.getAccessoryTypeName()) && !organization.getFileList().isEmpty()) {
                businessLicenseCompleted = true;
            } else if ("医疗器械资质".equals(organization.getAccessoryTypeName()) && !organization.getFileList().isEmpty()) {
                medicalLicenseCompleted = true;
            } else if ("药品经营许可证".equals(organization.getAccessoryTypeName()) && !organization.getFileList().isEmpty()) {
                drugLicenseCompleted = true;
            }
        }
        // Plain organizations need the legal person name, ID number and phone, a license number
        // with its matching file as judged by checkEmpty, both ID files and the platform
        // application file.
        if (EmptyUtils.isEmpty(supplierCode)) {
            if (!EmptyUtils.isEmpty(bean.getLealPersonName()) && !EmptyUtils.isEmpty(bean.getLealPersonIdCardNo()) && !EmptyUtils.isEmpty(bean.getLealPersonPhone())
                    && checkEmpty(bean)
                    && cardPositiveCompleted && cardUnPositiveCompleted && platformApplicationCompleted) {
                tvEnclosure.setText("已完成");
                tvEnclosure.setTextColor(getResources().getColor(R.color.login_text_hint));
            } else {
                tvEnclosure.setText("去填写");
                tvEnclosure.setTextColor(getResources().getColor(R.color.color_ff7833));
            }
        } else {
            // Codes 04, 01 and 05 use the plain rule, but checkEmpty's supplier branch then
            // demands both license numbers with both files.
            if ("04".equals(supplierCode) || "01".equals(supplierCode) || "05".equals(supplierCode)) {
                if (!EmptyUtils.isEmpty(bean.getLealPersonName()) && !EmptyUtils.isEmpty(bean.getLealPersonIdCardNo()) && !EmptyUtils.isEmpty(bean.getLealPersonPhone())
                        && checkEmpty(bean)
                        && cardPositiveCompleted && cardUnPositiveCompleted && platformApplicationCompleted) {
                    tvEnclosure.setText("已完成");
                    tvEnclosure.setTextColor(getResources().getColor(R.color.login_text_hint));
                    LogUtil.d("checkInfo33", "supplierCode = " + supplierCode);
                } else {
                    tvEnclosure.setText("去填写");
                    LogUtil.d("checkInfo44", "supplierCode = " + supplierCode);
                    tvEnclosure.setTextColor(getResources().getColor(R.color.color_ff7833));
                }
            }
            // Codes 02 and 06 need the registration number, business license, both ID files, the
            // platform application and the medical device qualification.
            if ("02".equals(supplierCode) || "06".equals(supplierCode)) {
                if (!EmptyUtils.isEmpty(bean.getLealPersonName()) && !EmptyUtils.isEmpty(bean.getLealPersonIdCardNo()) && !EmptyUtils.isEmpty(bean.getLealPersonPhone())
                        && !EmptyUtils.isEmpty(bean.getLicenseRegNo())
                        && businessLicenseCompleted && cardPositiveCompleted && cardUnPositiveCompleted && platformApplicationCompleted && medicalLicenseCompleted) {
                    tvEnclosure.setText("已完成");
                    tvEnclosure.setTextColor(getResources().getColor(R.color.login_text_hint));
                } else {
                    tvEnclosure.setText("去填写");
                    tvEnclosure.setTextColor(getResources().getColor(R.color.color_ff7833));
                }
            }
            // Code 03 matches the 02 and 06 rule except that the drug license file takes the place
            // of the medical device file.
            if ("03".equals(supplierCode)) {
                if (!EmptyUtils.isEmpty(bean.getLealPersonName()) && !EmptyUtils.isEmpty(bean.getLealPersonIdCardNo()) && !EmptyUtils.isEmpty(bean.getLealPersonPhone())
                        && !EmptyUtils.isEmpty(bean.getLicenseRegNo())
                        && businessLicenseCompleted && cardPositiveCompleted && cardUnPositiveCompleted && platformApplicationCompleted && drugLicenseCompleted) {
                    tvEnclosure.setText("已完成");
                    tvEnclosure.setTextColor(getResources().getColor(R.color.login_text_hint));
                } else {
                    tvEnclosure.setText("去填写");
                    tvEnclosure.setTextColor(getResources().getColor(R.color.color_ff7833));
                }
            }
            // Code 11 needs the same as 03 without a drug or medical file; any code not listed in
            // these branches leaves the attachment label text unchanged.
            if ("11".equals(supplierCode)) {
                if (!EmptyUtils.isEmpty(bean.getLealPersonName()) && !EmptyUtils.isEmpty(bean.getLealPersonIdCardNo()) && !EmptyUtils.isEmpty(bean.getLealPersonPhone())
                        && !EmptyUtils.isEmpty(bean.getLicenseRegNo())
                        && businessLicenseCompleted && cardPositiveCompleted && cardUnPositiveCompleted && platformApplicationCompleted) {
                    tvEnclosure.setText("已完成");
                    tvEnclosure.setTextColor(getResources().getColor(R.color.login_text_hint));
                } else {
                    tvEnclosure.setText("去填写");
                    tvEnclosure.setTextColor(getResources().getColor(R.color.color_ff7833));
                }
            }
        }
    }

    /**
     * With an empty supplierCode one license suffices: a license number with its practice license
     * file, or a registration number with its business license file. Any other code needs both
     * pairs. For example, a licenseNo with its file but no business license file passes for a
     * plain organization and fails for code "01".
     */
    private boolean checkEmpty(RegisterInfoDetailBean bean) {
        if (EmptyUtils.isEmpty(supplierCode)) {
            if ((!EmptyUtils.isEmpty(bean.getLicenseNo()) && practiceLicenseCompleted) || (!EmptyUtils.isEmpty(bean.getLicenseRegNo()) && businessLicenseCompleted)) {
                return true;
            }
        } else {
            if (!EmptyUtils.isEmpty(bean.getLicenseNo()) && practiceLicenseCompleted && !EmptyUtils.isEmpty(bean.getLicenseRegNo()) && businessLicenseCompleted) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when EmptyUtils reports the result Intent as empty; otherwise the result
        // is logged.
        if (EmptyUtils.isEmpty(data)) {
            return;
        }
        Log.i("onActivityResult", "requestCode==" + requestCode + "=resultCode==" + resultCode + "==applyId=" + data.getStringExtra("applyId"));
        // Both child screens report back the same way: a RESULT_OK with code 100 or 101 takes the
        // returned applyId and reloads, which recomputes both labels from the fresh record.
        if (resultCode == RESULT_OK && requestCode == 100) {
            applyId = data.getStringExtra("applyId");
            initData();
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            applyId = data.getStringExtra("applyId");
            initData();
        }
    }

    /**
     * Bus events tagged "applyId" are delivered on the main thread, so initData's dialog and label
     * updates run on the UI thread.
     */
    @Subscribe(
            tags = {@Tag("applyId")},
            thread = EventThread.MAIN_THREAD
    )
    public void updateApplyId(String applyId) {
        this.applyId = applyId;
        initData();
    }


}
