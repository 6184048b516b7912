/*
 * Shows a paged list of customer birthdays for one tab and opens a birthday card when a row is
 * tapped. The tab's key comes from the fragment arguments, and lazyLoad triggers the first RELOAD.
 * loadData posts the key and page number through Retrofit and appends the returned rows to the
 * shared list, which then becomes the adapter's data. Pull-to-refresh resets the page to 1, and
 * load-more advances it, stepping back if the request fails. Each response also broadcasts its
 * count on RxBus with the tab key, and keeps the organisation name for the card screen.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.BirthdayCardActivity;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.BirthdayBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Must be created through newInstance, because onCreate reads the tab key from the arguments
 * without a null check.
 */
public class BirthdayListFragment extends LazyBaseFragment {

    /**
     * Tab key from the arguments; loadData parses it as an integer for dateNumber, so it must hold
     * digits or parseInt throws NumberFormatException.
     */
    private String taskState;
    /**
     * Set from each successful response and passed to BirthdayCardActivity; it stays null until
     * the first response arrives.
     */
    private String orgName;

    private LoadingLayout loadingLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rv_birthday;
    private BaseQuickAdapter<BirthdayBean.BirthdayInfoBean, BaseViewHolder> adapter;

    /**
     * Page to request next. Refresh sets it to 1, load-more raises it before the call, and a
     * failed load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * All rows loaded so far, in page order. Item clicks index into it by adapter position, so it
     * must match what the adapter shows.
     */
    private List<BirthdayBean.BirthdayInfoBean> list = new ArrayList<>();

    /**
     * Puts the tab key in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static BirthdayListFragment newInstance(String taskState) {
        Bundle args = new Bundle();
        args.putString("taskState", taskState);
        BirthdayListFragment fragment = new BirthdayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskState = getArguments().getString("taskState");
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_birthday_list;
    }

    @Override
    protected void initView(View view) {
        loadingLayout = findViewById(R.id.loading_layout);
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        rv_birthday = view.findViewById(R.id.rv_birthday);
        rv_birthday.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Error and empty layouts are registered before any load, so showError and showEmpty in
        // the callbacks have views to show.
        loadingLayout.setError(R.layout.layout_network_error);
        loadingLayout.setEmpty(R.layout.layout_empty_new);
        loadingLayout.setEmptyImage(R.mipmap.image_birthday_empty);
        loadingLayout.setEmptyText("暂无生日提醒");
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads without touching currentPage and requests whatever page that field
                // holds.
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        loadingLayout.showContent();

        initRefreshLayout();

        // The adapter starts with null data and gets the shared list later through setNewData in
        // the success callback.
        adapter = new BaseQuickAdapter<BirthdayBean.BirthdayInfoBean, BaseViewHolder>(R.layout.item_birthday_list, null) {
            @Override
            protected void convert(BaseViewHolder helper, BirthdayBean.BirthdayInfoBean item) {
                helper.setText(R.id.tv_name, item.getCustomerName());
                //年龄
                helper.setText(R.id.tv_age, item.getCustomerAge());
                helper.setText(R.id.tv_bir_date, item.getCustomerBirthday());
                //判断是否是当天生日，做特殊处理
                if (TimeUtil.getDate1().equals(TimeUtil.getDate1(TimeUtil.getTimestamp(item.getCustomerBirthday())))) {
                    helper.getView(R.id.rl_bir_today).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_header).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.rl_bir_today).setVisibility(View.GONE);
                    helper.getView(R.id.iv_header).setVisibility(View.VISIBLE);
                }
                //根据性别更改背景和图标
                if ("男".equals(item.getCustomerSexName())) {
                    helper.setTextColor(R.id.tv_age, getResources().getColor(R.color.color00c5ef));
                    helper.setBackgroundRes(R.id.iv_sex, R.mipmap.icon_man);
                    helper.setBackgroundRes(R.id.ll_sex_age, R.drawable.shape_male);
                } else if ("女".equals(item.getCustomerSexName())) {
                    helper.setTextColor(R.id.tv_age, getResources().getColor(R.color.color_fc638f));
                    helper.setBackgroundRes(R.id.iv_sex, R.mipmap.icon_woman);
                    helper.setBackgroundRes(R.id.ll_sex_age, R.drawable.shape_female);
                }
                // With a building number the room reads as building#room; otherwise a placeholder
                // text and a different building icon are shown.
                if (EmptyUtils.isNotEmpty(item.getBuildingNo())) {
                    helper.getView(R.id.tv_room).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_build).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_room, item.getBuildingNo() + "#" + item.getRoomInfo());
                } else {
                    helper.setText(R.id.tv_room, "暂无房间号");
                    helper.setBackgroundRes(R.id.iv_build, R.mipmap.icon_room_unlive);
                }

                ImageView iv_header = helper.getView(R.id.iv_header);
                ImageView iv_header_bir = helper.getView(R.id.iv_header_bir);
                // Tags the avatar with this row's customer code so the async photo callback can
                // tell whether the view still belongs to this row.
                iv_header.setTag(item.getCustomerCd());

                // Both avatars default to the male image unless the sex is the female string, and
                // they show it until a photo loads.
                iv_header.setImageResource("女".equals(item.getCustomerSexName())?R.mipmap.home_image_head_woman : R.mipmap.home_image_head_man);
                iv_header_bir.setImageResource(!"女".equals(item.getCustomerSexName())?R.mipmap.home_image_head_man : R.mipmap.home_image_head_woman);

                if (EmptyUtils.isNotEmpty(item.getCustomerCd())) {
                    ImageUtil.loadBitmap(getActivity(), item.getCustomerCd(), "queryHeadPhotoP", new ImageUtil.GetBitmapListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // Recycled views may have been rebound to another customer before the
                            // photo returns; if the tag no longer matches, the bitmap is dropped.
                            if (!item.getCustomerCd().equals(iv_header.getTag())) {
                                return;
                            }
                            iv_header.setImageBitmap(bitmap);
                            iv_header_bir.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFail(String errorMessage) {
                        }
                    });
                }
            }
        };

        rv_birthday.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), BirthdayCardActivity.class);
                // The clicked row's name, sex and customer code, plus the last organisation name,
                // are the extras BirthdayCardActivity receives.
                intent.putExtra("name", list.get(position).getCustomerName());
                intent.putExtra("orgName", orgName);
                intent.putExtra("sex", list.get(position).getCustomerSexName());
                intent.putExtra("customerCd", list.get(position).getCustomerCd());
                getActivity().startActivity(intent);
            }
        });
    }

    private void initRefreshLayout() {
        //设置内容不满一页时能否上拉加载更多
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        //刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts over from the first page.
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        //加载更多
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so loadData sends the next page, for example 2
                // after page 1.
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE);
            }
        });
    }

    private void loadData(final LoadingTypeEnum loadingTypeEnum) {
        // Clears the rows before a reload so the new first page replaces the old pages instead of
        // being appended to them.
        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        Map<String, Object> mapHashMap = new HashMap<String, Object>();
        mapHashMap.put("dateNumber", Integer.parseInt(taskState));
        mapHashMap.put("pageNo", currentPage);
        // The page size is sent as the string "10", while pageNo and dateNumber are sent as
        // integers.
        mapHashMap.put("pageSize", "10");
        // HttpUtils wraps the parameters together with this request name into the body.
        RequestBody requestBody = HttpUtils.getRequestBody(mapHashMap, "queryBirthdateListP");
        Call<BaseResponse<InnerResponse<BirthdayBean>>> call = RetrofitManager.getInstance().create(ApiService.class).getBirthday(requestBody);
        call.enqueue(new CommonCallback<BirthdayBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<BirthdayBean>>> call, BirthdayBean response) {
                if (response != null) {
                    // A null or empty count skips the broadcast, so the tab keeps its last count.
                    upCount(response.getCount());
                    orgName = response.getOrgName();
                    List<BirthdayBean.BirthdayInfoBean> birthdayInfo = response.getBirthdayInfo();
                    // An empty page ends load-more, for example page 3 returning [] shows the
                    // no-more-data footer; a null list just ends the load normally.
                    if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                        if(birthdayInfo != null && birthdayInfo.size() == 0){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }else {
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                    // Ends the pull-to-refresh animation; a RELOAD from lazyLoad or retry reaches
                    // this call too.
                    if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                        smartRefreshLayout.finishRefresh();
                    }
                    if (birthdayInfo != null && birthdayInfo.size() > 0) {
                        list.addAll(birthdayInfo);
                    }

                    // Decides the state from the accumulated list, so an empty load-more page
                    // keeps showing content, but an empty first page shows the empty view.
                    if (list.size() > 0){
                        loadingLayout.showContent();
                    }else {
                        loadingLayout.showEmpty();
                    }

                    // Hands the adapter the same list the click handler reads, so positions match.
                    adapter.setNewData(list);
                }
            }
            @Override
            public void onFailure(String errorMessage) {
                ToastUtil.show(errorMessage);
                // A failed load-more keeps the rows already shown and rolls the page back, so the
                // next pull asks for the same page again, e.g. 3 fails and returns to 2.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    currentPage--;
                    smartRefreshLayout.finishLoadMore();
                } else {
                    smartRefreshLayout.finishRefresh();
                    // Any other failure replaces the list with the error layout, whose reload
                    // button calls loadData with RELOAD.
                    loadingLayout.showError();
                }
            }
        });
    }

    //更新当前Tab数量
    private void upCount(String count){
        // Posts under the "BirthdayCount" tag with the tab key, so receivers can tell which tab's
        // count changed.
        if(EmptyUtils.isNotEmpty(count)){
            Bundle bundle = new Bundle();
            bundle.putString("taskState",taskState);
            bundle.putString("count",count);
            RxBus.get().post("BirthdayCount", bundle);
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs on first lazy load with currentPage still 1, so it fetches the first page.
        loadData(LoadingTypeEnum.RELOAD);
    }

}
