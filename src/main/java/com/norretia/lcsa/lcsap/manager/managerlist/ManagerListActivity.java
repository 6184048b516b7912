/*
 * Shows a paged list of customers for the status code passed in the launching intent's "statusCd"
 * extra, and opens a customer's detail screen when a row is tapped. onCreate picks the title,
 * finds and wires the views, then calls loadData. loadData sends the page number, a page size of
 * 10, the status code and a fixed service code to the presenter, which answers through
 * onLoadDataSuccess or onLoadDataFail. Pull-to-refresh, load-more, retry and the bus refresh all
 * share currentPage, loadingTypeEnum and itemList, and the callbacks read loadingTypeEnum to
 * decide whether to replace the rows or append to them.
 */
package com.norretia.lcsa.lcsap.manager.managerlist;

import android.content.Intent;
import android.os.Bundle;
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
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.listener.OnItemClickListener;
import com.norretia.lcsa.lcsap.manager.customerdetail.CustomerDetailActivity;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 案例管理列表界面 根据状态分为 入住 外出 返回 根据类型区分界面
 */
public class ManagerListActivity extends BaseMvpActivity<ManagerListPresenter> implements ManagerListContract.IManagerListView {
    /**
     * 1-based page sent as "pageNo". Load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int currentPage = 1;
    private RecyclerView mRecyclerview;
    private SmartRefreshLayout smartRefreshLayout;
    private ManagerListItemAdapter managerListItemAdapter;
    private LoadingLayout loadingLayout;
    private String statusCd;
    /**
     * This default title is kept when the extra is missing, empty or not one of 01, 02 or 03.
     */
    String title = "办理入住";// 标题名称
    /**
     * Tells the result callbacks whether the pending request replaces the list (RELOAD) or appends
     * to it (LOAD_MORE).
     */
    private LoadingTypeEnum loadingTypeEnum = LoadingTypeEnum.RELOAD;
    /**
     * The adapter holds this same list instance, so it must be cleared and refilled in place,
     * never reassigned. The screen only updates after notifyDataSetChanged.
     */
    private List<ManagerListItemBean> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_list);
        statusCd = getIntent().getStringExtra("statusCd");// 获取类型
        if(EmptyUtils.isNotEmpty(statusCd)){
            switch (statusCd) {
                case "01":// 办理入住
                    title = "办理入住";
                    break;

                case "02":// 办理外出
                    title = "办理外出";
                    break;

                case "03":// 办理返回
                    title = "办理返回";
                    break;
            }
        }
        setTitle(title);
        // initView must run first because the later setup steps and loadData use the views it
        // looks up.
        initView();
        initRefreshLayout();
        initLoadingLayout();
        loadData();
    }

    @Override
    protected ManagerListPresenter createPresenter() {
        return new ManagerListPresenter();
    }


    private void initView() {
        loadingLayout = findViewById(R.id.loading_layout);
        mRecyclerview = findViewById(R.id.recyclerview);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        managerListItemAdapter = new ManagerListItemAdapter(mContext,statusCd);
        managerListItemAdapter.setData(itemList);
        mRecyclerview.setAdapter(managerListItemAdapter);
        managerListItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //to CustomerDetailActivity  跳转客户详情页面
                Intent t2CustomerDetail = new Intent(mContext, CustomerDetailActivity.class);
                // Works only if the list entry is Serializable. The position indexes itemList
                // directly, because the adapter shows itemList one row per entry.
                t2CustomerDetail.putExtra("item",(Serializable)itemList.get(position));
                t2CustomerDetail.putExtra("statusCd",statusCd);
                startActivity(t2CustomerDetail);
            }
        });
    }

    private void initLoadingLayout() {
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setError(R.layout.layout_error);
        loadingLayout.setRetryButtonId(R.id.retry_button);
        loadingLayout.setEmptyImage(R.mipmap.icon_managerlist_empty);
        loadingLayout.setEmptyText("暂无客户信息");
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // The screen starts on the content view. loadData switches to the loading view straight
        // away if there are no rows yet.
        loadingLayout.showContent();
    }

    private void initRefreshLayout() {
        // Load-more is not offered while the rows do not fill the screen, so a short first page
        // cannot trigger a request for page 2.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadingTypeEnum = LoadingTypeEnum.RELOAD;
                currentPage = 1;
                loadData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadingTypeEnum = LoadingTypeEnum.LOAD_MORE;
                // For example, page 1 is shown, this asks for page 2, and if that request fails
                // onLoadDataFail sets the page back to 1.
                currentPage++;
                loadData();
            }
        });
    }

    protected void loadData() {
        // The full-screen loading view appears only on a reload with nothing shown. A pull refresh
        // over existing rows keeps them visible.
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD && EmptyUtils.isEmpty(itemList)) {
            loadingLayout.showLoading();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("pageNo",currentPage);
        hashMap.put("pageSize","10");
        hashMap.put("statusCd",statusCd);
        //固定值 服务类型
        hashMap.put("serviceCd","04");
        mPresenter.loadData(hashMap, "getCustomerListP");
    }

    @Override
    public void onLoadDataSuccess(List<ManagerListItemBean> listBeans) {
        loadingLayout.showContent();
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            smartRefreshLayout.finishRefresh();
            // A reload drops the old rows before adding the new page, so page 1 is not stacked on
            // top of older data.
            itemList.clear();
            if (EmptyUtils.isEmpty(listBeans)) {
                loadingLayout.showEmpty();
            }
        } else {
            smartRefreshLayout.finishLoadMore();
        }
        // On load-more, a null or empty page adds nothing and the rows stay as they were.
        if (listBeans != null) {
            itemList.addAll(listBeans);
        }
        managerListItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataFail(String errorInfo) {
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            smartRefreshLayout.finishRefresh();
            // The error view appears only when there are no rows. A failed refresh over existing
            // rows leaves them in place.
            if (EmptyUtils.isEmpty(itemList)) {
                loadingLayout.showError();
            }
        } else {
            smartRefreshLayout.finishLoadMore();
            // Undoes the increment made in onLoadMore, so the next load-more asks for the same
            // page again.
            currentPage--;
        }
    }


    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag(value = "refresh_manager_list")
    })
    public void refresh(String message) {
        // Runs on the main thread for events tagged "refresh_manager_list", and the message is not
        // read. The current rows stay visible until the answer clears them.
        currentPage = 1;
        loadingTypeEnum = LoadingTypeEnum.RELOAD;
        loadData();
    }
}
