/*
 * Shows bottom-sheet pickers for a single option, a date or date-time, or a province/city/county
 * address, and hands each choice to a CallBack as a raw Map. Each picker kind is held in a static
 * field: it is built and styled only when that field is null, and the field is cleared when the
 * dialog closes, so the next call builds a fresh one. The two custom date pickers share static
 * year-to-minute strings, which the wheel listeners update and the header and confirm button read.
 * The address path runs GetAreaTask, which loads and filters an asset JSON list off the main
 * thread and then shows the picker. A static running flag stops a second task from starting until
 * the first picker closes.
 */
package com.norretia.lcsa.lcsap.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.evaluatetool.picker.CustomDateTimePicker;
import com.norretia.lcsa.evaluatetool.picker.MDateTimePicker;
import com.norretia.lcsa.evaluatetool.picker.SinglePicker;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PickerUtilNew {
    /**
     * Non-null only while a single-option picker is open. A call made while it is open reuses it
     * without applying the new data or defaultContent; only the pick listener is replaced.
     */
    private static SinglePicker singlePicker;
    /**
     * Cache for getDateTime; its dismiss listener clears it.
     */
    private static MDateTimePicker dateTimePicker;
    /**
     * Shared by getTime and getTime2, so a call to one while the other's picker is still cached
     * shows that existing picker with its old range, mode and callback. The overridden dismiss
     * clears it.
     */
    private static CustomDateTimePicker customDateTimePicker;


    /**
     * The Map keys depend on the picker: content and index for the single picker; year, month,
     * day, hour and minute for the date pickers; province, provinceId, city, cityId, county and
     * countyId for the address picker.
     */
    public interface CallBack {
        void onSuccess(Map map);
    }

    /**
     * Static, so every GetAreaTask shares it. It is set in onPreExecute and cleared when the
     * address picker is picked or dismissed, or when onPostExecute returns early.
     */
    private static boolean running;//忙碌状态(即正在运行,请勿重复点击)

    /**
     * Empty ids turn off all filtering, so the full province list is offered.
     */
    public static void getArea(Activity activity, CallBack callBack) {
        getArea(activity, "", "", "", callBack);
    }


    /**
     * Each id narrows the list only when it is non-empty and the level above it matched. For
     * example, provinceId "11" with empty cityId leaves only province "11" with all its cities.
     * AsyncTask.execute must be called from the main thread.
     */
    public static void getArea(Activity activity, String provinceId, String cityId, String countyId, CallBack callBack) {
        new GetAreaTask(activity, provinceId, cityId, countyId, callBack).execute();
    }

    public static void getSinglePicker(Activity activity, List<String> data, String defaultContent, CallBack callBack) {
        DensityUtil.sp2px(activity, 14);
        // Size, colours and the default item are set only when a new picker is built.
        if (singlePicker == null) {
            singlePicker = new SinglePicker(activity, data);

            // Selects the item whose text equals defaultContent.
            singlePicker.setSelectedItem(defaultContent);
            singlePicker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#E6E6E6"));
            singlePicker.setDividerColor(Color.parseColor("#E6E6E6"));
            singlePicker.setCancelTextColor(Color.parseColor("#777777"));
            singlePicker.setSubmitText(Html.fromHtml("<font color=#FF7833>确定</font>"));
            singlePicker.setTopBackgroundColor(Color.parseColor("#F5F5F5"));
            singlePicker.setTopLineColor(Color.parseColor("#F5F5F5"));
            singlePicker.setTopHeight(46);
            // Height is converted from 265 dp to pixels, but the top bar height of 46 is passed as
            // given.
            singlePicker.setHeight(DensityUtil.dip2px(activity, 265));
            singlePicker.setTitleTextSize(17);
            singlePicker.setTextSize(20);
            singlePicker.setDividerRatio(0);
        }


        // Replaced on every call so that the latest callBack gets the pick. The map holds the
        // picked text under "content" and the picker's index, boxed as an Integer, under "index".
        // Nothing is built when callBack is null.
        singlePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                if (callBack != null) {
                    KLog.d("item", item);
                    HashMap map = new HashMap();
                    map.put("content", item);
                    map.put("index", index);
                    callBack.onSuccess(map);
                }
            }
        });
        // Clearing the field lets the next call build a new picker with its own data. Without it,
        // the list from the first call would be shown again.
        singlePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                singlePicker = null;
            }
        });
        singlePicker.show();
    }


    /**
     * Current wheel values as strings, shared by getTime and getTime2. Month, day, hour and minute
     * are zero-padded when first set, so a March selection starts as "03".
     */
    private static String mYear;
    private static String mMonth;
    private static String mDay;
    private static String mHour;
    private static String mMinute;

    /**
     * When dimen is -1 the picker is date-only: selectedDate is parsed with getTimesString2long2,
     * the header shows year-month-day, and no time range is set. Any other value parses with
     * getTimesString2long and adds hour:minute. A null end means now, and a null start means the
     * same moment one year before end.
     */
    public static void getTime2(final Activity activity, int dimen, String selectedDate, Calendar start, Calendar end, final CallBack callBack) {
        // Clears the previous call's values before they are recomputed for this selection.
        mYear = null;
        mMonth = null;
        mDay = null;
        mHour = null;
        mMinute = null;
        final Calendar now = Calendar.getInstance();
        if (EmptyUtils.isNotEmpty(selectedDate)) {
            // The parser must match the string format: date-only strings for dimen -1, date-time
            // strings otherwise.
            long times = -1 == dimen ? TimeUtil.getTimesString2long2(selectedDate) : TimeUtil.getTimesString2long(selectedDate);
            now.setTime(new Date(times));
        } else {
            now.setTime(new Date());
        }
        final int selectedYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-12 range that setSelectedItem and
        // the header use.
        final int selectedMonth = now.get(Calendar.MONTH) + 1;
        final int selectedDay = now.get(Calendar.DAY_OF_MONTH);
        final int hour = now.get(Calendar.HOUR_OF_DAY);
        final int minute = now.get(Calendar.MINUTE);
        mYear = String.valueOf(selectedYear);
        mMonth = String.valueOf(selectedMonth);
        // Pads to two digits so the header reads "2024-03-05" rather than "2024-3-5"; the same
        // rule applies to day, hour and minute below.
        if (mMonth.length() == 1) {
            mMonth = "0" + mMonth;
        }
        mDay = String.valueOf(selectedDay);
        if (mDay.length() == 1) {
            mDay = "0" + mDay;
        }
        mHour = String.valueOf(hour);
        mMinute = String.valueOf(minute);
        if (mHour.length() == 1) {
            mHour = "0" + mHour;
        }
        if (mMinute.length() == 1) {
            mMinute = "0" + mMinute;
        }

        now.clear();
        // With no end supplied, the range stops at the current moment.
        Calendar calendarEnd = EmptyUtils.isEmpty(end) ? Calendar.getInstance() : end;
        final int endYear = calendarEnd.get(Calendar.YEAR);
        final int endMonth = calendarEnd.get(Calendar.MONTH) + 1;
        final int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);
        final int endHour = calendarEnd.get(Calendar.HOUR_OF_DAY);
        final int endMinute = calendarEnd.get(Calendar.MINUTE);

        // Default start: end year minus one, with the same month, day, hour and minute. An end in
        // year Y therefore gives a start in year Y-1.
        int startYear = endYear - 1;
        int startMonth = endMonth;
        int startDay = endDay;
        int startHour = endHour;
        int startMinute = endMinute;

        now.clear();
        // A supplied start replaces all five default start fields together.
        if (EmptyUtils.isNotEmpty(start)) {
            startYear = start.get(Calendar.YEAR);
            startMonth = start.get(Calendar.MONTH) + 1;
            startDay = start.get(Calendar.DAY_OF_MONTH);
            startHour = start.get(Calendar.HOUR_OF_DAY);
            startMinute = start.get(Calendar.MINUTE);
        }
        // Range, selection, header and listeners are applied only when the picker is first built,
        // so they come from the call that created it.
        if (customDateTimePicker == null) {
            Calendar.getInstance();
            // The dismiss override clears the cache on every close path, not only through the
            // header buttons.
            customDateTimePicker = new CustomDateTimePicker(activity, 0, dimen) {
                @Override
                public void setAnimationStyle(int i) {
                    super.setAnimationStyle(i);
                }

                @Override
                public void dismiss() {
                    super.dismiss();
                    customDateTimePicker = null;
                }
            };
            customDateTimePicker.setGravity(Gravity.BOTTOM);
            customDateTimePicker.setTextColor(Color.parseColor("#454545"));
            // The inflated header supplies the date label and the confirm and cancel buttons that
            // replace the picker's own top bar.
            View view = LayoutInflater.from(activity).inflate(R.layout.picker_header, null);
            final TextView tvDate = view.findViewById(R.id.tv_date);
            if (-1 == dimen) {
                tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
            } else {
                tvDate.setText(MessageFormat.format("{0}-{1}-{2} {3}:{4}", mYear, mMonth, mDay, mHour, mMinute));
            }
            TextView confirm = view.findViewById(R.id.tv_confirm);
            // Confirm sends all five strings, including hour and minute in date-only mode, where
            // they keep the values set when the picker opened. It then dismisses the picker and
            // resets the shared strings.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        HashMap map = new HashMap();
                        map.put("year", mYear);
                        map.put("month", mMonth);
                        map.put("day", mDay);
                        map.put("hour", mHour);
                        map.put("minute", mMinute);
                        callBack.onSuccess(map);
                        customDateTimePicker.dismiss();
                        customDateTimePicker = null;
                        mYear = null;
                        mMonth = null;
                        mDay = null;
                        mHour = null;
                        mMonth = null;
                    }
                }
            });
            TextView cancel = view.findViewById(R.id.tv_cancel);
            // Cancel closes the picker without calling callBack.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDateTimePicker.dismiss();
                    customDateTimePicker = null;
                }
            });
            //设置日期范围
            customDateTimePicker.setDateRangeStart(startYear, startMonth, startDay);
            // Start and end dates come from the values worked out above, in 1-based months.
            customDateTimePicker.setDateRangeEnd(endYear, endMonth, endDay);
            // Hour and minute bounds are only set in time mode.
            if (-1 != dimen) {
                customDateTimePicker.setTimeRangeStart(startHour, startMinute);
                customDateTimePicker.setTimeRangeEnd(endHour, endMinute);
            }
            // 设置默认选中的日期
            customDateTimePicker.setSelectedItem(selectedYear, selectedMonth, selectedDay, hour, minute);
            // The two colours are for the selected and unselected wheel text.
            customDateTimePicker.setTextColor(Color.parseColor("#454545"), Color.parseColor("#777777"));
            customDateTimePicker.setHeaderView(view);
            customDateTimePicker.setTopPadding(DensityUtil.dip2px(activity, 10));
            // The rounded background is set on the dialog window here, but on the root view in
            // getTime.
            customDateTimePicker.getWindow().setBackgroundDrawableResource(R.drawable.bg_date_picker);
            customDateTimePicker.setTopLineColor(ContextCompat.getColor(activity, R.color.transparent));
            customDateTimePicker.setPadding(DensityUtil.dip2px(10));
            customDateTimePicker.setCenterDividerLineColor(Color.parseColor("#FF7833"));
            // Taps outside the sheet do not close it, so only confirm, cancel or an explicit
            // dismiss can.
            customDateTimePicker.setCanceledOnTouchOutside(false);

            // Each wheel change stores its value in the shared strings and rewrites the header in
            // the same format used at start-up.
            customDateTimePicker.setOnWheelListener(new DateTimePicker.OnWheelListener() {
                @Override
                public void onYearWheeled(int index, String year) {
                    // The year, month and day strings are stored exactly as the picker delivers
                    // them; only hour and minute are padded here.
                    mYear = year;
                    if (-1 == dimen) {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                    } else {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2} {3}:{4}", mYear, mMonth, mDay, mHour, mMinute));
                    }
                }

                @Override
                public void onMonthWheeled(int index, String month) {
                    mMonth = month;
                    if (-1 == dimen) {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                    } else {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2} {3}:{4}", mYear, mMonth, mDay, mHour, mMinute));
                    }
                }

                @Override
                public void onDayWheeled(int index, String day) {
                    mDay = day;
                    // After a day change the hour and minute are read back from the picker, so the
                    // header matches whatever the time wheels show.
                    String hour = customDateTimePicker.getSelectedHour();
                    if (hour.length() == 1) {
                        mHour = "0" + hour;
                    } else {
                        mHour = hour;
                    }
                    mMinute = customDateTimePicker.getSelectedMinute();
                    if (mMinute.length() == 1) {
                        mMinute = "0" + mMinute;
                    }

                    if (-1 == dimen) {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                    } else {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2} {3}:{4}", mYear, mMonth, mDay, mHour, mMinute));
                    }
                }

                @Override
                public void onHourWheeled(int index, String hour) {
                    // An hour of "7" becomes "07" so the header keeps a two-digit hour.
                    if (hour.length() == 1) {
                        mHour = "0" + hour;
                    } else {
                        mHour = hour;
                    }
                    // The minute is read back from the picker on an hour change, for the same
                    // reason.
                    mMinute = customDateTimePicker.getSelectedMinute();
                    if (mMinute.length() == 1) {
                        mMinute = "0" + mMinute;
                    }

                    if (-1 == dimen) {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                    } else {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2} {3}:{4}", mYear, mMonth, mDay, mHour, mMinute));
                    }

                }

                @Override
                public void onMinuteWheeled(int index, String minute) {
                    // The minute is padded the same way, so "5" becomes "05".
                    mMinute = minute;
                    if (mMinute.length() == 1) {
                        mMinute = "0" + mMinute;
                    }
                    if (-1 == dimen) {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                    } else {
                        tvDate.setText(MessageFormat.format("{0}-{1}-{2} {3}:{4}", mYear, mMonth, mDay, mHour, mMinute));
                    }
                }
            });
        }
        customDateTimePicker.show();
    }

    /**
     * Date-only picker (mode -1) with a range from 1970-01-01 to maxDate, or to today when maxDate
     * is empty. Both dates are parsed with getTimesString2long2. An empty selectedDate selects today.
     */
    public static void getTime(final Activity activity, String selectedDate, String maxDate, final CallBack callBack) {
        // Only year, month and day are used here, so hour and minute keep whatever value they had
        // before.
        mYear = null;
        mMonth = null;
        mDay = null;
        final Calendar now = Calendar.getInstance();
        if (EmptyUtils.isNotEmpty(selectedDate)) {
            // Date-only strings, parsed the same way as maxDate below.
            long times = TimeUtil.getTimesString2long2(selectedDate);
            now.setTime(new Date(times));
        } else {
            now.setTime(new Date());
        }
        final int selectedYear = now.get(Calendar.YEAR);
        final int selectedMonth = now.get(Calendar.MONTH) + 1;
        final int selectedDay = now.get(Calendar.DAY_OF_MONTH);
        mYear = String.valueOf(selectedYear);
        mMonth = String.valueOf(selectedMonth);
        if (mMonth.length() == 1) {
            mMonth = "0" + mMonth;
        }
        mDay = String.valueOf(selectedDay);
        if (mDay.length() == 1) {
            mDay = "0" + mDay;
        }

        now.clear();
        if (EmptyUtils.isNotEmpty(maxDate)) {
            long maxTime = TimeUtil.getTimesString2long2(maxDate);
            now.setTime(new Date(maxTime));
        } else {
            // Without maxDate, the range ends today, the default selection.
            now.setTime(new Date());
        }
        final int endYear = now.get(Calendar.YEAR);
        final int endMonth = now.get(Calendar.MONTH) + 1;
        final int endDay = now.get(Calendar.DAY_OF_MONTH);

        now.clear();
        // The lower bound is found by parsing a fixed string with the same parser, so it follows
        // that parser's time zone handling.
        long minTime = TimeUtil.getTimesString2long2("1970-01-01");
        now.setTime(new Date(minTime));
        final int startYear = now.get(Calendar.YEAR);
        final int startMonth = now.get(Calendar.MONTH) + 1;
        final int startDay = now.get(Calendar.DAY_OF_MONTH);

        // Built only when nothing is cached, so a picker left over from getTime2 would be shown as
        // it is.
        if (customDateTimePicker == null) {
            // The mode is fixed at -1 whatever the caller needs.
            customDateTimePicker = new CustomDateTimePicker(activity, 0, -1) {
                @Override
                public void setAnimationStyle(int i) {
                    super.setAnimationStyle(i);
                }

                @Override
                public void dismiss() {
                    super.dismiss();
                    customDateTimePicker = null;
                }
            };
            customDateTimePicker.setGravity(Gravity.BOTTOM);
            customDateTimePicker.setTextColor(Color.parseColor("#454545"));
            View view = LayoutInflater.from(activity).inflate(R.layout.picker_header, null);
            final TextView tvDate = view.findViewById(R.id.tv_date);
            // Uses plain concatenation but produces the same yyyy-MM-dd text as the MessageFormat
            // pattern used by the wheel listener.
            tvDate.setText(mYear + "-" + mMonth + "-" + mDay);
            TextView confirm = view.findViewById(R.id.tv_confirm);
            // Only year, month and day go into the map, and unlike in getTime2 the shared strings
            // are not reset after confirm.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        HashMap map = new HashMap();
                        map.put("year", mYear);
                        map.put("month", mMonth);
                        map.put("day", mDay);
                        callBack.onSuccess(map);
                        customDateTimePicker.dismiss();
                        customDateTimePicker = null;
                    }
                }
            });
            TextView cancel = view.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDateTimePicker.dismiss();
                    customDateTimePicker = null;
                }
            });
            //设置日期范围
            customDateTimePicker.setDateRangeStart(startYear, startMonth, startDay);
            customDateTimePicker.setDateRangeEnd(endYear, endMonth, endDay);
            // 设置默认选中的日期
            customDateTimePicker.setSelectedItem(selectedYear, selectedMonth, selectedDay, 1, 1);
            // Selected wheel text is dark grey and unselected text is lighter.
            customDateTimePicker.setTextColor(Color.parseColor("#454545"), Color.parseColor("#777777"));
            customDateTimePicker.setHeaderView(view);
            // Unlike getTime2, a 0.3 divider ratio is set here.
            customDateTimePicker.setDividerRatio(0.3f);
            customDateTimePicker.setTopPadding(DensityUtil.dip2px(activity, 10));
            // Background set on the root view rather than the window.
            customDateTimePicker.getRootView().setBackgroundResource(R.drawable.bg_date_picker);
            customDateTimePicker.setTopLineColor(ContextCompat.getColor(activity, R.color.transparent));
            // Blue centre line, where getTime2 uses orange.
            customDateTimePicker.setCenterDividerLineColor(Color.parseColor("#3089FF"));
            customDateTimePicker.setCanceledOnTouchOutside(false);

            // Only the date wheels update state; the hour and minute callbacks are left empty
            // because this picker returns no time.
            customDateTimePicker.setOnWheelListener(new DateTimePicker.OnWheelListener() {
                @Override
                public void onYearWheeled(int index, String year) {
                    mYear = year;
                    tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                }

                @Override
                public void onMonthWheeled(int index, String month) {
                    mMonth = month;
                    tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
                }

                @Override
                public void onDayWheeled(int index, String day) {
                    mDay = day;
                    tvDate.setText(MessageFormat.format("{0}-{1}-{2}", mYear, mMonth, mDay));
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
     * Uses MDateTimePicker, which can offer an extra "长期" entry when showLongTime is true. A
     * selectedDate that parses to 0 leaves the selection at the current time. The range end is
     * maxDate, or today when maxDate is empty.
     */
    public static void getDateTime(final Activity activity, int dimen, String selectedDate, String minDate, String maxDate, boolean showLongTime, final CallBack callBack) {
        final Calendar now = Calendar.getInstance();
        if (EmptyUtils.isNotEmpty(selectedDate)) {
            long times = -1 == dimen ? TimeUtil.getTimesString2long2(selectedDate) : TimeUtil.getTimesString2long(selectedDate);
            // A parse result of 0 is taken as "not parsed" and leaves now unchanged.
            if (0 != times) {
                now.setTime(new Date(times));
            }
        }
        int selectedYear = now.get(Calendar.YEAR);
        int selectedMonth = now.get(Calendar.MONTH) + 1;
        int selectedDay = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        now.clear();
        // maxDate is always parsed as a date-only string, whatever dimen is.
        if (EmptyUtils.isNotEmpty(maxDate)) {
            long times = TimeUtil.getTimesString2long2(maxDate);
            now.setTime(new Date(times));
        } else {
            now.setTime(new Date());
        }
        int maxYear = now.get(Calendar.YEAR);
        int maxMonth = now.get(Calendar.MONTH) + 1;
        int maxDay = now.get(Calendar.DAY_OF_MONTH);

        // The sentinel "9999-12-31" is what the pick listener produces for the "长期" entry. It is
        // turned back into -1 for year, month and day before being passed to setSelectedItem.
        if ("9999-12-31".equals(selectedDate)) {
            selectedYear = -1;
            selectedMonth = -1;
            selectedDay = -1;
        }
        // Range and styling are fixed when the picker is built, but the selection and both
        // listeners are applied on every call.
        if (null == dateTimePicker) {
            dateTimePicker = new MDateTimePicker(activity, dimen, showLongTime, "长期");
            // With the "长期" option the range starts today. Otherwise it starts on January 1st, 130
            // years before the current year, so year Y gives Y-130.
            if (showLongTime) {
                dateTimePicker.setDateRangeStart(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));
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
            dateTimePicker.setDividerRatio(0);
            dateTimePicker.setGravity(Gravity.BOTTOM);
        }
        // The cached picker also gets the new selection, since this line runs outside the build
        // block.
        dateTimePicker.setSelectedItem(selectedYear, selectedMonth, selectedDay, hour, minute);
        dateTimePicker.show();
        // Clearing the field on dismiss means the next call builds a new picker with that call's
        // range.
        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dateTimePicker = null;
            }
        });
        // "长期" is replaced field by field with 9999, 12 and 31, which joins back into the sentinel
        // "9999-12-31" that getDateTime recognises. Hour and minute are passed through as they
        // are.
        dateTimePicker.setOnDateTimePickListener(new MDateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                if (callBack != null) {
                    HashMap map = new HashMap();
                    map.put("year", year.replace("长期", "9999"));
                    map.put("month", month.replace("长期", "12"));
                    map.put("day", day.replace("长期", "31"));
                    map.put("hour", hour);
                    map.put("minute", minute);
                    callBack.onSuccess(map);
                }
            }
        });
    }


    /**
     * Loads the area list on a background thread, prunes it to the requested ids, then shows an
     * animated AddressPicker on the main thread. The WeakReference keeps the task from holding on
     * to the Activity.
     */
    private static class GetAreaTask extends AsyncTask<Void, Void, ArrayList<Province>> {
        WeakReference<Activity> activityReference;
        CallBack callBack;
        private final String provinceId;
        private final String cityId;
        private final String countyId;
        private boolean dimiss;
        private JSONObject jsonObject;

        GetAreaTask(Activity activity, String provinceId, String cityId, String countyId, CallBack callBack) {
            activityReference = new WeakReference<>(activity);
            this.callBack = callBack;
            this.provinceId = provinceId;
            this.cityId = cityId;
            this.countyId = countyId;
        }

        /**
         * Runs on the main thread before the background work. If another task holds running, it
         * shows a toast and cancels itself. A cancelled AsyncTask gets onCancelled instead of
         * onPostExecute, so no picker appears and the flag stays with the first task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            if (running) {
                Toast.makeText(activity, "正在运行,请勿重复点击", Toast.LENGTH_SHORT).show();
                cancel(false);
                return;
            }
            running = true;
        }

        /**
         * The asset is read as a JSON array of Province objects, each carrying its cities and
         * counties. A read failure returns null, which onPostExecute handles.
         */
        @Override
        protected ArrayList<Province> doInBackground(Void... params1) {
            Activity activity = activityReference.get();
            if (activity == null) {
                return null;
            }
            String data;
            try {
                data = ConvertUtils.toString(activity.getAssets().open("city.json"));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // fastjson builds the whole province, city and county tree in one call.
            List<Province> list = JSON.parseArray(data, Province.class);
            Iterator<Province> iterator = list.iterator();
            while (iterator.hasNext()) {
                Province province = iterator.next();
                String areaId = province.getAreaId();
                // An empty provinceId keeps every province. Otherwise only the case-insensitive
                // match survives, and its cities are narrowed only when cityId is also given.
                if (EmptyUtils.isNotEmpty(provinceId)) {
                    if (provinceId.equalsIgnoreCase(areaId)) {
                        if (EmptyUtils.isNotEmpty(cityId)) {
                            lockCity(cityId, province.getCities());
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
            // The pruned list is copied into the ArrayList type that the task returns.
            return new ArrayList<>(list);
        }

        /**
         * Removes in place every city whose id differs from cityId, ignoring case, and narrows the
         * kept city's counties when countyId is set. If nothing matches, the province is left with
         * no cities.
         */
        private void lockCity(String cityId, List<City> cities) {
            Iterator<City> iterator = cities.iterator();
            while (iterator.hasNext()) {
                City city = iterator.next();
                if (cityId.equalsIgnoreCase(city.getAreaId())) {
                    if (EmptyUtils.isNotEmpty(countyId)) {
                        lockCounty(countyId, city.getCounties());
                    }
                } else {
                    iterator.remove();
                }
            }
        }

        /**
         * Keeps only counties whose id equals countyId, ignoring case, changing the city's list in
         * place.
         */
        private void lockCounty(String countyId, List<County> counties) {
            Iterator<County> iterator = counties.iterator();
            while (iterator.hasNext()) {
                County county = iterator.next();
                if (!countyId.equalsIgnoreCase(county.getAreaId())) {
                    iterator.remove();
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Province> provinces) {
            super.onPostExecute(provinces);
            Activity activity = activityReference.get();
            if (activity == null) {
                running = false;
                return;
            }
            if (provinces == null) {
                Toast.makeText(activity, "正在运行,请勿重复点击", Toast.LENGTH_SHORT).show();
                running = false;
                return;
            }
            // An anonymous subclass adds a fade-and-slide entrance and exit around the normal show
            // and dismiss.
            final AddressPicker picker = new AddressPicker(activity, provinces) {
                @Override
                protected void showAfter() {
                    ViewGroup rootView = getRootView();
                    ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f);
                    ObjectAnimator transAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 300f, 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleAnimator, transAnimator);
                    animatorSet.setDuration(200);
                    animatorSet.setInterpolator(new AccelerateInterpolator());
                    animatorSet.start();
                }

                @Override
                public void dismiss() {
                    addressPickerDissmiss();
                }

                private void addressPickerDissmiss() {
                    ViewGroup rootView = getRootView();
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f);
                    ObjectAnimator transAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0f, 300f);
                    animatorSet.playTogether(scaleAnimator, transAnimator);
                    animatorSet.setDuration(200L);
                    animatorSet.setInterpolator(new AccelerateInterpolator());
                    animatorSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Closing only after the animation ends keeps the sheet visible while
                            // it slides out.
                            dismissImmediately();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.start();
                }
            };
            // Releases running however the picker closes, including cancel.
            picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    running = false;
                }
            });

            //设置阴影是否显示
            picker.setShadowVisible(false);
            //设置是否显示省份
            picker.setHideProvince(false);
            //设置是否显示区县,不显示后,只返回省市两级
            picker.setHideCounty(false);
            // Top bar and wheel styling match the single-option picker.
            picker.setTopBackgroundColor(Color.parseColor("#F5F5F5"));
            picker.setTopLineColor(Color.parseColor("#F5F5F5"));
            picker.setTopHeight(46);
            picker.setHeight(DensityUtil.dip2px(activity, 265));
            picker.setTitleTextSize(17);
            picker.setTextSize(17);
            picker.setDividerRatio(0);
            picker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#E6E6E6"));
            picker.setDividerColor(Color.parseColor("#E6E6E6"));
            picker.setCancelTextColor(Color.parseColor("#777777"));
            picker.setSubmitText(Html.fromHtml("<font color=#FF7833>确定</font>"));
            picker.setCanceledOnTouchOutside(false);
            // The province column gets weight 0.8 against 1 for city and county, so it is a little
            // narrower.
            picker.setColumnWeight(0.8f, 1, 1);
            // Default selection is given by area names, with an empty county name.
            picker.setSelectedItem("北京", "北京", "");
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {

                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // The flag is released before the callback runs, so the callback can start a
                    // new lookup.
                    running = false;
                    if (callBack != null) {
                        HashMap map = new HashMap();
                        map.put("province", province.getAreaName());
                        map.put("provinceId", province.getAreaId());
                        map.put("city", city.getAreaName());
                        map.put("cityId", city.getAreaId());
                        // onSuccess is only called when a county was picked. The map is filled
                        // with province and city first, then the county fields are added.
                        if (null != county) {
                            map.put("county", county.getAreaName());
                            map.put("countyId", county.getAreaId());
                            callBack.onSuccess(map);
                        }
                        // The picker closes itself after a pick, using the animated dismiss above;
                        // this only happens when callBack is not null.
                        if (null != picker && picker.isShowing()) {
                            picker.dismiss();
                        }
                    }
                }
            });
            picker.show();
        }
    }

}
