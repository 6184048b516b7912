/*
 * Shows the training-video list fetched from the "queryVideoListP" service in a RecyclerView, with
 * a LoadingLayout covering empty and network-error states. initView sets up the list and adapter,
 * and onViewCreated configures loadingLayout, which the request callbacks use. Fetching happens on
 * every onResume and on the retry button, because lazyLoad is empty.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.TrainZoneAdapter;
import com.norretia.lcsa.lcsap.bean.VideoItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class TrainZoneFragment extends LazyBaseFragment {

    private RecyclerView recycler_view;
    private TrainZoneAdapter trainZoneAdapter;
    private LoadingLayout loadingLayout;

    public TrainZoneFragment() {
        // Required empty public constructor
    }

    @Override
    protected void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        trainZoneAdapter = new TrainZoneAdapter(getActivity());
        recycler_view.setAdapter(trainZoneAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = view.findViewById(R.id.loading_layout);
        // The empty state shows a video-empty image and a "coming soon" message. The retry button
        // inside the network-error layout calls loadData again.
        loadingLayout.setEmpty(R.layout.layout_empty);
        loadingLayout.setEmptyImage(R.mipmap.icon_video_empty);
        loadingLayout.setEmptyText("持续更新中，敬请期待…");
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Sends an empty parameter map. A non-empty result replaces the adapter data and shows the
     * content, while an empty or null result shows the empty state. On failure a toast appears,
     * and the error layout is shown only when the message contains "网络"; otherwise the current
     * state stays.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        RequestBody requestBody = HttpUtils.getRequestBody(map, "queryVideoListP");
        RetrofitManager.getInstance().create(ApiService.class)
                .postVideoList(requestBody)
                .enqueue(new CommonCallback<List<VideoItemBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<VideoItemBean>>>> call, List<VideoItemBean> data) {
                        if (data != null && data.size() > 0) {
                            loadingLayout.showContent();
                            trainZoneAdapter.setData(data);
                            trainZoneAdapter.notifyDataSetChanged();
                        } else {
                            loadingLayout.showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        if (errorMsg.contains("网络")) {
                            loadingLayout.showError();
                        }
                    }
                });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_train_zone;
    }

    @Override
    protected void lazyLoad() {

    }
}
