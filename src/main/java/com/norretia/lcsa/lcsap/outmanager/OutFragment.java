/*
 * Shows the outing-management tab: three counters from the "outCountInfoP" request, and a paged
 * list of outing records from "outTaskListP". The list reloads on pull and appends pages of 10 on
 * load-more. The list field is shared by reference with the list adapter, so each change to it is
 * followed by notifyDataSetChanged. Tapping the care-area label opens a popup of areas; choosing
 * one sends "switchCareAreaConfirmP". On success an RxBus event is posted that this fragment also
 * receives, which updates the label and the stored area name and reloads counters and list. The
 * progress dialog and area data come from the host activity when it is MainActivity.
 */
package com.norretia.lcsa.lcsap.outmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.adapter.PopwindowSelectAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

/**
 * 外出管理tab页
 */
public class OutFragment extends BaseFragment {

    private SmartRefreshLayout smartRefreshLayout;

    private TextView livingCount;

    private TextView todayOutCount;

    private TextView totalOutCount;

    private ConstraintLayout netError;

    private Button btnReload;

    private OutPersonManagerAdapter myQuickAdapter;

    /**
     * Page number sent as pageNo; reset to 1 on every reload, raised by one on load-more, and
     * lowered back by one if that load fails.
     */
    private int currentPage = 1;

    /**
     * Backing data for myQuickAdapter; the same instance is handed to the adapter, so it is only
     * cleared or appended to, and replacing it would leave the adapter showing the old list.
     */
    private List<OutPersonItemBean> list;

    /**
     * Last record of the list after each successful load; its outTime is the cursor sent with the
     * next load-more request, so load-more relies on an earlier load having left at least one
     * record in the list.
     */
    private OutPersonItemBean lastItem;

    /**
     * Shown only after a reload that returns no records, and hidden again by a reload with data.
     */
    private View emptyView;

    TextView tvChangeArea;

    /**
     * Built on the first tap of tvChangeArea and reused afterwards; dealData refills it and shows
     * it each time.
     */
    PopupWindow popupWindow;

    /**
     * Adapter of the popup list; it starts without data and is filled in the callback inside
     * dealData.
     */
    PopwindowSelectAdapter selectAdapter;

    /**
     * User-info preferences holding the care-area name shown in tvChangeArea and the org and
     * department codes sent when switching area.
     */
    SharedPreferences mSPUserInfo;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_out, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The list is created here so that the adapter built below shares this exact instance.
        list = new ArrayList<>();
        list.clear();
        mSPUserInfo = InfoUtils.getSPUserInfo(getActivity());
        ImageView icSearch = view.findViewById(R.id.iv_search);
        netError = view.findViewById(R.id.ic_network_error);
        btnReload = view.findViewById(R.id.btn_reload);
        livingCount = view.findViewById(R.id.tv_current_living_count);
        todayOutCount = view.findViewById(R.id.tv_today_out_count);
        totalOutCount = view.findViewById(R.id.tv_out_count);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        RelativeLayout relAddout = view.findViewById(R.id.rel_add_out);
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        tvChangeArea = view.findViewById(R.id.tv_change_area);
        // The label starts from the stored care-area name, or empty text if none is saved.
        tvChangeArea.setText(mSPUserInfo.getString("careareaname", ""));
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload hides the network-error panel; a failed reload shows it again only if
                // the error text mentions the network.
                loadData(LoadingTypeEnum.RELOAD, true);
                netError.setVisibility(View.GONE);
            }
        });

        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OutPersonSearchActivity.class);
                intent.putExtra("from", "outfragment");
                //外出管理进入查询的标识
                intent.putExtra("outManager", true);
                startActivity(intent);
            }
        });

        relAddout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SelectOutPersonActivity.class));
            }
        });

        // With the outing-registration module hidden, the add button is removed, so no new outing
        // can be started from this tab.
        if (ModuleManager.isModuleNeedHide(ModuleManager.MODULE_OUT_REGISTER)) {
            relAddout.setVisibility(View.GONE);
        }

        //设置recyclerView显示的方法 
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        myQuickAdapter = new OutPersonManagerAdapter(getActivity(), R.layout.rcy_item_out, list);

        recyclerView.setAdapter(myQuickAdapter);

        //列表项点击进入外出详情
        myQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               
                // When the return module is hidden, taps on records do nothing.
                if (ModuleManager.isModuleNeedHide(ModuleManager.MODULE_OUT_RETURN)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), OutDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                // Passes both the id and the whole record; the cast requires the record type to be
                // Serializable.
                intent.putExtra("outPersonItem", (Serializable) list.get(position));
                startActivity(intent);
            }
        });

        initRefreshLayout();

        emptyView = View.inflate(getActivity(), R.layout.layout_empty, null);
        TextView tvEmptyView = emptyView.findViewById(R.id.tv_text);
        tvEmptyView.setText("暂无外出信息");
        // Kept hidden until a reload callback in loadData sets its visibility from the result.
        emptyView.setVisibility(View.GONE);
        myQuickAdapter.setEmptyView(emptyView);

        // Counters are requested each time the view is created, whether or not the list is loaded.
        getOutCoutnInfo();

        // With the search module hidden, no list is loaded at start; pull-to-refresh, the RxBus
        // events or an area change can still load it later.
        if (!ModuleManager.isModuleNeedHide(ModuleManager.MODULE_OUT_SEARCH)) {
            loadData(LoadingTypeEnum.RELOAD, true);
        }

        tvChangeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap only; later taps reuse it and refresh its
                // content through dealData.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow();
                    View viewPopwindow = View.inflate(getActivity(), R.layout.popupwindows_multiselect, null);
                    RecyclerView recyclerViewPopwindow = viewPopwindow.findViewById(R.id.recyclerView_popwindow);
                    recyclerViewPopwindow.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    selectAdapter = new PopwindowSelectAdapter(getActivity(), null);
                    recyclerViewPopwindow.setAdapter(selectAdapter);
                    ImageView ivArrow = viewPopwindow.findViewById(R.id.iv_arrow);
                    //箭头改为靠左显示
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivArrow.getLayoutParams();
                    // Removing the end alignment and adding a 20dp left margin moves the arrow
                    // toward the left edge, under the label the popup drops from.
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.leftMargin = DensityUtil.dip2px(20);
                    ivArrow.requestLayout();

                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_slow);
                    viewPopwindow.startAnimation(animation);

                    // Fixed width of 120dp, while the height follows the content.
                    popupWindow.setWidth(DensityUtil.dip2px(getActivity(), 120));

                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // 设置点击外部取消
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);

                    popupWindow.setContentView(viewPopwindow);
                    popupWindow.update();
                }
                // Runs on every tap, so the area list and the current selection are fetched again
                // before each showing.
                dealData();
            }
        });

    }

    /**
     * Pull-to-refresh restarts from page 1 with the progress dialog. Load-more advances the page
     * before loading without the dialog, so a failed load-more has to undo that increment in
     * loadData.
     */
    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);

        // 内容不够不能加载
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        // 刷新监听
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD, true);
            }

        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE, false);
            }

        });
    }

    /**
     * Sends an empty parameter map and writes each counter into its TextView only when its key is
     * present, so a missing key or a null body leaves the previous text in place.
     */
    private void getOutCoutnInfo() {
        Map<String, Object> nowMap = new HashMap<>(1);
        RetrofitManager.getInstance(). create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(nowMap, "outCountInfoP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        if (response != null) {
                            if (response.containsKey("checkInCount")) {
                                // The value must be a Double for this cast; MessageFormat formats
                                // it with a NumberFormat, so 3.0 is shown as 3.
                                double checkInCount = (double) response.get("checkInCount");
                                livingCount.setText(MessageFormat.format("{0}", checkInCount));
                            }
                            if (response.containsKey("todayBeOutCount")) {
                                double todayBeOutCount = (double) response.get("todayBeOutCount");
                                todayOutCount.setText(MessageFormat.format("{0}", todayBeOutCount));
                            }
                            if (response.containsKey("beOutCount")) {
                                double beOutCount = (double) response.get("beOutCount");
                                totalOutCount.setText(MessageFormat.format("{0}", beOutCount));
                            }

                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the counters keep their old text and only a toast is shown.
                        ToastUtil.show(error);
                    }
                });
    }

    /**
     * Requests one page of 10 records and merges it into list. RELOAD starts from page 1 and
     * replaces the list, while LOAD_MORE appends and also sends the outTime of lastItem.
     * showProgress only matters on RELOAD, and the dialog appears only when the host is
     * MainActivity.
     */
    private void loadData(LoadingTypeEnum loadingTypeEnum, boolean showProgress) {
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD && showProgress) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showProgressDialog();
            }
        }
        // 重新加载总是从第一页开始
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            currentPage = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", currentPage);
        map.put("pageSize", 10);
        if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
            // lastItem must already be set here; it is set after any load that left list
            // non-empty.
            map.put("outTime", lastItem.getOutTime());
        }
        RetrofitManager.getInstance().create(ApiService.class)
                .getOutPersonListData(HttpUtils.getRequestBody(map, "outTaskListP"))
                .enqueue(new CommonCallback<List<OutPersonItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<OutPersonItemBean>>>> call, List<OutPersonItemBean> response) {
                        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                            // Clearing inside the callback rather than before the request keeps
                            // the old records on screen while a reload is in flight.
                            list.clear();
                        }
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).closeProgressDialog();
                        }
                        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                            smartRefreshLayout.finishRefresh();
                            netError.setVisibility(View.GONE);
                            // Example: a reload returning an empty list clears list and shows the
                            // empty view; nothing is appended below, so the list stays empty.
                            if (response == null || response.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }

                        if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                            if (response == null || response.size() == 0) {
                                // An empty page marks that no more data exists, so the layout
                                // stops offering load-more.
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                smartRefreshLayout.finishLoadMore();
                            }
                        }

                        if (response != null && response.size() > 0) {
                            list.addAll(response);
                        }
                        
                        if (list.size() > 0) {
                            // lastItem follows the end of list; with 3 pages of 10 loaded, it is
                            // the 30th record, and its outTime goes with the request for page 4.
                            lastItem = list.get(list.size() - 1);
                        }
                        myQuickAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String error) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).closeProgressDialog();
                        }
                        ToastUtil.show(error);
                        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                            smartRefreshLayout.finishRefresh();
                            // The network-error panel appears only on a failed reload whose
                            // message contains 网络; other failures show just the toast.
                            if (error.contains("网络")) {
                                netError.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (currentPage > 1) {
                                // Undo the increment made in onLoadMore so the next attempt asks
                                // for the same page: a failed load of page 3 sets currentPage back
                                // to 2, and the next load-more asks for 3 again.
                                currentPage--;
                            }
                            smartRefreshLayout.finishLoadMore();
                        }
                        myQuickAdapter.notifyDataSetChanged();
                    }
                });


    }

    //处理切换护理区域数据
    private void dealData() {
        // Fetches the care areas of the stored organisation through MainActivity's orgDataManager,
        // so the host must be a MainActivity. The area whose name equals the stored area name is
        // flagged. The popup is shown right after the request starts and is filled when the
        // callback runs.
        SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(getActivity());
        String orgnizationsName = spUserInfo.getString("userOrgName", "");
        String careAreaName = spUserInfo.getString("careareaname", "");
        String mOrgCode = spUserInfo.getString("orgcd", "");
        ((MainActivity) Objects.requireNonNull(getActivity())).orgDataManager.getCareAreaList(mOrgCode, new OrgDataManager.CareAreaCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean.CareAreasBean> careAreasBeans) {
                for (int i = 0; i < careAreasBeans.size(); i++) {
                    // Areas are matched by name against careareaname, not by code.
                    if (careAreasBeans.get(i).getName().equals(careAreaName)) {
                        careAreasBeans.get(i).setClickArea(true);
                    }
                }
                selectAdapter.setList(careAreasBeans);
                selectAdapter.notifyDataSetChanged();
                selectAdapter.setOnItemClickListener(new PopwindowSelectAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ChangeMechanismBean.OrgnizationsBean.CareAreasBean item, int position) {
                        // After a tap exactly one area stays flagged: all are cleared, then the
                        // tapped one is set.
                        for (int i = 0; i < careAreasBeans.size(); i++) {
                            careAreasBeans.get(i).setClickArea(false);
                        }
                        careAreasBeans.get(position).setClickArea(true);
                        changeCareArea(careAreasBeans.get(position));
                        // The list reloads and the area code is stored under cardAreaCode at once,
                        // before the switch request answers; a successful switch later triggers a
                        // second reload through the posted event.
                        loadData(LoadingTypeEnum.RELOAD, true);
                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("cardAreaCode", careAreasBeans.get(position).getCode()).apply();
                        popupWindow.dismiss();
                    }
                });
            }
        });
        //不覆盖上面view
        popupWindow.showAsDropDown(tvChangeArea, -DensityUtil.dip2px(5), DensityUtil.dip2px(5), Gravity.LEFT);
    }

    //切换护理区域
    private void changeCareArea(ChangeMechanismBean.OrgnizationsBean.CareAreasBean careAreasBean) {
        // Asks the server to switch to the given area using the stored org and department codes.
        // Only an isSuccess of Y, in any letter case, counts as success; the event then carries
        // the org and area names to subscribers, this fragment included.
        Map<String, Object> nowParams = new HashMap<>();
        String mOrgCode = mSPUserInfo.getString("orgcd", "");
        String mDeptCode = mSPUserInfo.getString("deptCd", "");
        nowParams.put("orgCd", mOrgCode);
        nowParams.put("deptCd", mDeptCode);
        nowParams.put("careAreaCd", careAreasBean.getCode());
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(nowParams, "switchCareAreaConfirmP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        // Any other isSuccess value, or a missing key, leaves the label unchanged
                        // and shows no message.
                        if (response.containsKey("isSuccess") &&
                                "Y".equalsIgnoreCase((String) response.get("isSuccess"))) {
                            selectAdapter.notifyDataSetChanged();
                            Bundle bundle = new Bundle();
                            bundle.putString("orgnizationsName", mSPUserInfo.getString("userOrgName", ""));
                            bundle.putString("areasName", careAreasBean.getName());
                            // showTimeDialog below receives this same event and stores the area
                            // name, so the label and the saved name change together.
                            RxBus.get().post("refreshOrgnizationsAndCarearea", bundle);
                            tvChangeArea.setText(careAreasBean.getName());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtil.show(error);
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the counters are refreshed when the tab becomes visible again; the list keeps its
        // loaded pages.
        if (!hidden) {
            getOutCoutnInfo();
        }
    }

    /**
     * Reloads the counters and the first page without the progress dialog when
     * "refresh_out_fragment" is posted; delivery on the main thread lets it touch views.
     */
    @Subscribe(tags = {
            @Tag("refresh_out_fragment")
    }, thread = EventThread.MAIN_THREAD)
    public void refresh(String message) {
        getOutCoutnInfo();
        loadData(LoadingTypeEnum.RELOAD, false);
    }

    /**
     * Same reload as refresh, triggered by the "refreshTask" event.
     */
    @Subscribe(tags = {
            @Tag("refreshTask")
    }, thread = EventThread.MAIN_THREAD)
    public void refreshTask(String message) {
        getOutCoutnInfo();
        loadData(LoadingTypeEnum.RELOAD, false);
    }

    /**
     * Handles area changes posted from this fragment or elsewhere: shows the new area name, stores
     * it under careareaname for later dealData matching, then reloads counters and list without
     * the dialog.
     */
    @Subscribe(tags = {
            @Tag("refreshOrgnizationsAndCarearea")
    }, thread = EventThread.MAIN_THREAD)
    public void showTimeDialog(Bundle bundle) {
        String orgnizationsName = bundle.getString("orgnizationsName");
        String areasName = bundle.getString("areasName");
        tvChangeArea.setText(areasName);
        mSPUserInfo.edit().putString("careareaname", areasName).apply();
        getOutCoutnInfo();
        loadData(LoadingTypeEnum.RELOAD, false);
    }

}
