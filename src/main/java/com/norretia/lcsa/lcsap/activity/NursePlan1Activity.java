/*
 * Edits a customer's nursing care plan across two tabbed lists of services, then saves it as a
 * draft or submits it as final. onCreate fills the header from the intent's list-item bean and
 * runs initData. initData loads the plan detail, splits its services into serviceList1 and
 * serviceList2, marks the already-selected ones, and builds one PlanListkFragment per list. The
 * fragments and this screen share those two lists. RxBus events then update badges, executors and
 * the hour total. Leaving the screen saves a draft with submitFlag "0"; the finish button runs
 * check and then sends submitFlag "1".
 */
package com.norretia.lcsa.lcsap.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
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
import com.norretia.lcsa.lcsap.bean.NursePlanDetailBean;
import com.norretia.lcsa.lcsap.bean.NursePlanListItemBean;
import com.norretia.lcsa.lcsap.fragment.PlanListkFragment;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;

/**
 * 护理计划表1
 */
public class NursePlan1Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;

    private ImageView iv_header;

    private TextView tv_name;

    private TextView tv_sex_age;

    private TextView tv_plan_time, tv_times;

    private TextView tv_plan_next;

    private SlidingTabLayout tabLayout;

    private ViewPager viewpager;

    private View view_badge1;

    private View view_badge2;

    private QBadgeView badgeView1;

    private QBadgeView badgeView2;

    private NursePlanListItemBean nursePlanListItemBean;

    /**
     * Index 0 titles the tab that shows serviceList1 with flag "0"; index 1 titles the tab that
     * shows serviceList2 with flag "1".
     */
    private String[] tabTitles = new String[]{"常用临床护理", "基本生活照料"};

    private ArrayList<Fragment> fragments;

    private MFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Updated by the page-change listener and applied with setCurrentItem when the pager is built.
     */
    private int currentPosition = 0;

    /**
     * Sent in the detail query and passed to both fragments; nothing in this class changes it from
     * "0".
     */
    private String planStatus = "0";

    private LoadingLayout loading;

    private RelativeLayout rl_bottom;
    /**
     * Taken from the intent bean in initView and sent by both initData and submitData; it stays
     * null when no bean was passed.
     */
    private String regId;
    /**
     * Comes only from a successful detail reply, so a draft saved before the load finishes sends
     * it as null.
     */
    private String carePlanId;

    /**
     * Holds the services whose type matches serviceTypeList[1]; shown on tab 0 and addressed by
     * flagId "0" in the bus handlers.
     */
    private List<NursePlanDetailBean.ServiceListBean> serviceList1 = new ArrayList<>();

    /**
     * Holds the services whose type matches serviceTypeList[0]; shown on tab 1 and addressed by
     * flagId "1".
     */
    private List<NursePlanDetailBean.ServiceListBean> serviceList2 = new ArrayList<>();

    /**
     * Tags that pick the layout and button action in showDialog.
     */
    private static final String DIALOG_FAIL = "dialog_fail";
    private static final String DIALOG_EMPTY = "dialog_empry";
    private static final String DIALOG_SUCCESS = "dialog_success";

    /**
     * Last badge counts for tab 0 and tab 1, written only by setbadgeViewNum; cleanExecutor reads
     * their sum.
     */
    private int num1 = 0;
    private int num2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses the loading view and the regId
        // that initView reads from the bean.
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_nurse_plan1);
        ImmersionBar.with(this).reset().transparentStatusBar().init();
        nursePlanListItemBean = (NursePlanListItemBean) getIntent().getSerializableExtra("NursePlanListItemBean");
        initView();
        initListener();
        initData();
    }


    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        view_badge1 = findViewById(R.id.view_badge1);
        view_badge2 = findViewById(R.id.view_badge2);
        iv_header = findViewById(R.id.iv_header);
        tv_name = findViewById(R.id.tv_name);
        tv_sex_age = findViewById(R.id.tv_sex_age);
        tv_plan_time = findViewById(R.id.tv_plan_time);
        tv_times = findViewById(R.id.tv_times);
        tv_plan_next = findViewById(R.id.tv_plan_next);
        tabLayout = findViewById(R.id.tabLayout);
        tv_plan_next.setText("完成计划");
        viewpager = findViewById(R.id.viewpager);
        rl_bottom = findViewById(R.id.rl_bottom);
        loading = findViewById(R.id.loading);
        // Without the intent extra the header stays as laid out and regId stays null.
        if (nursePlanListItemBean != null) {
            regId = nursePlanListItemBean.getRegId();
            tv_name.setText(nursePlanListItemBean.getCustomerName());
            tv_sex_age.setText(nursePlanListItemBean.getCustomerSexName() + " " + nursePlanListItemBean.getCustomerAge() + "岁");
            iv_header.setTag(nursePlanListItemBean.getCustomerCd());
            ImageUtil.loadBitmap(this, nursePlanListItemBean.getCustomerCd(), iv_header);
        }
        // The loading layout's retry button reruns the whole detail request.
        loading.setRetryButtonId(R.id.btn_reload);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        iv_header.setOnClickListener(this);
        tv_plan_next.setOnClickListener(this);
    }

    private void initData() {
        // The loading view stays up until the reply arrives; a null payload changes nothing, so it
        // stays up then too.
        loading.showLoading();
        Map<String, Object> stringMap = new HashMap<>();
        stringMap.put("planStatus", planStatus);
        stringMap.put("regId", regId);
        // The parameter map and the name "getNursePlanP" go to HttpUtils, which builds the body
        // for queryPlanDetail.
        RequestBody requestBody = HttpUtils.getRequestBody(stringMap, "getNursePlanP");
        RetrofitManager.getInstance().create(ApiService.class).queryPlanDetail(requestBody).enqueue(new CommonCallback<NursePlanDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<NursePlanDetailBean>>> call, NursePlanDetailBean data) {
                if (data != null) {
                    loading.showContent();
                    // The bottom bar with the finish button is shown only after a successful load,
                    // and onFailure hides it again.
                    rl_bottom.setVisibility(View.VISIBLE);
                    carePlanId = data.getCarePlanId();
                    List<NursePlanDetailBean.ServiceTypeListBean> serviceTypeList = data.getServiceTypeList();
                    List<NursePlanDetailBean.ServiceListBean> serviceList = data.getServiceList();
                    // Each service gets quantity "1" and is sorted by its type code. Example: with
                    // types [A, B], an item of type A goes to serviceList2 (tab 1), type B goes to
                    // serviceList1 (tab 0), and any other type is dropped. A non-empty serviceList
                    // needs at least two type entries.
                    for (int i = 0; i < serviceList.size(); i++) {
                        serviceList.get(i).setQuantity("1");
                        if (serviceTypeList.get(0).getServiceTypeCd().equals(serviceList.get(i).getServiceTypeCd())) {
                            serviceList2.add(serviceList.get(i));
                        } else if (serviceTypeList.get(1).getServiceTypeCd().equals(serviceList.get(i).getServiceTypeCd())) {
                            serviceList1.add(serviceList.get(i));
                        }
                    }

                    // When the reply has no selection list, the totals and badges are skipped, and
                    // every service stays unselected.
                    List<NursePlanDetailBean.SelectServiceListBean> selectServiceList = data.getSelectServiceList();
                    if (selectServiceList != null) {
                        // Sums the totalTime of every saved selection, skipping nulls. Example:
                        // "30", null and "15" give 45. An empty or non-numeric string makes
                        // parseInt throw.
                        int allTotal = 0;
                        for (int i = 0; i < selectServiceList.size(); i++) {
                            if (selectServiceList.get(i).getTotalTime() != null) {
                                allTotal += Integer.parseInt(selectServiceList.get(i).getTotalTime());
                            }
                        }
                        if (allTotal == 0) {
                            tv_times.setVisibility(View.GONE);
                            tv_plan_time.setText("--");
                        } else {
                            tv_times.setVisibility(View.VISIBLE);
                            tv_plan_time.setText("" + allTotal);
                        }
                        // For each saved selection, finds the tab-0 service with the same
                        // serviceCd, marks it selected and copies over only the non-empty fields.
                        // The executor code is copied only when the executor name is non-empty.
                        // num1 counts each match, so a serviceCd that appears twice in the
                        // selections counts twice.
                        int num1 = 0;
                        for (int i = 0; i < selectServiceList.size(); i++) {
                            for (int j = 0; j < serviceList1.size(); j++) {
                                if (selectServiceList.get(i).getServiceCd().equals(serviceList1.get(j).getServiceCd())) {
                                    num1++;
                                    serviceList1.get(j).setSelect(true);
                                    if (selectServiceList.get(i).getTotalTime() != null && EmptyUtils.isNotEmpty(selectServiceList.get(i).getTotalTime())) {
                                        serviceList1.get(j).setTotalTime(selectServiceList.get(i).getTotalTime());
                                    }
                                    if (selectServiceList.get(i).getDraftFrequencyName() != null && EmptyUtils.isNotEmpty(selectServiceList.get(i).getDraftFrequencyName())) {
                                        serviceList1.get(j).setDraftFrequencyName(selectServiceList.get(i).getDraftFrequencyName());
                                    }
                                    if (selectServiceList.get(i).getPerTime() != null && EmptyUtils.isNotEmpty(selectServiceList.get(i).getPerTime())) {
                                        serviceList1.get(j).setPerTime(selectServiceList.get(i).getPerTime());
                                    }
                                    if (selectServiceList.get(i).getDraftExecutorName() != null && EmptyUtils.isNotEmpty(selectServiceList.get(i).getDraftExecutorName())) {
                                        serviceList1.get(j).setDraftExecutorName(selectServiceList.get(i).getDraftExecutorName());
                                        serviceList1.get(j).setDraftExecutorCd(selectServiceList.get(i).getDraftExecutorCd());
                                    }
                                }
                            }
                        }
                        // Shows the tab-0 count and stores it in the num1 field; the local num1
                        // above shadows that field.
                        setbadgeViewNum(num1, "0");
                        // Same matching as for tab 0, applied to serviceList2, with its count
                        // going to the tab-1 badge.
                        int num2 = 0;
                        for (int i = 0; i < selectServiceList.size(); i++) {
                            for (int j = 0; j < serviceList2.size(); j++) {
                                if (selectServiceList.get(i).getServiceCd().equals(serviceList2.get(j).getServiceCd())) {
                                    num2++;
                                    serviceList2.get(j).setSelect(true);
                                    if (selectServiceList.get(i).getTotalTime() != null && EmptyUtils.isNotEmpty(selectServiceList.get(i).getTotalTime())) {
                                        serviceList2.get(j).setTotalTime(selectServiceList.get(i).getTotalTime());
                                    }
                                    if (selectServiceList.get(i).getDraftFrequencyName() != null && EmptyUtils.isNotEmpty(selectServiceList.get(i).getDraftFrequencyName())) {
                                        serviceList2.get(j).setDraftFrequencyName(selectServiceList.get(i).getDraftFrequencyName());
                                    }
                                    if (selectServiceList.get(i).getPerTime() != null && EmptyUtils.isNotEmpty(selectServiceList.get(i).getPerTime())) {
                                        serviceList2.get(j).setPerTime(selectServiceList.get(i).getPerTime());
                                    }
                                    if (selectServiceList.get(i).getDraftExecutorName() != null && EmptyUtils.isNotEmpty(selectServiceList.get(i).getDraftExecutorName())) {
                                        serviceList2.get(j).setDraftExecutorName(selectServiceList.get(i).getDraftExecutorName());
                                        serviceList2.get(j).setDraftExecutorCd(selectServiceList.get(i).getDraftExecutorCd());
                                    }
                                }
                            }
                        }
                        setbadgeViewNum(num2, "1");
                    }
                    // Fragments are created only after both lists are filled and marked, so each
                    // page starts with the saved selections.
                    fragments = new ArrayList<>();
                    fragments.add(PlanListkFragment.newInstance(serviceList1, "0", planStatus,"","","",""));
                    fragments.add(PlanListkFragment.newInstance(serviceList2, "1", planStatus,"","","",""));
                    mFragmentPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), fragments);
                    viewpager.setAdapter(mFragmentPagerAdapter);
                    // A limit of 2 keeps both pages alive while the user switches tabs.
                    viewpager.setOffscreenPageLimit(2);
                    tabLayout.setViewPager(viewpager, tabTitles);
                    // Restores the tab in use when the pager is rebuilt, as on retry.
                    viewpager.setCurrentItem(currentPosition);
                    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            currentPosition = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }
            }


            @Override
            public void onFailure(String msg) {
                // Hides the finish button so nothing can be submitted while the error view is
                // shown.
                rl_bottom.setVisibility(View.GONE);
                ToastUtil.show(msg);
                loading.showError();
            }
        });

    }

    /**
     * Creates each badge the first time it is needed, bound to its placeholder view at the top
     * end. Flag "0" drives badge1 and num1, flag "1" drives badge2 and num2, and any other flag is
     * ignored.
     */
    private void setbadgeViewNum(int num, String flagId) {
        if ("0".equals(flagId)) {
            if (badgeView1 == null) {
                badgeView1 = new QBadgeView(this);
                badgeView1.bindTarget(view_badge1).setGravityOffset(0, 5, true).setBadgeGravity(Gravity.END | Gravity.TOP);
            }
            this.num1 = num;
            badgeView1.setBadgeNumber(num);
        } else if ("1".equals(flagId)) {
            if (badgeView2 == null) {
                badgeView2 = new QBadgeView(this);
                badgeView2.bindTarget(view_badge2).setGravityOffset(0, 5, true).setBadgeGravity(Gravity.END | Gravity.TOP);
            }
            this.num2 = num;
            badgeView2.setBadgeNumber(num);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the header image reach here too but match no case.
        switch (v.getId()) {
            case R.id.rl_back:
                // Leaving saves a draft without validation, posts "go" and finishes at once. The
                // save reply therefore arrives after finishing, and showDialog draws nothing for
                // it.
                submitData("0");
                RxBus.get().post("go", "");
                finish();
                break;
            case R.id.tv_plan_next:
                // Only a plan that passes check is submitted as final with flag "1".
                if (check()) {
                    submitData("1");
                }
                break;
        }
    }

    /**
     * Collects the selected services, tab 0 first and then tab 1. It rejects an empty selection.
     * Each selected item must then have a monthly frequency, a per-visit time and an executor,
     * checked in that order. The toast names only the first missing field of the first failing
     * item.
     */
    private boolean check() {
        List<NursePlanDetailBean.ServiceListBean> list = new ArrayList<>();
        for (int i = 0; i < serviceList1.size(); i++) {
            if (serviceList1.get(i).isSelect()) {
                list.add(serviceList1.get(i));
            }
        }
        for (int i = 0; i < serviceList2.size(); i++) {
            if (serviceList2.get(i).isSelect()) {
                list.add(serviceList2.get(i));
            }
        }
        if (list.size() == 0) {
            ToastUtil.show("请选择护理项");
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                if (list.get(i).getDraftFrequencyName() == null || EmptyUtils.isEmpty(list.get(i).getDraftFrequencyName())) {
                    ToastUtil.show("请选择" + list.get(i).getServiceName() + "的每月频次");
                    return false;
                } else if (list.get(i).getPerTime() == null || EmptyUtils.isEmpty(list.get(i).getPerTime())) {
                    ToastUtil.show("请选择" + list.get(i).getServiceName() + "的单次工时");
                    return false;
                } else if (list.get(i).getDraftExecutorName() == null || EmptyUtils.isEmpty(list.get(i).getDraftExecutorName())) {
                    ToastUtil.show("请选择" + list.get(i).getServiceName() + "的执行人");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the customer fields from the intent bean along with every selected service. submitFlag
     * "0" saves a draft and "1" submits the plan as final.
     */
    private void submitData(String submitFlag) {
        Map<String, Object> stringMap = new HashMap<>();
        stringMap.put("regId", regId);
        stringMap.put("carePlanId", carePlanId);
        stringMap.put("submitFlag", submitFlag);
        stringMap.put("customerName", nursePlanListItemBean.getCustomerName());
        stringMap.put("customerIdentityNo", nursePlanListItemBean.getCustomerIdentityNo());
        stringMap.put("customerCd", nursePlanListItemBean.getCustomerCd());
        // Stores the selection as a JSONArray, not as bean objects, so the map holds plain JSON
        // values.
        stringMap.put("selectServiceList", getSelectServiceList());
        RequestBody requestBody = HttpUtils.getRequestBody(stringMap, "submitNursePlanTaskP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                // A successful draft save shows nothing; only a final submit confirms with the
                // success dialog.
                if ("1".equals(submitFlag)) {
                    showDialog(DIALOG_SUCCESS, null, null);
                }
            }

            // Failures without a status code are ignored for both flags.
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFailureStatus(String responseCode, String msg) {
                super.onFailureStatus(responseCode, msg);
                // Code "90005" shows a closable dialog, unless the screen has finished, as it has
                // when a draft's reply comes. Other failures are only shown for a final submit.
                if ("90005".equals(responseCode)) {
                    showDialog(DIALOG_EMPTY, null, msg);
                } else {
                    if ("1".equals(submitFlag)) {
                        // A message that mentions the network gets a toast; any other failure on a
                        // final submit gets the fail dialog, whose button leaves the screen.
                        if (msg.contains("网络")) {
                            ToastUtil.show("请检查您的网络或稍后重试");
                        } else {
                            showDialog(DIALOG_FAIL, null, msg);
                        }

                    }
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so its button is the only way
     * out. title and content fall back to fixed texts when null. A reply that arrives after the
     * screen has finished (a draft is saved on leaving) shows nothing.
     */
    private void showDialog(String tag, String title, String content) {
        if (isFinishing()) {
            return;
        }
        LayoutInflater factory = LayoutInflater.from(this);
        // The dialog's title, content and button all come from the view_alert_nurse layout, and
        // its icon is hidden for every tag.
        final View alertView = factory.inflate(R.layout.view_alert_nurse, null, false);
        TextView tv_time = alertView.findViewById(R.id.tv_time);
        TextView tv_content = alertView.findViewById(R.id.tv_content);
        ImageView iv_icon = alertView.findViewById(R.id.iv_icon);
        iv_icon.setVisibility(View.GONE);
        Button button = alertView.findViewById(R.id.bt_main);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(alertView);
        // Success and fail both post "goBack" and finish when their button is pressed. The
        // empty-result dialog only closes and keeps the screen; it then falls into the default
        // break.
        switch (tag) {
            case DIALOG_SUCCESS:
                tv_time.setText("任务已提交");
                tv_content.setVisibility(View.GONE);
                button.setText("我知道了");
                button.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    RxBus.get().post("goBack", "");
                    finish();
                });
                break;
            case DIALOG_FAIL:
                tv_time.setText(title == null ? "操作失败" : title);
                tv_content.setText(content == null ? "请检查您的网络或稍后重试" : content);
                // The fail and empty dialogs share this orange button text colour, while the
                // success button keeps the layout's colour.
                button.setTextColor(Color.parseColor("#FF7833"));
                button.setText("返回首页");
                button.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    RxBus.get().post("goBack", "");
                    finish();
                });
                break;

            case DIALOG_EMPTY:
                tv_time.setText(title == null ? "操作失败" : title);
                tv_content.setText(content == null ? "请检查您的网络或稍后重试" : content);
                button.setTextColor(Color.parseColor("#FF7833"));
                button.setText("关闭");
                button.setOnClickListener(v -> {
                    alertDialog.dismiss();
                });
            default:
                break;
        }
        alertDialog.show();
    }

    /**
     * Gathers the selected services, tab 1 first and then tab 0, the opposite of check's order. It
     * converts them to JSON text with fastjson and parses that back, so each bean becomes a
     * JSONObject of its properties.
     */
    private JSONArray getSelectServiceList() {
        List<NursePlanDetailBean.ServiceListBean> list = new ArrayList<>();
        for (int i = 0; i < serviceList2.size(); i++) {
            if (serviceList2.get(i).isSelect()) {
                list.add(serviceList2.get(i));
            }
        }
        for (int i = 0; i < serviceList1.size(); i++) {
            if (serviceList1.get(i).isSelect()) {
                list.add(serviceList1.get(i));
            }
        }
        return JSON.parseArray(JSON.toJSONString(list));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press does the same as the back button: it saves a draft, posts "go" and
        // finishes. Returning true stops the default back handling from running too.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            submitData("0");
            RxBus.get().post("go", "");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean getFitsSystemWindow() {
        return false;
    }

    /**
     * Pages over a fixed fragment list. Because getItemPosition returns POSITION_NONE, every
     * notifyDataSetChanged makes the pager drop all its pages and request them again. That is how
     * the fragments replaced in selectExecutor and the executors cleared in cleanExecutor reach
     * the screen.
     */
    private class MFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;
        private FragmentManager fm;

        public MFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Removes the old fragments in one transaction and runs it right away, before it swaps the
         * list and notifies. Without that step the manager could still hold the old pages while
         * the new ones are added.
         */
        public void setFragments(ArrayList<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Receives events posted under "selectNum" on the main thread. It reads flagId and selectNum
     * from the bundle and only updates the matching badge and count; it does not change the lists.
     */
    @Subscribe(tags = {@Tag("selectNum")}, thread = EventThread.MAIN_THREAD)
    public void setSelectNum(Bundle bundle) {
        String flagId = bundle.getString("flagId");
        int selectNum = bundle.getInt("selectNum");
        List<NursePlanDetailBean.ServiceListBean> serviceList = (List<NursePlanDetailBean.ServiceListBean>) bundle.getSerializable("serviceList");
        setbadgeViewNum(selectNum, flagId);

    }

    /**
     * Receives "selectExecutor1" events on the main thread. The map must carry flagId, executorCd,
     * executorName, an int position and a non-null isAll. Unboxing a missing isAll throws.
     */
    @Subscribe(tags = {@Tag("selectExecutor1")}, thread = EventThread.MAIN_THREAD)
    public void selectExecutor(HashMap hashMap) {
        String flagId = (String) hashMap.get("flagId");
        String executorCd = (String) hashMap.get("executorCd");
        String executorName = (String) hashMap.get("executorName");
        int position = (int) hashMap.get("position");
        Boolean isAll = (Boolean) hashMap.get("isAll");
        // With isAll set, every service in both lists gets the executor, whether selected or not.
        if (isAll) {
            for (int i = 0; i < serviceList1.size(); i++) {
                serviceList1.get(i).setDraftExecutorCd(executorCd);
                serviceList1.get(i).setDraftExecutorName(executorName);
            }
            for (int i = 0; i < serviceList2.size(); i++) {
                serviceList2.get(i).setDraftExecutorCd(executorCd);
                serviceList2.get(i).setDraftExecutorName(executorName);
            }

        } else {
            // Otherwise position indexes into the list that flagId names and must be within its
            // size; any other flagId changes nothing, though both pages are still rebuilt below.
            if ("0".equals(flagId)) {
                serviceList1.get(position).setDraftExecutorCd(executorCd);
                serviceList1.get(position).setDraftExecutorName(executorName);
            } else if ("1".equals(flagId)) {
                serviceList2.get(position).setDraftExecutorCd(executorCd);
                serviceList2.get(position).setDraftExecutorName(executorName);
            }
        }

        // Replace both pages so the pager keeps exactly its two tabs
        fragments.set(1, PlanListkFragment.newInstance(serviceList2, "1", planStatus,"","","",""));
        // The new fragments receive the current lists, so they show the executor that was just
        // set.
        fragments.set(0, PlanListkFragment.newInstance(serviceList1, "0", planStatus,"","","",""));
        mFragmentPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Only selected items with a non-empty totalTime count, and each must parse as an integer.
     */
    @Subscribe(tags = {@Tag("totalTime")}, thread = EventThread.MAIN_THREAD)
    public void setTotalTime(String value) {
        // The event value is ignored, and the total is rebuilt from the lists. Example: selected
        // tab-0 items of 20 and 10 plus a selected tab-1 item of 15 give 45, while an unselected
        // item of 50 adds nothing.
        int total = 0;
        int totla1 = 0;
        int totla2 = 0;
        for (int i = 0; i < serviceList1.size(); i++) {
            if (serviceList1.get(i).getTotalTime() != null && EmptyUtils.isNotEmpty(serviceList1.get(i).getTotalTime())) {
                if (serviceList1.get(i).isSelect()) {
                    totla1 += Integer.parseInt(serviceList1.get(i).getTotalTime());
                }
            }
        }
        for (int i = 0; i < serviceList2.size(); i++) {
            if (serviceList2.get(i).getTotalTime() != null && EmptyUtils.isNotEmpty(serviceList2.get(i).getTotalTime())) {
                if (serviceList2.get(i).isSelect()) {
                    totla2 += Integer.parseInt(serviceList2.get(i).getTotalTime());
                }
            }
        }
        total = totla1 + totla2;
        if (total == 0) {
            // A zero total also tries to clear executors, but cleanExecutor acts only when both
            // badge counts are zero.
            cleanExecutor();
            tv_plan_time.setText("--");
            tv_times.setVisibility(View.GONE);
        } else {
            tv_plan_time.setText(String.valueOf(total));
            tv_times.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Clears the executor code and name on every service in both lists, and only when num1 plus
     * num2 is 0. Example: badges of 0 and 2 leave every executor in place. Unlike selectExecutor,
     * it keeps the same fragment instances and only refreshes the adapter.
     */
    private void cleanExecutor() {
        if (num1 + num2 == 0) {
            for (int i = 0; i < serviceList1.size(); i++) {
                serviceList1.get(i).setDraftExecutorCd("");
                serviceList1.get(i).setDraftExecutorName("");
            }
            for (int i = 0; i < serviceList2.size(); i++) {
                serviceList2.get(i).setDraftExecutorCd("");
                serviceList2.get(i).setDraftExecutorName("");
            }
            mFragmentPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives "goBack" on the main thread, including the posts from this screen's success and
     * fail dialogs. It passes the signal on as "goBack1" and then finishes.
     */
    @Subscribe(tags = {@Tag("goBack")}, thread = EventThread.MAIN_THREAD)
    public void goBack(String value) {
        RxBus.get().post("goBack1", "");
        finish();
    }
}
