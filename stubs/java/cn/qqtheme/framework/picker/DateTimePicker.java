/*
 * Stand-in for the AndroidPicker (qqtheme) library's DateTimePicker (see WheelPicker). Written from the
 * app's calls: wheels for year/month/day (date mode YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY or NONE) and
 * hour/minute (time mode HOUR_24, HOUR_12 or NONE) within the date and time ranges set; months and
 * days follow the year and month chosen. Values are text, zero-padded to two digits except the year.
 * OnWheelListener hears each wheel change; submit reports to the date-time pick listener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.qqtheme.framework.widget.WheelView;

public class DateTimePicker extends WheelPicker {

    public static final int NONE = -1;
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;
    public static final int MONTH_DAY = 2;
    public static final int HOUR_24 = 3;
    public static final int HOUR_12 = 4;

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);

        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }

    public interface OnDateTimePickListener {
    }

    public interface OnYearMonthDayTimePickListener extends OnDateTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    protected int dateMode;
    protected int timeMode;
    protected final List<String> years = new ArrayList<>();
    protected final List<String> months = new ArrayList<>();
    protected final List<String> days = new ArrayList<>();
    protected final List<String> hours = new ArrayList<>();
    protected final List<String> minutes = new ArrayList<>();
    protected int selectedYearIndex, selectedMonthIndex, selectedDayIndex, selectedHourIndex, selectedMinuteIndex;
    protected WheelView yearView, monthView, dayView, hourView, minuteView;
    protected String yearLabel = "年", monthLabel = "月", dayLabel = "日", hourLabel = "时", minuteLabel = "分";
    private int startYear, startMonth = 1, startDay = 1, endYear, endMonth = 12, endDay = 31;
    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    private int wantYear = -1, wantMonth = -1, wantDay = -1, wantHour = -1, wantMinute = -1;
    private boolean dataReady = false;
    protected OnWheelListener onWheelListener;
    protected OnDateTimePickListener onDateTimePickListener;

    public DateTimePicker(Activity activity, int timeMode) {
        this(activity, YEAR_MONTH_DAY, timeMode);
    }

    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        this.dateMode = dateMode;
        this.timeMode = timeMode;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        startYear = year - 10;
        endYear = year + 10;
        if (timeMode == HOUR_12) {
            startHour = 1;
            endHour = 12;
        }
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        dataReady = false;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
        dataReady = false;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
        dataReady = false;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
        dataReady = false;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        wantYear = year;
        wantMonth = month;
        wantDay = day;
        wantHour = hour;
        wantMinute = minute;
        dataReady = false;
        if (yearView != null) {
            ensureData();
            refreshViews();
        }
    }

    public void setSelectedItem(int yearOrMonth, int monthOrDay, int hour, int minute) {
        if (dateMode == MONTH_DAY) {
            setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), yearOrMonth, monthOrDay, hour, minute);
        } else {
            setSelectedItem(yearOrMonth, monthOrDay, 1, hour, minute);
        }
    }

    public void setLabel(String year, String month, String day, String hour, String minute) {
        yearLabel = year;
        monthLabel = month;
        dayLabel = day;
        hourLabel = hour;
        minuteLabel = minute;
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.onDateTimePickListener = listener;
    }

    public String getSelectedYear() {
        ensureData();
        return pick(years, selectedYearIndex);
    }

    public String getSelectedMonth() {
        ensureData();
        return pick(months, selectedMonthIndex);
    }

    public String getSelectedDay() {
        ensureData();
        return pick(days, selectedDayIndex);
    }

    public String getSelectedHour() {
        ensureData();
        return timeMode == NONE ? "" : pick(hours, selectedHourIndex);
    }

    public String getSelectedMinute() {
        ensureData();
        return timeMode == NONE ? "" : pick(minutes, selectedMinuteIndex);
    }

    private static String pick(List<String> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : "";
    }

    protected static String two(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int indexOrZero(List<String> list, String value) {
        int i = list.indexOf(value);
        return i < 0 ? 0 : i;
    }

    /** Builds the value lists for the range and the wanted selection (once, until something changes). */
    protected void ensureData() {
        if (dataReady) return;
        dataReady = true;
        Calendar now = Calendar.getInstance();
        years.clear();
        for (int y = startYear; y <= Math.max(startYear, endYear); y++) years.add(String.valueOf(y));
        selectedYearIndex = indexOrZero(years, String.valueOf(wantYear > 0 ? wantYear : now.get(Calendar.YEAR)));
        fillMonths(two(wantMonth > 0 ? wantMonth : now.get(Calendar.MONTH) + 1));
        fillDays(two(wantDay > 0 ? wantDay : now.get(Calendar.DAY_OF_MONTH)));
        hours.clear();
        for (int h = startHour; h <= Math.max(startHour, endHour); h++) hours.add(two(h));
        selectedHourIndex = indexOrZero(hours, two(wantHour >= 0 ? wantHour : now.get(Calendar.HOUR_OF_DAY)));
        fillMinutes(two(wantMinute >= 0 ? wantMinute : now.get(Calendar.MINUTE)));
    }

    private int currentYear() {
        return dateMode == MONTH_DAY && years.isEmpty() ? Calendar.getInstance().get(Calendar.YEAR)
                : parse(pick(years, selectedYearIndex), startYear);
    }

    private void fillMonths(String keep) {
        int year = currentYear();
        int from = year == startYear ? startMonth : 1;
        int to = year == endYear ? endMonth : 12;
        months.clear();
        for (int m = from; m <= Math.max(from, to); m++) months.add(two(m));
        selectedMonthIndex = indexOrZero(months, keep);
    }

    private void fillDays(String keep) {
        int year = currentYear();
        int month = parse(pick(months, selectedMonthIndex), 1);
        int max = daysIn(year, month);
        int from = year == startYear && month == startMonth ? startDay : 1;
        int to = year == endYear && month == endMonth ? Math.min(endDay, max) : max;
        days.clear();
        for (int d = from; d <= Math.max(from, to); d++) days.add(two(d));
        selectedDayIndex = indexOrZero(days, keep);
    }

    private void fillMinutes(String keep) {
        int hour = parse(pick(hours, selectedHourIndex), 0);
        int from = hour == startHour ? startMinute : 0;
        int to = hour == endHour ? endMinute : 59;
        minutes.clear();
        for (int m = from; m <= Math.max(from, to); m++) minutes.add(two(m));
        selectedMinuteIndex = indexOrZero(minutes, keep);
    }

    protected void refreshViews() {
        if (yearView != null) yearView.setItems(years, selectedYearIndex);
        if (monthView != null) monthView.setItems(months, selectedMonthIndex);
        if (dayView != null) dayView.setItems(days, selectedDayIndex);
        if (hourView != null) hourView.setItems(hours, selectedHourIndex);
        if (minuteView != null) minuteView.setItems(minutes, selectedMinuteIndex);
    }

    @Override
    protected View makeCenterView() {
        ensureData();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        yearView = monthView = dayView = hourView = minuteView = null;
        if (dateMode == YEAR_MONTH_DAY || dateMode == YEAR_MONTH) {
            yearView = addWheel(layout, years, selectedYearIndex, yearLabel);
            yearView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    selectedYearIndex = index;
                    fillMonths(pick(months, selectedMonthIndex));
                    fillDays(pick(days, selectedDayIndex));
                    if (monthView != null) monthView.setItems(months, selectedMonthIndex);
                    if (dayView != null) dayView.setItems(days, selectedDayIndex);
                    if (onWheelListener != null) onWheelListener.onYearWheeled(index, years.get(index));
                }
            });
        }
        if (dateMode != NONE) {
            monthView = addWheel(layout, months, selectedMonthIndex, monthLabel);
            monthView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    selectedMonthIndex = index;
                    fillDays(pick(days, selectedDayIndex));
                    if (dayView != null) dayView.setItems(days, selectedDayIndex);
                    if (onWheelListener != null) onWheelListener.onMonthWheeled(index, months.get(index));
                }
            });
        }
        if (dateMode == YEAR_MONTH_DAY || dateMode == MONTH_DAY) {
            dayView = addWheel(layout, days, selectedDayIndex, dayLabel);
            dayView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    selectedDayIndex = index;
                    if (onWheelListener != null) onWheelListener.onDayWheeled(index, days.get(index));
                }
            });
        }
        if (timeMode != NONE) {
            hourView = addWheel(layout, hours, selectedHourIndex, hourLabel);
            hourView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    selectedHourIndex = index;
                    fillMinutes(pick(minutes, selectedMinuteIndex));
                    if (minuteView != null) minuteView.setItems(minutes, selectedMinuteIndex);
                    if (onWheelListener != null) onWheelListener.onHourWheeled(index, hours.get(index));
                }
            });
            minuteView = addWheel(layout, minutes, selectedMinuteIndex, minuteLabel);
            minuteView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                @Override
                public void onSelected(int index) {
                    selectedMinuteIndex = index;
                    if (onWheelListener != null) onWheelListener.onMinuteWheeled(index, minutes.get(index));
                }
            });
        }
        return layout;
    }

    private WheelView addWheel(LinearLayout layout, List<String> items, int index, String label) {
        WheelView wheel = createWheelView();
        wheel.setItems(items, index);
        layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        if (label != null && !label.isEmpty()) {
            TextView tv = new TextView(activity);
            tv.setText(label);
            tv.setTextColor(textColorFocus);
            tv.setTextSize(textSize);
            layout.addView(tv);
        }
        return wheel;
    }

    @Override
    public void onSubmit() {
        if (onDateTimePickListener instanceof OnYearMonthDayTimePickListener) {
            ((OnYearMonthDayTimePickListener) onDateTimePickListener).onDateTimePicked(
                    getSelectedYear(), getSelectedMonth(), getSelectedDay(), getSelectedHour(), getSelectedMinute());
        }
    }
}
