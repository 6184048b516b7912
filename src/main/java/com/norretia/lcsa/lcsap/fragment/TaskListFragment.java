/*
 * Shows one nurse-task list in a RecyclerView, with pull-to-refresh and load-more. Which list is
 * shown depends on the status code ("1", "2" or other) and the optional org code given at
 * creation. loadData builds a paged request, and its callback fills the shared list, moves
 * latestItem and currentPage, and drives the refresh and loading layouts. Tapping an item makes
 * sure a user photo is known, fetches the org config, derives taskTimeType from it, then asks the
 * server for relativesFlag to pick which nurse activity to open. Bus events can defer a reload to
 * the next onResume, switch the org code, or relabel the retry button.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.FastClickUtil;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.PhotoGatherActivity;
import com.norretia.lcsa.lcsap.activity.SupplementActivity;
import com.norretia.lcsa.lcsap.adapter.TaskListAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;
import com.norretia.lcsa.lcsap.util.ConfigDataManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UserInfoManager;
import com.norretia.lib_analytics.AnalyticsTool;

import ezy.ui.layout.LoadingLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 任务列表
 */
public class TaskListFragment extends LazyBaseFragment {
    private static final String TAG = "TaskListFragment";
    private LoadingLayout mLoadingLayout;
    //控制下拉刷新和加载
    private String refreshTag;
    /**
     * 1. 1代表待执行
     * 2. 2代表进行中
     * 3. 3已执行
     */
    private String statusCd;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The same list instance is handed to the adapter. It is replaced on a successful RELOAD,
     * appended to on load-more, and cleared on a network error during RELOAD.
     */
    private List<TaskItemBean> list = new ArrayList<>();
    private TaskListAdapter taskListAdapter;
    /**
     * Starts at 1 and is reset to 1 by RELOAD. It is incremented before each load-more and stepped
     * back (never below 1) when load-more fails or returns nothing. It is only sent to the server
     * for status "1".
     */
    private int currentPage = 1;
    private String mOrgCode;
    /**
     * Last element of the list after each successful load. Its receiveTime (status "2") or
     * submitTime (status "3") is the cursor sent with LOAD_MORE_AFTER.
     */
    private TaskItemBean latestItem;
    /**
     * Cached after the first user-info lookup that returns an icon, so later item taps skip that
     * query.
     */
    private String srcIcon = "";//用户的头像

    /**
     * queryRule resets this to "01" on every tap and sets "02" only when config type 16 has value
     * "2". jumpTaskDetail reads it only when relativesFlag is neither "0" nor "1".
     */
    private String taskTimeType = "03"; //03(未请求) 01（不变） 02(变）

    public String getStatusCd() {
        return statusCd;
    }

    /**
     * Both codes travel in the arguments bundle, which onCreate reads back, so they are restored
     * when the system re-creates the fragment.
     */
    public static TaskListFragment newInstance(String statusCode, String orgCode) {
        Bundle args = new Bundle();
        args.putString("statusCd", statusCode);
        args.putString("orgCode", orgCode);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public TaskListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d("taskListFragment", this);
        Bundle bundle = getArguments();
        // A missing status falls back to "1" (to do). A missing org code becomes empty, and
        // loadData then leaves orgCode out of the request.
        statusCd = bundle.getString("statusCd", "1");
        mOrgCode = bundle.getString("orgCode", "");
    }

    @Override
    protected void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        mLoadingLayout = view.findViewById(R.id.loading);
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        // The retry button is relabelled as offline make-up punch only when this is not the done
        // tab and the punch module is shown. The click listener below tests the same condition, so
        // the label and the action match.
        if (!statusCd.equals("3") && !ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH)) {
            mLoadingLayout.setRetryText("离线补打卡");
        }
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusCd.equals("3")|| ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH)) {
                    loadData(LoadingTypeEnum.RELOAD, true);
                } else {
                    Intent intent = new Intent(getContext(), SupplementActivity.class);
                    startActivity(intent);
                }
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rcy_task_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first item gets 15dp above it and later items 8dp, and every item gets 8dp
                // below. Two neighbouring cards are therefore 8 + 8 = 16dp apart.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 15);
                } else {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 8);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });
        taskListAdapter = new TaskListAdapter(getActivity());
        taskListAdapter.setData(list);
        taskListAdapter.setStatusCd(statusCd);
        recyclerView.setAdapter(taskListAdapter);
        taskListAdapter.setOnItemClickListener(new TaskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TaskItemBean item) {
                if(FastClickUtil.isFastClick())return;//防止快速点击
                // With a cached photo the item is stamped with it as the executor photo and goes
                // straight to the org-config lookup.
                if (EmptyUtils.isNotEmpty(srcIcon)) {
                    if(item!=null){
                        item.setExecutorPhotoId(srcIcon);
                        queryOrgConfig(item);
                    }
                } else {
                    // Without a cached photo, user info is queried. If it has an icon, the icon is
                    // cached and the flow continues. Otherwise an identity-authentication dialog
                    // is shown, whose confirm button opens PhotoGatherActivity with photoUpdate
                    // set, and the task is not opened.
                    UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
                        @Override
                        public void onGetUserInfo(UserInfo userInfo) {
                            if (userInfo != null && EmptyUtils.isNotEmpty(userInfo.getSrcIcon())) {
                                srcIcon = userInfo.getSrcIcon();
                                item.setExecutorPhotoId(srcIcon);
                                queryOrgConfig(item);
                            } else {
                                BaseDialog dialog = new BaseDialog(getActivity(), "尚未进行身份认证", "身份认证后，方可使用相关功能", "去认证", "取消");
                                dialog.setShowTitle(true);
                                dialog.show();
                                dialog.setListener(new BaseDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(boolean isTrueBtn) {
                                        if(isTrueBtn){
                                            dialog.dismiss();
                                            Intent intent = new Intent(getActivity(), PhotoGatherActivity.class);
                                            intent.putExtra("photoUpdate", true);//照片更新
                                            startActivity(intent);
                                        }else{
                                            dialog.dismiss();
                                        }
                                    }
                                });

                            }
                        }
                    });
                }
            }
        });
        initRefreshLayout();
    }

    /**
     * Returns without doing anything for a null item or an item with no org code. On success the
     * fetched config list goes to queryRule.
     */
    public void queryOrgConfig(TaskItemBean item) {
        if (item == null) return;
        String orgCode = item.getOrgCode();
        if (TextUtils.isEmpty(orgCode)) return;
        ConfigDataManager.getInstance().getOrgConfig(orgCode, new ConfigDataManager.OrgConfigCallBack() {
            @Override
            public void onSuccess(ArrayList<OrgConfig> orgConfigList) {
                queryRule(orgConfigList, item);
            }
        });
    }


    /**
     * Takes the first config whose type code equals "16", ignoring case. Value "2" gives "02" and
     * any other value gives "01", and no such entry or a null or empty list leaves "01". For
     * example, [{type 16, value "2"}] gives "02". jumpTaskDetail is called in every case.
     */
    private void queryRule(ArrayList<OrgConfig> orgConfigs, TaskItemBean item) {

        taskTimeType = "01";

        String configTypeCd = "16";//编号
        String orgCode = item.getOrgCode();

        if (orgConfigs != null && orgConfigs.size() > 0 && !TextUtils.isEmpty(orgCode)) {
            for (int i = 0; i < orgConfigs.size(); i++) {
                OrgConfig config = orgConfigs.get(i);
                if (configTypeCd.equalsIgnoreCase(config.getConfigTypeCd())) {
                    String configValue = config.getConfigValue();
                    if ("2".equalsIgnoreCase(configValue)) {
                        //变化的
                        taskTimeType = "02";
                    } else {
                        taskTimeType = "01";
                    }
                    break;
                }
            }
        }
        jumpTaskDetail(item, orgConfigs);
    }

    /**
     * Posts the item's org code under the "empInfoP" method. A relativesFlag of "0" opens
     * SingleTimeNurseActivity and "1" opens NurseActivity, both with the flag as an extra. Any
     * other flag falls back to taskTimeType: "01" opens NurseActivity, otherwise
     * SingleTimeNurseActivity. A null response opens nothing, and a failure only shows a toast.
     */
    private void jumpTaskDetail(TaskItemBean itemBean, ArrayList<OrgConfig> orgConfigs) {
        Map<String, Object> map = new HashMap<>();
        map.put("orgCode", itemBean.getOrgCode());
        RequestBody body = HttpUtils.getRequestBody(map, "empInfoP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(body)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                        if (data != null) {
                            String relativesFlag = (String) data.get("relativesFlag");//关联者标识
                            Intent intent;
                            if("0".equals(relativesFlag)) {
                                intent = new Intent(getActivity(), SingleTimeNurseActivity.class);
                                intent.putExtra("relativesFlag", relativesFlag); //关联者标识
                            }else if("1".equals(relativesFlag)){
                                intent = new Intent(getActivity(), NurseActivity.class);
                                intent.putExtra("relativesFlag", relativesFlag); //关联者标识
                            }else {
                                intent = new Intent(getActivity(), taskTimeType.equals("01") ? NurseActivity.class : SingleTimeNurseActivity.class);
                            }

                            // The item is stamped with this tab's status code and stored in
                            // NurseDataManager before the activity starts. The org configs travel
                            // in the intent as a parcelable list.
                            itemBean.setStatusCd(statusCd);
                            NurseDataManager.getInstance().setTaskItemBean(itemBean);
                            intent.putParcelableArrayListExtra("orgConfigs", orgConfigs);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty refreshTag means a refreshTask event arrived while away. The reload restarts
        // at page 1, so load-more is re-enabled and the no-more-data state is cleared.
        if (!TextUtils.isEmpty(refreshTag)) {
            loadData(LoadingTypeEnum.RELOAD, true);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setNoMoreData(false);
        }

        // Page-show analytics are tracked only for the to-do tab.
        if (TextUtils.equals("1", statusCd))
            AnalyticsTool.trackPageShow("护理任务-待执行");
    }

    @Override
    protected boolean loadOnce() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the list is empty, so coming back to a filled tab keeps its data.
        if (list.size() == 0) {
            loadData(LoadingTypeEnum.RELOAD, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads from page 1 without the full-screen loading view.
        if (!hidden) {
            loadData(LoadingTypeEnum.RELOAD, false);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_first;
    }

    /**
     * Status "1" pages by number with size 30. Other statuses send size 10 and no page number, and
     * use a time cursor when loading after the last item. For example, status "2" with
     * LOAD_MORE_AFTER sends size "10", receiveTime of latestItem and orgCode if set, to
     * "doingMultiNurseTaskListP". Status "3" uses submitTime and "doneMultiNurseTaskListP", and
     * any status other than "1" or "2" also goes to the done method.
     */
    public void loadData(@NonNull LoadingTypeEnum loadingType, boolean needLoading) {
        if (loadingType == LoadingTypeEnum.RELOAD) {
            currentPage = 1;
        }
        Map<String, Object> map = new HashMap<>();

        if (statusCd.equals("1")) {
            map.put("number", MessageFormat.format("{0}", currentPage));
            map.put("size", "30");
        } else {
            map.put("size", "10");
        }
        if (!TextUtils.isEmpty(mOrgCode)) {
            map.put("orgCode", mOrgCode);
        }
        // Only LOAD_MORE_AFTER adds a cursor. With no latestItem yet, the cursor is an empty
        // string. RELOAD and LOAD_MORE send none.
        switch (loadingType) {
            case LOAD_MORE_AFTER:
                if (statusCd.equals("2")) {

                    map.put("receiveTime", latestItem != null ? latestItem.getReceiveTime() : "");
                }
                if (statusCd.equals("3")) {
                    map.put("submitTime", latestItem != null ? latestItem.getSubmitTime() : "");
                }
                break;
        }
        String methodName = "todoMultiNurseTaskListP";
        if (statusCd.equals("1")) {
            methodName = "todoMultiNurseTaskListP";
        } else {
            if (statusCd.equals("2")) {
                methodName = "doingMultiNurseTaskListP";
            } else {
                methodName = "doneMultiNurseTaskListP";
            }
        }
        // needLoading only controls the full-screen loading view. Pull-to-refresh and load-more
        // pass false because the refresh layout shows its own indicator.
        if (needLoading) {
            mLoadingLayout.showLoading();
        }
        RequestBody requestBody = HttpUtils.getRequestBody(map, methodName);
        RetrofitManager.getInstance().create(ApiService.class)
                .queryTaskList(requestBody)
                .enqueue(new CommonCallback<List<TaskItemBean>>() {

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<TaskItemBean>>>> call, List<TaskItemBean> beans) {
                        // A successful RELOAD consumes refreshTag, ends the refresh animation and
                        // replaces the list. An empty or null response switches to the empty view.
                        if (loadingType == LoadingTypeEnum.RELOAD) {
                            refreshTag = "";
                            smartRefreshLayout.finishRefresh();
                            list.clear();
                            if (beans != null && beans.size() > 0) {
                                list.addAll(beans);
                                mLoadingLayout.showContent();
                            } else {
                                mLoadingLayout.showEmpty();
                            }
                        }
                        // A non-empty page is appended. An empty page steps currentPage back and
                        // marks no more data; for example, page 3 returning nothing leaves
                        // currentPage at 2.
                        if (loadingType == LoadingTypeEnum.LOAD_MORE_AFTER
                                || loadingType == LoadingTypeEnum.LOAD_MORE) {
                            if (beans != null && beans.size() > 0) {
                                smartRefreshLayout.finishLoadMore();
                                list.addAll(beans);
                            } else {
                                if (currentPage > 1)
                                    currentPage--;
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            mLoadingLayout.showContent();
                        }
                        // When the list is empty, latestItem keeps its previous value.
                        if (list != null && list.size() > 0) {
                            latestItem = list.get(list.size() - 1);
                        }
                        taskListAdapter.setData(list);
                        taskListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure a load-more ends its animation and steps the page back. A
                        // RELOAD ends the refresh, and only when the message contains "网络" does it
                        // show the error view and clear the list.
                        if (needLoading) {
                            mLoadingLayout.showContent();
                        }
                        ToastUtil.show(errorMsg);
                        if (loadingType == LoadingTypeEnum.LOAD_MORE
                                || loadingType == LoadingTypeEnum.LOAD_MORE_AFTER) {
                            smartRefreshLayout.finishLoadMore();
                            if (currentPage > 1)
                                currentPage--;
                        } else {
                            if (loadingType == LoadingTypeEnum.RELOAD) {
                                smartRefreshLayout.finishRefresh();
                                if (errorMsg.contains("网络")) {
                                    mLoadingLayout.showError();
                                    list.clear();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Load-more is disabled while the content does not fill the screen. A pull reloads page 1
     * silently, and load-more increments currentPage before requesting LOAD_MORE_AFTER.
     */
    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(LoadingTypeEnum.RELOAD, false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE_AFTER, false);
            }
        });
        // Replaces the retry listener set in initView with one that has the same branching.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusCd.equals("3")|| ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH)) {
                    loadData(LoadingTypeEnum.RELOAD, true);
                } else {
                    Intent intent = new Intent(getContext(), SupplementActivity.class);
                    startActivity(intent);
                }
            }
        });
        mLoadingLayout.showContent();
    }

    /**
     * Only records the tag; the reload happens on the next onResume and clears the tag. An empty
     * tag is ignored.
     */
    @Subscribe(tags = {@Tag("refreshTask")}, thread = EventThread.MAIN_THREAD)
    public void refreshTask(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            refreshTag = tag;
        }
    }

    /**
     * Switches the org and resets the no-more-data state, then reloads with the loading view. The
     * old list stays until the new response succeeds.
     */
    @Subscribe(tags = {@Tag("changeOrgnizations")}, thread = EventThread.MAIN_THREAD)
    public void getOrgTask(String orgCode) {
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setNoMoreData(false);
        mOrgCode = orgCode;
        loadData(LoadingTypeEnum.RELOAD, true);
    }

    /**
     * Re-applies the retry-label rule from initView, using the offline punch text when allowed and
     * "重新加载" otherwise. The event payload is ignored.
     */
    @Subscribe(tags = {@Tag("orgChangeRefreshList")}, thread = EventThread.MAIN_THREAD)
    public void orgnizationChange(String data) {
        if (!statusCd.equals("3") && !ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH)) {
            LogUtil.d("changeOrg", "离线补打卡 statusCd = " + statusCd);
            mLoadingLayout.setRetryText("离线补打卡");
        } else {
            mLoadingLayout.setRetryText("重新加载");
            LogUtil.d("changeOrg", "重新加载 statusCd = " + statusCd);
        }

    }

    public interface FragmentLoadingListener {
        void fragmentLoading(String statusCd, LoadingTypeEnum loadingType);
    }

    private interface CallBack {
        void onSuccess(String data);

        void onFail();
    }
}
