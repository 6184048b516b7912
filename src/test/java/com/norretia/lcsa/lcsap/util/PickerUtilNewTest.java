package com.norretia.lcsa.lcsap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickerUtilNewTest {

    @Test
    public void theDatePickerReturnsTheChosenDate() {
        Map<?, ?> picked = pick("2020-03-05", false);
        assertEquals("2020", picked.get("year"));
        assertEquals("03", picked.get("month"));
        assertEquals("05", picked.get("day"));
    }

    @Test
    public void theLongTermEntryComesBackAsTheLastDayOf9999() {
        Map<?, ?> picked = pick("9999-12-31", true);
        assertEquals("9999", picked.get("year"));
        assertEquals("12", picked.get("month"));
        assertEquals("31", picked.get("day"));
    }

    /** Opens the date picker as the forms do, with the field's date selected, and taps 确定. */
    private static Map<?, ?> pick(String selectedDate, boolean showLongTime) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Map<Object, Object> result = new HashMap<>();
        PickerUtilNew.getDateTime(activity, -1, selectedDate, null, null, showLongTime, new PickerUtilNew.CallBack() {
            @Override
            public void onSuccess(Map map) {
                result.putAll(map);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View submit = findText(dialog.getWindow().getDecorView(), "确定");
        assertNotNull(submit);
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
