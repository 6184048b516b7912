package com.norretia.androidbase.uibase.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.qqtheme.framework.picker.DateTimePicker;

/**
 * A date-time picker whose header/footer the caller gives; its day wheel can be hidden to pick a
 * month only (hideDay, then setCenterView to lay the wheels out again), and its centre lines take
 * their own colour.
 */
public class CustomDateTimePicker extends DateTimePicker {

    private boolean dayHidden = false;
    private View centerView;

    public CustomDateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity, dateMode, timeMode);
    }

    /** Hides (true) or shows (false) the day wheel when the centre is next laid out. */
    public void hideDay(boolean hide) {
        this.dayHidden = hide;
    }

    /**
     * Lays the wheels out again with the time mode given (DateTimePicker.NONE = no time wheels),
     * keeping the selection.
     */
    public void setCenterView(int timeMode) {
        this.timeMode = timeMode;
        if (centerView != null && centerView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) centerView.getParent();
            int index = parent.indexOfChild(centerView);
            ViewGroup.LayoutParams params = centerView.getLayoutParams();
            parent.removeView(centerView);
            parent.addView(makeCenterView(), index, params);
        }
    }

    /** Colour of the lines around the selected row. */
    public void setCenterDividerLineColor(int color) {
        setDividerColor(color);
    }

    /** The picker's root layout. */
    public View getContentView() {
        return getRootView();
    }

    @Override
    protected View makeCenterView() {
        centerView = super.makeCenterView();
        if (dayView != null) {
            dayView.setVisibility(dayHidden ? View.GONE : View.VISIBLE);
            ViewGroup row = (ViewGroup) dayView.getParent();
            int next = row.indexOfChild(dayView) + 1;
            if (next < row.getChildCount() && !(row.getChildAt(next) instanceof cn.qqtheme.framework.widget.WheelView)) {
                row.getChildAt(next).setVisibility(dayHidden ? View.GONE : View.VISIBLE);
            }
        }
        return centerView;
    }
}
