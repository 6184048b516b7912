/*
 * Shows one resident's detail screen. The launching intent supplies a list item whose customer
 * code drives a single detail request, and the parsed response fills the header, the personal
 * fields, the location, the home address and a household-relations list. The response is kept in
 * the data field, which setData and the single-argument address builder both read, so the request
 * must succeed before either runs. Whether the relations section is visible depends on the
 * logged-in user's role categories, read from a cached JSON profile or fetched through
 * UserInfoManager. A LoadingLayout wraps the root so that network failures show a retry view,
 * which repeats the same request.
 */
package com.norretia.lcsa.lcsap.resident;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.bean.ResidentDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UserInfoManager;

import ezy.ui.layout.LoadingLayout;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Acts as its own click listener for the back button, the expand toggle, the phone number and the
 * record rows; onClick dispatches by view id.
 */
public class ResidentDetail2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Selectors for getAddress(int): GET_ADDRESS yields province, city and area, and
     * GET_ADDRESS_DETAIL yields the street line.
     */
    private static final int GET_ADDRESS = 1;
    private static final int GET_ADDRESS_DETAIL = 2;
    /**
     * Address type code compared against each AddressBean's type in both getAddress overloads.
     */
    private static final String HOUSE_ADDRESS = "02";

    private LoadingLayout loadingLayout;
    private RelativeLayout rl_back;
    private ImageView iv_header;
    private TextView tv_name;
    private TextView tv_sex_age;
    private TextView tv_location;
    private TextView tv_marital_status;
    private TextView tv_work_unit;
    private TextView tv_professional_situation;
    private TextView tv_education;
    private TextView tv_home_address;
    private TextView tv_phone_num;
    private TextView tv_political_landscape;
    private RecyclerView rv_household_relations;
    private LinearLayout ll_expand_content;
    private LinearLayout ll_expand;
    private TextView tv_expand;
    private ImageView iv_expand;
    private LinearLayout ll_linkman;
    /**
     * Last non-null detail response. getAddress(int) reads this field rather than a parameter, so
     * it must be set before that method is called.
     */
    private ResidentDetailBean data;
    /**
     * Starts false, so the first tap on the expand row collapses the content and later taps
     * alternate.
     */
    private boolean isExpand;
    private BaseQuickAdapter<ResidentDetailBean.RelationsBean, BaseViewHolder> mAdapter;
    private String customerId;
    private LinearLayout ll_history_info;
    private LinearLayout ll_nursing_record;
    private LinearLayout ll_assessment_record;
    private LinearLayout ll_sign_record;
    private LinearLayout ll_up_file;
    private NestedScrollView scrollView;
    private View view;
    private String id;
    private String orgCd;
    /**
     * Row passed in the intent; it supplies the customer code, the id, the service code and the
     * building, room and bed numbers.
     */
    private OutPersonItemBean item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_resident_detail_new);
        ImmersionBar.with(this).reset()
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorOrange)
                .statusBarDarkFont(false)
                .init();
        // The intent must carry a serializable OutPersonItemBean under "item", because the next
        // lines dereference it without a null check.
        item = (OutPersonItemBean) getIntent().getSerializableExtra("item");
        orgCd=getIntent().getStringExtra("orgCd");
        customerId = item.getCustomerCd();
        id=item.getId();
        // initView must run first: the listener setup and initLoadingLayout use views it looks up,
        // and initLoadingLayout does nothing while loadingLayout is still null.
        initView();
        initListener();
        rl_back.setOnClickListener(this);
        initLoadingLayout();
        // Retry repeats the initial request with the same customer code and outFlag "0".
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(customerId, "0");
            }
        });
        loadData(customerId, "0");
    }

    private void initView() {
        loadingLayout = LoadingLayout.wrap(findViewById(R.id.ll_root));
        rl_back = findViewById(R.id.rl_back);
        iv_header = findViewById(R.id.iv_header);
        tv_name = findViewById(R.id.tv_name);
        tv_sex_age = findViewById(R.id.tv_sex_age);
        tv_location = findViewById(R.id.tv_location);
        tv_phone_num = findViewById(R.id.tv_phone_num);
        tv_political_landscape = findViewById(R.id.tv_political_landscape);
        tv_marital_status = findViewById(R.id.tv_marital_status);
        tv_work_unit = findViewById(R.id.tv_work_unit);
        tv_professional_situation = findViewById(R.id.tv_professional_situation);
        tv_education = findViewById(R.id.tv_education);
        tv_home_address = findViewById(R.id.tv_home_address);
        scrollView = findViewById(R.id.scrollView);
        rv_household_relations = findViewById(R.id.rv_household_relations);
        ll_expand_content = findViewById(R.id.ll_expand_content);
        ll_expand = findViewById(R.id.ll_expand);
        tv_expand = findViewById(R.id.tv_expand);
        iv_expand = findViewById(R.id.iv_expand);
        ll_linkman = findViewById(R.id.ll_linkman);
        view = findViewById(R.id.view);
        ll_history_info = findViewById(R.id.ll_history_info);
        ll_nursing_record = findViewById(R.id.ll_nursing_record);
        ll_assessment_record = findViewById(R.id.ll_assessment_record);
        ll_sign_record = findViewById(R.id.ll_sign_record);
        ll_up_file = findViewById(R.id.ll_up_file);
        // The lookups above must come first because judgeUserInfo, which may run immediately here,
        // toggles view, ll_linkman and rv_household_relations. A non-empty cached "USERINFO" JSON
        // string is parsed synchronously; otherwise visibility is decided when UserInfoManager
        // calls back.
        String userInfoCache = InfoUtils.getSPUserInfo(this).getString("USERINFO","");
        if (!TextUtils.isEmpty(userInfoCache)){
            UserInfo info = JSON.parseObject(userInfoCache, UserInfo.class);
            judgeUserInfo(info);
        }else {
            UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
                @Override
                public void onGetUserInfo(UserInfo info) {
                    judgeUserInfo(info);
                }
            });
        }
        scrollView.setNestedScrollingEnabled(false);
        rv_household_relations.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, and setData later supplies the relations list. Each row
        // shows a name, the relationship name wrapped in full-width parentheses, and a phone
        // number that opens the dial dialog when tapped.
        mAdapter=new BaseQuickAdapter<ResidentDetailBean.RelationsBean, BaseViewHolder>(R.layout.rv_item_household_relations,null){

            @Override
            protected void convert(BaseViewHolder helper, final ResidentDetailBean.RelationsBean item) {
                helper.setText(R.id.tv_name_item,item.getName());
                helper.setText(R.id.tv_relationship,MessageFormat.format("（{0}）",item.getRelationshipCodeNm()));
                helper.setText(R.id.tv_num_item,item.getPhone());
                helper.getView(R.id.tv_num_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhoneUtil.callWithDialog(ResidentDetail2Activity.this,item.getPhone(),null);
                    }
                });
            }
        };
        rv_household_relations.setAdapter(mAdapter);
    }

    /**
     * Scans roles in order. Each role whose category is neither "30" nor "31" hides the contact
     * divider, header and list, and the first matching role shows all three and stops the scan.
     * One matching role anywhere therefore shows the section, no match hides it, and an empty role
     * list leaves the layout's own visibility untouched.
     */
    private void judgeUserInfo(UserInfo info) {
        for (int i = 0; i < info.getRoleList().size(); i++) {
            if ("30".equals(info.getRoleList().get(i).getCategoryCd()) || "31".equals(info.getRoleList().get(i).getCategoryCd())) {
                view.setVisibility(View.VISIBLE);
                ll_linkman.setVisibility(View.VISIBLE);
                rv_household_relations.setVisibility(View.VISIBLE);
                break;
            }else {
                view.setVisibility(View.GONE);
                ll_linkman.setVisibility(View.GONE);
                rv_household_relations.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        ll_history_info.setOnClickListener(this);
        ll_nursing_record.setOnClickListener(this);
        ll_assessment_record.setOnClickListener(this);
        ll_sign_record.setOnClickListener(this);
        ll_up_file.setOnClickListener(this);
        tv_phone_num.setOnClickListener(this);
        ll_expand.setOnClickListener(this);
    }


    /**
     * The error layout and its reload button id are registered only when initView has already
     * created the wrapper.
     */
    private void initLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setError(R.layout.layout_network_error); // 设置加载失败时显示的布局
            loadingLayout.setRetryButtonId(R.id.btn_reload);
        }
    }

    /**
     * 获取住户详情（请求表单 outUserDetailP）
     */
    private void loadData(String customerId, String outFlag) {
        // Sends customerId and outFlag, wrapped by HttpUtils.getRequestBody under the form name,
        // and handles the reply asynchronously through CommonCallback.
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", customerId);
        params.put("outFlag", outFlag);
        RetrofitManager.getInstance().create(ApiService.class).getResidentDetail(HttpUtils.getRequestBody(params, "outUserDetailP")).enqueue(new CommonCallback<ResidentDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ResidentDetailBean>>> call, ResidentDetailBean content) {
                // Content is shown even for a null body. Only a non-null body is stored and
                // rendered, so a null reply leaves the fields empty.
                loadingLayout.showContent();
                if (content != null) {
                    data = content;
                    setData(data);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
                // Every failure is toasted, but the retry layout appears only when the message
                // contains "网络" (network); other errors leave the current view in place.
                if (error.contains("网络")) {
                    loadingLayout.showError();
                }
            }
        });
    }

    /**
     * Called only after the data field is assigned, which getAddress(int) depends on.
     */
    private void setData(ResidentDetailBean data) {
        iv_header.setTag(customerId);
        ImageUtil.loadBitmap(this, customerId, iv_header);
        tv_name.setText(data.getName());
        // Any gender code other than "1", including an empty one, is shown as female. A null
        // gender is shown as female too.
        if ("1".equals(data.getGender())) {
            tv_sex_age.setText("男  " + getAge(data.getBirthdate()) + "岁");
        } else {
            tv_sex_age.setText("女  " + getAge(data.getBirthdate()) + "岁");
        }
        // Service code "05", in any case, shows the concatenated region and street line of
        // house-type addresses. Any other code shows building, room and bed from the intent row
        // with nulls blanked; for example, building 3, room null and bed 2 give "3楼 | 室 | 2床".
        if ("05".equalsIgnoreCase(item.getServiceCd())){
            tv_location.setText(MessageFormat.format("{0}{1}", getAddress(GET_ADDRESS).toString(), getAddress(GET_ADDRESS_DETAIL).toString()));
        }else {
            tv_location.setText(MessageFormat.format("{0}楼 | {1}室 | {2}床", item.getBuildingNo()!= null ? item.getBuildingNo() : "", item.getRoomNo()!= null ? item.getRoomNo() : "", item.getBedNo()!= null ? item.getBedNo(): ""));
        }
        tv_phone_num.setText(data.getPhone());
        tv_political_landscape.setText(data.getPoliticsStatusNm());
        tv_work_unit.setText(data.getWorkunit());
        tv_marital_status.setText(data.getMaritalStatusNm());
        tv_professional_situation.setText(data.getOccupationNm());
        tv_education.setText(data.getEducationDegreeNm());
        // The home address uses only the first house-type entry, with province, city, area and
        // line joined.
        tv_home_address.setText(getAddress(HOUSE_ADDRESS, data.getAddress()));
        // Replaces the adapter's list with the response's relations.
        mAdapter.setNewData(data.getRelations());
    }


    /**
     * Returns an empty string for an empty value, for a value without "-", or for one with fewer
     * than three dash-separated parts. Otherwise the first three parts are parsed as year, month
     * and day and compared with today's calendar fields.
     */
    private String getAge(String birthdate) {
        if (EmptyUtils.isEmpty(birthdate)) {
            return "";
        } else {
            if (birthdate.contains("-")) {
                String[] split = birthdate.split("-");
                if (split.length < 3) {
                    return "";
                } else {
                    int year1 = Calendar.getInstance().get(Calendar.YEAR);
                    int month1 = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int date1 = Calendar.getInstance().get(Calendar.DATE);

                    Date now = new Date();
                    now.setTime(TimeUtil.getTimestamp(birthdate));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(now);
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]);
                    int day = Integer.parseInt(split[2]);
                    // The age is the year difference, reduced by one unless the birthday has
                    // already come this year. With a year difference of 74, a birth month later
                    // than the current month gives 73. The same month gives 74 only if today's day
                    // of month is at least the birth day.
                    int Age = year1 - year;
                    if (month1 > month) {
                        return String.valueOf(Age);
                    } else {
                        if (month1 == month) {
                            if (date1 >= day) {
                                return String.valueOf(Age);
                            } else {
                                return String.valueOf((Age - 1));
                            }
                        } else {
                            return String.valueOf(Age - 1);
                        }
                    }
                }
            } else {
                return "";
            }
        }
    }

    /**
     * Appends from every entry of type HOUSE_ADDRESS, so several matching entries are concatenated
     * in list order. No match gives an empty builder.
     */
    private StringBuilder getAddress(int type) {
        StringBuilder sb = new StringBuilder();
        List<ResidentDetailBean.AddressBean> addressList = data.getAddress();
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).getAddressType().equals(HOUSE_ADDRESS)) {
                if (type == GET_ADDRESS) {
                    sb.append(addressList.get(i).getProvince()).append(addressList.get(i).getCity()).append(addressList.get(i).getArea());
                } else if (type == GET_ADDRESS_DETAIL) {
                    sb.append(addressList.get(i).getLine());
                }
            }
        }
        return sb;
    }

    /**
     * Unlike the other overload, this one takes the list as a parameter and returns only the first
     * entry matching addressType, with province, city, area and line joined. No match gives an
     * empty builder.
     */
    private StringBuilder getAddress(String addressType, List<ResidentDetailBean.AddressBean> addressList) {
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).getAddressType().equals(addressType)) {
                return new StringBuilder().append(addressList.get(i).getProvince()).append(addressList.get(i).getCity()).append(addressList.get(i).getArea()).append(addressList.get(i).getLine());
            }
        }
        return new StringBuilder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // isExpand being true means the content is hidden, so this branch shows it and
            // switches the label and arrow to the collapse state.
            case R.id.ll_expand:
                if (isExpand) {
                    ll_expand_content.setVisibility(View.VISIBLE);
                    tv_expand.setText("收起");
                    iv_expand.setBackgroundResource(R.mipmap.icon_expand_up);
                    isExpand = false;
                } else {
                    ll_expand_content.setVisibility(View.GONE);
                    tv_expand.setText("查看全部");
                    iv_expand.setBackgroundResource(R.mipmap.icon_expand_down);
                    isExpand = true;
                }
                break;
            case R.id.ll_history_info:
                break;
            case R.id.ll_nursing_record:
                break;
            case R.id.ll_assessment_record:
                break;
            case R.id.ll_sign_record:
                break;
            case R.id.ll_up_file:
                break;
            case R.id.tv_phone_num:
                // Dials whatever number setData last placed in the text view, through a
                // confirmation dialog.
                PhoneUtil.callWithDialog(this,tv_phone_num.getText().toString(),null);
                break;
            default:
                break;
        }
    }
}
