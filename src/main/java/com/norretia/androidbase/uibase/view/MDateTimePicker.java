package com.norretia.androidbase.uibase.view;

import android.app.Activity;

import cn.qqtheme.framework.picker.DateTimePicker;

/**
 * A bottom date picker (year, month, day) with the time wheels the time mode asks for
 * (DateTimePicker.NONE = date only, HOUR_24 = with hour and minute); submit reports all five parts.
 */
public class MDateTimePicker extends DateTimePicker {

    public interface OnYearMonthDayTimePickListener extends DateTimePicker.OnYearMonthDayTimePickListener {
    }

    public MDateTimePicker(Activity activity, int timeMode) {
        super(activity, YEAR_MONTH_DAY, timeMode);
    }
}
