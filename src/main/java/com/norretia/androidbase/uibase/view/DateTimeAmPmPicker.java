package com.norretia.androidbase.uibase.view;

import android.app.Activity;

import cn.qqtheme.framework.picker.DateTimePicker;

/**
 * A date picker whose time is chosen on a 12-hour clock.
 */
public class DateTimeAmPmPicker extends DateTimePicker {

    public DateTimeAmPmPicker(Activity activity) {
        super(activity, YEAR_MONTH_DAY, HOUR_12);
    }
}
