package com.norretia.androidbase.uibase.view;

import android.app.Activity;

import java.util.List;

import cn.qqtheme.framework.picker.OptionPicker;

/**
 * A bottom picker with one wheel of text options; the pick goes to OnOptionPickListener.
 */
public class SinglePicker extends OptionPicker {

    public SinglePicker(Activity activity, List<String> items) {
        super(activity, items);
    }
}
