package com.norretia.lcsa.evaluatetool.picker;

import android.app.Activity;

import cn.qqtheme.framework.picker.DateTimePicker;

/**
 * Date-time picker (timeMode as in DateTimePicker, NONE for a date only) that can offer one more
 * year entry, longTermLabel (e.g. "长期"), for an open-ended date: picking it reports the label as
 * year, month and day.
 */
public class MDateTimePicker extends DateTimePicker {

    private final boolean longTerm;
    private final String longTermLabel;
    private boolean longTermSelected;

    public MDateTimePicker(Activity activity, int timeMode, boolean longTerm, String longTermLabel) {
        super(activity, timeMode);
        this.longTerm = longTerm;
        this.longTermLabel = longTermLabel;
    }

    /**
     * A negative year selects the long-term entry (when offered).
     */
    @Override
    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        longTermSelected = longTerm && year < 0;
        super.setSelectedItem(year, month, day, hour, minute);
    }

    @Override
    protected void ensureData() {
        super.ensureData();
        if (longTerm && !years.contains(longTermLabel)) {
            years.add(longTermLabel);
        }
        if (longTermSelected) {
            selectedYearIndex = years.indexOf(longTermLabel);
        }
    }

    @Override
    public void onSubmit() {
        if (longTerm && longTermLabel.equals(getSelectedYear())
                && onDateTimePickListener instanceof OnYearMonthDayTimePickListener) {
            ((OnYearMonthDayTimePickListener) onDateTimePickListener).onDateTimePicked(
                    longTermLabel, longTermLabel, longTermLabel, getSelectedHour(), getSelectedMinute());
            return;
        }
        super.onSubmit();
    }

    public interface OnYearMonthDayTimePickListener extends DateTimePicker.OnYearMonthDayTimePickListener {
    }
}
