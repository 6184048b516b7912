/*
 * Builds and shows bottom-anchored wheel pickers for a date, a date-time with an optional
 * long-term entry, and a single option from a list, and reports each choice to a CallBack as a
 * Map. Each picker is held in a static field, so a call made while one is still held reuses that
 * instance instead of building another. Dismissing a picker clears its field, so the next call
 * builds a fresh picker from its own arguments. The date picker keeps its current wheel values in
 * the static mYear, mMonth and mDay fields, and both its header text and its confirm button read
 * them. Date strings become milliseconds through TimeUtil and are then split into Calendar fields
 * to set each picker's range and first selection.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.socks.library.KLog;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.picker.CustomDateTimePicker;
import com.norretia.lcsa.evaluatetool.picker.MDateTimePicker;
import com.norretia.lcsa.evaluatetool.picker.SinglePicker;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickerUtil {
    /**
     * Current wheel values of the getTime picker, as strings. getTime resets and seeds them, the
     * wheel listener overwrites them, and the confirm button copies them into the callback map.
     */
    private static String mYear;
    private static String mMonth;
    private static String mDay;
    private static boolean running;
    /**
     * Non-null while a getTime picker exists. Every dismissal clears it through the overridden
     * dismiss(), so the next getTime call builds a new picker.
     */
    private static CustomDateTimePicker customDateTimePicker;
    /**
     * Held getDateTime picker. Its dismiss listener sets this back to null.
     */
    private static MDateTimePicker dateTimePicker;
    /**
     * Held getSinglePicker picker. Its dismiss listener sets this back to null.
     */
    private static SinglePicker singlePicker;

    /**
     * Shows a year-month-day picker. The first selection is minTime, or today when minTime is
     * empty, and the range runs from a fixed earliest date up to maxTime, or today. Every string
     * goes through TimeUtil.getTimesString2long2. On confirm the callback gets "year", "month" and
     * "day" as strings.
     */
    public static void getTime(Activity activity, String minTime, String maxTime, CallBack callBack) {
        mYear = null;
        mMonth = null;
        mDay = null;

        Calendar calendar0 = Calendar.getInstance();
        if (EmptyUtils.isNotEmpty(minTime)) {
            long time0 = TimeUtil.getTimesString2long2(minTime);
            calendar0.setTime(new Date(time0));
        } else {
            calendar0.setTime(new Date());
        }
        int year0 = calendar0.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives the written month number. A calendar
        // in March reads 2 here and becomes 3.
        int month0 = calendar0.get(Calendar.MONTH) + 1;
        int day0 = calendar0.get(Calendar.DATE);
        mYear = String.valueOf(year0);
        mMonth = String.valueOf(month0);
        // The month and day are padded to two digits: 3 becomes "03" and 11 stays "11". The header
        // and an unchanged confirm therefore show two-digit values.
        if (mMonth.length() == 1) {
            mMonth = "0" + mMonth;
        }
        mDay = String.valueOf(day0);
        if (mDay.length() == 1) {
            mDay = "0" + mDay;
        }

        calendar0.clear();
        if (EmptyUtils.isNotEmpty(maxTime)) {
            long time0 = TimeUtil.getTimesString2long2(maxTime);
            calendar0.setTime(new Date(time0));
        } else {
            calendar0.setTime(new Date());
        }
        // This is the upper end of the range. With an empty maxTime it is today, so no later date
        // can be picked.
        int maxYear = calendar0.get(Calendar.YEAR);
        int maxMonth = calendar0.get(Calendar.MONTH) + 1;
        int maxDay = calendar0.get(Calendar.DATE);

        // Earliest selectable date
        calendar0.clear();
        Calendar calendar1 = Calendar.getInstance();
        long time1 = TimeUtil.getTimesString2long2("1900-01-01");
        calendar1.setTime(new Date(time1));
        int minYear = calendar1.get(Calendar.YEAR);
        int minMonth = calendar1.get(Calendar.MONTH) + 1;
        int minDay = calendar1.get(Calendar.DATE);

        // The picker is built only when none is held. A held picker is shown again as it was,
        // keeping its old range, selection, header and callback. The static fields were still
        // reset above.
        if (customDateTimePicker == null) {
            customDateTimePicker = new CustomDateTimePicker(activity, DateTimePicker.YEAR_MONTH_DAY, DateTimePicker.NONE) {
                @Override
                public void setAnimationStyle(int animationStyle) {
                    super.setAnimationStyle(animationStyle);
                }

                // Overriding dismiss() clears the static field on every way the dialog closes, not
                // only through the two header buttons.
                @Override
                public void dismiss() {

                    super.dismiss();
                    customDateTimePicker = null;
                }
            };
            customDateTimePicker.setGravity(Gravity.BOTTOM);
            customDateTimePicker.setTextColor(Color.parseColor("#454545"));
            // This custom header replaces the default top bar. tv_date shows the running
            // selection, and tv_confirm and tv_cancel act as the picker's buttons.
            View topBarView = LayoutInflater.from(activity).inflate(R.layout.et_picker_evaluate_header, null);
            TextView tv_date = topBarView.findViewById(R.id.tv_date);
            View divider_line = topBarView.findViewById(R.id.divider_line);
            // The theme picks the accent colour: #3089FF for the blue theme, otherwise #FF7833.
            // The confirm text and the centre divider use the same choice.
            divider_line.setBackgroundColor(ConfigUtil.isBlueTheme()?Color.parseColor("#3089FF"):Color.parseColor("#FF7833"));
            tv_date.setText(mYear + "-" + mMonth + "-" + mDay);
            TextView tv_confirm = topBarView.findViewById(R.id.tv_confirm);
            tv_confirm.setTextColor(ConfigUtil.isBlueTheme()?Color.parseColor("#3089FF"):Color.parseColor("#FF7833"));
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is built from the static fields rather than read from the picker, so
                    // it holds whatever the wheel listener stored last, or the seeded values if no
                    // wheel moved.
                    if (callBack != null) {
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("year", mYear);
                        map1.put("month", mMonth);
                        map1.put("day", mDay);
                        callBack.onSuccess(map1);
                        customDateTimePicker.dismiss();
                        customDateTimePicker = null;
                    }

                }
            });
            TextView tv_cancel = topBarView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDateTimePicker.dismiss();
                    customDateTimePicker = null;
                }
            });
            customDateTimePicker.setDateRangeStart(minYear, minMonth, minDay);
            customDateTimePicker.setDateRangeEnd(maxYear, maxMonth, maxDay);
            // Only year0, month0 and day0 matter to the user here, since the picker was created
            // with time mode NONE. The two trailing values fill the hour and minute slots.
            customDateTimePicker.setSelectedItem(year0, month0, day0, 1, 1);
            customDateTimePicker.setTextColor(Color.parseColor("#454545"), Color.parseColor("#777777"));
            customDateTimePicker.setHeaderView(topBarView);
            customDateTimePicker.setDividerRatio(0.3F);
            customDateTimePicker.setTopPadding(DensityUtil.dip2px(activity, 10));
            customDateTimePicker.getRootView().setBackgroundResource(R.drawable.et_bg_date_picker);
            customDateTimePicker.setTopLineColor(ContextCompat.getColor(activity, R.color.transparent));
            customDateTimePicker.setCenterDividerLineColor(ConfigUtil.isBlueTheme()?Color.parseColor("#3089FF"):Color.parseColor("#FF7833"));
            customDateTimePicker.setCanceledOnTouchOutside(false);
            // Each wheel change stores its value and rewrites the header as year-month-day,
            // joining the three stored strings unchanged. The hour and minute callbacks stay empty
            // because this picker shows no time wheels.
            customDateTimePicker.setOnWheelListener(new DateTimePicker.OnWheelListener() {
                @Override
                public void onYearWheeled(int index, String year) {
                    mYear = year;
                    tv_date.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                }

                @Override
                public void onMonthWheeled(int index, String month) {
                    mMonth = month;
                    tv_date.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                }

                @Override
                public void onDayWheeled(int index, String day) {
                    mDay = day;
                    tv_date.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                }

                @Override
                public void onHourWheeled(int index, String hour) {
                }

                @Override
                public void onMinuteWheeled(int index, String minute) {
                }
            });
        }
        customDateTimePicker.show();
    }

    /**
     * Shows a date-time picker. When longTerm is set, it also offers a "长期" entry, which reaches
     * the callback as 9999-12-31. A timeMode of NONE (date only) selects the other parser for
     * minTime.
     */
    public static void getDateTime(Activity activity, int timeMode, String minTime, String currentTime, String maxTime, boolean longTerm, CallBack callBack) {
        // The Calendar starts at the current moment. minTime replaces it only when minTime is
        // non-empty and its parse result is nonzero, so otherwise the first selection is now.
        Calendar calendar0 = Calendar.getInstance();
        if (EmptyUtils.isNotEmpty(minTime)) {
            long time0 = 0;
            // Date-only mode parses minTime with getTimesString2long2, and other modes use
            // getTimesString2long. maxTime always goes through getTimesString2long2.
            if (timeMode == DateTimePicker.NONE) {
                time0 = TimeUtil.getTimesString2long2(minTime);
            } else {
                time0 = TimeUtil.getTimesString2long(minTime);
            }
            if (time0 != 0) {
                calendar0.setTime(new Date(time0));
            }
        }
        int year0 = calendar0.get(Calendar.YEAR);
        int month0 = calendar0.get(Calendar.MONTH) + 1;
        int day0 = calendar0.get(Calendar.DATE);
        int hour0 = calendar0.get(Calendar.HOUR_OF_DAY);
        int min0 = calendar0.get(Calendar.MINUTE);

        calendar0.clear();
        if (EmptyUtils.isNotEmpty(maxTime)) {
            long time1 = TimeUtil.getTimesString2long2(maxTime);
            calendar0.setTime(new Date(time1));
        } else {
            calendar0.setTime(new Date());
        }
        int maxYear = calendar0.get(Calendar.YEAR);
        int maxMonth = calendar0.get(Calendar.MONTH) + 1;
        int maxDay = calendar0.get(Calendar.DATE);

        // 9999-12-31 stands for the "long-term" option
        if ("9999-12-31".equals(minTime)) {
            year0 = -1;
            month0 = -1;
            day0 = -1;
        }
        // As in getTime, the range and styling apply only to a newly built picker. A held picker
        // keeps the range from the call that built it.
        if (dateTimePicker == null) {
            dateTimePicker = new MDateTimePicker(activity, timeMode, longTerm, "长期");
            // With longTerm set, the range starts today, so no past date can be chosen. Otherwise
            // it starts on January 1 of the year 130 years before the current year Y, that is year
            // Y-130.
            if (longTerm) {
                dateTimePicker.setDateRangeStart(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            } else {
                dateTimePicker.setDateRangeStart(Calendar.getInstance().get(Calendar.YEAR) - 130, 1, 1);
            }
            dateTimePicker.setDateRangeEnd(maxYear, maxMonth, maxDay);
            dateTimePicker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#E6E6E6"));
            dateTimePicker.setDividerColor(Color.parseColor("#E6E6E6"));
            dateTimePicker.setCancelTextColor(Color.parseColor("#777777"));
            dateTimePicker.setSubmitText(Html.fromHtml("<font color=#4299FF>确定</font>"));
            dateTimePicker.setTopBackgroundColor(Color.parseColor("#F5F5F5"));
            dateTimePicker.setTopLineColor(Color.parseColor("#F5F5F5"));
            dateTimePicker.setTopHeight(46);
            dateTimePicker.setHeight(DensityUtil.dip2px(activity, 265));
            dateTimePicker.setTextSize(20);
            dateTimePicker.setPadding(40);
            dateTimePicker.setDividerRatio(0F);
            dateTimePicker.setGravity(Gravity.BOTTOM);
        }
        // The selection, show() and both listeners run on every call, unlike the range and
        // styling, so a reused picker still gets this call's selection and callback.
        dateTimePicker.setSelectedItem(year0, month0, day0, hour0, min0);
        dateTimePicker.show();
        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dateTimePicker = null;
            }
        });
        dateTimePicker.setOnDateTimePickListener(new MDateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                if (callBack != null) {
                    HashMap<String, String> map1 = new HashMap<>();
                    // Each field is replaced on its own. A wheel showing the long-term text yields
                    // "9999", "12" or "31", so callers always get numeric strings. hour and minute
                    // pass through unchanged.
                    map1.put("year", year.replace("长期", "9999"));
                    map1.put("month", month.replace("长期", "12"));
                    map1.put("day", day.replace("长期", "31"));
                    map1.put("hour", hour);
                    map1.put("minute", minute);
                    callBack.onSuccess(map1);
                }
            }
        });
    }

    /**
     * Shows a one-column option picker. list and selectedItem are applied only when a new picker
     * is built. The callback map holds the chosen text under "content" and its position as an
     * Integer under "index".
     */
    public static void getSinglePicker(Activity activity, List<String> list, String selectedItem, CallBack callBack) {
        DensityUtil.sp2px(activity, 14);
        if (singlePicker == null) {
            singlePicker = new SinglePicker(activity, list);
            singlePicker.setSelectedItem(selectedItem);
            singlePicker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#E6E6E6"));
            singlePicker.setDividerColor(Color.parseColor("#E6E6E6"));
            singlePicker.setCancelTextColor(Color.parseColor("#777777"));
            if(ConfigUtil.isBlueTheme()) {
                singlePicker.setSubmitText(Html.fromHtml("<font color=#4299FF>确定</font>"));
            } else {
                singlePicker.setSubmitText(Html.fromHtml("<font color=#FF7833>确定</font>"));
            }
            singlePicker.setTopBackgroundColor(Color.parseColor("#F5F5F5"));
            singlePicker.setTopLineColor(Color.parseColor("#F5F5F5"));
            singlePicker.setTopHeight(46);
            singlePicker.setHeight(DensityUtil.dip2px(activity, 265));
            singlePicker.setTitleTextSize(17);
            singlePicker.setTextSize(20);
            singlePicker.setDividerRatio(0);
        }
        // The pick listener is replaced on each call, so a reused picker reports to the latest
        // callback.
        singlePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (callBack != null) {
                    KLog.d("item", item);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("content", item);
                    map.put("index", index);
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

    /**
     * The Map is raw, so receivers must cast its values. The date pickers put only String values,
     * while getSinglePicker puts a String "content" and an Integer "index".
     */
    public interface CallBack {

        public void onSuccess(Map map);

    }

}
