/*
 * Shows the participant list in pages of ten, with pull-to-refresh, load-more, empty and error
 * states, and a button that opens the search screen. onCreate runs initView, which also sets up
 * the refresh layout, then initListener, then initData, which starts the first RELOAD with the
 * full-screen loading view. loadData keeps currentPage in step with what is shown: RELOAD resets
 * it to 1 and clears list, while load-more raises it before the call and lowers it again when a
 * page comes back empty or fails. list goes to the adapter after each non-empty result, and
 * updateLocation edits its entries in place.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ParticipantAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.ParticipantItemBean;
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

public class ParticipantOverviewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_search;
    private RecyclerView recycler_view;
    private TextView tv_no_data;
    private LoadingLayout mLoadingLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private ParticipantAdapter adapter;
    private String refreshTag;
    /**
     * Page number sent as "number". It stays at least 1, because both rollbacks decrement only
     * while it is above 1.
     */
    private int currentPage = 1;
    private List<ParticipantItemBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_participant_overview);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        iv_back = this.findViewById(R.id.iv_back);
        iv_search = this.findViewById(R.id.iv_search);
        smartRefreshLayout = this.findViewById(R.id.refresh_layout);
        mLoadingLayout = this.findViewById(R.id.loading);
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        mLoadingLayout.setEmptyImage(R.mipmap.icon_participant_empty);
        recycler_view = this.findViewById(R.id.recycler_view);
        tv_no_data = this.findViewById(R.id.tv_no_data);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        // Passes false here, while the search screen's adapter is built with true.
        adapter = new ParticipantAdapter(mContext, false);
        recycler_view.setAdapter(adapter);
        initRefreshLayout();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    private void initData() {
        loadData(LoadingTypeEnum.RELOAD, true);
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Allows load-more even when the first page does not fill the screen, so a short list can
        // still fetch page 2.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(LoadingTypeEnum.RELOAD, false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request; the callbacks in loadData lower it again if the page
                // comes back empty or the call fails.
                ParticipantOverviewActivity.this.currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE_AFTER, false);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after an error reloads from page 1 with the full-screen loading view.
                loadData(LoadingTypeEnum.RELOAD, true);
            }
        });
        mLoadingLayout.showContent();
    }

    private void loadData(final LoadingTypeEnum loadingTypeEnum, final boolean needLoading) {
        // Only RELOAD resets the page. Load-more relies on the caller having already raised
        // currentPage.
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            currentPage = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("size", "10");
        params.put("number", String.valueOf(currentPage));
        // needLoading is true only for the first load and for retry. Pull-to-refresh and load-more
        // rely on the refresh layout's own indicator.
        if (needLoading) {
            mLoadingLayout.showLoading();
        }
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        RequestBody requestBody = HttpUtils.getRequestBody(params, "selecCustomerInfoP");
        apiService.getParticipantList(requestBody).enqueue(new CommonCallback<List<ParticipantItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ParticipantItemBean>>>> call, List<ParticipantItemBean> data) {
                // A reload replaces all rows and shows either the content or the empty view,
                // depending on whether any rows came back.
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    refreshTag = "";
                    smartRefreshLayout.finishRefresh();
                    list.clear();
                    if (data != null && data.size() > 0) {
                        list.addAll(data);
                        mLoadingLayout.showContent();
                    } else {
                        mLoadingLayout.showEmpty();
                    }
                }
                // LOAD_MORE is accepted too, though this screen sends only LOAD_MORE_AFTER. An
                // empty page lowers the counter again (for example, an empty page 3 puts
                // currentPage back to 2) and marks that no more data exists, which stops further
                // load-more.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    if (data != null && data.size() > 0) {
                        smartRefreshLayout.finishLoadMore();
                        list.addAll(data);
                    } else {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    mLoadingLayout.showContent();
                }
                // setData is skipped when list is empty, but notify still runs, so the adapter
                // redraws whatever it currently holds.
                if (list != null && list.size() > 0) {
                    adapter.setData(list);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // Only a call that showed the loading view hides it again here. Refresh and
                // load-more leave the current content on screen.
                if (needLoading) {
                    mLoadingLayout.showContent();
                }
                ToastUtil.show(msg);
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER) {
                    smartRefreshLayout.finishLoadMore();
                    if (currentPage > 1) {
                        currentPage--;
                    }
                } else if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    // Only a reload failure whose message contains the fixed network text switches
                    // to the error view with its retry button. Other reload failures keep the old
                    // rows and only show the toast.
                    if (msg.contains("网络")) {
                        mLoadingLayout.showError();
                        list.clear();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(mContext, ParticipantOverviewSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the location-update event on the main thread and sets the address of the row at the
     * given position. The map must hold an Integer under "position" and a String under
     * "customerAddress". The row changes in place, and no notify call follows here.
     */
    @Subscribe(
            tags = {@Tag("location_update_success")},
            thread = EventThread.MAIN_THREAD)
    public void updateLocation(HashMap updateLocationBackData) {
        int position = (int) updateLocationBackData.get("position");
        String customerAddress = (String) updateLocationBackData.get("customerAddress");
        list.get(position).setCustomerAddress(customerAddress);
    }

}
