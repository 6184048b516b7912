/*
 * Shows a paged news list in a RecyclerView with pull-to-refresh and load-more, and requests data
 * only when the lazy base fragment calls lazyLoad. The refresh, load-more and retry handlers and
 * the network callback all share pageNum and list. A reload clears list and resets paging;
 * load-more advances pageNum before the request and steps it back on failure. The callback appends
 * results to the list the adapter was given in initView and switches the LoadingLayout between
 * content and empty. The adapter must exist before loadData runs, because loadData notifies it.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.NewsItemAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.NewsBean;
import com.norretia.lcsa.lcsap.bean.NewsItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class WonderfulLifeFragment extends LazyBaseFragment {
    private LoadingLayout loadingLayout;
    private NewsItemAdapter newsItemAdapter;
    private RecyclerView recycler_view;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page of the latest load-more. Refresh and retry reset it to 1, each load-more raises
     * it before the request, and a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Handed to the adapter in initView and then changed in place by loadData, which calls
     * notifyDataSetChanged after each change.
     */
    private List<NewsItemBean> list = new ArrayList<>();

    @Override
    protected void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        newsItemAdapter = new NewsItemAdapter(getActivity(),true);
        newsItemAdapter.setData(list);
        recycler_view.setAdapter(newsItemAdapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        initRefreshLayout();
    }

    private void initRefreshLayout(){
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Lets the footer start a load-more even when the rows so far do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before loadData so the request carries the next page. Example: with page
                // 1 shown, the first load-more sends pageNum 2; if it fails, onFailure puts
                // pageNum back to 1, so the next attempt asks for page 2 again.
                pageNum++;
                loadData(LoadingTypeEnum.LOAD_MORE);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        loadData(LoadingTypeEnum.RELOAD);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_wonderful_life;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingLayout.setEmpty(R.layout.layout_empty);
        loadingLayout.setEmptyImage(R.mipmap.icon_video_empty);
        loadingLayout.setEmptyText("持续更新中，敬请期待…");
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
    }
    private void loadData(LoadingTypeEnum loadingTypeEnum){
        // A reload empties the rows first so the response replaces them; a load-more keeps the
        // existing rows and appends.
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD){
            list.clear();
            newsItemAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        // Only load-more sends paging parameters; a reload sends just type.
        if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE){
            paramMap.put("pageNum", String.valueOf(pageNum));
            paramMap.put("pageSize", "10");
        }
        paramMap.put("type", "2");
        RequestBody requestBody = HttpUtils.getRequestBody(paramMap, "queryNewsInfomationListP");
        RetrofitManager.getInstance().create(ApiService.class).postNewsList(requestBody).enqueue(new CommonCallback<NewsBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<NewsBean>>> call, NewsBean newsBean) {
                List<NewsItemBean> newsInfomationsList = newsBean.getNewsInfomationsList();
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE){
                    if (newsInfomationsList==null||newsInfomationsList.size()==0){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        refreshLayout.finishLoadMore();
                    }
                }
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD){
                    refreshLayout.finishRefresh();
                }
                // A null or empty page adds nothing. The empty/content choice below looks at the
                // whole list, not the response, so rows from earlier pages keep counting.
                if (newsInfomationsList!=null&&newsInfomationsList.size()>0){
                    list.addAll(newsInfomationsList);
                }
                // Example: a load-more that returns an empty page after 10 rows leaves the content
                // shown, while a reload that returns nothing shows the empty layout set up in
                // onViewCreated.
                if (list.size()>0){
                    loadingLayout.showContent();
                }else {
                    loadingLayout.showEmpty();
                }
                newsItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE){
                    // Undoes the increment from onLoadMore so the same page is requested next
                    // time.
                    pageNum--;
                    refreshLayout.finishLoadMore();
                }
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD){
                    refreshLayout.finishRefresh();
                }
                // The error layout appears only for a failed reload whose message contains the
                // literal "网络". Any other failure only shows a toast and leaves the current layout
                // as it was.
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD && errorMsg.contains("网络")){
                    loadingLayout.showError();
                }
            }
        });

    }
}
