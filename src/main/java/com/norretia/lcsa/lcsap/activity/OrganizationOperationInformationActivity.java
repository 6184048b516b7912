/*
 * Collects an organization's operating details and the applicant's identity, prefilled from a
 * RegisterInfoDetailBean in the launching intent, and sends them as a save request. Ownership and
 * category names come from a master-data request and a single picker, which also stores their
 * codes. The address comes from an area dialog, and care levels come back through an RxBus
 * subscriber. The organization name is checked on the server, and the save button validates fields
 * in order before submitting. Pressing back instead submits the form silently, posts the returned
 * application id on RxBus and closes the screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.lcsa.lcsap.bean.AreaChooseBean;
import com.norretia.lcsa.lcsap.bean.NurseLevelBean;
import com.norretia.lcsa.lcsap.bean.OrganizationRegistrationTypeBean;
import com.norretia.lcsa.lcsap.bean.RegisterInfoDetailBean;
import com.norretia.lcsa.lcsap.dialog.SelectAreaDialog;
import com.norretia.lcsa.lcsap.dialog.SelectNurseLevelDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PickerUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class OrganizationOperationInformationActivity extends BaseActivity {
    private EditText et_mechanism_name, et_name_short, et_address_detail, et_bed_number, et_name, et_card_number, et_phone, et_time;
    private TextView tv_mechanism_fail, tv_tip, tv_save, tv_organization_category, tv_form_of_ownership, tv_choose_level, tvAddress, tv_choose_nurse_level;
    private LinearLayout ll_operate;
    /**
     * Prefill source and holder for care levels, care-area types and the legal-person, licence and
     * file fields that submitOrgInfo copies into the request. initView replaces it with an empty
     * instance when it is empty, so later getter calls have an object to work on.
     */
    RegisterInfoDetailBean bean;
    /**
     * phone fills the applicant phone field. applyId is sent as aplId and is replaced by the aplId
     * from each successful save response.
     */
    String phone,applyId;
    /**
     * Supplier type. Codes 02, 03, 06 and 07 hide the operation block and skip its checks. An
     * empty value selects the saveOrgInfoP request and any other value selects
     * saveSupplierOrgInfoP.
     */
    private String supplierCode;
    private  boolean editAll,textAll;

    private  boolean  etNameOk,etCardOk;
    boolean checkApplicantInfoSuccess;//检查申请人信息
    /**
     * Care-area types last chosen in the nurse-level dialog or prefilled from bean. submitOrgInfo
     * serializes them to a JSON string under wardTypeCd.
     */
    private List<NurseLevelBean> levelBeans;
    private String categoryCd, ownershipCd; //机构类别和所有制形式的选中项code
    /**
     * Display names for the picker that is open, refilled on each loadDataList success. Codes are
     * looked up in the response itself, not in this list.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Result of the last completed server name check. It stays false until a check replies Y, and
     * save is refused while it is false.
     */
    boolean orgNameCheckSuccess;

    /**
     * Current province, city and county. dealData fills it from bean, the area dialog replaces its
     * parts, and submitOrgInfo reads it.
     */
    private AreaChooseBean areaChooseBean;
    AreaBean provinceBean, cityBean, districtBean;//保存用户选择的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_operation_information);
        setTitle("机构运营信息");
        // Any of these extras may be absent. A missing bean is replaced in initView, and a null
        // supplierCode fails every code comparison, so all fields are then checked.
        bean = (RegisterInfoDetailBean) getIntent().getSerializableExtra("bean");
        phone = getIntent().getStringExtra("phone");
        applyId = getIntent().getStringExtra("applyId");
        supplierCode = getIntent().getStringExtra("supplierCode");
        // initView must run after the extras are read, because dealData inside it fills the views
        // from bean and phone.
        initView();
    }

    /**
     * Fetches master-data entries of the given type and opens a single picker over their names,
     * preselecting the current text of the matching view. Type "01" drives ownership and "02"
     * drives category. On a pick, the chosen name is shown and its code is found by matching names
     * against the same response, so two entries sharing a name resolve to the first one's code. A
     * failed request does nothing and leaves the field as it was.
     */
    private void loadDataList(final String type){
        HashMap<String, String> map = new HashMap<>();
        map.put("type",type);
        // The request body names the operation queryMstDataListP. The response is final so the
        // picker callback can map the picked name back to a code.
        Call<BaseResponse<InnerResponse<List<OrganizationRegistrationTypeBean>>>> organizationRegistrationList = RetrofitManager.getInstance().create(ApiService.class).OrganizationRegistrationList(HttpUtils.getRequestBody(map, "queryMstDataListP"));
        organizationRegistrationList.enqueue(new CommonCallback<List<OrganizationRegistrationTypeBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<OrganizationRegistrationTypeBean>>>> call, final List<OrganizationRegistrationTypeBean> response) {
                list.clear();
                for (OrganizationRegistrationTypeBean bean : response) {
                    list.add(bean.getName());
                }
                // Any type other than 01 or 02 leaves the picker title and preselected content
                // null.
                String title=null,content=null;
                switch (type){
                    case "01":
                        title="所有制形式";
                        content= tv_form_of_ownership.getText().toString();
                        break;
                    case "02":
                        title="机构类别";
                        content=tv_organization_category.getText().toString();
                        break;
                }
                PickerUtil.getSinglePicker(OrganizationOperationInformationActivity.this, list,title,content, new PickerUtil.CallBack() {
                    @Override
                    public void onSuccess(final Map map) {
                        // The picker returns the chosen name under the key content. For example,
                        // picking the second name sets ownershipCd (type 01) or categoryCd (type
                        // 02) to the second entry's code.
                        String picked = (String) map.get("content");
                        switch (type){
                            case "01":
                                tv_form_of_ownership.setText(picked);
                                for (OrganizationRegistrationTypeBean bean : response) {
                                    if (picked.equals(bean.getName())) {
                                        ownershipCd = bean.getCode();
                                        break;
                                    }
                                }
                                break;
                            case "02":
                                tv_organization_category.setText(picked);
                                for (OrganizationRegistrationTypeBean bean : response) {
                                    if (picked.equals(bean.getName())) {
                                        categoryCd = bean.getCode();
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Binds views, attaches the listeners, prefills through dealData and then hides the operation
     * block for the four supplier codes that do not use it.
     */
    private void initView() {

        if (EmptyUtils.isEmpty(bean)) {//防止出现空指针
            bean = new RegisterInfoDetailBean();
        }

        // Created before dealData runs, so the prefilled area parts and later dialog picks share
        // one holder.
        areaChooseBean = new AreaChooseBean();
        et_mechanism_name = (EditText) findViewById(R.id.et_mechanism_name);
        et_name_short = (EditText) findViewById(R.id.et_name_short);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        et_bed_number = (EditText) findViewById(R.id.et_bed_number);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_phone = (EditText) findViewById(R.id.et_phone);

        et_time = (EditText) findViewById(R.id.et_time);
        tv_mechanism_fail = (TextView) findViewById(R.id.tv_mechanism_fail);
        tv_choose_nurse_level = (TextView) findViewById(R.id.tv_choose_nurse_level);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        ll_operate = (LinearLayout) findViewById(R.id.ll_operate);

        //机构名称失焦校验
        et_mechanism_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The remote check runs only when focus leaves the field. Typing does not reset
                // orgNameCheckSuccess, so an edited name keeps the previous verdict until focus
                // moves away.
                if (!hasFocus) checkOrgName(et_mechanism_name.getText().toString());
            }
        });

        tvAddress = (TextView) findViewById(R.id.tv_address);
        tv_organization_category = (TextView) findViewById(R.id.tv_organization_category);
        tv_form_of_ownership = (TextView) findViewById(R.id.tv_form_of_ownership);
        tv_choose_level = (TextView) findViewById(R.id.tv_choose_level);

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current province, city and county, so it can start
                // from the existing selection.
                SelectAreaDialog dialog = new SelectAreaDialog(mContext,
                        areaChooseBean.getProvince(),
                        areaChooseBean.getCity(),
                        areaChooseBean.getCounty());
                dialog.setOnSelectListener(new SelectAreaDialog.OnSelectListener() {
                    @Override
                    public void onSelect(AreaBean province, AreaBean city, AreaBean county) {
//保存数据
                        areaChooseBean.setProvince(province);
                        areaChooseBean.setCity(city);
                        areaChooseBean.setCounty(county);
                        //显示数据
                        StringBuilder sb = new StringBuilder();
                        if (province != null) {
                            sb.append(province.getName());
                        }
                        if (city != null) {
                            sb.append(city.getName());
                        }
                        if (county != null) {
                            sb.append(county.getName());
                        }
                        tvAddress.setText(sb.toString());
                    }
                });
                dialog.show();
            }
        });
        tv_choose_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is started with startActivity, not for a result. This screen
                // receives the new care levels only through the updataData subscriber.
                Intent intent=new Intent(OrganizationOperationInformationActivity.this,ChooseNursingLevelActivity.class);
                if (bean!=null&&!EmptyUtils.isEmpty(bean.getCareLevels())){
                    // Existing levels are passed as a Serializable so the chooser can show them.
                    intent.putExtra("careLevelsBeanList",(Serializable) bean.getCareLevels());
                }
                startActivity(intent);
            }
        });

        tv_form_of_ownership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDataList("01");
            }
        });
        tv_organization_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadDataList("02");

            }
        });
        tv_choose_nurse_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current care-area types are handed to the dialog as JSON text.
                SelectNurseLevelDialog dialog = new SelectNurseLevelDialog(OrganizationOperationInformationActivity.this, JSON.toJSONString(bean.getWardTypeCd()));
                dialog.show();
                dialog.setOnFinishClickListener(new SelectNurseLevelDialog.OnFinishClickListener() {
                    @Override
                    public void onFinishClick(List<NurseLevelBean> resultBeanList) {
                        // Each name is followed by 、, so picks A and B display as A、B、 with a
                        // trailing separator.
                        levelBeans = resultBeanList;
                        StringBuilder levels = new StringBuilder();
                        for (NurseLevelBean nursingLevelBean : resultBeanList) {
                            levels.append(nursingLevelBean.getName()).append("、");
                        }
                        tv_choose_nurse_level.setText(levels.toString());
                        // Also stored in bean, so reopening the dialog receives these choices.
                        bean.setWardTypeCd(resultBeanList);
                    }
                });
            }
        });

        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeated taps. Every failing branch below re-enables
                // it, and submitOrgInfo re-enables it when a non-silent request ends.
                tv_save.setClickable(false);
                // Only the server reply in checkOrgName sets this flag. An empty name never
                // triggers that check, so the name is also tested for emptiness here and the prompt
                // asks for it. If the check request fails, the previous value is kept.
                if (!orgNameCheckSuccess || EmptyUtils.isEmpty(et_mechanism_name.getText().toString())) {
                    ToastUtil.show("请输入机构名称");
                    tv_save.setClickable(true);
                } else if (EmptyUtils.isEmpty(et_name_short.getText().toString())) {
                    ToastUtil.show("请输入名称简写");
                    tv_save.setClickable(true);
                } else if (EmptyUtils.isEmpty(tvAddress.getText().toString())) {
                    ToastUtil.show("请选择机构地址");
                    tv_save.setClickable(true);
                } else if (EmptyUtils.isEmpty(et_address_detail.getText().toString())) {
                    ToastUtil.show("请输入详细地址");
                    tv_save.setClickable(true);
                }else if (!"02".equals(supplierCode)&&!"03".equals(supplierCode)&&!"06".equals(supplierCode)&&!"07".equals(supplierCode)){
                    // Both the shown name and its code are required. A name prefilled from bean
                    // can come with an empty code, and this check still catches it.
                    if (EmptyUtils.isEmpty(tv_organization_category.getText().toString()) || EmptyUtils.isEmpty(categoryCd)) {
                        ToastUtil.show("请选择机构类别");
                        tv_save.setClickable(true);
                    } else if (EmptyUtils.isEmpty(tv_form_of_ownership.getText().toString()) || EmptyUtils.isEmpty(ownershipCd)) {
                        ToastUtil.show("请选择所有制形式");
                        tv_save.setClickable(true);
                    } else if (EmptyUtils.isEmpty(et_bed_number.getText().toString())) {
                        ToastUtil.show("请输入床位数");
                        tv_save.setClickable(true);
                    } else if (EmptyUtils.isEmpty(tv_choose_level.getText().toString())) {
                        ToastUtil.show("请选择护理等级");
                        tv_save.setClickable(true);
                    } else if (EmptyUtils.isEmpty(tv_choose_nurse_level.getText().toString())) {
                        ToastUtil.show("请选择照护区类型");
                        tv_save.setClickable(true);
                    }else {
                        // These applicant checks are the same as in the branch below. Name and ID
                        // number are validated by CheckUtil, while phone and date are only checked
                        // for presence.
                        if (EmptyUtils.isEmpty(et_name.getText().toString())) {
                            ToastUtil.show("请输入姓名");
                            tv_save.setClickable(true);
                        } else if (!CheckUtil.isName(et_name.getText().toString())) {
                            ToastUtil.show("请输入正确的姓名");
                            tv_save.setClickable(true);
                        } else if (EmptyUtils.isEmpty(et_card_number.getText().toString())) {
                            ToastUtil.show("请输入身份证号");
                            tv_save.setClickable(true);
                        } else if (!CheckUtil.isIDCardNo(et_card_number.getText().toString())) {

                            ToastUtil.show("请输入正确的身份证号");
                            tv_save.setClickable(true);

                        } else if (EmptyUtils.isEmpty(et_phone.getText().toString())) {
                            ToastUtil.show("请输入手机号");
                            tv_save.setClickable(true);
                        } else if (EmptyUtils.isEmpty(et_time.getText().toString())) {
                            ToastUtil.show("请输入申请日期");
                            tv_save.setClickable(true);
                        }else { //提交运营机构信息保存入库
                            submitOrgInfo(false);
                        }
                    }
                }else {
                    // The four supplier codes go straight to the applicant checks, since initView
                    // hides their operation views.
                    if (EmptyUtils.isEmpty(et_name.getText().toString())) {
                        ToastUtil.show("请输入姓名");
                        tv_save.setClickable(true);
                    } else if (!CheckUtil.isName(et_name.getText().toString())) {
                        ToastUtil.show("请输入正确的姓名");
                        tv_save.setClickable(true);
                    } else if (EmptyUtils.isEmpty(et_card_number.getText().toString())) {
                        ToastUtil.show("请输入身份证号");
                        tv_save.setClickable(true);
                    } else if (!CheckUtil.isIDCardNo(et_card_number.getText().toString())) {

                        ToastUtil.show("请输入正确的身份证号");
                        tv_save.setClickable(true);

                    } else if (EmptyUtils.isEmpty(et_phone.getText().toString())) {
                        ToastUtil.show("请输入手机号");
                        tv_save.setClickable(true);
                    } else if (EmptyUtils.isEmpty(et_time.getText().toString())) {
                        ToastUtil.show("请输入申请日期");
                        tv_save.setClickable(true);
                    }else {
                        submitOrgInfo(false);
                    }
                }

            }
        });

        // Prefill runs after the listeners are attached. It may start a name check whose reply
        // later sets orgNameCheckSuccess.
        dealData();


        // Only the visibility changes here. submitOrgInfo still sends the hidden fields with
        // whatever dealData prefilled.
        if ("02".equals(supplierCode)||"03".equals(supplierCode)||"06".equals(supplierCode)||"07".equals(supplierCode)){
            tv_tip.setVisibility(View.GONE);
            ll_operate.setVisibility(View.GONE);
        }

    }

    /**
     * Copies bean into the views and the shared selection state. Each field is set only when bean
     * holds a value, and otherwise the view keeps its layout default. A prefilled name is checked
     * on the server right away, so save can pass without the user refocusing the name field.
     */
    private void dealData() {
        if (!EmptyUtils.isEmpty(bean.getOrgName())) {
            et_mechanism_name.setText(bean.getOrgName());
            checkOrgName(bean.getOrgName());
        }
        if (!EmptyUtils.isEmpty(bean.getSimpleName())) {
            et_name_short.setText(bean.getSimpleName());
        }

        //保存机构地址信息
        if (!EmptyUtils.isEmpty(bean.getProvinceCd()) && !EmptyUtils.isEmpty(bean.getProvinceName())) {
            provinceBean = new AreaBean();
            provinceBean.setCode(bean.getProvinceCd());
            provinceBean.setName(bean.getProvinceName());
            areaChooseBean.setProvince(provinceBean);
        }
        if (!EmptyUtils.isEmpty(bean.getCityCd()) && !EmptyUtils.isEmpty(bean.getCityName())) {
            provinceBean = new AreaBean();
            provinceBean.setCode(bean.getCityCd());
            provinceBean.setName(bean.getCityName());
            areaChooseBean.setCity(provinceBean);
        }
        if (!EmptyUtils.isEmpty(bean.getDistrictCd()) && !EmptyUtils.isEmpty(bean.getDistrictName())) {
            provinceBean = new AreaBean();
            provinceBean.setCode(bean.getDistrictCd());
            provinceBean.setName(bean.getDistrictName());
            areaChooseBean.setCounty(provinceBean);
        }
        //显示机构地址
        if (!EmptyUtils.isEmpty(bean.getProvinceName()) && !EmptyUtils.isEmpty(bean.getCityName()) && !EmptyUtils.isEmpty(bean.getDistrictName())) {
            tvAddress.setText(bean.getProvinceName() + bean.getCityName() + bean.getDistrictName());
        }
        if (!EmptyUtils.isEmpty(bean.getCategoryName())) {
            tv_organization_category.setText(bean.getCategoryName());
            // The code is copied along with the name, so the save check on categoryCd can pass
            // without reopening the picker.
            categoryCd = bean.getCategoryCd();
        }
        if (!EmptyUtils.isEmpty(bean.getOwnershipName())) {
            tv_form_of_ownership.setText(bean.getOwnershipName());
            ownershipCd = bean.getOwnershipCd();
        }
        // A bed count of zero is treated as unset and leaves the field empty.
        if (!EmptyUtils.isEmpty(bean.getBedCount()) && bean.getBedCount() != 0) {
            et_bed_number.setText(String.valueOf(bean.getBedCount()));
        }
        if (!EmptyUtils.isEmpty(bean.getApplicantName())) {
            et_name.setText(bean.getApplicantName());
        }
        if (!EmptyUtils.isEmpty(bean.getApplicantIdCardNo())) {
            et_card_number.setText(bean.getApplicantIdCardNo());
        }
        if (!EmptyUtils.isEmpty(bean.getSubdistrict())) {
            et_address_detail.setText(bean.getSubdistrict());
        }
        if (!EmptyUtils.isEmpty(bean.getWardTypeCd())){
            StringBuilder s=new StringBuilder();
            for (NurseLevelBean nurseLevelBean:bean.getWardTypeCd()
                 ) {
                // Each name gets a trailing 、 here, matching the dialog's display format.
                s.append(nurseLevelBean.getName()).append("、");
            }
            tv_choose_nurse_level.setText(s.toString());
            levelBeans=bean.getWardTypeCd();
        }

        if (!EmptyUtils.isEmpty(bean.getCareLevels())) {
            StringBuffer careLevelNames = new StringBuffer();

            // Joins the care-level names with 、 and no trailing separator. For example, levels A,
            // B and C give A、B、C.
            for (int i = 0; i < bean.getCareLevels().size(); i++) {
                if (i == bean.getCareLevels().size() - 1) {
                    careLevelNames.append(bean.getCareLevels().get(i).getCareLevelName());
                } else {
                    careLevelNames.append(bean.getCareLevels().get(i).getCareLevelName()).append("、");
                }
            }
            tv_choose_level.setText(careLevelNames);
        }

        // The phone always comes from the intent extra, never from bean.
        et_phone.setText(phone);
        // A saved application date takes priority. Without one, the field falls back to
        // TimeUtil.getDate().
        if(EmptyUtils.isEmpty(bean.getApplicateDate())){
            et_time.setText(TimeUtil.getDate());
        }else {
            et_time.setText(bean.getApplicateDate());
        }
    }

    /**
     * 提交运营信息
     *
     * @param notDealWith 为true时不处理提交结果
     */
    private void submitOrgInfo(final boolean notDealWith) {
        // Sends the request without waiting for it. In silent mode, used from the back key, only
        // the returned aplId is kept and posted on RxBus. Otherwise the reply is toasted, and on
        // success the screen returns RESULT_OK with the id and closes. The button is disabled in
        // both modes.
        tv_save.setClickable(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orgName", et_mechanism_name.getText().toString());//机构名称
        map.put("simpleName", et_name_short.getText().toString());//机构简称


        //获取地址信息
        if (!EmptyUtils.isEmpty(areaChooseBean.getProvince())) {
            if (!EmptyUtils.isEmpty(areaChooseBean.getProvince().getCode())) {
                map.put("provinceCd", areaChooseBean.getProvince().getCode());//省治理代码

            }
            if (!EmptyUtils.isEmpty(areaChooseBean.getProvince().getName())) {
                map.put("provinceName", areaChooseBean.getProvince().getName());//省名称

            }
        }
        if (!EmptyUtils.isEmpty(areaChooseBean.getCity())) {
            if (!EmptyUtils.isEmpty(areaChooseBean.getCity().getCode())) {
                map.put("cityCd", areaChooseBean.getCity().getCode());//地市治理代码

            }

            if (!EmptyUtils.isEmpty(areaChooseBean.getCity().getName())) {
                map.put("cityName", areaChooseBean.getCity().getName());//地市名称

            }
        }
        if (!EmptyUtils.isEmpty(areaChooseBean.getCounty())) {
            if (!EmptyUtils.isEmpty(areaChooseBean.getCounty().getCode())) {
                map.put("districtCd", areaChooseBean.getCounty().getCode());//区县治理代码

            }
            if (!EmptyUtils.isEmpty(areaChooseBean.getCounty().getName())) {
                map.put("districtName", areaChooseBean.getCounty().getName());//区县名称

            }
        }
        map.put("subdistrict", et_address_detail.getText().toString());//机构详细地址
        // levelBeans goes in as a JSON string, while careLevels below is added as a converted JSON
        // structure.
        map.put("wardTypeCd",JSON.toJSONString(levelBeans));//照护区类型


        // Category and ownership are sent only when the view text does not begin with 请选择. The
        // code sent with each is whatever the picker or dealData last stored.
        if (!tv_organization_category.getText().toString().startsWith("请选择")) {
            map.put("categoryCd", categoryCd);
            map.put("categoryName", tv_organization_category.getText().toString());
        }
        if (!tv_form_of_ownership.getText().toString().startsWith("请选择")) {
            map.put("ownershipCd", ownershipCd);
            map.put("ownershipName", tv_form_of_ownership.getText().toString());
        }
        // Bed count is sent as raw text. It can be empty for the supplier codes that skip its
        // check, and also in silent mode.
        map.put("bedCount", et_bed_number.getText().toString());
        map.put("careLevels", JSON.toJSON(bean.getCareLevels()));
        map.put("applicantName", et_name.getText().toString());
        map.put("applicantIdCardNo", et_card_number.getText().toString());
        map.put("applicantMobileNo", et_phone.getText().toString());//申请人手机号
        map.put("applicateDate", et_time.getText().toString());//申请日期

        // The legal-person, licence and supplier fields are not edited on this screen and are
        // passed through from bean.
        map.put("aplId", applyId);
        map.put("lealPersonName", bean.getLealPersonName());
        map.put("lealPersonIdCardNo", bean.getLealPersonIdCardNo());
        map.put("lealPersonPhone", bean.getLealPersonPhone());
        map.put("lealPersonTel", bean.getLealPersonTel());
        map.put("licenseNo",bean.getLicenseNo());
        map.put("licenseRegNo",bean.getLicenseRegNo());
        map.put("supplierTypeCd", supplierCode);
        map.put("durgRetailingLicenseNo",bean.getDurgRetailingLicenseNo());

        // Flattens every group's file list into one list, keeping group order. The round trip
        // through JSON turns the beans into a JSON array for the files key.
        List<RegisterInfoDetailBean.OrgFilesBean.FileListBean> fileListBeans = new ArrayList<>();
        if(bean.getOrgFiles()!=null && !bean.getOrgFiles().isEmpty()){
            for(RegisterInfoDetailBean.OrgFilesBean orgFile:bean.getOrgFiles()){
                for(RegisterInfoDetailBean.OrgFilesBean.FileListBean fileListBean:orgFile.getFileList()){
                    fileListBeans.add(fileListBean);
                }
            }
        }
        map.put("files",JSON.parseArray(JSON.toJSONString(fileListBeans)));
        // An empty supplierCode selects the saveOrgInfoP operation. Any other value selects
        // saveSupplierOrgInfoP.
        Call<BaseResponse<InnerResponse<Map>>> call = RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, EmptyUtils.isEmpty(supplierCode) ? "saveOrgInfoP" : "saveSupplierOrgInfoP"));
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                // In silent mode, only aplId is read and posted under the tag applyId. The button
                // stays disabled because the screen has already been finished.
                if (notDealWith) {
                    applyId = (String) map.get("aplId");
                    RxBus.get().post("applyId", applyId);
                } else {
                    tv_save.setClickable(true);
                    String isSuccess = (String) map.get("isSuccess");
                    String message = (String) map.get("message");
                    // Only an isSuccess of Y, in any case, counts as saved. The new id returns to
                    // the caller in the result intent.
                    if ("Y".equalsIgnoreCase(isSuccess)) {
                        ToastUtil.show("保存成功");
                        applyId = (String) map.get("aplId");
                        Intent data = new Intent();
                        data.putExtra("applyId", applyId);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // When the save is refused, the server's message is shown and the button
                        // is already re-enabled, so the user can correct the form and retry.
                        ToastUtil.show(message);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures in silent mode are dropped without any message, because the screen has
                // already finished.
                if (notDealWith) {

                } else {
                    tv_save.setClickable(true);
                    ToastUtil.show(msg);
                }
            }
        });

    }

    /**
     * Asks the server, through checkOrgNameP, whether the name is acceptable and records the
     * verdict in orgNameCheckSuccess. When the name is refused, the server's message is shown
     * under the field, and when it is accepted the hint is hidden. Empty names return early. A
     * failed request only toasts, leaving the flag and the hint unchanged.
     */
    private void checkOrgName(String orgName) {
        if (EmptyUtils.isEmpty(orgName))
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put("orgName", orgName);
        Call<BaseResponse<InnerResponse<Map>>> call = RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "checkOrgNameP"));
        call.enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                String isSuccess = (String) map.get("isSuccess");
                String message = (String) map.get("message");
                // Only isSuccess Y, in any case, marks the name as accepted. A missing or
                // different value leaves save blocked.
                if (!"Y".equalsIgnoreCase(isSuccess)) {
                    orgNameCheckSuccess = false;
                    tv_mechanism_fail.setText(message);
                    tv_mechanism_fail.setVisibility(View.VISIBLE);
                } else {
                    orgNameCheckSuccess = true;
                    tv_mechanism_fail.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the current form in silent mode and finishes at once, without waiting for the
        // reply. Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            submitOrgInfo(true);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe( tags = { @Tag("refreshOrgnizationsData") }, thread = EventThread.MAIN_THREAD)
    public void updataData(Bundle bundle){
        List<RegisterInfoDetailBean.CareLevelsBean> careLevelsBeans = (List<RegisterInfoDetailBean.CareLevelsBean> ) bundle.getSerializable("updateData");
        StringBuffer careLevelText = new StringBuffer();
        for (RegisterInfoDetailBean.CareLevelsBean careLevelsBean:careLevelsBeans
             ) {
            // This first text ends with a trailing 、 and is replaced below when the list is
            // non-empty. An empty list leaves the field blank.
            careLevelText.append(careLevelsBean.getCareLevelName()).append("、");
        }
        // Stored in bean so the chooser receives them next time and submitOrgInfo sends them.
        bean.setCareLevels(careLevelsBeans);
        tv_choose_level.setText(careLevelText);
        if (!EmptyUtils.isEmpty(bean.getCareLevels())) {
            StringBuffer careLevelNames = new StringBuffer();

            // Rebuilds the text without a trailing separator, giving the same format dealData
            // uses. For example, levels A and B give A、B.
            for (int i = 0; i < bean.getCareLevels().size(); i++) {
                if (i == bean.getCareLevels().size() - 1) {
                    careLevelNames.append(bean.getCareLevels().get(i).getCareLevelName());
                } else {
                    careLevelNames.append(bean.getCareLevels().get(i).getCareLevelName()).append("、");
                }
            }
            tv_choose_level.setText(careLevelNames);
        }
    }

}
