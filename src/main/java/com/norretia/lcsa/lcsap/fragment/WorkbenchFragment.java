/*
 * Builds the home workbench screen: a banner carousel at the top and a three-column grid of
 * feature shortcuts below it. When the view is created it fires two independent requests, one for
 * the banner list and one, through the authority presenter, for the user's functional authority.
 * The authority reply comes back through this fragment's view callbacks and decides which
 * shortcuts are shown; tapping a shortcut opens the matching activity or web page. The loading
 * layout's retry and a bus event for an organization or care-area change both rerun the same two
 * requests, so the carousel and grid are rebuilt from fresh data. Page-show analytics fire on
 * resume and whenever the fragment is unhidden.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.uibase.dialog.LoadingDialog;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.ThirdResManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.BeaconListActivity;
import com.norretia.lcsa.lcsap.activity.BedsInformationActivity;
import com.norretia.lcsa.lcsap.activity.BirthdayReminderActivity;
import com.norretia.lcsa.lcsap.activity.BrandingActivity;
import com.norretia.lcsa.lcsap.activity.InsuredListActivity;
import com.norretia.lcsa.lcsap.activity.MemoActivity;
import com.norretia.lcsa.lcsap.activity.MoreServiceActivity;
import com.norretia.lcsa.lcsap.activity.OperationManagementActivity;
import com.norretia.lcsa.lcsap.activity.ServiceCenterActivity;
import com.norretia.lcsa.lcsap.activity.ServicePlanActivity;
import com.norretia.lcsa.lcsap.authority.AuthorityContract;
import com.norretia.lcsa.lcsap.authority.AuthorityPresenter;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.bean.BannerBean;
import com.norretia.lcsa.lcsap.bean.WorkbenchItemBean;
import com.norretia.lcsa.lcsap.handover.handoverlist.HandOverActivity;
import com.norretia.lcsa.lcsap.indicator.IndicatorPageAdapter;
import com.norretia.lcsa.lcsap.indicator.UIndicator;
import com.norretia.lcsa.lcsap.manager.addcustomer.AddCustomerActivity;
import com.norretia.lcsa.lcsap.manager.managerlist.ManagerListActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lib_analytics.AnalyticsTool;
import com.tmall.ultraviewpager.UltraViewPager;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 首页 工作台
 */
public class WorkbenchFragment extends BaseFragment implements AuthorityContract.IAuthorityView {

    /**
     * Title label whose top margin is set in onViewCreated so that it sits below the status bar.
     */
    private TextView tv_task_type;
    /**
     * Banner carousel; its adapter and its looping and auto-scroll settings are replaced on every
     * successful banner reply.
     */
    private UltraViewPager ultraViewPager;
    /**
     * Page dots, reattached to the carousel's inner ViewPager after each new adapter so they
     * follow the current page count.
     */
    private UIndicator uIndicator;
    /**
     * Grid of shortcut tiles; set to GONE when the authority reply leaves no tile visible.
     */
    private RecyclerView recycler_view;
    /**
     * Switched to content on authority success and to error on authority failure; its retry
     * listener reruns both requests.
     */
    private LoadingLayout loadingLayout;
    /**
     * Created lazily on the first showProgressDialog and reused for every later show and dismiss.
     */
    private LoadingDialog progressDialog;
    /**
     * Created and attached in onViewCreated; the retry listener and the bus handler call
     * queryAuthority on it, so neither may run before the view exists.
     */
    private AuthorityPresenter mPresenter;
    /**
     * Attached to the hosting activity in onViewCreated and exposed publicly.
     */
    public OrgDataManager orgDataManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is false because a fragment's view is added to the container by the
        // framework, not by the inflater.
        return inflater.inflate(R.layout.fragment_workbench, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is attached before any query so that its success, failure and loading
        // callbacks reach this view.
        mPresenter = new AuthorityPresenter();
        mPresenter.attachView(this);
        tv_task_type = (TextView) view.findViewById(R.id.tv_task_type);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        ultraViewPager = (UltraViewPager) view.findViewById(R.id.ultra_viewpager);
        uIndicator = (UIndicator) view.findViewById(R.id.indicator);
        InfoUtils.getSPUserInfo(getActivity()).getString("userOrgName", "");
        // The top margin is status bar height plus 10dp, e.g. a 72px status bar at density 3 gives
        // 72 + 30 = 102px, keeping the title clear of the status bar.
        int statusBarH = DensityUtil.getStatusBarH(getActivity());
        LogUtil.d("statusBarH","" + statusBarH);
            // The cast requires tv_task_type's parent in fragment_workbench to be a
            // RelativeLayout; any other parent type throws ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_task_type.getLayoutParams();
            layoutParams.setMargins(DensityUtil.dip2px(10),statusBarH + DensityUtil.dip2px(10),0,0);
            tv_task_type.setLayoutParams(layoutParams);
        // Three columns; the same column count is used again when the grid is rebuilt in
        // onQueryAuthoritySuccess, and the divider logic in the adapter depends on it.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
        recycler_view.setLayoutManager(manager);
        orgDataManager = new OrgDataManager();
        orgDataManager.attchView(getActivity());

        // Both requests run in parallel, so the carousel and the grid each fill in as their own
        // reply arrives, in either order.
        queryBannerList();
        mPresenter.queryAuthority(null,"functionalAuthorityP");
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("careareaname", "");

        // The error state is shown only on authority failure, so retry is reached from that path,
        // but it also refetches banners to refresh the whole screen.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.queryAuthority(null,"functionalAuthorityP");
                queryBannerList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is tracked here and in onHiddenChanged, so appearing by resume or by
        // being unhidden counts as the same page.
        AnalyticsTool.trackPageShow("工作台");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide fragment transactions do not call onResume, so this branch tracks the page
        // when it becomes visible again; becoming hidden tracks nothing.
        if (!hidden){
            AnalyticsTool.trackPageShow("工作台");
        }
    }

    /**
     * Fetches carousel entries and configures the pager for them; failures only show a toast.
     */
    private void queryBannerList() {
        // No parameters are sent; the request is identified by the "carouselDiagramP" name passed
        // to getRequestBody.
        Map<String, String> map = new HashMap<>(1);
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map,"carouselDiagramP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map infoMap) {
                // When the reply has no such key, nothing is changed and any earlier carousel
                // stays as it was.
                if(infoMap.containsKey("newsInfomationsList")){
                    // Serialising the untyped value back to JSON and parsing it again turns the
                    // list of maps into typed BannerBean objects.
                    List<BannerBean> bannerBeans = JSON.parseArray(JSON.toJSONString(infoMap.get("newsInfomationsList")),BannerBean.class);
                    // A null or empty list also leaves the previous adapter in place rather than
                    // clearing the carousel.
                    if (bannerBeans != null && bannerBeans.size() > 0) {
                        IndicatorPageAdapter pageAdapter = new IndicatorPageAdapter(getActivity(),bannerBeans);
                        // Example: three banners auto-scroll every 3000 ms; a single banner has
                        // looping and auto-scroll turned off so the pager does not cycle one page
                        // onto itself.
                        if(bannerBeans.size() > 1){
                            ultraViewPager.setAutoScroll(3000);
                        }else{
                            ultraViewPager.setInfiniteLoop(false);
                            ultraViewPager.setInfiniteRatio(0);
                            ultraViewPager.disableAutoScroll();
                        }
                        // The adapter is set after the looping settings, and the indicator is
                        // attached only after the adapter so it sees the new page count.
                        ultraViewPager.setAdapter(pageAdapter);
                        //bind indicator to ultraviewpager
                        uIndicator.attachToViewPager(ultraViewPager.getViewPager());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Unlike the authority request, a banner failure does not put the loading layout
                // into its error state.
                ToastUtil.show(error);
            }
        });
    }

    /**
     * 查询权限成功
     * @param authorityControlBean
     */
    @Override
    public void onQueryAuthoritySuccess(AuthorityControlBean authorityControlBean) {
        // ModuleManager.init loads the reply and must run before the isModuleNeedHide calls below,
        // which answer from that loaded state.
        loadingLayout.showContent();
        ModuleManager.init(authorityControlBean);
        // Each flag is read once here; the exam and learning flags are instead queried inline
        // where their tiles are built.
        boolean isAddCustomerModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_ADDCUST);
        boolean isBedModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_BED);
        boolean isBirthdayModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_BIRTHDAY);
        boolean isCheckInModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_CHECKIN);
        boolean isCheckOutModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_CHECKOUT);
        boolean isReturnModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_RETURN);
        boolean isReportModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_REPORT);
        boolean isMemoModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_MEMO);
        boolean isProModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_PRO);
        boolean isBrandModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_BRAND);
        boolean isHandoverModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_HANDOVER);
        ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_MORESERVICE);
        boolean isOperationModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_OPERATION);
        boolean isServiceCenterModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_SERVICE_CENTER);
        boolean isBeaconModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_BEACON);
        boolean isMonthReportModuleHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_MONTH_REPORT);
        boolean isInsuredManagerHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_INSURED_MANAGER);
        boolean isConsumableHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_CONSUMABLE);
        // Final so the click listener can look items up by position; the order of the blocks below
        // is the order of tiles on the grid.
        final List<WorkbenchItemBean> workbenchList = new ArrayList<>();
        // Each block appends one tile only when its module is not hidden. Example: if only the bed
        // and memo modules are visible, the list is 床位信息 at position 0 and 备忘录 at position 1.
        if(!isAddCustomerModuleHide){
            WorkbenchItemBean newCus = new WorkbenchItemBean();
            newCus.setName("新增客户");
            newCus.setResource(R.mipmap.icon_work_new_customer);
            workbenchList.add(newCus);
        }
        if(!isBedModuleHide){
            WorkbenchItemBean bed = new WorkbenchItemBean();
            bed.setName("床位信息");
            bed.setResource(R.mipmap.icon_work_bed_info);
            workbenchList.add(bed);
        }
        if(!isBirthdayModuleHide) {
            WorkbenchItemBean bir = new WorkbenchItemBean();
            bir.setName("生日提醒");
            bir.setResource(R.mipmap.icon_work_bir);
            workbenchList.add(bir);
        }
        if(!isCheckInModuleHide) {
            WorkbenchItemBean checkIn = new WorkbenchItemBean();
            checkIn.setName("办理入住");
            checkIn.setResource(R.mipmap.icon_work_in);
            workbenchList.add(checkIn);
        }
        if(!isCheckOutModuleHide) {
            WorkbenchItemBean out = new WorkbenchItemBean();
            out.setName("办理外出");
            out.setResource(R.mipmap.icon_work_out);
            workbenchList.add(out);
        }
        if(!isReturnModuleHide) {
            WorkbenchItemBean back = new WorkbenchItemBean();
            back.setName("办理返回");
            back.setResource(R.mipmap.icon_work_back);
            workbenchList.add(back);
        }
        if(!isReportModuleHide) {
            WorkbenchItemBean speed = new WorkbenchItemBean();
            speed.setName("运营速报");
            speed.setResource(R.mipmap.icon_work_operating_speed);
            workbenchList.add(speed);
        }
        if(!isMemoModuleHide) {
            WorkbenchItemBean memo = new WorkbenchItemBean();
            memo.setName("备忘录");
            memo.setResource(R.mipmap.icon_work_memo);
            workbenchList.add(memo);
        }
        if(!isProModuleHide) {
            WorkbenchItemBean pro = new WorkbenchItemBean();
            pro.setName("产品中心");
            pro.setResource(R.mipmap.icon_work_product_center);
            workbenchList.add(pro);
        }
        if(!isBrandModuleHide) {
            WorkbenchItemBean brand = new WorkbenchItemBean();
            brand.setName("品牌推介");
            brand.setResource(R.mipmap.icon_work_brand_promotion);
            workbenchList.add(brand);
        }
        if(!isServiceCenterModuleHide) {
            WorkbenchItemBean serviceCenter = new WorkbenchItemBean();
            serviceCenter.setName("服务中心");
            serviceCenter.setResource(R.mipmap.icon_work_service_center);
            workbenchList.add(serviceCenter);
        }
        if(!isHandoverModuleHide) {
            WorkbenchItemBean handover = new WorkbenchItemBean();
            handover.setName("交接班");
            handover.setResource(R.mipmap.icon_work_bench_handover);
            workbenchList.add(handover);
        }

        if(!isOperationModuleHide) {
            WorkbenchItemBean operation = new WorkbenchItemBean();
            operation.setName("视频宣传");
            operation.setResource(R.mipmap.icon_work_operation_management);
            workbenchList.add(operation);
        }

        if(!isBeaconModuleHide){
            WorkbenchItemBean beaconManager = new WorkbenchItemBean();
            beaconManager.setName("信标管理");
            beaconManager.setResource(R.mipmap.icon_beacon_management);
            workbenchList.add(beaconManager);
        }
        if(!isMonthReportModuleHide){
            WorkbenchItemBean monthReport = new WorkbenchItemBean();
            monthReport.setName("机构月报");
            monthReport.setResource(R.mipmap.icon_month_report);
            workbenchList.add(monthReport);
        }
        if(!ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_EXAMINE)) {
            WorkbenchItemBean onlineExam = new WorkbenchItemBean();
            onlineExam.setName("在线考试");
            onlineExam.setResource(R.mipmap.icon_online_exam);
            workbenchList.add(onlineExam);
        }
        if(!ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_LEARN)) {
            WorkbenchItemBean onlineLearning = new WorkbenchItemBean();
            onlineLearning.setName("在线学习");
            onlineLearning.setResource(R.mipmap.icon_online_learn);
            workbenchList.add(onlineLearning);
        }

        //参保人相关模块
        if(!isInsuredManagerHide){
            WorkbenchItemBean insuredManager = new WorkbenchItemBean();
            insuredManager.setName("参保人管理");
            insuredManager.setResource(R.mipmap.icon_insured_manager);
            workbenchList.add(insuredManager);
        }
        //耗材模块相关
        if(!isConsumableHide) {
            WorkbenchItemBean consumable = new WorkbenchItemBean();
            consumable.setName("耗材购买");
            consumable.setResource(R.mipmap.icon_work_goods);
            workbenchList.add(consumable);
        }

        // With every module hidden the list is empty, and the grid is hidden instead of showing an
        // empty area.
        if (workbenchList.size() > 0){
            recycler_view.setVisibility(View.VISIBLE);
            // A fresh three-column manager replaces the one set in onViewCreated each time
            // authority is reloaded.
            GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
            recycler_view.setLayoutManager(manager);
            // A new adapter is created per reply, so a reload after a care-area change fully
            // replaces the previous tiles.
            final BaseQuickAdapter<WorkbenchItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<WorkbenchItemBean, BaseViewHolder>(R.layout.item_workbench_list) {
                @Override
                protected void convert(BaseViewHolder helper, final WorkbenchItemBean item) {
                    helper.setText(R.id.tv_name,item.getName());
                    ((ImageView)helper.getView(R.id.iv_icon)).setImageResource(item.getResource());
                    // Each tile's divider line gets column-dependent side margins so that the
                    // outer edges of the grid are inset.
                    final View view = helper.getView(R.id.view_line);
                    final int layoutPosition = helper.getLayoutPosition();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Column is position modulo 3. Example: position 3 gives column 0 and a 22dp
                    // left margin, position 4 gives column 1 with no margins, position 5 gives
                    // column 2 and a 22dp right margin. Each branch sets both margins because
                    // recycled holders keep their old layout params.
                    int i = layoutPosition % 3;
                    LogUtil.i("workbench","layoutPosition = "+layoutPosition+";layoutPosition % 3 = "+i+";item.getName() = "+item.getName());
                    if (i == 0){
                        layoutParams.rightMargin = DensityUtil.dip2px(getActivity(),0);
                        layoutParams.leftMargin = DensityUtil.dip2px(getActivity(),22);
                        view.setLayoutParams(layoutParams);
                    }else if(i == 1){
                        layoutParams.rightMargin = DensityUtil.dip2px(getActivity(),0);
                        layoutParams.leftMargin = DensityUtil.dip2px(getActivity(),0);
                        view.setLayoutParams(layoutParams);
                    }else if(i == 2){
                        layoutParams.rightMargin = DensityUtil.dip2px(getActivity(),22);
                        layoutParams.leftMargin = DensityUtil.dip2px(getActivity(),0);
                        view.setLayoutParams(layoutParams);
                    }
                }
            };
            // Clicks are dispatched by comparing the tile's label, so each label here must match
            // the label set when the list was built; a mismatch makes that tile do nothing on tap.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                    Intent intent = new Intent();
                    // pos indexes workbenchList, the same list handed to setNewData, so the click
                    // position and the list position line up.
                    if("新增客户".equals(workbenchList.get(pos).getName())){
                        intent.setClass(getContext(), AddCustomerActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("新增客户");
                    }else if("床位信息".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getContext(), BedsInformationActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("床位信息");
                    }else if("生日提醒".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getContext(),BirthdayReminderActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("生日提醒");
                    }else if("办理入住".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getContext(), ManagerListActivity.class);
                        // The check-in, going-out and return tiles all open ManagerListActivity
                        // and differ only in the statusCd extra, "01", "02" or "03".
                        intent.putExtra("statusCd","01");
                        startActivity(intent);
                        AnalyticsTool.trackEvent("办理入住");
                    }else if("办理外出".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getContext(), ManagerListActivity.class);
                        intent.putExtra("statusCd","02");
                        startActivity(intent);
                        AnalyticsTool.trackEvent("办理外出");
                    }else if("办理返回".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getContext(), ManagerListActivity.class);
                        intent.putExtra("statusCd","03");
                        startActivity(intent);
                        AnalyticsTool.trackEvent("办理返回");
                    }else if("运营速报".equals(workbenchList.get(pos).getName())){
                        // No activity is started here; queryReport opens the report page only once
                        // its URL arrives.
                        queryReport();
                        AnalyticsTool.trackEvent("运营速报");
                    }else if("备忘录".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getContext(),MemoActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("备忘录");
                    }else if("品牌推介".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getActivity(),BrandingActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("品牌推介");
                    }else if("产品中心".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getContext(),ServicePlanActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("产品中心");
                    }else if("服务中心".equals(workbenchList.get(pos).getName())){

                        intent.setClass(getContext(), ServiceCenterActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("服务中心");
                    }
                    else if("交接班".equals(workbenchList.get(pos).getName())){
                        intent.setClass(getContext(), HandOverActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("交接班");
                    }
                    else if("视频宣传".equals(workbenchList.get(pos).getName())){
                        intent.setClass(getContext(), OperationManagementActivity.class);
                        startActivity(intent);
                        AnalyticsTool.trackEvent("视频宣传");
                    }else if("更多服务".equals(workbenchList.get(pos).getName())){
                        intent.setClass(getContext(), MoreServiceActivity.class);
                        startActivity(intent);
                    }else if("信标管理".equals(workbenchList.get(pos).getName())){
                        intent.setClass(getContext(), BeaconListActivity.class);
                        startActivity(intent);
                    }else if("机构月报".equals(workbenchList.get(pos).getName())){
                        // Web pages receive a title and a URL built by CommonUtil.getWebCUrl from
                        // a module key, here "monthReport".
                        intent.setClass(getActivity(), WebViewActivity.class);
                        intent.putExtra("title","机构月报");
                        intent.putExtra("url", CommonUtil.getWebCUrl("monthReport"));
                        startActivity(intent);
                    }else if("在线考试".equals(workbenchList.get(pos).getName())){
                        // The exam and learning pages pass res and module extras to
                        // WebViewActivity instead of a url extra.
                        intent.setClass(getActivity(), WebViewActivity.class);
                        intent.putExtra("title","在线考试");
                        intent.putExtra("res", ThirdResManager.JN_XC_RES);
                        intent.putExtra("module","onlineExam");
                        startActivity(intent);
                    }else if("在线学习".equals(workbenchList.get(pos).getName())){
                        intent.setClass(getActivity(), WebViewActivity.class);
                        intent.putExtra("title","在线学习");
                        intent.putExtra("res", ThirdResManager.JN_XC_RES);
                        intent.putExtra("module","onlineLearn");
                        startActivity(intent);
                    }else if("参保人管理".equals(workbenchList.get(pos).getName())){
                        intent.setClass(getActivity(), InsuredListActivity.class);
                        startActivity(intent);
                    }else if("耗材购买".equals(workbenchList.get(pos).getName())){
                        intent.setClass(getActivity(), WebViewActivity.class);
                        intent.putExtra("title","耗材购买");
                        intent.putExtra("url", CommonUtil.getWebCUrl("goods"));
                        startActivity(intent);
                    }
                }
            });
            // The adapter is attached first and the list is then supplied with setNewData, which
            // makes the grid draw the tiles.
            recycler_view.setAdapter(adapter);
            adapter.setNewData(workbenchList);

        }else {
            recycler_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryAuthorityFail(String message) {
        // The layout's retry listener set in onViewCreated reruns both requests from this error
        // state.
        loadingLayout.showError();
    }

    @Override
    public void showLoading() {
        // The presenter's loading callbacks are mapped onto the shared progress dialog.
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        closeProgressDialog();
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(text);
    }

    /**
     * The dialog is built with the activity present at the first call and reused afterwards.
     */
    public void showProgressDialog() {
        if (progressDialog == null){
            progressDialog = new LoadingDialog(getActivity());
        }
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // The null check lets hideLoading arrive before any show without failing.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the operation report URL with no parameters and, on success, opens it in
     * WebViewActivity.
     */
    private void queryReport() {
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(null,"getOperationReportP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map responseMap) {
                if (getActivity() == null) { // the page was left before the reply
                    return;
                }
                // A reply without reportUrl opens nothing and shows no message.
                if(responseMap.containsKey("reportUrl")){
                    // The cast requires reportUrl to be a string; another type throws
                    // ClassCastException inside the callback.
                    String url = (String) responseMap.get("reportUrl");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title","运营速报");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String error) {
                // Failures are reported only as a toast; no retry is offered.
                ToastUtil.show(error);
            }
        });
    }

    /**
     * RxBus subscriber for the organization or care-area refresh tag, run on the main thread
     * because both replies update views.
     */
    @Subscribe(
            tags = {
                    @Tag("refreshOrgnizationsAndCarearea")
            },
            thread = EventThread.MAIN_THREAD)
    public void careAreaChange(Bundle obj) {
        // Reruns the same banner and authority pair as onViewCreated, so the carousel and tiles
        // reflect the newly selected organization or care area.
        queryBannerList();
        mPresenter.queryAuthority(null,"functionalAuthorityP");
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("careareaname", "");
    }

}
