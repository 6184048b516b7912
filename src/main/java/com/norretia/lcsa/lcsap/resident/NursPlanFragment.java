/*
 * Shows services a resident completed the day before yesterday and yesterday, grouped under one
 * header row per day. newInstance stores the id, onCreateView reads it, and onViewCreated builds
 * the adapter and then calls loadData. loadData requests the done-work records for the two days
 * and splits them by end date into two shared lists. It then adds one NursePlanBean marker per
 * non-empty day to list. Each marker row reads the matching shared list when bound (type "0" is
 * the day before yesterday, any other type is yesterday). Both day lists must therefore be filled
 * before the adapter is refreshed.
 */
package com.norretia.lcsa.lcsap.resident;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.DoneWorkInfoBean;
import com.norretia.lcsa.lcsap.bean.NursePlanBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class NursPlanFragment extends BaseFragment {

    /**
     * Header markers, at most two, each standing for one day; the adapter renders rows from these,
     * not from the records themselves.
     */
    private List<NursePlanBean> list = new ArrayList<>();
    /**
     * Records whose end time falls on the day before yesterday; read by type "0" rows at bind
     * time.
     */
    private List<DoneWorkInfoBean> beforYseterdayList = new ArrayList<>();
    /**
     * Records whose end time falls on yesterday; read by rows of any type other than "0".
     */
    private List<DoneWorkInfoBean> yesterdayList = new ArrayList<>();
    private String id;
    /**
     * Kept as a field so the network callback in loadData can refresh it; it is assigned before
     * loadData runs.
     */
    private BaseQuickAdapter<NursePlanBean, BaseViewHolder> mAdapter;
    private RecyclerView recyclerView;

    public static NursPlanFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        NursPlanFragment fragment = new NursPlanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        id = (String) getArguments().get("id");
        return inflater.inflate(R.layout.fragment_nurse_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new BaseQuickAdapter<NursePlanBean, BaseViewHolder>(R.layout.rcy_item_nurse_plan, list) {
            @Override
            protected void convert(BaseViewHolder holder, NursePlanBean item) {
                holder.getAdapterPosition();
                // With both days present, the type "0" row is drawn with a bottom divider and the
                // type "1" row below it is not. With a single row, no divider is shown.
                if (!item.getType().equals("1") && list.size() != 1) {
                    holder.setVisible(R.id.bottom_line, true);
                } else {
                    holder.setVisible(R.id.bottom_line, false);
                }

                LinearLayout llContainer = holder.getView(R.id.ll_container);
                // Holders are recycled, so previously added service TextViews must be removed or
                // they would pile up on each rebind.
                llContainer.removeAllViews();

                // One dot drawable and one 6dp vertical padding are shared by every service line
                // in this row.
                final Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.shape_gray_dot);
                int padding = DensityUtil.dip2px(getActivity(), 6);

                // Type "0" marks the day-before-yesterday group; every other type falls to the
                // yesterday branch.
                if (item.getType().equals("0")) {
                    holder.setText(R.id.tv_title, "前天完成");
                    // One TextView per completed service: 14sp dark gray text, with the dot drawn
                    // to its left 4dp away and vertically centred.
                    for (int i = 0; i < beforYseterdayList.size(); i++) {
                        TextView textView = new TextView(getActivity());
                        textView.setText(beforYseterdayList.get(i).getServiceName());
                        textView.setPadding(0, padding, 0, padding);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTextColor(Color.parseColor("#454545"));
                        textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                        textView.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 4));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        llContainer.addView(textView);
                    }

                } else {
                    // Same line construction as the branch above, but fed from the yesterday list.
                    holder.setText(R.id.tv_title, "昨天完成");
                    for (int i = 0; i < yesterdayList.size(); i++) {
                        TextView textView = new TextView(getActivity());
                        textView.setText(yesterdayList.get(i).getServiceName());
                        textView.setPadding(0, padding, 0, padding);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setTextColor(Color.parseColor("#454545"));
                        textView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                        textView.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 4));
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        llContainer.addView(textView);
                    }
                }
            }
        };
        recyclerView.setAdapter(mAdapter);

        View emptyView = View.inflate(getActivity(), R.layout.layout_empty, null);
        TextView tvText = emptyView.findViewById(R.id.tv_text);
        tvText.setText("暂无数据");
        mAdapter.setEmptyView(emptyView);
        // Called only after mAdapter is assigned, because the success callback uses it.
        loadData();
    }

    private void loadData() {
        // The two dates are the days 48 and 24 hours before now, as formatted by TimeUtil.getDate.
        // For a call on day 10 at noon, beginDate formats day 8 and endDate formats day 9.
        String beginDate = TimeUtil.getDate(System.currentTimeMillis() - 24 * 3600 * 1000L * 2);
        String endDate = TimeUtil.getDate(System.currentTimeMillis() - 24 * 3600 * 1000L);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        // The id and both dates are wrapped by HttpUtils.getRequestBody with the "doneWorkInfoP"
        // tag and sent asynchronously; the callback decides what to display.
        RetrofitManager.getInstance().create(ApiService.class)
                .getDoneWorkInfo(
                        HttpUtils.getRequestBody(params, "doneWorkInfoP"))
                .enqueue(new CommonCallback<List<DoneWorkInfoBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<DoneWorkInfoBean>>>> call, List<DoneWorkInfoBean> data) {
                        // All three lists are cleared first so a repeated load replaces the
                        // previous result instead of appending to it.
                        list.clear();
                        yesterdayList.clear();
                        beforYseterdayList.clear();
                        if (data != null && data.size() > 0) {

                            for (int i = 0; i < data.size(); i++) {
                                // Records are matched by comparing formatted date strings, so only
                                // the calendar day of the end time matters. Records ending on
                                // neither day are dropped.
                                if (TimeUtil.getDate(data.get(i).getEndTime()).equals(beginDate)) {
                                    beforYseterdayList.add(data.get(i));
                                } else if (TimeUtil.getDate(data.get(i).getEndTime()).equals(endDate)) {
                                    yesterdayList.add(data.get(i));
                                }
                            }

                            // Markers are added in day order, day before yesterday first, so
                            // yesterday's row is always last when both exist.
                            if (beforYseterdayList.size() > 0) {
                                NursePlanBean bean = new NursePlanBean();
                                bean.setType("0");
                                bean.setName("前天完成");
                                list.add(bean);
                            }

                            if (yesterdayList.size() > 0) {
                                NursePlanBean bean = new NursePlanBean();
                                bean.setType("1");
                                bean.setName("昨天完成");
                                list.add(bean);
                            }
                        }

                        // An empty result, null or all dropped, leaves list empty, so the adapter
                        // shows its empty view. The full refresh rebinds rows so they read the
                        // newly filled day lists.
                        mAdapter.replaceData(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure only the message is toasted; the lists and rows stay as they
                        // were before this call.
                        ToastUtil.show(msg);
                    }
                });
    }
}
