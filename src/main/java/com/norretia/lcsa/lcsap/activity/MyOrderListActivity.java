/*
 * Lists the orders for the current session token. initView, run from onCreate, sets up the
 * RecyclerView, its adapter and the LoadingLayout's empty and error states, so both exist before
 * onResume first calls initData. initData shows the loading state and sends the token under the
 * "searchUsrOrgOrderListP" request. It then shows the empty state, the filled list or the error
 * state. Because initData runs on every onResume and from the retry button, the list is fetched
 * again each time the screen returns to the front.
 */
package com.norretia.lcsa.lcsap.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.MyOrderListAdapter;
import com.norretia.lcsa.lcsap.bean.OrderListBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseActivity {
    private MyOrderListAdapter adapter;
    private LoadingLayout loading_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        setTitle("我的订单");
        initView();
    }

    /**
     * 获取数据
     */
    private void initData() {
        // The loading state comes first, and each callback below replaces it with another state.
        loading_layout.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        // The only parameter is the session token from TokenManager.
        params.put("sessionId", TokenManager.getToken());
        RetrofitManager.getInstance().create(ApiService.class).getOrderList(HttpUtils.getRequestBody(params, "searchUsrOrgOrderListP")).enqueue(new CommonCallback<List<OrderListBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<OrderListBean>>>> call, List<OrderListBean> result) {
                if (EmptyUtils.isEmpty(result)) {
                    loading_layout.showEmpty();
                } else {
                    loading_layout.showContent();
                    // setList swaps in the fetched list, and notifyDataSetChanged redraws every
                    // row because no finer change information is available.
                    adapter.setList(result);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String message) {
                // Every failure switches to the error layout with its reload button, so the page
                // never stays on the loading state.
                loading_layout.showError();
                ToastUtil.show(message);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the orders whenever the user comes back
        // to this screen.
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView_my_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets 8dp below it and only the first also gets 8dp above, so the list
                // shows an 8dp gap at the top, between rows and after the last row.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 8f);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8f);
            }
        });
        // Starts with no list; rows appear once the success callback in initData calls setList.
        adapter = new MyOrderListAdapter(this, null);
        recyclerView.setAdapter(adapter);
        loading_layout = findViewById(R.id.loading_layout);
        loading_layout.setEmpty(R.layout.layout_empty_new);
        loading_layout.setEmptyImage(R.mipmap.icon_empty_order_list);
        loading_layout.setEmptyText("暂无订单");
        loading_layout.setError(R.layout.layout_network_error);
        // Tells the layout which view inside the error layout triggers the retry listener set
        // below.
        loading_layout.setRetryButtonId(R.id.btn_reload);
        loading_layout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

}
