/*
 * Shows one status page of nurse plans as a list fetched from the server, ten rows per request.
 * The status code given to newInstance sets both the query filter and which screen a tapped row
 * opens. Pull-to-refresh, retry, being shown again, the first lazy load and the refreshPlan bus
 * event all call loadData with RELOAD, which resets to page 1 and replaces the rows. Pulling up
 * raises currentPage and appends. The request callbacks read and change the shared list and
 * currentPage.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.NursePlanActivity;
import com.norretia.lcsa.lcsap.activity.NursePlanFinishActivity;
import com.norretia.lcsa.lcsap.adapter.MakePlanListAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.NursePlanListItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * use instance method for init Fragment
 */
public class MakePlanListFragment extends LazyBaseFragment {

    private MakePlanListAdapter mAdpater;
    /**
     * Rows handed to the adapter. loadData clears it or appends to it in place and then calls
     * notifyDataSetChanged. lazyLoad uses its emptiness to tell whether a first load is still
     * needed.
     */
    List<NursePlanListItemBean> list = new ArrayList<>();
    private String statusCd;
    /**
     * One-based page number sent as number. RELOAD resets it to 1, and each pull-up adds one
     * before the request.
     */
    private int currentPage = 1;

    private SmartRefreshLayout smartRefreshLayout;
    private LoadingLayout mLoadingLayout;

    public MakePlanListFragment() {

    }

    /**
     * Stores statusCd in the arguments Bundle that onCreate reads back. Created any other way,
     * getArguments returns null and onCreate throws.
     */
    public static MakePlanListFragment newInstance(String statusCd) {
        Bundle args = new Bundle();
        args.putString("statusCd", statusCd);
        MakePlanListFragment fragment = new MakePlanListFragment();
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
        statusCd = getArguments().getString("statusCd", "0");
    }

    @Override
    protected void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        RecyclerView rcyTaskList = view.findViewById(R.id.rcy_task_list);
        rcyTaskList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Only the row at layout position 0 gets a 10dp top gap, and every row gets an 8dp bottom
        // gap, so neighbouring rows sit 8dp apart.
        rcyTaskList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });
        mAdpater = new MakePlanListAdapter();
        mAdpater.setData(list);
        mAdpater.setStatus(statusCd);
        mAdpater.setOnItemClickListener(new MakePlanListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NursePlanListItemBean bean) {
                // Status "0" opens NursePlanActivity with the row and its pullFlag. Status "1"
                // opens NursePlanFinishActivity with the row only. Any other status ignores the
                // tap.
                if ("0".equals(statusCd)) {
                    Intent intent = new Intent(getActivity(), NursePlanActivity.class);
                    intent.putExtra("NursePlanListItemBean", bean);
                    intent.putExtra("pullFlag", bean.isPullFlag());
                    startActivity(intent);
                }else if ("1".equals(statusCd)){
                    Intent intent = new Intent(getActivity(), NursePlanFinishActivity.class);
                    intent.putExtra("NursePlanListItemBean", bean);
                    startActivity(intent);
                }
            }
        });
        rcyTaskList.setAdapter(mAdpater);

        /*initdata*/
        initRefreshLayout();
    }


    @Override
    protected void lazyLoad() {
        // Fetches only while no rows are held, so this call does not refetch a page that already
        // has rows.
        if (list.size() == 0) {
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

    @Override
    protected boolean loadOnce() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again after being hidden, it reloads from page 1.
        if (!hidden) {
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

    public void loadData(LoadingTypeEnum loadingTypeEnum) {
        // a reload replaces the list, so it always starts from the first page
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            currentPage = 1;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("planStatus", statusCd);
        // The page number goes out as a string and the page size as the integer 10. The map goes
        // to HttpUtils.getRequestBody along with nursePlanListP.
        paramsMap.put("number", "" + currentPage);
        paramsMap.put("Size", 10);
        RequestBody bodyRX = HttpUtils.getRequestBody(paramsMap, "nursePlanListP");
        final Call<BaseResponse<InnerResponse<List<NursePlanListItemBean>>>> call = RetrofitManager.getInstance().create(ApiService.class).queryPlanList(bodyRX);
        call.enqueue(new CommonCallback<List<NursePlanListItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<NursePlanListItemBean>>>> call, List<NursePlanListItemBean> bean) {
                // A reload stops the refresh animation and replaces the rows. A null or empty
                // result switches the loading layout to its empty view.
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    list.clear();
                    if (bean != null && bean.size() > 0) {
                        list.addAll(bean);
                        mLoadingLayout.showContent();
                    } else {
                        mLoadingLayout.showEmpty();
                    }
                }
                // Load-more keeps the rows already shown. A non-empty page is appended, while an
                // empty or null page marks the footer as having no more data. Either way the
                // content view is shown.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    if (bean != null && bean.size() > 0) {
                        smartRefreshLayout.finishLoadMore();
                        list.addAll(bean);
                    } else {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    mLoadingLayout.showContent();
                }
                // Runs on every success, including an empty reload, so rows cleared above also
                // leave the screen.
                mAdpater.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
                // A failed load-more undoes the increment made before the request. If a request
                // for page 3 fails, currentPage drops back to 2, so the next pull-up asks for page
                // 3 again. The page never drops below 1.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER) {
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    smartRefreshLayout.finishLoadMore();
                } else if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    // Only a failure message containing this text switches to the error view with
                    // its retry button. Other reload failures show the toast and keep the current
                    // view.
                    if (message.contains("网络")) {
                        mLoadingLayout.showError();
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Load-more is not offered while the rows do not fill the screen, so a short first page
        // cannot trigger a second request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances before the request, and onFailure steps it back if the load fails.
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE_AFTER);
            }
        });

        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: ");
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        mLoadingLayout.showContent();
    }

    /**
     * Reloads this page on the main thread whenever an event tagged refreshPlan is posted on
     * RxBus, so other screens can force fresh data.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refreshPlan")})
    public void refreshTask(String msg) {
        loadData(LoadingTypeEnum.RELOAD);
    }

}
