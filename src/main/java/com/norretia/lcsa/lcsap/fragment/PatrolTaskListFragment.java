/*
 * Shows one status's patrol tasks as a paged card list, and opens a task's detail page only for
 * users who have an identity photo. newInstance stores the status code, onCreate reads it back,
 * initView builds the list, click handling and refresh controls, and every fetch goes through
 * loadData. A reload comes from the first lazy load, from the fragment being shown again, from
 * pull-down, from the retry button or from a "refreshPatrolTask" bus event, and it replaces the
 * list. Load-more appends the rows that come after the time of the row held in latestItem.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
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
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.PhotoGatherActivity;
import com.norretia.lcsa.lcsap.adapter.PatrolTaskListAdapter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.PatrolTaskItemBean;
import com.norretia.lcsa.lcsap.mvp.patroltaskdetail.PatrolTaskDetailActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UserInfoManager;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class PatrolTaskListFragment extends LazyBaseFragment {
    private static final String TAG = "TaskListFragment";
    /**
     * Backing rows for the adapter. The adapter receives this same instance once, so loadData
     * changes it in place and then notifies the adapter instead of replacing it.
     */
    private List<PatrolTaskItemBean> list = new ArrayList<>();
    private LoadingLayout mLoadingLayout;
    private PatrolTaskListAdapter taskListAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page counter. It is reset to 1 on reload, raised by one per load-more gesture, and lowered
     * again after an empty or failed load-more, but never below 1.
     */
    private int currentPage = 1;
    private CollapsingToolbarLayout ctl;
    /**
     * Status filter. It is sent with every query and passed to both the adapter and the detail
     * page; the value "2" also switches the load-more cursor to the created time.
     */
    private String statusCd;



    public String getStatusCd() {
        return statusCd;
    }

    private SharedPreferences spUserInfo;
    /**
     * Last row of the list after the latest successful reply, whose time is the cursor for the
     * next load-more. It is reassigned only when the list is non-empty, so an empty reload leaves
     * the earlier row here.
     */
    private PatrolTaskItemBean latestItem;

    /**
     * Keeps the status code in the arguments, so it is still there when the framework re-creates
     * the fragment.
     */
    public static PatrolTaskListFragment newInstance(String statusCd) {
        Bundle args = new Bundle();
        args.putString("statusCd", statusCd);
        PatrolTaskListFragment fragment = new PatrolTaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d("taskListFragment",this);
        spUserInfo = InfoUtils.getSPUserInfo(getActivity());
        // The default "1" applies when the argument is missing or null, so statusCd is never null
        // afterwards and the equals("2") check in loadData cannot throw.
        statusCd = getArguments().getString("statusCd","1");
    }

    @Override
    protected void initView(View rootView) {
        smartRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mLoadingLayout = rootView.findViewById(R.id.loading);
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);

        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        RecyclerView rcyTaskList = rootView.findViewById(R.id.rcy_task_list);
        //设置布局管理器
        rcyTaskList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Spacing: the first card gets 15dp above it and every other card 8dp, with 8dp below each
        // card.
        rcyTaskList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 15);
                } else {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 8);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });
        taskListAdapter = new PatrolTaskListAdapter();
        taskListAdapter.setData(list);
        taskListAdapter.setStatusCd(statusCd);
        rcyTaskList.setAdapter(taskListAdapter);
        // Opening a task needs the user's identity photo. User info is fetched first: with a
        // non-empty srcIcon the detail page opens, and otherwise a dialog asks the user to
        // complete identity authentication.
        taskListAdapter.setOnItemClickListener(new PatrolTaskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PatrolTaskItemBean item) {
                //查询用户头像是否为空
                UserInfoManager.getInstance().queryUserInfo(new UserInfoManager.UserInfoCallback() {
                    @Override
                    public void onGetUserInfo(UserInfo userInfo) {
                        if(userInfo!=null&&EmptyUtils.isNotEmpty(userInfo.getSrcIcon())){
                            enterTaskDetailPage(userInfo.getSrcIcon(), item);
                        }else{
                            BaseDialog baseDialog = new BaseDialog(getActivity(), "尚未进行身份认证", "身份认证后，方可使用相关功能", "去认证","取消");
                            baseDialog.setShowTitle(true);
                            baseDialog.show();
                            // Confirming opens PhotoGatherActivity with photoUpdate set to true;
                            // both buttons dismiss the dialog.
                            baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(boolean bool) {
                                    if(bool){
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
        });
        initRefreshLayout();
    }

    /**
     * Hands the photo id, the status code and the task bean to the detail screen.
     */
    private void enterTaskDetailPage(String executorPhotoId, PatrolTaskItemBean item) {
        Intent intent = new Intent(getActivity(), PatrolTaskDetailActivity.class);
        intent.putExtra("executorPhotoId", executorPhotoId);
        intent.putExtra("statusCd", statusCd);
        intent.putExtra("taskItem", item);
        startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_first;
    }

    @Override
    protected boolean loadOnce() {
        return false;
    }

    /**
     * Fetches only when no rows are held, so coming back to a tab that already has rows keeps
     * them.
     */
    @Override
    protected void lazyLoad() {
        if (list.size() == 0) {
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again always reloads from the first page, which drops any rows added by
        // load-more.
        if (!hidden) {
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

    /**
     * Builds the query for one load type and applies the reply to the shared list. RELOAD sends
     * only the status and a page size of "5" and replaces the list, while LOAD_MORE_AFTER also
     * sends a time cursor and appends. Example: with 5 rows held and status "1", a load-more sends
     * row 5's last-updated time; a 3-row reply grows the list to 8 rows and makes row 8 the new
     * latestItem.
     */
    public void loadData(LoadingTypeEnum type) {
        if (type == LoadingTypeEnum.RELOAD) {
            currentPage = 1;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("statusCd", statusCd);
        params.put("size", "5");
        switch (type) {
            case RELOAD:

                break;
            case LOAD_MORE_AFTER:
                // Load-more pages by the last row's time: its created time for status "2" and its
                // last-updated time for any other status. A null latestItem sends null.
                if (statusCd.equals("2")){
                    params.put("time",latestItem!=null?latestItem.getCreatedTime():null);
                } else {
                    params.put("time",latestItem!=null?latestItem.getLastUpdatedTime():null);
                }
                break;
        }
        RequestBody requestBody = HttpUtils.getRequestBody(params, "queryPatrolListP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .queryPatrolTaskList(requestBody)
                .enqueue(new CommonCallback<List<PatrolTaskItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<PatrolTaskItemBean>>>> call, List<PatrolTaskItemBean> contentBean) {
                        // Clearing before filling keeps old rows from mixing with the first page.
                        // A reply with no rows switches to the empty view.
                        if (type == LoadingTypeEnum.RELOAD) {
                            smartRefreshLayout.finishRefresh();
                            list.clear();
                            if (contentBean != null && contentBean.size() > 0) {
                                list.addAll(contentBean);
                                mLoadingLayout.showContent();
                            } else {
                                mLoadingLayout.showEmpty();
                            }
                        }

                        // An empty load-more reply takes back the page increment and marks the
                        // footer as having no more data. Either way the content view stays shown.
                        if (type == LoadingTypeEnum.LOAD_MORE_AFTER || type == LoadingTypeEnum.LOAD_MORE) {
                            if (contentBean != null && contentBean.size() > 0) {
                                smartRefreshLayout.finishLoadMore();
                                list.addAll(contentBean);
                            } else {
                                if (currentPage > 1) {
                                    currentPage = currentPage - 1;
                                }
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            mLoadingLayout.showContent();
                        }
                        // The adapter is notified only once, after all list changes for this reply
                        // are done.
                        if (list != null && list.size()>0) {
                            latestItem = list.get(list.size() - 1);
                        }

                        taskListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        // A failed load-more closes the footer and takes back the increment made
                        // in onLoadMore. A failed reload ends the refresh, and the error view
                        // replaces the content only when the message contains the Chinese word for
                        // network; any other failure leaves the current view with just the toast.
                        if (type == LoadingTypeEnum.LOAD_MORE || type == LoadingTypeEnum.LOAD_MORE_AFTER) {
                            smartRefreshLayout.finishLoadMore();
                            if (currentPage > 1) {
                                currentPage = currentPage - 1;
                            }
                        } else if (type == LoadingTypeEnum.RELOAD) {
                            smartRefreshLayout.finishRefresh();
                            if (errorMsg.contains("网络")) {
                                mLoadingLayout.showError();
                            }
                        }
                    }
                });

    }

    private void initRefreshLayout() {
        //设置是否启用下拉刷新功能
        smartRefreshLayout.setEnableRefresh(true);
        //设置是否启用上啦加载更多功能
        smartRefreshLayout.setEnableLoadMore(true);
        //关闭内容不满一页时的上拉加载功能
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter goes up before the request; the empty-reply and failure paths in
                // loadData lower it again.
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE_AFTER);
            }
        });

        // This listener replaces the one set in initView; both start a full reload.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        mLoadingLayout.showContent();
    }

    /**
     * Any post on the "refreshPatrolTask" tag reloads from the first page on the main thread; the
     * message text is ignored.
     */
    @Subscribe(tags = {@Tag("refreshPatrolTask")},
            thread = EventThread.MAIN_THREAD)
    public void refreshTask(String msg) {
        loadData(LoadingTypeEnum.RELOAD);
    }


    private interface CallBack {
        void onSuccess(String responseData);

        void onFail();
    }

    public interface FragmentLoadingListener {
        void fragmentLoading(String fragmentId, LoadingTypeEnum loadingType);
    }

}
