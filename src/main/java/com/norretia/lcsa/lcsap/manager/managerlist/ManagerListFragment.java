/*
 * A fragment form of the paged customer list for one status code, which it receives through
 * newInstance arguments. initViews builds the list, the first-row spacing, the refresh layout and
 * the loading layout inside the root view of the fragment_manager_list layout. loadData overrides
 * a base-class hook and sends page number, page size, status code and a fixed service code to the
 * presenter. The success and fail callbacks use loadingTypeEnum to replace or append rows. Two bus
 * events, a list refresh and an organization or care-area change, both reset to page 1 and reload.
 */
package com.norretia.lcsa.lcsap.manager.managerlist;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.mvp.BaseLazyMvpFragment;
import com.norretia.androidbase.utils.DensityUtil;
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
 * 案例管理列表，展示对应状态的案例管理数据
 */

public class ManagerListFragment extends BaseLazyMvpFragment<ManagerListPresenter> implements ManagerListContract.IManagerListView {



    /**
     * 1-based page sent as "pageNo". Load-more raises it and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    private RelativeLayout relContent;
    private RecyclerView mRecyclerview;
    private SmartRefreshLayout smartRefreshLayout;// 下拉刷新上拉加载
    private ManagerListItemAdapter managerListItemAdapter;
    private LoadingLayout loadingLayout;
    // 用于决定 进入入住、外出、返回 列表页面
    private String statusCd;
    /**
     * RELOAD makes the callbacks replace the rows, and LOAD_MORE makes them append.
     */
    private LoadingTypeEnum loadingTypeEnum = LoadingTypeEnum.RELOAD;
    /**
     * The adapter is given this same instance in initViews, so it is only cleared and refilled,
     * never reassigned.
     */
    private List<ManagerListItemBean> itemList = new ArrayList<>();


    /**
     * 传递 案例管理类型
     */
    public static ManagerListFragment newInstance(String statusCd) {
        Bundle args = new Bundle();
        // Keeping the status code in the arguments means the fragment still has it when the system
        // re-creates it.
        args.putString("statusCd", statusCd);
        ManagerListFragment fragment = new ManagerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取 案例管理类型
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance. Otherwise getArguments() returns null
        // and this line throws.
        statusCd = getArguments().getString("statusCd");
    }

    private void initLoadingLayout() {
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setError(R.layout.layout_error);
        loadingLayout.setRetryButtonId(R.id.retry_button);
        loadingLayout.setEmptyImage(R.mipmap.icon_managerlist_empty);
        loadingLayout.setEmptyText("暂无客户信息");
        // Retry keeps the current page and loading type and simply repeats the request.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadingLayout.showContent();
    }

    private void initRefreshLayout() {
        // Without enough rows to fill the screen, load-more stays off, so one short page does not
        // lead to a request for the next page.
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
                currentPage++;
                // The page is advanced before the request. If page 3 fails, onLoadDataFail steps
                // back to 2.
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        // Shows the loading view only for a reload with an empty list, so existing rows are not
        // hidden during a refresh.
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD && EmptyUtils.isEmpty(itemList)) {
            loadingLayout.showLoading();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("pageNo",currentPage);
        hashMap.put("pageSize","10");
        // 通过 案例管理类型 查询不同状态下客户信息
        hashMap.put("statusCd",statusCd);
        //固定值 服务类型
        hashMap.put("serviceCd","04");
        mPresenter.loadData(hashMap, "getCustomerListP");
    }

    @Override
    protected ManagerListPresenter createPresenter() {
        return new ManagerListPresenter();
    }

    @Override
    protected int setContentResId() {
        return R.layout.fragment_manager_list;
    }

    @Override
    protected void initViews(View rootView) {
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        relContent = rootView.findViewById(R.id.rel_content);
        mRecyclerview = rootView.findViewById(R.id.recyclerview);
        smartRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // Adds 6 dp above the first row only. Every other row gets a top offset of 0, so the gap
        // appears only at the top of the list.
        mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0){
                    outRect.top = DensityUtil.dip2px(6);
                }else{
                    outRect.top = DensityUtil.dip2px(0);
                }
            }
        });
        // The adapter casts its context to Activity to load head photos, so it is given the
        // activity here rather than a generic context.
        managerListItemAdapter = new ManagerListItemAdapter(getActivity(),statusCd);
        managerListItemAdapter.setData(itemList);
        mRecyclerview.setAdapter(managerListItemAdapter);
        managerListItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //to CustomerDetailActivity  跳转客户详情页面
                Intent t2CustomerDetail = new Intent(getActivity(), CustomerDetailActivity.class);
                // The entry must be Serializable to travel in the intent. The position matches
                // itemList because the adapter shows that list directly.
                t2CustomerDetail.putExtra("item",(Serializable)itemList.get(position));
                t2CustomerDetail.putExtra("statusCd",statusCd);
                startActivity(t2CustomerDetail);
            }
        });
        // The refresh and loading layouts are set up after the views they use have been found.
        initRefreshLayout();
        initLoadingLayout();
    }

    @Override
    public void onLoadDataSuccess(List<ManagerListItemBean> listBeans) {
        // Switching back to the content view first clears an earlier empty or error view. An empty
        // reload then moves to the empty view below.
        loadingLayout.showContent();
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            smartRefreshLayout.finishRefresh();
            // Clearing on reload stops page 1 from being appended after rows that are already
            // shown.
            itemList.clear();
            if (EmptyUtils.isEmpty(listBeans)) {
                loadingLayout.showEmpty();
            }
        } else {
            smartRefreshLayout.finishLoadMore();
        }
        if (listBeans != null) {
            itemList.addAll(listBeans);
        }
        managerListItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadDataFail(String errorInfo) {
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            smartRefreshLayout.finishRefresh();
            // The error view appears only when nothing is listed, so a failed refresh keeps the
            // old rows on screen.
            if (EmptyUtils.isEmpty(itemList)) {
                loadingLayout.showError();
            }
        } else {
            smartRefreshLayout.finishLoadMore();
            // Reverses the increment from onLoadMore, so the same page is requested again next
            // time.
            currentPage--;
        }
    }


    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag(value = "refresh_manager_list")
    })
    public void refresh(String message) {
        // Runs on the main thread for "refresh_manager_list" events, and the message text is
        // ignored.
        currentPage = 1;
        loadingTypeEnum = LoadingTypeEnum.RELOAD;
        loadData();
    }

    /**
     * 机构或照护区域切换后重新加载列表
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag(value = "refreshOrgnizationsAndCarearea")
    })
    public void careAreaChange(Bundle bundle) {
        // The bundle is not read. Any such event restarts paging at 1 as a reload.
        currentPage = 1;
        loadingTypeEnum = LoadingTypeEnum.RELOAD;
        loadData();
    }
}
