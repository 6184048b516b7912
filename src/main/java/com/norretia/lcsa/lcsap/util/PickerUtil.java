/*
 * Shows wheel-picker dialogs for a date, a blood-pressure pair, a single option and a date-time,
 * and reports each choice through a callback. Each picker kind is held in a static field: a call
 * builds and styles a new dialog only while that field is null, and otherwise reuses the existing
 * one, replacing only its listeners and, for the date-time pickers, its selection. Each field is
 * set back to null on that picker's close paths (cancel, confirm, pick or dismissal, depending on
 * the picker). getDateTime and getRangeDateTime share one field. getDate keeps the values it
 * reports in static strings that its wheel listener updates.
 */
package com.norretia.lcsa.lcsap.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.socks.library.KLog;
import com.norretia.androidbase.uibase.view.CustomDateTimePicker;
import com.norretia.androidbase.uibase.view.DateTimeAmPmPicker;
import com.norretia.androidbase.uibase.view.DoublePicker;
import com.norretia.androidbase.uibase.view.MDateTimePicker;
import com.norretia.androidbase.uibase.view.SinglePicker;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @packagename com.norretia.lcsa.lcsap.util
 * @classname PickerUtil
 * @description 多用选择器
 */
public class PickerUtil {

    /**
     * Whether the date picker's day wheel is hidden. The header switch toggles it, and getDate
     * resets it to false whenever it has to build a new picker.
     */
    private static boolean isHideDay;
    /**
     * Last values reported by the date picker's wheels. getDate seeds them from the picker's
     * selection right after showing it, and confirm joins them into the result. Because they are
     * static, they carry over between calls until reseeded.
     */
    private static String mYear;
    private static String mMonth;
    private static String mDay;
    private static String mHour;
    private static String mMinute;
    private static DateTimeAmPmPicker dateTimeAmPmPicker;


    /**
     * Receives picker results as a map whose keys depend on the picker: highPressure/lowPressure,
     * content, or year through minute.
     */
    public interface CallBack {
        void onSuccess(Map map);
    }

    /**
     * Receives getDate's result as a single joined string.
     */
    public interface DateTimeCallBack {
        void onSuccess(String dateTime);
    }

    //------------------------------------------------------------------------
    //日期选择器

    private static CustomDateTimePicker customDateTimePicker;

    /**
     * Shows the date picker, whose range runs from today to the same month and day ten years
     * ahead. With isRevert false, the header has date and time labels. With isRevert true, it has
     * a by-month/by-day switch and a date label only. isShowSecond sets the picker mode, shows the
     * time label and adds hour:minute to the result. dateTimeCallBack must not be null, because
     * confirm calls it without a check.
     */
    public static void getDate(Activity activity, boolean isShowSecond, boolean isRevert, int year, int month, int day, DateTimeCallBack dateTimeCallBack) {
        // 时间模式
        int type;
        // The mode matters only when a new picker is built below; a reused picker keeps the mode
        // it was created with.
        if (isShowSecond) {
            type = 3;
        } else {
            type = -1;
        }

        TextView tv_date = null;
        TextView tv_time = null;
        View headerView;
        TextView tv_revert;

        //按月/按日选择切换

        if (!isRevert) {
            headerView = LayoutInflater.from(activity).inflate(R.layout.time_picker_header, null);
            tv_date = headerView.findViewById(R.id.tv_year);
            tv_time = headerView.findViewById(R.id.tv_time);
            tv_time.setVisibility(isShowSecond ? View.VISIBLE : View.GONE);
        } else {
            headerView = LayoutInflater.from(activity).inflate(R.layout.time_picker_date_header, null);
            tv_revert = headerView.findViewById(R.id.tv_revert);
            tv_date = headerView.findViewById(R.id.tv_date);
            // A newly built picker shows the day wheel, so the shared isHideDay is reset first and
            // the label follows it.
            if (customDateTimePicker == null) {
                isHideDay = false;
            }
            // The label reads "by month" while the day wheel is hidden and "by day" otherwise. It
            // is derived from the shared flag, so a reused picker shows the label for its current
            // state.
            tv_revert.setText(isHideDay ? "按月选择" : "按日选择");
            TextView finalTv_revert = tv_revert;
            tv_revert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The wheel is toggled with the negated flag before the flag flips, which
                    // keeps picker and flag in step. With no picker, the click does nothing.
                    if (customDateTimePicker != null) {
                        customDateTimePicker.hideDay(!isHideDay);
                        isHideDay = !isHideDay;
                        customDateTimePicker.setCenterView(-1);
                        finalTv_revert.setText(isHideDay ? "按月选择" : "按日选择");
                    }
                }
            });
        }


        View footerView = LayoutInflater.from(activity).inflate(R.layout.time_picker_footer, null);
        TextView tv_cancel = footerView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel acts only while the picker is showing. Clearing the field makes the next
                // getDate build a new picker carrying that call's header and footer.
                if (customDateTimePicker != null && customDateTimePicker.isShowing()) {
                    customDateTimePicker.dismiss();
                    customDateTimePicker = null;
                }
            }
        });
        TextView tv_confirm = footerView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (mYear != null) {
                        jsonObject.put("year", mYear);
                    }
                    if (mMonth != null) {
                        jsonObject.put("month", mMonth);
                    }
                    if (mDay != null) {
                        jsonObject.put("day", mDay);
                    }
                    if (mHour != null) {
                        jsonObject.put("hour", mHour);
                    }
                    if (mMinute != null) {
                        jsonObject.put("monute", mMinute);
                    }

                    // The result is built from the static fields, so a wheel that was never moved
                    // still contributes the value seeded after show(). With isShowSecond the form
                    // is year-month-day hour:minute, otherwise year-month-day.
                    if (isShowSecond) {
                        dateTimeCallBack.onSuccess(mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute);
                    } else {
                        dateTimeCallBack.onSuccess(mYear + "-" + mMonth + "-" + mDay);
                    }

                    // The picker is dismissed and cleared only after the callback returns, so the
                    // next call starts from a new picker.
                    customDateTimePicker.dismiss();
                    customDateTimePicker = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Mode, range, preselection and styling are applied only here. On reuse, the header and
        // footer inflated above by this call are not attached, and the picker keeps the ones from
        // the call that built it.
        if (customDateTimePicker == null) {
            Calendar now = Calendar.getInstance();
            customDateTimePicker = new CustomDateTimePicker(activity, 0, type);
            customDateTimePicker.setGravity(Gravity.CENTER);
            // Calendar.MONTH counts from zero, so adding 1 turns January's 0 into 1, the form the
            // range setters are given.
            customDateTimePicker.setDateRangeStart(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            customDateTimePicker.setDateRangeEnd(now.get(Calendar.YEAR) + 10, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            // The preselection is applied only when year, month and day are all nonzero; passing 0
            // for any of them keeps the picker's own default. Hour and minute are preselected as
            // 0.
            if (year != 0 && month != 0 && day != 0) {
                customDateTimePicker.setSelectedItem(year, month, day, 0, 0);
            }
            customDateTimePicker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            customDateTimePicker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
            customDateTimePicker.setCenterDividerLineColor(Color.parseColor("#FFBE9D"));
            customDateTimePicker.setDividerRatio(0);
            customDateTimePicker.setWidth(DensityUtil.dip2px(activity, 319));
            customDateTimePicker.setHeaderView(headerView);
            customDateTimePicker.setFooterView(footerView);
            customDateTimePicker.getContentView().setBackgroundResource(R.drawable.btn_background);
            customDateTimePicker.setTopPadding(DensityUtil.dip2px(activity, 10));
            customDateTimePicker.setTopLineColor(Color.parseColor("#FFBE9D"));
            customDateTimePicker.setCanceledOnTouchOutside(false);
        }

        TextView finalTv_date = tv_date;
        TextView finalTv_time = tv_time;
        // The listener is replaced on every call. It writes each wheel's value into the static
        // fields and refreshes the labels of this call's header, skipping any label that header
        // lacks.
        customDateTimePicker.setOnWheelListener(new DateTimePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                KLog.d(year);
                mYear = year;
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                KLog.d(month);
                mMonth = month;
            }

            @Override
            public void onDayWheeled(int index, String day) {
                KLog.d(day);
                mDay = day;
                if (finalTv_date != null) {
                    // The date label is refreshed only from the day callback; the year and month
                    // callbacks store their values without touching it.
                    finalTv_date.setText(mYear + "-" + mMonth + "-" + mDay);
                }

            }

            @Override
            public void onHourWheeled(int index, String hour) {
                KLog.d(hour);
                mHour = hour;
                if (finalTv_time != null) {
                    finalTv_time.setText(mHour + ":" + mMinute);
                }

            }

            @Override
            public void onMinuteWheeled(int index, String minute) {
                KLog.d(minute);
                mMinute = minute;
                if (finalTv_time != null) {
                    finalTv_time.setText(mHour + ":" + mMinute);
                }
            }
        });
        customDateTimePicker.show();
        // The fields are read right after show() so they match what the wheels display. This way,
        // confirming without moving any wheel still returns the initial selection.
        mYear = customDateTimePicker.getSelectedYear();
        mMonth = customDateTimePicker.getSelectedMonth();
        mDay = customDateTimePicker.getSelectedDay();
        mHour = customDateTimePicker.getSelectedHour();
        mMinute = customDateTimePicker.getSelectedMinute();
        tv_date.setText(mYear + "-" + mMonth + "-" + mDay);
        // tv_time is null with the switch header, hence the guard. tv_date is assigned in both
        // header branches and is not guarded.
        if (tv_time != null) {
            tv_time.setText(mHour + ":" + mMinute);
        }
    }

    //------------------------------------------------------------------------
    //血压选择器

    private static DoublePicker<String> bloodPicker;
    /**
     * Shows a two-column picker. The first column lists list2 with defaultText2 preselected, and
     * the second lists list1 with defaultText1 preselected. The pick is reported as highPressure
     * from the first column and lowPressure from the second.
     */
    public static void getBloodPresure(Activity activity, List<String> list1, String defaultText1, List<String> list2, String defaultText2, CallBack callBack) {

        View headerView = LayoutInflater.from(activity).inflate(R.layout.bloodpresure, null);
        // The fixed 46 dp height matches the setTopHeight(46) given to the picker below.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 46)));
        TextView tv_cancel = headerView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = headerView.findViewById(R.id.tv_confirm);
        // Lists, defaults and header are taken only when the picker is built. While an earlier
        // picker is still held, a later call keeps its columns and its header.
        if (bloodPicker == null) {
            bloodPicker = new DoublePicker<>(activity, list2, list1);
            bloodPicker.setHeaderView(headerView);
            // getValIndex falls back to index 0 when a default text is not in its list.
            bloodPicker.setFirstSelectedIndex(getValIndex(list2, defaultText2));
            bloodPicker.setSecondSelectedIndex(getValIndex(list1, defaultText1));
            bloodPicker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#E6E6E6"));
            bloodPicker.setDividerColor(Color.parseColor("#E6E6E6"));
            bloodPicker.setCancelTextColor(Color.parseColor("#777777"));
            bloodPicker.setSubmitTextColor(Color.parseColor("#FF7833"));
            bloodPicker.setTopBackgroundColor(Color.parseColor("#F5F5F5"));
            bloodPicker.setTopLineColor(Color.parseColor("#F5F5F5"));
            bloodPicker.setTopHeight(46);
            bloodPicker.setDividerVisible(false);
            bloodPicker.setHeight(DensityUtil.dip2px(activity, 265));
            bloodPicker.setTextSize(20);
            bloodPicker.setSubmitTextSize(16);
            bloodPicker.setCancelTextSize(16);
            bloodPicker.setDividerRatio(0);
        }

        bloodPicker.setOnItemPickListener(new DoublePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int firstIndex, String first, int secondIndex, String second) {
                // The result is delivered, and the picker dismissed and cleared, only when a
                // callback was given. Without one, the picker stays held and is reused by the next
                // call.
                if (callBack != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("highPressure", first);
                    map.put("lowPressure", second);
                    callBack.onSuccess(map);
                    bloodPicker.dismiss();
                    bloodPicker = null;
                }
            }
        });
        bloodPicker.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses and clears the reference, so the next call builds a new picker
                // with its own lists and selection.
                bloodPicker.dismiss();
                bloodPicker = null;
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bloodPicker.onSubmit();
            }
        });
    }

    //------------------------------------------------------------------------

    private static int getValIndex(List<String> list, String val) {
        // Linear search for the first entry equal to val. For ["110", "120"], val "120" gives 1,
        // while "130" or an empty list gives 0, so an unknown default selects the first item. val
        // must not be null, since equals is called on it.
        for ( int i = 0; i < list.size(); i++ ) {
            if ( val.equals(list.get(i))) {
                return i;
            }
        }
        return 0;
    }

    //------------------------------------------------------------------------

    private static SinglePicker singlePicker;

    /**
     * Shows a one-column option picker whose title is the given text followed by a unit for some
     * titles. The chosen item is reported under the key content.
     */
    public static void getSinglePicker(Activity context, List<String> list, String title, String defaultText, CallBack callBack) {

        String unit = "";
        // A switch on a null String throws NullPointerException. Breathing and pulse get a
        // per-minute unit, temperature gets °C, and any other title gets no unit.
        switch (title) {
            case "呼吸":
            case "脉搏":
                unit = "（次/分）";
                break;
            case "体温":
                unit = "（°C）";
                break;
        }

        // The 14 sp size is converted to pixels and written into the font tag's size attribute for
        // the unit text.
        int textSize = DensityUtil.sp2px(context, 14);
        // List, title and default are applied only on build. Because the dismiss listener below
        // clears the field, reuse happens only while an earlier picker has not yet been dismissed.
        if (singlePicker == null) {
            singlePicker = new SinglePicker(context, list);
            Spanned html = Html.fromHtml("<strong><font color=#454545>" + title + "</font></strong><font color=#777777 size =" + textSize + ">" + unit + "</font>");
            singlePicker.setTitleText(html);
            singlePicker.setSelectedItem(defaultText);
            singlePicker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#E6E6E6"));
            singlePicker.setDividerColor(Color.parseColor("#E6E6E6"));
            singlePicker.setCancelTextColor(Color.parseColor("#777777"));
            singlePicker.setSubmitText(Html.fromHtml("<strong><font color=#FF7833>确定</font></strong>"));
            singlePicker.setTopBackgroundColor(Color.parseColor("#F5F5F5"));
            singlePicker.setTopLineColor(Color.parseColor("#F5F5F5"));
            singlePicker.setTopHeight(46);
            singlePicker.setHeight(DensityUtil.dip2px(context, 265));
            singlePicker.setTitleTextSize(16);
            singlePicker.setSubmitTextSize(16);
            singlePicker.setCancelTextSize(16);
            singlePicker.setTextSize(20);
            singlePicker.setDividerRatio(0);
        }

        singlePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Picking only reports the item. The field is cleared by the dismiss listener, not
                // here.
                if (callBack != null) {
                    KLog.d("item", item);
                    Map<String, String> map = new HashMap<>();
                    map.put("content", item);
                    callBack.onSuccess(map);
                }
            }
        });
        singlePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                singlePicker = null;
            }
        });
        singlePicker.show();
    }

    //------------------------------------------------------------------------
    // 年月日时分选择器

    private static MDateTimePicker dateTimePicker;

    /**
     * Shows the shared date-time picker with a range ten years either side of the current year,
     * preselecting defaultData when it parses and the current time otherwise. type sets the picker
     * mode and chooses which parser reads defaultData.
     */
    public static void getDateTime(Activity activity, int type, String defaultData, CallBack callBack) {
        Calendar calendar = Calendar.getInstance();
        if (EmptyUtils.isNotEmpty(defaultData)) {
            long dateTime;
            // Type -1 uses getTimesString2long2, and any other type uses getTimesString2long. A
            // result of 0 counts as a failed parse and leaves the calendar at the current time.
            if ( type == -1) {
                dateTime = TimeUtil.getTimesString2long2(defaultData);
            } else {
                dateTime = TimeUtil.getTimesString2long(defaultData);
            }

            if ( dateTime != 0 ) {
                calendar.setTime(new Date(dateTime));
            }
        }
        int selectYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 for January, as the picker expects.
        int selectMonth = calendar.get(Calendar.MONTH) + 1;
        int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        int selectHour = calendar.get(Calendar.HOUR_OF_DAY);
        int selectMinute = calendar.get(Calendar.MINUTE);

        // Mode, range and gravity are set only on build. Because getRangeDateTime shares this
        // field, a picker it built and left undismissed keeps that call's range and mode here.
        if (dateTimePicker == null) {
            dateTimePicker = new MDateTimePicker(activity, type);

            //起始日期结束日期
            Calendar currentCalendar = Calendar.getInstance();
            // For current year Y, the range runs from January 1 of Y-10 to December 31 of Y+10.
            dateTimePicker.setDateRangeStart(currentCalendar.get(Calendar.YEAR) - 10, 1, 1);
            dateTimePicker.setDateRangeEnd(currentCalendar.get(Calendar.YEAR) + 10, 12, 31);

            dateTimePicker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#E6E6E6"));
            dateTimePicker.setDividerColor(Color.parseColor("#E6E6E6"));
            dateTimePicker.setCancelTextColor(Color.parseColor("#777777"));
            dateTimePicker.setSubmitText(Html.fromHtml("<strong><font color=#FF7833>确定</font></strong>"));
            dateTimePicker.setTopBackgroundColor(Color.parseColor("#F5F5F5"));
            dateTimePicker.setTopLineColor(Color.parseColor("#F5F5F5"));
            dateTimePicker.setTopHeight(46);
            dateTimePicker.setHeight(DensityUtil.dip2px(activity, 265));
            dateTimePicker.setTextSize(20);
            dateTimePicker.setSubmitTextSize(16);
            dateTimePicker.setCancelTextSize(16);
            dateTimePicker.setPadding(40);
            dateTimePicker.setDividerRatio(0);
            dateTimePicker.setGravity(Gravity.BOTTOM);
        }

        // Unlike the styling, the selection is applied on every call, including when the picker is
        // reused.
        dateTimePicker.setSelectedItem(selectYear, selectMonth, selectDay, selectHour, selectMinute);
        dateTimePicker.show();

        // Clearing the field on dismissal makes the next call, from this method or
        // getRangeDateTime, build a new picker.
        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dateTimePicker = null;
            }
        });

        //选中时间回传
        dateTimePicker.setOnDateTimePickListener(new MDateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                if (callBack != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("year", year);
                    map.put("month", month);
                    map.put("day", day);
                    map.put("hour", hour);
                    map.put("minute", minute);
                    callBack.onSuccess(map);
                }
            }
        });
    }

    //------------------------------------------------------------------------
    // 范围年月日时分选择器（有起始范围）

    public static void getRangeDateTime(Activity activity, int type, String defaultData, String startTime, String endTime, CallBack callBack) {
        // Works like getDateTime, but takes the date and time bounds from startTime and endTime
        // and centres the dialog. Both bounds are parsed with getTimesString2long whatever the
        // type.
        Calendar calendar = Calendar.getInstance();
        if (EmptyUtils.isNotEmpty(defaultData)) {
            long dateTime;
            if ( type == -1) {
                dateTime = TimeUtil.getTimesString2long2(defaultData);
            } else {
                dateTime = TimeUtil.getTimesString2long(defaultData);
            }

            if ( dateTime != 0 ) {
                calendar.setTime(new Date(dateTime));
            }
        }
        // The selection is read out before the same calendar is reused for the bounds below;
        // swapping this order would preselect the end time.
        int selectYear = calendar.get(Calendar.YEAR);
        int selectMonth = calendar.get(Calendar.MONTH) + 1;
        int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        int selectHour = calendar.get(Calendar.HOUR_OF_DAY);
        int selectMinute = calendar.get(Calendar.MINUTE);
        if (dateTimePicker == null) {

            // A bound that fails to parse gives 0, which this Date turns into the Unix epoch.
            calendar.setTime(new Date(TimeUtil.getTimesString2long(startTime)));
            int startYear = calendar.get(Calendar.YEAR);
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            int startDay = calendar.get(Calendar.DAY_OF_MONTH);
            int startHour = calendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = calendar.get(Calendar.MINUTE);
            calendar.setTime(new Date(TimeUtil.getTimesString2long(endTime)));
            int endYear = calendar.get(Calendar.YEAR);
            int endMonth = calendar.get(Calendar.MONTH) + 1;
            int endDay = calendar.get(Calendar.DAY_OF_MONTH);
            int endHour = calendar.get(Calendar.HOUR_OF_DAY);
            int endMinute = calendar.get(Calendar.MINUTE);


            dateTimePicker = new MDateTimePicker(activity, type);

            //起始日期结束日期
            dateTimePicker.setDateRangeStart(startYear, startMonth, startDay);
            dateTimePicker.setDateRangeEnd(endYear, endMonth, endDay);

            // Besides the dates, the hour and minute of each bound are passed as the picker's time
            // range.
            dateTimePicker.setTimeRangeStart(startHour, startMinute);
            dateTimePicker.setTimeRangeEnd(endHour, endMinute);

            dateTimePicker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#E6E6E6"));
            dateTimePicker.setDividerColor(Color.parseColor("#E6E6E6"));
            dateTimePicker.setCancelTextColor(Color.parseColor("#777777"));
            dateTimePicker.setSubmitText(Html.fromHtml("<strong><font color=#FF7833>确定</font></strong>"));
            dateTimePicker.setTopBackgroundColor(Color.parseColor("#F5F5F5"));
            dateTimePicker.setTopLineColor(Color.parseColor("#F5F5F5"));
            dateTimePicker.setTopHeight(46);
            dateTimePicker.setHeight(DensityUtil.dip2px(activity, 265));
            dateTimePicker.setTextSize(20);
            dateTimePicker.setSubmitTextSize(16);
            dateTimePicker.setCancelTextSize(16);
            dateTimePicker.setPadding(40);
            dateTimePicker.setDividerRatio(0);
            dateTimePicker.setGravity(Gravity.CENTER);
        }

        // The selection comes from defaultData or the current time and is passed without being
        // limited to the range set above.
        dateTimePicker.setSelectedItem(selectYear, selectMonth, selectDay, selectHour, selectMinute);
        dateTimePicker.show();

        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dateTimePicker = null;
            }
        });

        //选中时间回传
        dateTimePicker.setOnDateTimePickListener(new MDateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                if (callBack != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("year", year);
                    map.put("month", month);
                    map.put("day", day);
                    map.put("hour", hour);
                    map.put("minute", minute);
                    callBack.onSuccess(map);
                }
            }
        });
    }
}
