/*
 * Shows a paged list of screen items for the status code passed in through newInstance, fetched
 * from the server ten at a time. loadData is the single path to the server. A reload resets the
 * page to 1 and replaces the list, and a load-more appends to it; both update the refresh layout,
 * the loading layout and the adapter. Reloads come from the first lazy load with an empty list,
 * becoming visible again, pull-to-refresh, the retry button and the "refreshScreen" bus event.
 * Load-more comes only from the pull-up gesture. These paths share the list field and currentPage.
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
import com.norretia.lcsa.lcsap.activity.AssistApplicationDetailActivity;
import com.norretia.lcsa.lcsap.activity.PrimaryScreenDetailActivity;
import com.norretia.lcsa.lcsap.adapter.ScreenListAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.ScreenItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class ScreenListFragment extends LazyBaseFragment{
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Holds every row shown so far. It is handed to the adapter once in initView, and later loads
     * clear it or append to it before calling notifyDataSetChanged.
     */
    List<ScreenItemBean> list = new ArrayList<>();
    private ScreenListAdapter adapter;
    private LoadingLayout mLoadingLayout;
    /**
     * One-based page number sent with each request. It is reset to 1 on reload, raised by one
     * before each load-more, and lowered by one when that load-more fails. For example, a failed
     * page 3 leaves it at 2, so the next pull asks for page 3 again.
     */
    private int currentPage = 1;

    private ScreenListAdapter.OnItemClickListener listener;

    /**
     * The status code travels in the arguments bundle and onCreate reads it back from there.
     */
    public static ScreenListFragment newInstance(String statusCd) {
        Bundle args = new Bundle();
        args.putString("statusCd",statusCd);
        ScreenListFragment fragment = new ScreenListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private String statusCd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle set by newInstance; a missing key falls back to "0". The value must
        // parse as an integer because loadData adds 2 to it.
        statusCd = getArguments().getString("statusCd","0");
    }

    @Override
    protected void initView(View rootView) {

        smartRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mLoadingLayout= rootView.findViewById(R.id.loading);
        // The retry listener set here is replaced by the one set later in initRefreshLayout, which
        // also reloads.
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(LoadingTypeEnum.RELOAD);
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.rcy_task_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first row gets 10dp of space above it, and every row, including the first,
                // gets 8dp below it.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });
        adapter = new ScreenListAdapter();
        adapter.setData(list);
        adapter.setOnItemClickListener(new ScreenListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ScreenItemBean bean) {
                // When the task-application module is not hidden, a tap opens the
                // assist-application detail screen; otherwise it opens the primary screen detail.
                // Both receive the tapped bean and this tab's status code.
                if (!ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK_APPLICATION)) {//启用辅助申请
                    Intent intent = new Intent(getActivity(), AssistApplicationDetailActivity.class);
                    intent.putExtra("screenItemBean",bean);
                    intent.putExtra("statusCd",statusCd);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PrimaryScreenDetailActivity.class);
                    intent.putExtra("screenItemBean",bean);
                    intent.putExtra("statusCd",statusCd);
                    startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached. It also installs the final retry listener and
        // switches the loading layout to its content view.
        initRefreshLayout();
    }
    @Override
    protected boolean loadOnce() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Loads only when nothing is shown yet, so returning to a populated list does not refetch
        // here; onHiddenChanged covers that case.
        if(list.size() == 0){
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_first;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike lazyLoad, this reloads on every show, even when rows are already present, and
        // restarts at page 1.
        if(!hidden){
            //重新加载一遍
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

    public void loadData(final LoadingTypeEnum loadingTypeEnum) {
        HashMap<String,Object> params = new HashMap<>();
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            currentPage = 1;
        }

        // Sends the status code plus 2 as a string, so "0" becomes "2". A non-numeric code throws
        // NumberFormatException here, before any request is made.
        params.put("taskState",String.valueOf(Integer.valueOf(statusCd)+2));
        // The page number is sent as a string, while the page size is sent as the integer 10.
        params.put("number",""+currentPage);
        params.put("Size",10);

        RequestBody body = HttpUtils.getRequestBody(params,"queryFirstEvaluateListP");
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);

        Call<BaseResponse<InnerResponse<List<ScreenItemBean>>>> call =
                apiService.queryScreenList(body);
        call.enqueue(new CommonCallback<List<ScreenItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ScreenItemBean>>>> call,
                                     List<ScreenItemBean> s) {
                // A reload clears the old rows before adding the new page, so a reload that
                // returns nothing leaves an empty list behind the empty view.
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    list.clear();
                    if (s != null && s.size() > 0) {
                        list.addAll(s);
                        mLoadingLayout.showContent();
                    }else {
                        mLoadingLayout.showEmpty();
                    }

                }
                // Both load-more modes are handled the same way. A non-empty page is appended, and
                // an empty one ends loading with no more data, leaving currentPage where it is.
                // The content view is shown in either case.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    //上拉加载
                    //在配置列表中添加列表数据
                    if (s != null && s.size() > 0) {
                        smartRefreshLayout.finishLoadMore();
                        list.addAll(s);
                    } else {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    mLoadingLayout.showContent();
                }
                // Redraws after either mode. A failure skips this step, so the rows already on
                // screen stay.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtil.show(errorMessage);
                // A failed load-more stops its spinner and steps the page back. A failed reload shows
                // the error view only when the message mentions the network; otherwise the current
                // view stays and only the toast appears.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER) {
                    smartRefreshLayout.finishLoadMore();
                    currentPage--;
                } else if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    if (errorMessage.contains("网络")) {
                        mLoadingLayout.showError();
                    }
                }
            }
        });

    }

    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Pull-up loading is off while the rows do not fill the screen, so a short first page does
        // not trigger a request for the next page.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // loadData also resets the page on a reload, so this assignment repeats that step.
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                currentPage ++;
                loadData(LoadingTypeEnum.LOAD_MORE_AFTER);
            }
        });
        // Replaces the retry listener from initView with one that logs before reloading.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("LazyBaseFragment", "onClick: ");
                loadData(LoadingTypeEnum.RELOAD);
            }
        });

        // Starts on the content view; loadData later switches it to the empty or error view.
        mLoadingLayout.showContent();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refreshScreen")
    })
    public void refreshTask(String s) {
        loadData(LoadingTypeEnum.RELOAD);
    }




}
