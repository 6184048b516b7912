/*
 * Shows the list of service plans fetched from the server with the current session token. A
 * loading layout switches between the loading, empty, error and content states. onCreateView wires
 * the views in initView before initData starts the request, because both callbacks touch the
 * loading layout and the adapter. A result replaces the list field, and onHiddenChanged checks
 * that field to refetch when the fragment is shown with no plans. The retry button also refetches.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ServicePlanListAdapter;
import com.norretia.lcsa.lcsap.bean.ServicePlanDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;

public class ServicePlanFragment extends BaseFragment {

    private LoadingLayout loading_layout;
    private ServicePlanListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful response, and a failure never changes it.
     */
    private List<ServicePlanDetailBean> list;//服务方案列表


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_plan,container,false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Each call builds a fresh request and reads the token at that moment, so a retry uses the
     * current session.
     */
    private void initData() {
        HashMap<String,Object> params = new HashMap<>();
        params.put("sessionId", TokenManager.getToken());
        RequestBody body = HttpUtils.getRequestBody(params,"getProgrammeListP");
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);

        Call<BaseResponse<InnerResponse<List<ServicePlanDetailBean>>>> call = apiService.getServicePlanList(body);
        call.enqueue(new CommonCallback<List<ServicePlanDetailBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ServicePlanDetailBean>>>> call, List<ServicePlanDetailBean> resultData) {

                // The result is stored even when empty so onHiddenChanged retries. An empty result
                // shows the empty view and returns before showContent.
                list = resultData;
                if(EmptyUtils.isEmpty(resultData)){
                    loading_layout.showEmpty();
                    return;
                }
                // The adapter starts with a null list from initView and receives the full result
                // here.
                adapter.setList(resultData);
                adapter.notifyDataSetChanged();

                loading_layout.showContent();
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failure first switches to the content view. Only a message that mentions the
                // network then switches to the error view, so other failures leave the list as it
                // was and show just the toast.
                loading_layout.showContent();

                if(errorMessage.contains("网络")){
                    loading_layout.showError();
                }

                ToastUtil.show(errorMessage);

            }
        });
    }

    private void initView(View view) {
        loading_layout = view.findViewById(R.id.loading_layout);
        // The network-error layout serves as the error view, and its reload button calls initData
        // again.
        loading_layout.setError(R.layout.layout_network_error);
        loading_layout.setRetryButtonId(R.id.btn_reload);
        loading_layout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // The loading view stays until a result or a failure arrives.
        loading_layout.showLoading();

        recyclerView = view.findViewById(R.id.recyclerView);
        // Starts with no data; initData fills it on success.
        adapter = new ServicePlanListAdapter(getActivity(),null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first row gets 15dp of space above it, and every row gets 15dp below it.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 15);
                }
                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 15);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            //列表为空时重新加载
            if(list == null || list.size() == 0){
                initData();
            }
        }
    }
}
