/*
 * Paged memo list with pull-to-refresh and load-more. pageNum is the shared cursor: the first
 * load, refresh, retry and the bus event reset it to 1 and reload, which clears the list, while
 * load-more increments it and a failed load-more rolls it back. Each successful page is appended
 * to a list that the adapter shares, and loadingLayout switches between content, empty and error
 * views from the combined list. The title bar's right text opens the add-memo screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.MemoItemAdapter;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.MemoBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class MemoActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_memo;
    private LoadingLayout loadingLayout;
    /**
     * The one-based page to request next; the page size is fixed at 5 in loadData.
     */
    private int pageNum = 1;
    private MemoItemAdapter memoItemAdapter;
    /**
     * The adapter is given this same instance, so changes here followed by notifyDataSetChanged
     * update the rows; assigning a new list would break that link.
     */
    private List<MemoBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);
        setTitle("备忘录");
        getTitleBar().setRightTextColor(Color.parseColor("#333333"));
        getTitleBar().setRightText("新增备忘");
        getTitleBar().setRightMargine(-10);
        initView();
        initListener();
        loadData(LoadingTypeEnum.RELOAD);
    }

    private void initView() {
        rv_memo = findViewById(R.id.rv_memo);
        refreshLayout = findViewById(R.id.refresh_layout);
        rv_memo.setLayoutManager(new LinearLayoutManager(this));
        // setData hands over the shared list, which is still empty until the first reply arrives.
        memoItemAdapter = new MemoItemAdapter(this, this);
        memoItemAdapter.setData(list);
        rv_memo.setAdapter(memoItemAdapter);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setEmptyImage(R.mipmap.image_record_empty);
        loadingLayout.setEmptyText("暂无备忘录");
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadData never resets the page itself, so a reload without this line would fetch
                // a later page into an emptied list.
                pageNum = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Lets load-more fire even when the rows do not fill the screen.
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
                // Raised before the request; onFailure lowers it again. For example, if page 3
                // fails, pageNum goes back to 2 and the next pull asks for 3 again.
                pageNum++;
                loadData(LoadingTypeEnum.LOAD_MORE);
            }
        });
    }


    private void initListener() {
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemoActivity.this, MemoAddActivity.class));
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadData(final LoadingTypeEnum loadingTypeEnum) {
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            // Old rows are cleared before the request, so they disappear at once instead of
            // waiting for the reply.
            list.clear();
            memoItemAdapter.notifyDataSetChanged();
        }
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(pageNum));
        param.put("size", "5");
        // The paging values travel as a string map together with an operation name that HttpUtils
        // turns into the request body.
        RequestBody body = HttpUtils.getRequestBody(param, "queryEventListP");
        RetrofitManager.getInstance().create(ApiService.class).getMemoData(body).enqueue(new CommonCallback<List<MemoBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<MemoBean>>>> call, List<MemoBean> list1) {
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    if (list1 == null || list1.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData(); // 将不会再次触发加载更多事件
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    refreshLayout.finishRefresh();
                }
                // A null or empty page adds nothing.
                if (list1 != null && list1.size() > 0) {
                    list.addAll(list1);
                }
                // The empty view depends on the accumulated list, so an empty load-more page after
                // earlier content keeps the content visible.
                if (list.size() > 0) {
                    loadingLayout.showContent();
                } else {
                    loadingLayout.showEmpty();
                }
                memoItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    // Undo the increment so the failed page is requested again next time.
                    pageNum--;
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
                // The error view with its retry button appears only for reload failures whose
                // message mentions the network; other failures only show the toast.
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD && msg.contains("网络")) {
                    loadingLayout.showError();
                }
            }
        });
    }

    /**
     * Public so other code can force the empty view whatever the list holds.
     */
    public void setSatus() {
        loadingLayout.showEmpty();
    }

    /**
     * Runs on the main thread when the "memoEventRefresh" tag is posted; the message text is
     * ignored, and the list restarts from page 1.
     */
    @Subscribe(tags = {@Tag("memoEventRefresh")}, thread = EventThread.MAIN_THREAD)
    public void refresh(String message) {
        pageNum = 1;
        loadData(LoadingTypeEnum.RELOAD);
    }
}
