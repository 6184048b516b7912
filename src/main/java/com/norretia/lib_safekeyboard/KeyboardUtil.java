/*
 * Touch helpers for soft-keyboard handling. They check whether a touch falls inside given views,
 * check whether a focused EditText is one of the excluded views, and hide the input method for a
 * view's window.
 */
package com.norretia.lib_safekeyboard;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * KeyBoardUtil工具类
 */
public class KeyboardUtil {

    /**
     * 判断触摸点是否在某些视图范围内
     * @param view 需要排除屏蔽的view(们)
     */
    public static boolean isTouchView(View[] view, MotionEvent event) {
        if (view == null) return false;
        if (view.length == 0) return false;
        // One array is reused for all views, because getLocationOnScreen overwrites both slots
        // each time.
        int[] location = new int[2];
        for (View value : view) {
            value.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // a view at x=100 with width 50 matches raw x only strictly between 100 and 150.
            if (event.getRawX() > x && event.getRawX() < (x + value.getWidth()) && event.getRawY() > y && event.getRawY() < (y + value.getHeight())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断当前视图元素是否为输入框，且在指定范围内则不反应
     */
    public static boolean isFocusEditText(View view, View... values) {
        if (view instanceof EditText) { // 判断view是否EditText
            if (values != null && values.length > 0) {
                for (View value : values) {
                    // This compares identity, so only the same view instance matches.
                    if (view == value) // 判断是否是不触发的view
                        return true;
                }
            }
        }
        return false;
    }

    public static void hideInputForce(Activity activity, View view) {
        if (activity == null) return;
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
