/*
 * Shows a paged list of beacons fetched from the server, with pull-to-refresh, load-more, a search
 * entry, an add button and a detail screen for each item. Every load path goes through loadData. A
 * RELOAD resets pageNum to 1 and empties the shared list before requesting, while LOAD_MORE
 * advances pageNum and appends the next page. The network callback finishes the refresh or
 * load-more animation, merges results into the list, and switches the LoadingLayout between
 * content, empty and error states. The same list instance is handed to the adapter and read back
 * by the item click handler, so positions in both must stay aligned.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.TitleBar;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.BeaconListAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.BeaconItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 信标列表
 */
public class BeaconListActivity extends BaseActivity {

    private static final String TAG = BeaconListActivity.class.getSimpleName();
    private RelativeLayout rl_search;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;

    private TitleBar titleBar;

    /**
     * 1-based page index sent to the server. Every reload path resets it to 1, each load-more
     * moves it up by one, and a failed load-more steps it back.
     */
    private int pageNum = 1;
    /**
     * Kept as a string because the request parameter map holds only strings; each request asks for
     * ten items.
     */
    private String pageSize = "10";
    private BeaconListAdapter adapter;
    /**
     * Accumulates every page loaded since the last reload; it is the list given to the adapter and
     * indexed on item clicks.
     */
    private List<BeaconItemBean> list = new ArrayList<>();//信标列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_list);
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setTitle("信标管理");
        rl_search = findViewById(R.id.rl_search);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BeaconListAdapter(mContext);
        recycler_view.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Configures the empty and error layouts; the retry id refers to the button inside the
        // error layout.
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setEmptyImage(R.mipmap.image_record_empty);
        loadingLayout.setEmptyText("暂无信标");
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error screen restarts at page 1 without the full-screen
                // loading overlay.
                pageNum = 1;
                loadData(LoadingTypeEnum.RELOAD, false);
            }
        });
        initRefreshLayout();

        titleBar = findViewById(R.id.layout_base_title_bar);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setRightText("新增");
        titleBar.setRightTextColor(ContextCompat.getColor(mContext, R.color.color_ff7833));
    }

    /**
     * 初始化刷新
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Lets the user pull up for more even when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData(LoadingTypeEnum.RELOAD, false);

            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request so loadData sends the next page; onFailure steps it
                // back so a retry asks for the same page again.
                pageNum++;
                loadData(LoadingTypeEnum.LOAD_MORE, false);
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        //搜索信标
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchBeaconActivity.class);
                startActivity(intent);
            }
        });
        titleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onTitleBarClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_left://返回
                        finish();
                        break;
                    case R.id.tv_right://新增
                    case R.id.ll_right_layout:
                        Intent intent = new Intent(mContext, AddBeaconActivity.class);
                        startActivity(intent);
                        break;

                }
            }

            @Override
            public void onTitleBarMenuClick(int position) {

            }
        });
        adapter.setOnItemClickListener(new BeaconListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, BeaconDetailActivity.class);
                // Position indexes this activity's list, which each successful load passes to the
                // adapter. The cast requires BeaconItemBean to implement Serializable.
                intent.putExtra("beaconItem", (Serializable) list.get(position));
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Only the first load and bus-triggered refreshes show the loading overlay;
        // pull-to-refresh and retry pass false.
        pageNum = 1;
        loadData(LoadingTypeEnum.RELOAD, true);
    }


    /**
     * 加载页面数据
     *
     * @param loadingTypeEnum
     * @param isShowLoading   是否显示蒙层
     */
    private void loadData(LoadingTypeEnum loadingTypeEnum, boolean isShowLoading) {
        // Clearing before the request makes the list show empty while a reload is in flight, and
        // keeps the next success from appending onto pages from before the reload.
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", pageSize);
        if (isShowLoading) {
            loadingLayout.showLoading();
        }
        RequestBody requestBody = HttpUtils.getRequestBody(params,"queryBindBeaconP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getBeaconList(requestBody)
                .enqueue(new CommonCallback<List<BeaconItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<BeaconItemBean>>>> call, List<BeaconItemBean> response) {

                        // A null or empty page on load-more marks the footer as having no more
                        // data; otherwise the footer only stops its animation.
                        if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                            if (response == null || response.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                            refreshLayout.finishRefresh();
                        }
                        // For RELOAD the list was cleared before the request, so after this it
                        // holds only page 1.
                        if (response != null && response.size() > 0) {
                            list.addAll(response);
                        }
                        // Decided by the accumulated list, not by this page. For example, if pages
                        // 1 and 2 gave 10 and 4 items and page 3 comes back empty, the list still
                        // holds 14 and content stays visible. The search bar is hidden whenever
                        // the list is empty.
                        if (list.size() > 0) {
                            loadingLayout.showContent();
                            rl_search.setVisibility(View.VISIBLE);
                        } else {
                            loadingLayout.showEmpty();
                            rl_search.setVisibility(View.GONE);
                        }
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                            // Example: with pages 1 and 2 loaded, a failed request for page 3 sets
                            // pageNum back from 3 to 2, so the next pull-up asks for page 3 again.
                            pageNum--;
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                        // The error layout replaces the list only for a failed reload whose
                        // message contains "网络"; any other failure leaves the current view and
                        // shows only the toast.
                        if (loadingTypeEnum == LoadingTypeEnum.RELOAD && errorMsg.contains("网络")) {
                            loadingLayout.showError();
                        }
                    }
                });
    }

    /**
     * 刷新信标列表
     *
     * @rxbus
     */
    @Subscribe(tags = @Tag("refreshBeaconList"), thread = EventThread.MAIN_THREAD)
    public void refreshBeaconList(String str) {
        // Reloads from page 1 with the overlay whenever an event arrives on the refreshBeaconList
        // tag; the string payload is not read.
        initData();
    }
}
