/*
 * Shows a paged list of residents for the status code given at creation, fetched 10 at a time with
 * the "inhabitantListP" request. Pull-to-refresh, the retry button and two RxBus events reset to
 * page 1 and reload. Load-more asks for the next page and appends it to the list. LoadingLayout
 * wraps the refresh layout to switch between content, empty and error views. Tapping a row opens
 * ResidentDetailActivity unless the "HOUSE200_INFO" module is hidden.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.resident.ResidentDetailActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

public class ResidentListFragment extends BaseFragment {
    private RelativeLayout relRoot;
    private RecyclerView mRecyclerview;
    private LoadingLayout loadingLayout;
    private SmartRefreshLayout refreshLayout;
    private LoadingTypeEnum loadingTypeEnum = LoadingTypeEnum.RELOAD;
    /**
     * One-based page number sent as pageNo: it is reset to 1 on reload, raised before a load-more,
     * and lowered again if that load-more fails.
     */
    private int currentPage = 1;
    private BaseQuickAdapter<OutPersonItemBean, BaseViewHolder> baseQuickAdapter;
    /**
     * Passed to the adapter at construction; loadData clears or appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<OutPersonItemBean> list = new ArrayList<>();
    private String statusCd;
    private final String STATE_UNLIVE = "99";//未入住
    private final String STATE_LIVE = "02";//已入住

    /**
     * Stores the status in the arguments so it survives recreation; onCreate reads it back into
     * statusCd.
     */
    public static ResidentListFragment newInstance(String status) {
        ResidentListFragment fragment = new ResidentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("statusCd", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, so the fragment must be created through newInstance.
        statusCd = getArguments().getString("statusCd");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_residentlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        mRecyclerview = view.findViewById(R.id.recyclerview);
        relRoot = view.findViewById(R.id.rel_root);
        refreshLayout = view.findViewById(R.id.refreshlayout);
        // Wrapping the refresh layout lets loadData swap it for the error or empty layouts; the
        // retry button id wires into the listener set in initListener.
        loadingLayout = LoadingLayout.wrap(refreshLayout);
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setEmpty(R.layout.layout_empty);
        loadingLayout.setEmptyText("暂无住户");
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.showContent();
        baseQuickAdapter = new BaseQuickAdapter<OutPersonItemBean, BaseViewHolder>(R.layout.rcy_item_resident, list) {

            @Override
            protected void convert(BaseViewHolder helper, OutPersonItemBean item) {

                helper.setText(R.id.tv_name, item.getCustomerName());

                //设置性别年龄
                StringBuilder sb1 = new StringBuilder();
                // Sex name then a space and the age, e.g. a sex name and age 80 give the name
                // followed by " 80". With no sex name the text is " 80".
                if (EmptyUtils.isNotEmpty(item.getCustomerSexName())) sb1.append(item.getCustomerSexName());
                if (EmptyUtils.isNotEmpty(item.getCustomerAge())) sb1.append(" ").append(item.getCustomerAge());
                helper.setText(R.id.tv_sex_age, sb1);

                //显示房间号
                helper.setVisible(R.id.tv_room,!STATE_UNLIVE.equals(statusCd));
                // The room view is hidden for the "99" status. For service code "05" it shows
                // province, city and county joined, with nulls treated as empty, e.g. a
                // 10-character result is cut to its first 8 characters plus "...". Otherwise it
                // shows the room number in the "{0}室" pattern, which is just "室" when the number
                // is null.
                if("05".equalsIgnoreCase(item.getServiceCd())) {
                    TextView textView = helper.getView(R.id.tv_room);
                    String districtInfo = String.format("%s%s%s", item.getProvinceName() != null ? item.getProvinceName() : "", item.getCityName() != null ? item.getCityName() : "", item.getCountyName() != null ? item.getCountyName() : "");
                    textView.setText(districtInfo.length() > 8 ? districtInfo.substring(0, 8) + "..." : districtInfo);
                    textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_nurse_home), null, null,null);
                }else {
                    helper.setText(R.id.tv_room, MessageFormat.format("{0}室", item.getRoomNo() != null ? item.getRoomNo() : ""));
                    TextView textView = helper.getView(R.id.tv_room);
                    textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.mipmap.icon_room), null, null,null);
                }

                //设置头像
                ImageView header = helper.getView(R.id.iv_header);
                // The placeholder is set on every bind so a recycled row does not keep another
                // resident's picture. The view is tagged with the customer code, and
                // ImageUtil.loadBitmap is given the same code.
                header.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.mipmap.icon_header));

                header.setTag(item.getCustomerCd());
                ImageUtil.loadBitmap(getActivity(), item.getCustomerCd(), header);

            }

        };
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerview.setAdapter(baseQuickAdapter);
        // The first request goes out before the refresh and click listeners are attached.
        initData();
        initRefreshLayout();
        initListener();

    }

    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // Load-more is offered only once the list fills the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//内容不满一页时是否可以上拉加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always restarts from page 1 and replaces the list.
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);

            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so loadData sends the next page; onFailure steps it
                // back.
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE);
            }
        });

    }

    private void initListener() {
        // 重新加载监听
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button on the error view restarts from page 1.
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });

        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // 判断模块是否隐藏  HOUSE200_INFO
                if (ModuleManager.isModuleNeedHide("HOUSE200_INFO")) {
                    return;
                }

                // The tapped item is passed whole as Serializable, so OutPersonItemBean must
                // implement it or the cast throws. The status code, customer code and id are added
                // as separate extras.
                Intent intent = new Intent(getActivity(), ResidentDetailActivity.class);
                intent.putExtra("item", (Serializable) list.get(position));
                intent.putExtra("statusCd", statusCd);
                intent.putExtra("customerId", list.get(position).getCustomerCd());
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        loadData(LoadingTypeEnum.RELOAD);


    }

    /**
     * Sends the status, current page and a page size of 10. The type decides whether the reply
     * replaces the list (RELOAD) or is appended to it (LOAD_MORE).
     */
    private void loadData(LoadingTypeEnum type) {
        Map<String, Object> params = new HashMap<>();
        params.put("statusCds", statusCd);
        params.put("pageNo", currentPage);
        params.put("pageSize", 10);

        RetrofitManager.getInstance().create(ApiService.class).getResidentList((HttpUtils.getRequestBody(params, "inhabitantListP"))).enqueue(new CommonCallback<List<OutPersonItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<OutPersonItemBean>>>> call, List<OutPersonItemBean> responseBody) {

                //如果是重新加载
                if (type == LoadingTypeEnum.RELOAD) {
                    // A reload drops the old rows before adding new ones and ends the refresh
                    // animation; a null or empty reply shows the empty view.
                    list.clear();
                    refreshLayout.finishRefresh();
                    if (responseBody != null && responseBody.size() != 0) {
                        loadingLayout.showContent();
                    } else {
                        loadingLayout.showEmpty();
                    }
                }

                //加载更多，没有数据
                if(type == LoadingTypeEnum.LOAD_MORE) {
                    // An empty page ends load-more with no more data, which stops further
                    // load-more until a refresh.
                    if (responseBody == null || responseBody.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }

                // Rows are added only when the reply has some, so a null reply leaves the list as
                // it is.
                if (responseBody != null && responseBody.size() > 0) {
                    list.addAll(responseBody);
                }
                baseQuickAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {

                //重新加载 更多
                if (type == LoadingTypeEnum.RELOAD) {
                    // On a failed reload the host's progress dialog is closed, when the host is
                    // MainActivity.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).closeProgressDialog();
                    }
                    // Messages containing this text are treated as network errors and show the
                    // error view with its retry button.
                    if (message.contains("网络")) {
                        loadingLayout.showError();
                    }
                }

                // A failed reload just ends the refresh. A failed load-more steps the page back,
                // never below 1, before ending the animation, e.g. a failure on page 3 leaves 2 so
                // the next pull asks for 3 again.
                if (type == LoadingTypeEnum.RELOAD) {
                    refreshLayout.finishRefresh();
                }else {
                    //回退页码
                    if(currentPage>1)currentPage--;
                    refreshLayout.finishLoadMore();
                }
                baseQuickAdapter.replaceData(list);
                baseQuickAdapter.notifyDataSetChanged();
                // An empty list after a failed reload that is not a network error shows the empty
                // view. Every other failure shows the message as a toast.
                if (EmptyUtils.isEmpty(list) && type == LoadingTypeEnum.RELOAD && !message.contains("网络")) {
                    loadingLayout.showEmpty();
                } else {
                    ToastUtil.show(message);
                }
            }
        });
    }

    /**
     * The string argument is not used; any "refreshTask" event reloads from page 1.
     */
    @Subscribe(tags = {@Tag("refreshTask")}, thread = EventThread.MAIN_THREAD)
    public void refreshTask(String taskStatus) {

        currentPage = 1;
        loadData(LoadingTypeEnum.RELOAD);
    }
    /**
     * Posted by ResidentFragment after a successful care-area switch, so each status page reloads
     * from page 1 for the new area.
     */
    @Subscribe(tags = {@Tag("refreshOrgnizationsAndCarearea")}, thread = EventThread.MAIN_THREAD)
    public void refreshTaskList(Bundle mBundle) {
        currentPage = 1;
        loadData(LoadingTypeEnum.RELOAD);
    }

}
