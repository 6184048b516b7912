/*
 * Shows a paged list of out-person items fetched from the server, ten per page, inside a
 * pull-to-refresh layout that a loading layout wraps so a network-error view can take its place.
 * Pull-down and the error view's retry button both reset currentPage to 1 and reload, while
 * pull-up increments it and appends the next page. loadData writes into the same list instance the
 * adapter was built over, so rows appear only after the adapter is notified. Tapping a row opens
 * AddOutPersonActivity with that item, the search row opens OutPersonSearchActivity, and a
 * close_search_activity bus event finishes this screen.
 */
package com.norretia.lcsa.lcsap.outmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 添加外出人员
 */
public class SelectOutPersonActivity extends BaseActivity {
    /**
     * Built over list itself, so it shows whatever list holds at the last notifyDataSetChanged.
     */
    private OutPersonItemAdapter mAdapter;
    /**
     * Attached to the adapter as its empty view; its visibility changes only after reload
     * responses.
     */
    private View emptyView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing rows shared with the adapter: cleared at the start of each reload and appended to on
     * each successful response.
     */
    private ArrayList<OutPersonItemBean> list;
    /**
     * One-based page number sent as pageNo; 1 for refresh and retry, incremented before each
     * load-more request.
     */
    private int currentPage = 1;
    private LoadingLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_out_person);
        setTitle("添加外出人员");

        // The list must exist before initView, which hands this exact instance to the adapter.
        list = new ArrayList<OutPersonItemBean>();
        list.clear();
        // initView assigns smartRefreshLayout, so it has to run before initRefreshLayout and
        // LoadingLayout.wrap use it.
        initView();
        initRefreshLayout();
        // Wrapping the refresh layout lets the network error layout replace it. The retry button
        // reloads from the first page.
        loadingLayout = LoadingLayout.wrap(smartRefreshLayout);
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        // Initial load of page 1, showing the progress dialog.
        loadData(LoadingTypeEnum.RELOAD);
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Load-more stays off while the rows don't fill the screen, so a short first page doesn't
        // trigger a request for page 2 on its own.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //上拉加载
                currentPage = currentPage + 1;
                loadData(LoadingTypeEnum.LOAD_MORE);
            }
        });
    }

    /**
     * RELOAD clears existing rows and shows a progress dialog, while LOAD_MORE keeps them and
     * appends. The request sends fixed filter values plus pageNo and pageSize 10, so after two
     * loads the list holds up to 20 rows and the next pull-up sends pageNo 3.
     */
    private void loadData(LoadingTypeEnum loadingTypeEnum) {
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            list.clear();
            showProgressDialog();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("statusCds", "02");
        params.put("pageNo", currentPage);
        params.put("outFlag", "0");
        params.put("pageSize", 10);
        params.put("serviceCd", "04");
        ApiService bindApi = RetrofitManager.getInstance().create(ApiService.class);
        // The params map is turned into a request body by HttpUtils together with the
        // inhabitantListP label.
        Call<BaseResponse<InnerResponse<List<OutPersonItemBean>>>> call = bindApi.getOutPersonListData(HttpUtils.getRequestBody(params, "inhabitantListP"));
        call.enqueue(new CommonCallback<List<OutPersonItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<OutPersonItemBean>>>> call, List<OutPersonItemBean> itemBeanList) {
                // Each success restores the content view, hiding an error view left by an earlier
                // failure.
                loadingLayout.showContent();
                closeProgressDialog();
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    // On reload, a null or empty page means there is nothing at all, so the empty
                    // view is shown.
                    if (itemBeanList == null || itemBeanList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    // On load-more, an empty page tells the refresh layout there is no more data,
                    // which stops further load-more attempts.
                    if (itemBeanList == null || itemBeanList.size() == 0) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        smartRefreshLayout.finishLoadMore();
                    }
                }

                // A null page adds nothing; otherwise rows are appended in server order after any
                // kept rows.
                if (itemBeanList != null) {
                    list.addAll(itemBeanList);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                closeProgressDialog();
                loadingLayout.showError();
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                ToastUtil.show(errorMsg);
            }
        });
    }


    /**
     * Looks up the views, wires the search row and item clicks, and attaches an empty view that
     * starts hidden.
     */
    private void initView() {
        RelativeLayout rel_out_search = (RelativeLayout) findViewById(R.id.rel_out_search);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        rel_out_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectOutPersonActivity.this, OutPersonSearchActivity.class);
                intent.putExtra("from", "OutPersonSearchActivity");
                startActivity(intent);

            }
        });
        //创建默认的线性LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the same list instance that loadData fills.
        mAdapter = new OutPersonItemAdapter(this, R.layout.rcy_item_out_2, list, "");
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转外出人选添加页面
                Intent intent = new Intent(SelectOutPersonActivity.this, AddOutPersonActivity.class);
                // position indexes list directly, which matches the adapter because both use the
                // same list. The cast needs OutPersonItemBean to be Serializable; several of its
                // fields are also sent as separate extras.
                intent.putExtra("item", (Serializable) list.get(position));
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("customerCd", list.get(position).getCustomerCd());
                intent.putExtra("roomNo", list.get(position).getRoomNo());
                intent.putExtra("customerAge", list.get(position).getCustomerAge());
                startActivity(intent);
            }
        });

        /**
         * 空页面布局
         */
        emptyView = View.inflate(this, R.layout.layout_empty, null);
        TextView tvText = (TextView) emptyView.findViewById(R.id.tv_text);
        tvText.setText("暂无住户信息");
        emptyView.setVisibility(View.GONE);
        mAdapter.setEmptyView(emptyView);
    }

    /**
     * 搜索页面关闭
     *
     * @param event
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("close_search_activity")
            }
    )
    public void close(String event) {
        // The String payload is ignored; any post on this tag closes the screen.
        finish();
    }
}
