/*
 * Shows the quality-check task list for one status, with pull-to-refresh and load-more, and
 * fetches its pages from the server through Retrofit. The status code comes in through the
 * newInstance arguments. It sets the request filter and decides which screen an item click opens.
 * loadData is the single entry point: a RELOAD replaces the shared list and a load-more appends to
 * it. After each success latestItem is reset to the last row, so the next load-more can send that
 * row's time as a cursor. Reloads come from the first lazy load, becoming visible, the refresh
 * gesture, the retry button and the RxBus "refreshTask" event.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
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
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.QCTaskListAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.QCTaskItemBean;
import com.norretia.lcsa.lcsap.mvp.qualityassessment.QualityAssessmentActivity;
import com.norretia.lcsa.lcsap.mvp.qualitydetail.QualityDetailActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class QCTaskListFragment extends LazyBaseFragment {
    private static final String TAG = "TaskListFragment";
    private List<QCTaskItemBean> list = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rcyRefillList;
    /**
     * Holds the last row of list after the most recent successful load; its time field is the
     * cursor sent by LOAD_MORE_AFTER.
     */
    private QCTaskItemBean latestItem;
    private QCTaskListAdapter taskListAdapter;
    private LoadingLayout mLoadingLayout;
    private String statusCd; // 2 正在执行 3 已完成

    public String getStatusCd() {
        return statusCd;
    }

    public static QCTaskListFragment newInstance(String statusCd) {
        Bundle bundle = new Bundle();
        bundle.putString("statusCd", statusCd);
        QCTaskListFragment fragment = new QCTaskListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.d("taskListFragment", this);
        // Falls back to "2" when the key is absent. getArguments() is assumed non-null, which
        // holds when the fragment is built through newInstance.
        statusCd = getArguments().getString("statusCd", "2");
    }

    @Override
    protected void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        mLoadingLayout = view.findViewById(R.id.loading);

        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData( LoadingTypeEnum.RELOAD);
            }
        });
        rcyRefillList = view.findViewById(R.id.rcy_task_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        rcyRefillList.setLayoutManager(layoutManager);
        rcyRefillList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                //第一个ITEM留间距
                if(parent.getChildLayoutPosition(view)==0){
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(),10);
                }
                // Every row, the first included, gets an 8dp gap below; only position 0 also gets
                // 10dp above.
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(),8);
            }
        });
        taskListAdapter = new QCTaskListAdapter();
        // The adapter gets the same list instance that loadData clears and fills, so
        // notifyDataSetChanged is enough to show new rows.
        taskListAdapter.setData(list);
        taskListAdapter.setStatusCd(statusCd);
        rcyRefillList.setAdapter(taskListAdapter);
        taskListAdapter.setOnItemClickListener(new QCTaskListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QCTaskItemBean taskItemBean) {
                // Running tasks ("2") open the assessment screen and finished tasks ("3") open the
                // detail screen; any other code ignores the click.
                if ("2".equals(statusCd)) {
                    Intent intent = new Intent(getActivity(), QualityAssessmentActivity.class);
                    intent.putExtra("taskItem", taskItemBean);
                    startActivity(intent);
                } else if ("3".equals(statusCd)) {
                    Intent intent = new Intent(getActivity(), QualityDetailActivity.class);
                    intent.putExtra("taskItem", taskItemBean);
                    startActivity(intent);
                }
            }
        });

        initRefreshLayout();
    }



    @Override
    protected void lazyLoad() {
        // Fetches only when nothing is loaded yet, so returning to a page that already has rows
        // does not refetch here.
        if(list.size()==0){
            loadData( LoadingTypeEnum.RELOAD);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike lazyLoad, becoming visible reloads every time, even when rows are already
        // present.
        if(!hidden){
            loadData( LoadingTypeEnum.RELOAD);
        }
    }



    /**
     * Builds params from statusCd, plus a time cursor for LOAD_MORE_AFTER, posts them as the
     * queryQualityListP request and applies the result in the callback.
     */
    public void loadData(final LoadingTypeEnum loadingTypeEnum) {
        Map<String, Object> params = new HashMap<>();
        params.put("statusCd", statusCd);
        switch (loadingTypeEnum) {
            case LOAD_MORE_AFTER:
                // The cursor field depends on the status: running tasks page by created time and
                // finished ones by last updated time. Before any load latestItem is null, so time
                // is sent as null.
                if ("2".equals(statusCd)) {
                    params.put("time", latestItem!=null?latestItem.getCreatedTime():null);
                } else {
                    params.put("time", latestItem!=null?latestItem.getLastUpdatedTime():null);
                }
                break;
            case RELOAD:
                break;
        }
        RequestBody body = HttpUtils.getRequestBody(params, "queryQualityListP");
        RetrofitManager.getInstance().create(ApiService.class).queryQCTaskList(body).enqueue(new CommonCallback<List<QCTaskItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<QCTaskItemBean>>>> call, List<QCTaskItemBean> data) {
                // A reload always clears the list, even when the response is empty, and in that
                // case switches the loading layout to its empty view.
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    list.clear();
                    if (data != null && data.size() > 0) {
                        list.addAll(data);
                        mLoadingLayout.showContent();
                    }else {
                        mLoadingLayout.showEmpty();
                    }
                }
                // For a load-more, an empty page ends paging through finishLoadMoreWithNoMoreData;
                // the content view is shown either way.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    if (data != null && data.size() > 0) {
                        smartRefreshLayout.finishLoadMore();
                        list.addAll(data);
                    } else {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    mLoadingLayout.showContent();
                }
                if (list != null && list.size() > 0) {
                    // Example: after a reload of 10 rows and a load-more of 5, latestItem is row
                    // 15, and its time is sent on the next load-more.
                    latestItem = list.get(list.size() - 1);
                }
                taskListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER) {
                    smartRefreshLayout.finishLoadMore();
                } else if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    // On a failed reload, only a message containing 网络 switches to the error view;
                    // other failures keep the current view and only show the toast.
                    if (errMsg.contains("网络")) {
                        mLoadingLayout.showError();
                    }
                }
            }
        });

    }
    private void initRefreshLayout(){
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Load-more stays off while the rows do not fill the screen, so a short first page cannot
        // start a cursor request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData( LoadingTypeEnum.RELOAD);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData( LoadingTypeEnum.LOAD_MORE_AFTER);
            }
        });

        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        // Starts on the content view; the empty and error views appear only after a reload result.
        mLoadingLayout.showContent();
    }

    @Subscribe(
            tags = {
                    @Tag("refreshTask")
            },thread = EventThread.MAIN_THREAD)
    public void refreshTask(String str) {
        loadData( LoadingTypeEnum.RELOAD);
    }

    @Override
    protected boolean loadOnce() {
        return false;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_first;
    }

    private interface CallBack{
        void onSuccess(String result);
        void onFail();
    }




    public interface FragmentLoadingListener {
        void fragmentLoading(String statusCd, LoadingTypeEnum loadingTypeEnum);
    }


}
