/*
 * Shows one handover record and the shift statistics for its care area. onCreate reads the record,
 * organisation, care area and shift date from the intent and fills the record fields in initView.
 * initData then starts a chain of requests: the shift configuration comes first, and the presenter
 * picks the current shift and its date from it. If the record belongs to that shift, real-time and
 * historical statistics are both requested; otherwise only the historical ones. The isCurrent
 * flag, set before either statistics request, tells the history callback whether to fill only the
 * total or every count.
 */
package com.norretia.lcsa.lcsap.handover.handoverdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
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

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class HandoverDetailActivity extends BaseActivity {

    /**
     * Set true in getCount only when the record matches the current shift. It is assigned before
     * any statistics request is sent, so the history callback sees the final value when it decides
     * which views it owns.
     */
    private boolean isCurrent;

    private HandoverRecordItemBean recordItemBean;
    private String orgCd;
    private String careAreaCd, careAreaName, shiftDate;
    /**
     * Holds the configuration list from a successful config response and is read only inside that
     * same callback.
     */
    private List<ShiftConfigBean> ShiftConfigBeans;
    private HandOverPresenter presenter;
    private TextView tv_shifter, tv_successor, tv_shift_time;
    private LoadingLayout mLoadingLayout;

    /**
     * The six statistic views written by setCount and by the history callback; "-" and "--" are
     * the placeholder texts they can show.
     */
    private TextView tvTotalCount, tvNewCount, tvUnlive, tvDeadCount, tvOut, tvLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handover_detail);
        // A missing record leaves recordItemBean null, so initView fills no record fields and
        // getCount sends no statistics request.
        recordItemBean = (HandoverRecordItemBean) getIntent().getSerializableExtra("recordItemBean");
        orgCd = getIntent().getStringExtra("orgCd");
        careAreaCd = getIntent().getStringExtra("careAreaCd");
        careAreaName = getIntent().getStringExtra("careAreaName");
        shiftDate = getIntent().getStringExtra("shiftDate");
        // The presenter is used here only to choose the current shift from the configuration list
        // and to derive that shift's date.
        presenter = new HandOverPresenter();
        // initView must run before initData because every network callback writes to the views it
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        setTitle("交班详情");
        tv_shifter = (TextView) findViewById(R.id.tv_shifter);
        tv_successor = (TextView) findViewById(R.id.tv_successor);
        tv_shift_time = (TextView) findViewById(R.id.tv_Shift_time);
        TextView tvCareArea = (TextView) findViewById(R.id.tv_care_area);
        TextView tvDutyDate = (TextView) findViewById(R.id.tv_duty_date);
        TextView tvDutyTitle = (TextView) findViewById(R.id.tv_duty_title);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvRoom = (TextView) findViewById(R.id.tv_room);
        TextView tvGender = (TextView) findViewById(R.id.tv_gender);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        tvTotalCount = (TextView) findViewById(R.id.tv_total);
        tvNewCount = (TextView) findViewById(R.id.tv_new);
        tvUnlive = (TextView) findViewById(R.id.tv_unlive);
        tvDeadCount = (TextView) findViewById(R.id.tv_dead);
        tvOut = (TextView) findViewById(R.id.tv_out);
        tvLive = (TextView) findViewById(R.id.tv_live);

        // The changer, successor and change time are set only when non-empty, so the layout's own
        // text stays otherwise; the remaining fields are set as given.
        if (recordItemBean != null) {
            if (!TextUtils.isEmpty(recordItemBean.getShiftChangerName()))
                tv_shifter.setText(recordItemBean.getShiftChangerName());
            if (!TextUtils.isEmpty(recordItemBean.getSuccessorName()))
                tv_successor.setText(recordItemBean.getSuccessorName());
            if (!TextUtils.isEmpty(recordItemBean.getChangeShiftTime()))
                tv_shift_time.setText(TimeUtil.getDateTimeHHmm(recordItemBean.getChangeShiftTime()));

            tvCareArea.setText(careAreaName);
            tvDutyDate.setText(shiftDate);
            tvDutyTitle.setText(recordItemBean.getShiftShowName());
            tvName.setText(recordItemBean.getClientName());
            tvRoom.setText(recordItemBean.getClientBedNo());
            tvGender.setText(recordItemBean.getClientSex());
            tvContent.setText(recordItemBean.getShiftContent());
        }
    }

    private void initData() {
        getChangeShiftConfig();
    }

    private void getChangeShiftConfig() {
        // Without an organisation or care area no request is sent, so nothing here switches the
        // loading layout to its content.
        if (TextUtils.isEmpty(orgCd)) return;
        if (TextUtils.isEmpty(careAreaCd)) return;
        HashMap map = new HashMap();

        map.put("orgCd", orgCd);
        map.put("nursAreaCode", careAreaCd);

        RetrofitManager.getInstance().create(ApiService.class).getChangeShiftConfig2(HttpUtils.getRequestBody(map, "getChangeShiftConfigP"))
                .enqueue(new CommonCallback<ConfigDataBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ConfigDataBean>>> call, ConfigDataBean response) {
                        ShiftConfigBeans = response.getConfigList();

                        // An empty or missing configuration list stops the chain here, leaving the
                        // count views untouched.
                        if (ShiftConfigBeans != null && ShiftConfigBeans.size() > 0) {
                            ShiftConfigBean currentShift = presenter.getCurrentShift(ShiftConfigBeans);
                            // The "date" entry from the presenter's map is later compared with the
                            // record's shift date in getCount.
                            Object dateStr = presenter.getShiftDate(currentShift).get("date");
                            getCount(currentShift, dateStr.toString());
                        }
                    }

                    // A failed config request shows its message and blanks the counts, since no
                    // statistics request follows.
                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        setCount(null);
                        mLoadingLayout.showContent();
                    }

                });
    }

    private void getCount(ShiftConfigBean currentShift, String date) {
        // The record counts as current only when both its shift type code and shift date equal the
        // current shift's; for example, type "A" on date X matches only a current shift of "A" on
        // X.
        if (currentShift != null && recordItemBean != null) {
            if (TextUtils.equals(currentShift.getShiftTypeCd(), recordItemBean.getShiftTypeCd()) && TextUtils.equals(date, recordItemBean.getShiftDate())) {
                //查询当前班次统计
                isCurrent = true;
                // Both requests are in flight at once and either may return first; the real-time
                // one fills the five category counts, and the history one fills the total.
                getLiveCount();
                getHistoryShiftData();
            } else {
                //查询历史统计
                getHistoryShiftData();
            }
        }
    }


    /**
     * Builds the real-time statistics request for the record's shift window, turning its start and
     * end clock times into full date-time strings.
     */
    private void getLiveCount() {
        final String shiftStartTime = recordItemBean.getShiftStartTime();
        final String shiftEndTime = recordItemBean.getShiftEndTime();

        if (TextUtils.isEmpty(orgCd)) return;
        if (TextUtils.isEmpty(careAreaCd)) return;
        if (TextUtils.isEmpty(shiftDate)) return;
        if (recordItemBean == null) return;
        if (TextUtils.isEmpty(shiftStartTime)) return;
        if (TextUtils.isEmpty(shiftEndTime)) return;

        HashMap map = new HashMap();

        map.put("orgCd", orgCd);
        map.put("nursAreaCode", careAreaCd);
        map.put("shiftDate", shiftDate);

        // Removing colons makes "08:00" and "20:00" compare as the integers 800 and 2000.
        String shiftStart = shiftStartTime.replace(":", "");
        String shiftEnd = shiftEndTime.replace(":", "");
        int shiftStartInt = Integer.valueOf(shiftStart);
        int shiftEndInt = Integer.valueOf(shiftEnd);

        map.put("changeShiftStartTime", shiftDate + " " + shiftStartTime);
        // A start later than the end means the shift runs past midnight: start "20:00" and end
        // "08:00" give 2000 > 800, so the end becomes the next date of shiftDate plus " 08:00".
        // Equal times stay on the same date.
        if (shiftStartInt > shiftEndInt) {
            map.put("changeShiftEndTime", TimeUtil.getNextDate(shiftDate) + " " + shiftEndTime);
        } else {
            map.put("changeShiftEndTime", shiftDate + " " + shiftEndTime);
        }

        RetrofitManager.getInstance().create(ApiService.class).getShiftData(HttpUtils.getRequestBody(map, "realTimeChangeShiftStatisticsP"))
                .enqueue(new CommonCallback<ShiftDataBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ShiftDataBean>>> call, ShiftDataBean response) {
                        // The loading layout is switched to content before the counts are written,
                        // both here and in the history callback.
                        mLoadingLayout.showContent();
                        setCount(response);

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                        setCount(null);
                        mLoadingLayout.showContent();
                    }

                });
    }

    /**
     * A null bean puts "-" in all six views. A non-null bean fills the five category counts, each
     * falling back to "-" when empty, and leaves the total alone because only the history response
     * or a failure writes it.
     */
    private void setCount(ShiftDataBean dataBean) {
        if (dataBean == null) {
            tvTotalCount.setText("-");
            tvNewCount.setText("-");
            tvUnlive.setText("-");
            tvDeadCount.setText("-");
            tvOut.setText("-");
            tvLive.setText("-");
        } else {
            if (!TextUtils.isEmpty(dataBean.getCheckInNum()))
                tvNewCount.setText(dataBean.getCheckInNum());
            else tvNewCount.setText("-");
            if (!TextUtils.isEmpty(dataBean.getRetreatNum()))
                tvUnlive.setText(dataBean.getRetreatNum());
            else tvUnlive.setText("-");
            if (!TextUtils.isEmpty(dataBean.getDeathNum()))
                tvDeadCount.setText(dataBean.getDeathNum());
            else tvDeadCount.setText("-");
            if (!TextUtils.isEmpty(dataBean.getGoOutNum()))
                tvOut.setText(dataBean.getGoOutNum());
            else tvOut.setText("-");
            if (!TextUtils.isEmpty(dataBean.getCurrentTotalNum()))
                tvLive.setText(dataBean.getCurrentTotalNum());
            else
                tvLive.setText("-");
        }


    }

    /**
     * Requests the list of shift statistics for the care area and shift date; it runs in both the
     * current and the historical case.
     */
    private void getHistoryShiftData() {

        // Unlike the config and real-time requests, this one checks none of its parameters for
        // emptiness before sending.
        HashMap map = new HashMap();

        map.put("orgCd", orgCd);
        map.put("nursAreaCode", careAreaCd);
        map.put("shiftDate", shiftDate);

        RetrofitManager.getInstance().create(ApiService.class).getShiftStatistics(HttpUtils.getRequestBody(map, "getChangeShiftStatisticsP"))
                .enqueue(new CommonCallback<List<ShiftDataBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<ShiftDataBean>>>> call, List<ShiftDataBean> response) {
                        mLoadingLayout.showContent();
                        if (EmptyUtils.isNotEmpty(response)) {
                            //设置旧总人数
                            ShiftDataBean shiftDataBean = response.get(response.size() - 1);
                            tvTotalCount.setText(shiftDataBean.getOldTotalNum());

                            // For a current shift the category counts come from the real-time
                            // request, so only the total is set here.
                            if (!isCurrent) {
                                // The loop does not stop at a match: when several entries share
                                // the record's shift type code, the last one's values remain.
                                // These values are written without the empty check that setCount
                                // applies.
                                for (int i = 0; i < response.size(); i++) {
                                    if (TextUtils.equals(response.get(i).getShiftTypeCd(), recordItemBean.getShiftTypeCd())) {
                                        //设置其他
                                        ShiftDataBean shiftDataBean1 = response.get(i);
                                        tvNewCount.setText(shiftDataBean1.getCheckInNum());
                                        tvUnlive.setText(shiftDataBean1.getRetreatNum());
                                        tvDeadCount.setText(shiftDataBean1.getDeathNum());
                                        tvOut.setText(shiftDataBean1.getGoOutNum());
                                        tvLive.setText(shiftDataBean1.getCurrentTotalNum());
                                    }
                                }
                            }
                        } else {
                            // An empty history shows "--" (only for the total when current), while
                            // a failed request shows "-" through setCount(null).
                            tvTotalCount.setText("--");
                            if (!isCurrent) {
                                tvNewCount.setText("--");
                                tvUnlive.setText("--");
                                tvDeadCount.setText("--");
                                tvOut.setText("--");
                                tvLive.setText("--");
                            }
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure writes "-" to all six views, including any counts the
                        // real-time request has already filled.
                        mLoadingLayout.showContent();
                        setCount(null);
                        ToastUtil.show(errorMsg);
                    }

                });
    }
}
