package com.norretia.lcsa.evaluatetool.picker;

import android.app.Activity;

import cn.qqtheme.framework.picker.DateTimePicker;

/**
 * Date(-time) picker of the scale screens; the lines around the selected wheel row take the
 * colour set with setCenterDividerLineColor.
 */
public class CustomDateTimePicker extends DateTimePicker {

    public CustomDateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity, dateMode, timeMode);
    }

    /**
     * Colour of the divider lines that frame the selected row.
     */
    public void setCenterDividerLineColor(int color) {
        setDividerColor(color);
    }
}
