/*
 * Lists insured people of the logged-in account's organisation, ten per page, with pull-to-refresh
 * and load-more. Both gestures and the first load call loadData. loadData posts a
 * queryCustomerListP request with the saved org code and currentPage. Its callback then replaces
 * or extends the shared list and drives the loading layout, the refresh footer and the search
 * bar's visibility. currentPage is the state that the gestures and the failure path adjust, so it
 * must be set before each loadData call. Tapping the search bar opens InsuredSearchActivity.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.InsuredListAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.InsuredItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * @Description: 参保人列表
 */
public class InsuredListActivity extends BaseActivity {
    private SmartRefreshLayout  smartRefreshLayout;
    private LoadingLayout loading_layout;
    private RecyclerView recycler_view;
    /**
     * 1-based page number sent as "number"; pull-to-refresh resets it to 1, load-more raises it
     * before the request, and a failed load-more lowers it again.
     */
    private int currentPage = 1;//当前页

    private RelativeLayout rl_search;//搜索
    /**
     * Organisation code read from saved user info under orgcd, or an empty string if absent, and
     * sent as regulatorOrgCd with every page request.
     */
    private String orgCd;
    private InsuredListAdapter adapter;
    /**
     * Accumulates every page loaded since the last reload; the adapter is given this same list.
     */
    private List<InsuredItemBean> list = new ArrayList<>();//存放数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insured_list);
        initView();
        initListener();
        initData();
    }


    private void initView(){
        setTitle("参保人查询");
        rl_search=findViewById(R.id.rl_search);
        smartRefreshLayout=findViewById(R.id.refresh_layout);
        loading_layout = findViewById(R.id.loading_layout);
        // The error view uses btn_reload as its retry button; the empty view, with its own image
        // and text, appears when the first page returns nothing.
        loading_layout.setError(R.layout.layout_network_error);
        loading_layout.setEmpty(R.layout.layout_empty_new);
        loading_layout.setEmptyImage(R.mipmap.image_record_empty);
        loading_layout.setEmptyText("暂无参保人");
        loading_layout.setRetryButtonId(R.id.btn_reload);
        //初始化recyclerlist
        recycler_view = findViewById(R.id.recycler_view);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recycler_view.setLayoutManager(layoutManager);
        //设置adapter
        adapter = new InsuredListAdapter(mContext);
        recycler_view.setAdapter(adapter);

        initRefreshLayout();
    }

    /**
     * 初始化刷新加载组件
     */
    private void initRefreshLayout(){

        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Load-more is not offered while the rows don't fill the screen, so a short first page
        // does not trigger a second request.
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
                // Incremented first so loadData sends the next page; after page 2 has loaded, this
                // requests page 3.
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE);
            }
        });
    }

    private void initListener(){
        //跳转到搜索页面
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,InsuredSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData(){
        // The full-screen loading state stays until the first response switches it to content,
        // empty or error.
        loading_layout.showLoading();
        //获取账号下的机构
        orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd","");

        loadData(LoadingTypeEnum.RELOAD);
    }

    private void loadData(LoadingTypeEnum loadingTypeEnum){
        HashMap params=new HashMap<>();
        params.put("regulatorOrgCd",orgCd);
        // Page size is fixed at 10; both paging values are sent as strings.
        params.put("size","10");
        params.put("number",currentPage+"");
        RetrofitManager.getInstance().create(ApiService.class).getInsuredList(HttpUtils.getRequestBody(params,"queryCustomerListP")).enqueue(new CommonCallback<List<InsuredItemBean>>(){
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<InsuredItemBean>>>> call, List<InsuredItemBean> data) {
                // A reload replaces the whole list and chooses the empty or content state from
                // this page alone.
                if(loadingTypeEnum==LoadingTypeEnum.RELOAD){
                   if(data==null||data.size()==0){
                       loading_layout.showEmpty();
                   }else{
                       loading_layout.showContent();
                   }
                    list.clear();
                    if(data!=null)
                        list.addAll(data);
                    smartRefreshLayout.finishRefresh();
                }else{
                    // For load-more the content stays visible; an empty page marks the end so the
                    // footer stops asking, while a non-empty one is appended.
                    loading_layout.showContent();
                    if(data==null||data.size()==0){
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();//完成加载并标记没有更多数据
                    }else{
                        smartRefreshLayout.finishLoadMore();//完成加载
                        list.addAll(data);
                    }
                }
                // The search bar is shown only while at least one row exists, and the adapter is
                // refreshed only in that case.
                if(list.size()>0){
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    rl_search.setVisibility(View.VISIBLE);
                }else{
                    rl_search.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message){
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER) {
                    smartRefreshLayout.finishLoadMore();
                    // Rolling the page back makes the next pull retry the same page: if a request
                    // for page 3 fails, currentPage returns to 2, and the next load-more asks for
                    // 3 again.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                } else if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    // Failures whose message mentions 网络 switch to the error view with its retry
                    // button; any other message shows the content area and a toast.
                    if (message.contains("网络")) {
                        loading_layout.showError();
                    } else {
                        loading_layout.showContent();
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }
}
