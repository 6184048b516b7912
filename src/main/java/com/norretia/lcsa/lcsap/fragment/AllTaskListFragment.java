/*
 * Shows one tab of a nurse task list, filtered by the status code passed to newInstance, with
 * pull-to-refresh and pull-up paging from the server. loadData builds each request from the shared
 * paging state (currentPage, latestItem, mOrgCode). Its callback rewrites or appends to the same
 * list object the adapter renders, then tells the adapter to redraw. Tapping a task reads its
 * organisation's config, chooses a multi-entry or single-entry detail screen, and passes the task
 * through NurseDataManager before starting that screen. Event-bus messages, unhiding and onResume
 * (only while refreshTag is set) trigger reloads.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.norretia.androidbase.utils.InfoUtils;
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

import ezy.ui.layout.LoadingLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class AllTaskListFragment extends LazyBaseFragment {
    private interface CallBack {

        void onFail();

        void onSuccess(String message);
    }

    public String getStatusCd() {
        return statusCd;
    }

    public interface FragmentLoadingListener {
        void fragmentLoading(String type, LoadingTypeEnum loadingTypeEnum);
    }

    private static final String TAG = "TaskListFragment";
    private SmartRefreshLayout smartRefreshLayout;
    private TaskListAdapter taskListAdapter;
    private LoadingLayout mLoadingLayout;
    /**
     * The adapter receives this exact instance in initView, and loadData only changes it in place,
     * so reassigning the field would leave the adapter showing a stale list.
     */
    private List<TaskItemBean> list = new ArrayList<>();
    private int currentPage = 1;//第几页
    private String statusCd;
    private String mOrgCode;
    /**
     * The status code travels as a fragment argument under "statusCd", which onCreate reads back.
     */
    public static AllTaskListFragment newInstance(String statusCd) {
        Bundle args = new Bundle();
        args.putString("statusCd", statusCd);
        AllTaskListFragment fragment = new AllTaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_first;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d("taskListFragment", this);
        // Falls back to "1" when the argument is absent. Later code compares statusCd with equals
        // without a null check, so this default keeps those calls from meeting null.
        statusCd  = getArguments().getString("statusCd","1");
        SharedPreferences bundle = InfoUtils.getSPUserInfo(BaseApplication.getContext());
         // Starts from the stored "orgcd" preference, empty if none. An empty value means loadData
         // sends no orgCode filter until a changeOrgnizations event replaces it.
         mOrgCode = bundle.getString("orgcd","");

    }


    @Override
    protected void initView(View view) {

        smartRefreshLayout = view.findViewById(R.id.refresh_layout);

        mLoadingLayout = view.findViewById(R.id.loading);
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(statusCd.equals("3") || ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH)){
                    loadData(LoadingTypeEnum.RELOAD,true);
                }else{
                    Intent intent = new Intent(getContext(), SupplementActivity.class);
                    startActivity(intent);
                }

            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rcy_task_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Gives the first row a 15dp top gap and every other row 8dp, plus 8dp below each
                // row. Adjacent rows are therefore 16dp apart (8 below plus 8 above).
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 15);
                } else {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 8);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);//设置item在垂直方向的间距
            }
        });

        taskListAdapter = new TaskListAdapter(getActivity());
        // Hands the adapter the backing list by reference, so later addAll and clear calls show up
        // after notifyDataSetChanged.
        taskListAdapter.setData(list);
        taskListAdapter.setStatusCd(statusCd);
        recyclerView.setAdapter(taskListAdapter);

        taskListAdapter.setOnItemClickListener(new TaskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final TaskItemBean item) {
                // Ignores taps that FastClickUtil judges too quick, so one tap cannot open the
                // detail screen twice.
                if(FastClickUtil.isFastClick()) return;
                // Tasks of service type "05" need the executor's photo id set on the item before
                // the config lookup. The id is cached in srcIcon after the first successful
                // lookup, so later taps skip the user-info query.
                if("05".equals(item.getEncounterServiceTypeCd())){
                    if(EmptyUtils.isNotEmpty(srcIcon)){
                        if(item!=null){
                            item.setExecutorPhotoId(srcIcon);
                            queryOrgConfig(item);
                        }

                    }else{

                        // Fetches the user profile asynchronously. Only a non-empty photo id lets
                        // the tap continue; otherwise the task is not opened and a dialog is
                        // shown.
                        UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
                            @Override
                            public void onGetUserInfo(UserInfo userInfo) {
                                if(userInfo!= null&& EmptyUtils.isNotEmpty(userInfo.getSrcIcon())){
                                    srcIcon = userInfo.getSrcIcon();
                                    item.setExecutorPhotoId(srcIcon);
                                    queryOrgConfig(item);
                                }else {
                                    //去认证
                                    final BaseDialog baseDialog=new BaseDialog(getActivity(),"尚未进行身份认证","身份认证后，方可使用相关功能",
                                            "去认证","取消");
                                    baseDialog. setShowTitle(true);
                                    baseDialog. show();
                                    // Both buttons dismiss the dialog. Only confirm goes on to
                                    // PhotoGatherActivity with photoUpdate set to true, and the
                                    // task stays unopened either way.
                                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(boolean confirm) {
                                            if(confirm){
                                                baseDialog.dismiss();
                                                Intent intent=new Intent(getActivity(), PhotoGatherActivity.class);
                                                intent.putExtra("photoUpdate",true);
                                                startActivity(intent);
                                            }else{
                                                baseDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }

                        });
                    }

                }else {
                    // Other service types skip the photo requirement and go straight to the config
                    // lookup.
                    queryOrgConfig(item);
                }

            }
        });
        initRefreshLayout();
    }
    /**
     * Does nothing for a null task or one whose orgCode is empty, so such tasks never open.
     * Otherwise the config arrives asynchronously and queryRule continues from there.
     */
    public void queryOrgConfig(final TaskItemBean taskDetail) {
        if(taskDetail== null){
            return;
        }

        String orgCode= taskDetail.getOrgCode();

        if(!TextUtils.isEmpty(orgCode)){

            ConfigDataManager.getInstance().getOrgConfig(orgCode, new ConfigDataManager.OrgConfigCallBack() {
                @Override
                public void onSuccess(ArrayList<OrgConfig> orgConfigs) {
                    queryRule(orgConfigs,taskDetail);
                }
            });
        }
    }

    private String taskTimeType= "03";//1多条，2单条，3其他
    /**
     * The last row currently in the list. Load-more for statuses "2" and "3" sends its receive or
     * submit time as the cursor for the next batch.
     */
    private TaskItemBean latestItem;
    private String srcIcon="";//已认证的头像id
    /**
     * Set by a refreshTask event and cleared only after a successful reload. While it is
     * non-empty, each onResume forces a reload.
     */
    private String refreshTag;
    /**
     * Chooses between multi-entry ("01") and single-entry ("02") mode from the first config whose
     * type is "16". For example, the configs [type "16", value "2"] give "02" and open
     * SingleTimeNurseActivity. A null or empty list, or one with no type "16", keeps the "01"
     * reset on the first line.
     */
    private void queryRule(ArrayList<OrgConfig> model, TaskItemBean item){
            taskTimeType= "01";//默认多条
            String orgCode=item.getOrgCode();
            if(model!=null&&model.size()>0&&!TextUtils.isEmpty(orgCode)){

                for(int i=0;i<model.size();i++){
                    OrgConfig bean=model.get(i);
                    if("16".equalsIgnoreCase(bean.getConfigTypeCd())){
                        String configValue = bean.getConfigValue();
                        if("2".equalsIgnoreCase(configValue)){
                            //单多条：（1:多条 ；2:单条)
                            taskTimeType= "02";
                        }else{
                            taskTimeType= "01";

                        }
                        break;
                    }
                }

            }
       // Runs whatever queryRule decided, and also when no config was found, so a task always
       // opens once its config query succeeds.
       jumpTaskDetail(item, model);
    }

    /**
     * taskTimeType is a field written just before by queryRule, so this method relies on that call
     * order.
     */
    private void jumpTaskDetail(TaskItemBean item, ArrayList<OrgConfig> model){
        Intent intent = new Intent(getActivity(), taskTimeType.equals("01") ? NurseActivity.class: SingleTimeNurseActivity.class);
        item.setStatusCd(statusCd);
        // The task is handed over through the NurseDataManager singleton rather than the intent.
        // The detail screen therefore sees whichever task was stored last.
        NurseDataManager.getInstance().setTaskItemBean(item);
        intent.putExtra("isAllTask",true);
        // The full config list is forwarded unchanged, so the detail screen does not need to query
        // it again.
        intent.putParcelableArrayListExtra("orgConfigs", model);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return only if a refreshTask event arrived and no reload has succeeded since.
        if(!TextUtils.isEmpty(refreshTag)){
            loadData(LoadingTypeEnum.RELOAD,true);
        }

    }

    @Override
    protected void lazyLoad() {
        //列表为空时才加载数据
        if (list.size() == 0) {
            loadData(LoadingTypeEnum.RELOAD,true);
        }
    }


    @Override
    protected boolean loadOnce() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Reloads each time the fragment becomes visible again, without the full-screen
            // spinner, so the rows already shown stay on screen during the request.
            loadData(LoadingTypeEnum.RELOAD, false);
        }
    }

    /**
     * 任务列表
     * 加载数据
     */
    public void loadData(final LoadingTypeEnum loadingTypeEnum ,final boolean showLoading) {

        // A reload always restarts from page 1. Load-more relies on onLoadMore having already
        // advanced currentPage.
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            currentPage = 1;
        }
        HashMap map = new HashMap<>();
        // Only the to-do status ("1") pages by page number. The other statuses page by a time
        // cursor, set only during load-more.
        if(statusCd.equals("1")){//待办
            map.put("number", MessageFormat.format("{0}", currentPage));
        }

        // Page size is fixed at 10 for every status.
        map.put("size", "10");
        if(!TextUtils.isEmpty(mOrgCode)){
            map.put("orgCode", mOrgCode);
        }

        switch (loadingTypeEnum) {

            // Overrides the paging keys for load-more. For example, status "1" after one page has
            // currentPage 2 and sends number "2". Status "2" sends the last row's receiveTime, or
            // an empty string when the list is empty.
            case LOAD_MORE_AFTER:
                if(statusCd.equals("1")){
                    map.put("number", String.valueOf(currentPage));
                }else if(statusCd.equals("2")) {
                    map.put("receiveTime", latestItem!=null?latestItem.getReceiveTime():"");
                }else if(statusCd.equals("3")) {
                  map.put("submitTime", latestItem!=null? latestItem.getSubmitTime():"");
                }
                break;
        }
        map.put("taskState",statusCd);


        if(showLoading){
            mLoadingLayout.showLoading();
        }
        // The map is wrapped under the name "getAllNurseTaskListP" and sent asynchronously. The
        // callbacks below update the view, the list and currentPage.
        RequestBody requestBody = HttpUtils.getRequestBody(map, "getAllNurseTaskListP");
        Call<BaseResponse<InnerResponse<List<TaskItemBean>>>>  userInfo = RetrofitManager.getInstance().create(ApiService.class).queryTaskList(requestBody);
        userInfo.enqueue(new CommonCallback<List<TaskItemBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<TaskItemBean>>>> call,List<TaskItemBean> result) {
                    // A successful reload clears refreshTag, which stops onResume from reloading
                    // again, and replaces the whole list. An empty result switches to the
                    // empty-state view.
                    if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                        refreshTag = "";
                        smartRefreshLayout.finishRefresh();

                        list.clear();
                        if(result!=null&&result.size()>0){
                            list.addAll(result);
                            mLoadingLayout.showContent();
                        }else{
                            mLoadingLayout.showEmpty();
                        }

                    }

                    // A non-empty batch is appended. An empty one undoes the page increment made
                    // in onLoadMore (page 2 goes back to 1) and marks the footer as having no more
                    // data.
                    if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER||loadingTypeEnum==LoadingTypeEnum.LOAD_MORE) {

                        if (result != null&&result.size()>0) {
                            smartRefreshLayout.finishLoadMore();
                            list.addAll(result);
                        } else {

                            if (currentPage > 1) {
                                currentPage--;
                            }
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        mLoadingLayout.showContent();
                    }

                // Keeps the cursor pointing at the newest last row for the next time-based
                // load-more. An empty list leaves the previous value in place.
                if(list!= null&&list.size()>0){
                    latestItem = list.get(list.size() - 1);
                }
                taskListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
                // A failed load-more undoes the page increment, so the next pull asks for the same
                // page again.
                if ((loadingTypeEnum == LoadingTypeEnum.LOAD_MORE||loadingTypeEnum==LoadingTypeEnum.LOAD_MORE_AFTER)) {
                    smartRefreshLayout.finishLoadMore();
                    if (currentPage > 1) {
                        currentPage--;
                    }
                }
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    // Only failure messages containing the text "网络" switch to the error view and
                    // empty the list. Other reload failures keep the current rows and just show
                    // the toast.
                    if(message.contains("网络")){
                        mLoadingLayout.showError();
                        list.clear();
                    }

                }
            }
        });


    }

    private void initRefreshLayout() {

        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Pull-up load-more stays off while the rows do not fill the screen, so a short first page
        // cannot trigger a second request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(LoadingTypeEnum.RELOAD, false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before the request. The success and failure handlers step it
                // back when no new rows arrive.
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE_AFTER, false);
            }
        });
        // This listener replaces the one set in initView, because initRefreshLayout runs after it.
        // Status "3" reloads on retry, as does any status when the punch module is hidden; every
        // other case opens SupplementActivity.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(statusCd.equals("3") || ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TAKSK_PUNCH)){
                    loadData(LoadingTypeEnum.RELOAD,true);
                }else{
                    Intent intent = new Intent(getContext(), SupplementActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Starts in the content state until lazyLoad or another trigger calls loadData and swaps
        // in the spinner.
        mLoadingLayout.showContent();

    }

    /**
     * Runs on the main thread for every "refreshTask" bus event and always reloads with the
     * spinner. A non-empty payload also arms refreshTag, so onResume reloads again until a reload
     * succeeds.
     */
    @Subscribe(tags = {
            @Tag("refreshTask")
    }, thread = EventThread.MAIN_THREAD)
    public void refreshTask(String parms){
        if(!TextUtils.isEmpty(parms)){
            refreshTag = parms;
        }

        loadData(LoadingTypeEnum.RELOAD, true);

    }
    @Subscribe(tags = {
            @Tag("changeOrgnizations")
    }, thread = EventThread.MAIN_THREAD)
    public void getOrgTask(String orgCode){
        // Replaces the organisation filter taken from preferences and reloads from page 1 so the
        // list matches the new organisation.
        mOrgCode = orgCode;
        loadData(LoadingTypeEnum.RELOAD, true);

    }
}
