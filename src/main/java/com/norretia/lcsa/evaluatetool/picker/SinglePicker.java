package com.norretia.lcsa.evaluatetool.picker;

import android.app.Activity;

import java.util.List;

import cn.qqtheme.framework.picker.OptionPicker;

/**
 * One-wheel picker of text options (a drop-down question's choices).
 */
public class SinglePicker extends OptionPicker {

    public SinglePicker(Activity activity, List<String> items) {
        super(activity, items);
    }
}
