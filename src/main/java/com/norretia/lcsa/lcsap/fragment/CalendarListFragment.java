/*
 * Shows a paged, pull-to-refresh list of calendar days for a week chosen elsewhere, where each day
 * holds a three-column grid of people that opens a details screen. A week arrives through an RxBus
 * event tagged CALENDARDATA, which stores beginTime and endTime, resets currentPage to 1 and
 * reloads. lazyLoad, the retry button and pull-down also call loadData. loadData sends nothing
 * until both dates are set, then posts the dates, the page number and a page size of 10. The
 * callback either replaces or appends to the shared list that backs the adapter, and a failed
 * load-more undoes the page increment.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.CalendarDetailsActivity;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.CalendarBean;
import com.norretia.lcsa.lcsap.bean.CalendarListBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class CalendarListFragment extends LazyBaseFragment {
    private SmartRefreshLayout smartRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private String statusCd;
    private BaseQuickAdapter<CalendarListBean, BaseViewHolder> adapter;
    /**
     * 1-based page number sent as "number"; load-more raises it before the request and a failed
     * load-more lowers it back.
     */
    private int currentPage = 1;
    /**
     * The only list behind the outer adapter: a reload clears and refills it, while load-more
     * appends to it.
     */
    private List<CalendarListBean> list = new ArrayList<>();
    /**
     * Stays null until the first CALENDARDATA event, so loadData sends no request before a week is
     * picked.
     */
    private String beginTime;
    private String endTime;

    /**
     * Stores statusCd in the arguments bundle so onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static CalendarListFragment newInstance(String statusCd) {
        Bundle args = new Bundle();
        args.putString("statusCd", statusCd);
        CalendarListFragment fragment = new CalendarListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusCd = getArguments().getString("statusCd", "1");
    }


    @Override
    protected void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        mLoadingLayout = view.findViewById(R.id.loading);
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(LoadingTypeEnum.RELOAD);
            }
        });

        RecyclerView taskRecyclerView = view.findViewById(R.id.rcy_task_list);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Adds 10dp above the first row only and 8dp below every row, so the list gets top padding
        // once, not between rows.
        taskRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 10);
                }

                outRect.bottom = DensityUtil.dip2px(BaseApplication.getContext(), 8);
            }
        });
        adapter = new BaseQuickAdapter<CalendarListBean, BaseViewHolder>(R.layout.item_calendar_layout, list) {
            @Override
            protected void convert(BaseViewHolder helper, CalendarListBean itemUserService) {
                // Builds the header from the day's begin date as a formatted date and its weekday,
                // joined by " | ".
                helper.setText(R.id.tv_calendar_time, TimeUtil.getDate2(TimeUtil.getTimestamp(itemUserService.getBeginDate())) + " | " + TimeUtil.dateToWeek(itemUserService.getBeginDate()));
                RecyclerView mCalendarRecyclerView = (RecyclerView) helper.getView(R.id.rv_calendar_person);
                // A new grid manager and inner adapter are built on every bind, because the
                // recycled holder can show a different day with a different person list.
                mCalendarRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                BaseQuickAdapter<CalendarListBean.BeginDateArrayDTO, BaseViewHolder> adapter = new BaseQuickAdapter<CalendarListBean.BeginDateArrayDTO, BaseViewHolder>(R.layout.item_calender_person_layout, itemUserService.getBeginDateArray()) {
                    @Override
                    protected void convert(BaseViewHolder helper, CalendarListBean.BeginDateArrayDTO item) {

                        // Sex code "1" gets the male pictures and "2" the female ones. Any other
                        // code gets the default header and hides the sex icon, so a recycled cell
                        // does not keep a previous person's icon.
                        if ("1".equals(item.getCustomerSexCd())) {
                            helper.setImageResource(R.id.iv_calendar_img, R.mipmap.home_bed_head_man);
                            helper.setImageResource(R.id.iv_sex_icon, R.mipmap.icon_bed_man);
                            helper.getView(R.id.iv_sex_icon).setVisibility(View.VISIBLE);

                        } else if ("2".equals(item.getCustomerSexCd())) {
                            helper.setImageResource(R.id.iv_calendar_img, R.mipmap.home_bed_head_woman);
                            helper.setImageResource(R.id.iv_sex_icon, R.mipmap.icon_bed_woman);
                            helper.getView(R.id.iv_sex_icon).setVisibility(View.VISIBLE);

                        } else {
                            helper.setImageResource(R.id.iv_calendar_img, R.mipmap.image_header_default);
                            helper.getView(R.id.iv_sex_icon).setVisibility(View.GONE);
                        }

                        helper.setText(R.id.tv_person_name, item.getCustomerName());
                        helper.getView(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // comma-separated task ids for the details screen
                                String taskIds = "";
                                // Joins the task ids with commas and no trailing comma; for
                                // example, ids 5, 7 and 9 give "5,7,9", and an empty list gives
                                // "".
                                for (int index = 0; index < item.getTaskIdList().size(); index++) {
                                    if (index == item.getTaskIdList().size() - 1) {
                                        taskIds = taskIds + item.getTaskIdList().get(index).getTaskId();
                                    } else {
                                        taskIds = taskIds + item.getTaskIdList().get(index).getTaskId() + ",";

                                    }
                                }

                                // The details screen gets the encounter id, the joined task ids
                                // and this tab's statusCd.
                                Intent intent = new Intent(getContext(), CalendarDetailsActivity.class);
                                intent.putExtra("encounterId", item.getEncounter());
                                intent.putExtra("taskIds", taskIds);
                                intent.putExtra("statusCd", statusCd);
                                startActivity(intent);
                            }
                        });

                    }
                };


                mCalendarRecyclerView.setAdapter(adapter);
            }
        };

        taskRecyclerView.setAdapter(adapter);

        initRefreshLayout();
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // Disables pull-up loading while the rows do not fill the screen, so a short first page
        // cannot trigger page 2.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);// 列表未铺满屏幕不可上拉加载更多
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting again from page 1 lets the RELOAD branch clear the list and replace it
                // with fresh results.
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        //上拉加载
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request; onFailure lowers it again so the next pull retries
                // the same page.
                currentPage++;
                loadData(LoadingTypeEnum.LOAD_MORE_AFTER);
            }
        });

        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("LazyBaseFragment", "onClick: ");
                loadData(LoadingTypeEnum.RELOAD);
            }
        });

        // Shows the content state at first; an empty or error view appears only after a reload
        // answers.
        mLoadingLayout.showContent();
    }

    private void loadData(LoadingTypeEnum loadingTypeEnum) {
        // Without a week there is nothing to request; a reload still ends the pull-down animation
        // so it does not spin forever.
        if (EmptyUtils.isEmpty(beginTime) || EmptyUtils.isEmpty(endTime)) {
            if (loadingTypeEnum == LoadingTypeEnum.RELOAD) smartRefreshLayout.finishRefresh();
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("beginTime", beginTime);
        map.put("endTime", endTime);
        // The page and size go as strings, e.g. page 3 gives "3" with size "10".
        map.put("number", currentPage + "");
        map.put("size", 10 + "");
        RequestBody body = HttpUtils.getRequestBody(map, "1".equals(statusCd) ? "todoNurseCalendarListP" : "doneNurseCalendarListP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getCalendarList(body)
                .enqueue(new CommonCallback<List<CalendarListBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<CalendarListBean>>>> call, List<CalendarListBean> msg) {
                        // A reload replaces the list, and a null or empty answer switches to the
                        // empty view instead of showing stale rows.
                        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                            smartRefreshLayout.finishRefresh();
                            list.clear();
                            if (msg != null && msg.size() > 0) {
                                list.addAll(msg);
                                mLoadingLayout.showContent();
                            } else {
                                mLoadingLayout.showEmpty();
                            }

                        }

                        // An empty page on load-more tells the refresh layout there is no more
                        // data, which stops further pull-up loads.
                        if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                            if (msg != null && msg.size() > 0) {
                                smartRefreshLayout.finishLoadMore();
                                list.addAll(msg);
                            } else {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }

                            mLoadingLayout.showContent();
                        }

                        // Runs after either branch so the adapter always shows the current
                        // contents of the shared list.
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                        if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER) {
                            // Restores the page number raised in onLoadMore, so the next load-more
                            // asks for the same page again.
                            currentPage--;
                            smartRefreshLayout.finishLoadMore();
                        } else if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                            smartRefreshLayout.finishRefresh();
                            // Only a message containing "网络" switches to the error view with its
                            // retry button; other failures keep the current view and only show the
                            // toast.
                            if (msg.contains("网络"))
                                mLoadingLayout.showError();
                        }

                    }
                });
    }


    @Override
    protected int setContentView() {
        return R.layout.fragment_first;
    }

    @Override
    protected void lazyLoad() {
        loadData(LoadingTypeEnum.RELOAD);
    }


    /**
     * Delivered on the main thread, so the view updates in loadData run there; a null week is
     * ignored.
     */
    @Subscribe(
            tags = {
                    @Tag("CALENDARDATA")
            },
            thread = EventThread.MAIN_THREAD)
    public void getData(CalendarBean.Week week) {
        if (week != null) {
            beginTime = week.getBeginDate();
            endTime = week.getEndDate();
            // A new week always starts again from page 1.
            currentPage = 1;
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

}
