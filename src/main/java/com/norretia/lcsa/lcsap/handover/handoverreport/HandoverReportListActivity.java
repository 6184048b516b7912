/*
 * Shows the handover report for one care area and shift date as one card per configured shift,
 * each with that shift's head counts and its handover entries. onCreate reads the org code,
 * care-area code, area name and date from the launching Intent and then sends three independent
 * requests: stored shift statistics, the shift configuration and the raw report entries. The
 * replies can arrive in any order, so each is kept in a field. getReportList runs from both the
 * config callback and the report callback and groups entries only once both lists exist. getCount
 * in turn waits until both the grouped list and the statistics are present. The group for the
 * current shift, when its date matches the report date, gets live counts from a separate request.
 */
package com.norretia.lcsa.lcsap.handover.handoverreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.bean.ShiftConfigBean;
import com.norretia.lcsa.lcsap.bean.ShiftDataBean;
import com.norretia.lcsa.lcsap.handover.handoverlist.HandOverPresenter;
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

public class HandoverReportListActivity extends BaseActivity {
    
    private RecyclerView recycler_view;
    private HandoverReportListAdapter adapter;
    /**
     * Grouped list handed to the adapter, with one item per configured shift that has entries;
     * rebuilt by getReportList.
     */
    private List<HandoverRecordItemBean> reportList;
    /**
     * Stored per-shift statistics from getHistoryShiftData, matched to groups by shift type code.
     */
    private List<ShiftDataBean> shiftDataList;
    
    private HandOverPresenter presenter;
    /**
     * Shift configuration; getReportList emits groups in this list's order.
     */
    private List<ShiftConfigBean> ShiftConfigBeans;
    private String orgCd;
    private String nursAreaCode;
    /**
     * Date the report is for, taken from the Intent; it is sent with each request and compared
     * with date to decide whether a group is live.
     */
    private String shiftDate;
    private String careAreaName;
    private ShiftConfigBean currentShift;// 当前班次
    private String date;// 跟据当前班次返回的日期
    /**
     * Ungrouped entries from queryReportList, held until the shift configuration is also available
     * for grouping.
     */
    private List<HandoverRecordItemBean> responseList;
    /**
     * Set once a group is handed to getLiveCount, whose callback refreshes the adapter; getCount
     * then skips its own refresh.
     */
    private boolean isCurrent = false;
    private LoadingLayout mLoadingLayout;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handover_report_list);
        
        Intent intent = getIntent();
        orgCd = intent.getStringExtra("orgCd");
        nursAreaCode = intent.getStringExtra("careAreaCd");
        careAreaName = getIntent().getStringExtra("careAreaName");
        shiftDate = intent.getStringExtra("shiftDate");
        
        presenter = new HandOverPresenter();
        
        initView();
        
        initData();
    }
    
    private void initView() {
        setTitle("交班报告");
        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingLayout.setError(R.layout.layout_error);
        mLoadingLayout.setEmptyImage(R.mipmap.icon_managerlist_empty);
        mLoadingLayout.setEmptyText("暂无交班报告");
        recycler_view = findViewById(R.id.recycler_view);
        
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new HandoverReportListAdapter(mContext, careAreaName, shiftDate);
        recycler_view.setAdapter(adapter);
    }
    
    private void initData() {
        // All three requests are sent together without waiting on each other, so the order of
        // these calls does not fix the order of the replies.
        getHistoryShiftData();
        getChangeShiftConfig();
        queryReportList();
    }
    
    /**
     * 从接口获取班次数据
     */
    private void getChangeShiftConfig() {
        // Both codes are required; if either is missing, no request is sent.
        if (TextUtils.isEmpty(orgCd) || TextUtils.isEmpty(nursAreaCode)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("orgCd", orgCd);
        map.put("nursAreaCode", nursAreaCode);
        RequestBody body = HttpUtils.getRequestBody(map, "getChangeShiftConfigP");
        RetrofitManager.getInstance().create(ApiService.class).getChangeShiftConfig2(body).enqueue(new CommonCallback<ConfigDataBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ConfigDataBean>>> call, ConfigDataBean configDataBean) {
                ShiftConfigBeans = configDataBean.getConfigList();
                if (ShiftConfigBeans != null && ShiftConfigBeans.size() > 0) {
                    // A current shift is chosen only when the config is non-empty. date is the
                    // value the presenter returns under the key "date" for that shift.
                    currentShift = presenter.getCurrentShift(ShiftConfigBeans);
                    Object date1 = presenter.getShiftDate(currentShift).get("date");
                    date = date1.toString();
                }
                // Runs even when the config is empty; getReportList then stops at its own guard.
                getReportList();
            }
            
            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
                mLoadingLayout.showError();
            }
        });
    }
    
    // 计算数量
    private void getCount() {
        // Proceeds only when both the grouped list and the statistics exist; whichever of
        // getReportList or the history callback finishes last gets past this check.
        if (reportList == null || shiftDataList == null) {
            return;
        }
        for (int i = 0; i < reportList.size(); i++) {
            HandoverRecordItemBean bean = reportList.get(i);
            String shiftTypeCd = bean.getShiftTypeCd();
            // Without a current shift no group gets statistics attached, so the adapter shows "-"
            // for every count.
            if (currentShift != null) {
                // A group is live only when its shift type matches the current shift and the
                // current shift's date equals shiftDate; its counts then come from getLiveCount
                // and not from history.
                if (TextUtils.equals(currentShift.getShiftTypeCd(), shiftTypeCd) && TextUtils.equals(date, shiftDate)) {
                    isCurrent = true;
                    getLiveCount(bean);
                } else {
                    // Other groups take the stored statistics entry with the same shift type code;
                    // if several entries match, the last one wins.
                    for (int j = 0; j < shiftDataList.size(); j++) {
                        ShiftDataBean shiftDataBean = shiftDataList.get(j);
                        if (TextUtils.equals(shiftDataBean.getShiftTypeCd(), bean.getShiftTypeCd())) {
                            bean.setShiftDataBean(shiftDataBean);
                            bean.setShiftShowName(shiftDataBean.getShiftShowName());
                        }
                    }
                }
            }
        }
        // While a live request is pending, its callback refreshes the adapter instead.
        if (!isCurrent) {
            adapter.setData(reportList);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Requests real-time statistics for one shift's time window on shiftDate and attaches the
     * reply to the given group.
     */
    private void getLiveCount(HandoverRecordItemBean bean) {
        String shiftStartTime = bean.getShiftStartTime();// 开始时间
        String shiftEndTime = bean.getShiftEndTime();// 结束时间
        if (TextUtils.isEmpty(orgCd) || TextUtils.isEmpty(nursAreaCode) || TextUtils.isEmpty(shiftDate) || TextUtils.isEmpty(shiftStartTime) || TextUtils.isEmpty(shiftEndTime)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("orgCd", orgCd);
        map.put("nursAreaCode", nursAreaCode);
        map.put("shiftDate", shiftDate);
        
        // Times are compared as numbers after the colons are removed, e.g. "20:00" becomes 2000
        // and "08:00" becomes 800. This assumes the times contain only digits and colons.
        String startTime = shiftStartTime.replace(":", "");
        String endTime = shiftEndTime.replace(":", "");
        int start = Integer.valueOf(startTime);
        int end = Integer.valueOf(endTime);
        
        map.put("changeShiftStartTime", shiftDate + " " + shiftStartTime);
        // 结束时间早于开始时间时班次跨天
        if (start > end) {
            // e.g. a 20:00 to 08:00 shift on shiftDate ends at 08:00 on the date that
            // TimeUtil.getNextDate returns.
            String nextDate = TimeUtil.getNextDate(shiftDate);
            map.put("changeShiftEndTime", nextDate + " " + shiftEndTime);
        } else {
            map.put("changeShiftEndTime", shiftDate + " " + shiftEndTime);
        }
        RequestBody body = HttpUtils.getRequestBody(map, "realTimeChangeShiftStatisticsP");
        RetrofitManager.getInstance().create(ApiService.class).getShiftData(body).enqueue(new CommonCallback<ShiftDataBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ShiftDataBean>>> call, ShiftDataBean responseBody) {
                if (shiftDataList != null && shiftDataList.size() > 0) {
                    ShiftDataBean shiftDataBean = shiftDataList.get(shiftDataList.size() - 1);// 获取最后一项的数据
                    String oldTotalNum = shiftDataBean.getOldTotalNum();
                    // The live reply's opening total is replaced by the one from the last stored
                    // statistics entry, so the opening count comes from history while the other
                    // counts come from this reply.
                    responseBody.setOldTotalNum(oldTotalNum);
                    bean.setShiftDataBean(responseBody);
                } else {
                    // With no stored statistics, the live reply is used as it is.
                    bean.setShiftDataBean(responseBody);
                }
                // The whole list is pushed again because the live counts arrive after getCount has
                // already run.
                adapter.setData(reportList);
                adapter.notifyDataSetChanged();
            }
            
            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
                mLoadingLayout.showContent();
            }
            
        });
    }
    
    private void getHistoryShiftData() {
        // Loads stored statistics for each shift of shiftDate, then tries getCount, which proceeds
        // only if grouping has also finished.
        Map<String, String> map = new HashMap<>();
        map.put("orgCd", orgCd);
        map.put("nursAreaCode", nursAreaCode);
        map.put("shiftDate", shiftDate);
        RequestBody body = HttpUtils.getRequestBody(map, "getChangeShiftStatisticsP");
        RetrofitManager.getInstance().create(ApiService.class).getShiftStatistics(body).enqueue(new CommonCallback<List<ShiftDataBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<ShiftDataBean>>>> call, List<ShiftDataBean> dataList) {
                shiftDataList = dataList;
                getCount();
            }
            
            @Override
            public void onFailure(String errMsg) {
                mLoadingLayout.showContent();
                ToastUtil.show(errMsg);
            }
            
        });
    }
    
    /**
     * 从接口获取交班报告数据
     */
    private void queryReportList() {
        if (TextUtils.isEmpty(orgCd) || TextUtils.isEmpty(nursAreaCode) || TextUtils.isEmpty(shiftDate)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("orgCd", orgCd);
        map.put("nursAreaCode", nursAreaCode);
        map.put("shiftDate", shiftDate);
        RequestBody body = HttpUtils.getRequestBody(map, "getChangeShiftReportP");
        RetrofitManager.getInstance().create(ApiService.class).getHandoverReportList(body).enqueue(new CommonCallback<List<HandoverRecordItemBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<HandoverRecordItemBean>>>> call, List<HandoverRecordItemBean> responseBody) {
                responseList = responseBody;
                // An empty reply shows the empty state at once; a non-empty one is stored and
                // grouped if the config has already arrived.
                if (responseList == null || responseList.size() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    getReportList();
                }
            }
            
            @Override
            public void onFailure(String errMsg) {
                ToastUtil.show(errMsg);
            }
        });
    }
    
    /**
     * 将接口返回的交班列表按班次分组
     */
    private void getReportList() {
        if (responseList != null && responseList.size() > 0) {
            // Entries cannot be grouped before the config arrives; the config callback calls this
            // method again once it does.
            if (ShiftConfigBeans == null || ShiftConfigBeans.size() <= 0) {
                return;
            }
            List<HandoverRecordItemBean> list = new ArrayList<>();
            // Groups follow config order, e.g. a config of [day, night] with entries only for
            // night yields a single night group.
            for (int i = 0; i < ShiftConfigBeans.size(); i++) {
                ShiftConfigBean shiftConfigBean = ShiftConfigBeans.get(i);
                HandoverRecordItemBean bean = new HandoverRecordItemBean();
                bean.setShiftShowName(shiftConfigBean.getShiftShowName());
                bean.setShiftTypeCd(shiftConfigBean.getShiftTypeCd());
                List<HandoverRecordItemBean.HandoverInfo> infoList = new ArrayList<>();
                for (int j = 0; j < responseList.size(); j++) {
                    HandoverRecordItemBean itemBean = responseList.get(j);
                    if (TextUtils.equals(shiftConfigBean.getShiftTypeCd(), itemBean.getShiftTypeCd())) {
                        // Start and end times are copied from each matching entry, so the group
                        // keeps those of the last match.
                        bean.setShiftStartTime(itemBean.getShiftStartTime());
                        bean.setShiftEndTime(itemBean.getShiftEndTime());
                        // Each entry is copied into a HandoverInfo that carries only the fields
                        // the content rows display.
                        HandoverRecordItemBean.HandoverInfo info = new HandoverRecordItemBean.HandoverInfo();
                        info.setShiftShowName(itemBean.getShiftShowName());
                        info.setClientName(itemBean.getClientName());
                        info.setClientBedNo(itemBean.getClientBedNo());
                        info.setClientSex(itemBean.getClientSex());
                        info.setShiftContent(itemBean.getShiftContent());
                        infoList.add(info);
                    }
                }
                // Shifts with no entries are dropped, so the report lists only shifts that have
                // handovers.
                if (infoList.size() > 0) {
                    bean.setInfoList(infoList);
                    list.add(bean);
                }
            }
            // The grouped list is replaced as a whole, and getCount then attaches statistics to
            // the new groups.
            reportList = list;
            getCount();
        }
    }
}
