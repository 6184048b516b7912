/*
 * Shows a nurse task's begin time and lets the user pick an end time with a date-time picker,
 * keeping the choice for the host to read through getEndTime. The begin time comes from the
 * fragment arguments and is shortened to hour-minute form for display. Each pick builds a
 * "year-month-day hour:minute" string, stores it as the end time, shows it, and also shows a
 * duration text computed from the begin time and the pick.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.util.PickerUtilNew;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class NurseTimeSelectFragment extends BaseFragment {

    private TextView tv_begin_time;

    private TextView tv_end_time;

    private TextView tv_nurse_time;

    private RelativeLayout rl_select_end;

    private String beginTime;
    /**
     * Null until the picker reports a selection, and overwritten by every later selection.
     */
    private String endTime;
    private long endLong;

    /**
     * Stores the begin time under "beginTime", the key onCreateView reads it back from.
     */
    public static NurseTimeSelectFragment getInstance(String beginTime) {
        Bundle args = new Bundle();
        args.putSerializable("beginTime", beginTime);
        NurseTimeSelectFragment fragment = new NurseTimeSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is not null-checked, so the fragment has to be built through getInstance.
        beginTime = getArguments().getString("beginTime");
        View view = inflater.inflate(R.layout.fragment_nurse_time_select, container, false);
        tv_begin_time = view.findViewById(R.id.tv_begin_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_nurse_time = view.findViewById(R.id.tv_nurse_time);
        rl_select_end = view.findViewById(R.id.rl_select_end);
        // 开始时间转换为时分格式
        String beginHour = TimeUtil.getDateTimeHHmm(beginTime);
        // 初始化开始时间
        tv_begin_time.setText(beginHour);

        rl_select_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nowTime = TimeUtil.getDateTimeHHmm();

                // 起始时间默认为当前，能解析开始时间时使用开始时间
                Calendar startCal = Calendar.getInstance();
                // A parse result of 0 is treated as failure, and startCal then keeps the current
                // time it was created with.
                long startMills = TimeUtil.getTimesString2long(beginHour);
                if (startMills != 0) {
                    Date date = new Date(startMills);
                    startCal.setTime(date);
                }
                // 默认当前时间
                Calendar endCal = Calendar.getInstance();
                // 选年月日时分
                PickerUtilNew.getTime2(getActivity(), 3, nowTime, startCal, endCal, new PickerUtilNew.CallBack() {
                    @Override
                    public void onSuccess(Map result) {
                        String selectYear = (String) result.get("year");
                        String selectMonth = (String) result.get("month");
                        String selectDay = (String) result.get("day");

                        // Parts y, m, d, h and min give "y-m-d h:min"; no padding is added here,
                        // so the format is whatever the picker supplies.
                        String selectTime = selectYear +"-"+ selectMonth + "-" + selectDay + " " + result.get("hour") + ":" + result.get("minute");
                        LogUtil.i("selectTime",selectTime);
                        // TimeUtil works out the duration text between the begin time and the
                        // picked moment; it is only shown inside the check below.
                        String nurseTime = TimeUtil.transformTimeToHHmm(beginHour, selectTime);

                        // The duration is only written when beginHour is non-empty and contains a
                        // space, that is, it has a date part; otherwise tv_nurse_time keeps its
                        // previous text.
                        if (!TextUtils.isEmpty(beginHour) && beginHour.contains(" ")) {
                            String date = beginHour.split(" ")[0];
                            if (TextUtils.equals(date, selectYear +"-"+ selectMonth + "-" + selectDay)) {

                                tv_nurse_time.setText(nurseTime);
                            } else {
                                tv_nurse_time.setText(nurseTime);
                            }
                        }
                        // The end time is saved even when the duration text was not updated.
                        endTime = selectTime;
                        tv_end_time.setText(selectTime);
                    }
                });
            }
        });
        return view;
    }

    /**
     * Returns null until the user has picked an end time at least once.
     */
    public String getEndTime() {
        return endTime;
    }
}
