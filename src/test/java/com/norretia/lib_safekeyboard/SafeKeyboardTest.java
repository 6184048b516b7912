package com.norretia.lib_safekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The secure keyboard opens for the field it is bound to and types into it. */
@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardTest {

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static void press(SafeKeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                tap(view, view.getPaddingLeft() + key.x + key.width / 2f,
                        view.getPaddingTop() + key.y + key.height / 2f);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void typesIntoTheBoundFieldAndDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        EditText password = new EditText(activity);
        root.addView(password);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        SafeKeyboard keyboard = new SafeKeyboard(activity, root, SafeKeyboardConfig.getDefaultConfig());
        keyboard.initKeyboard(2, password);
        tap(password, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        SafeKeyboardView keys = popup.getContentView().findViewById(R.id.safe_keyboard_view);
        assertEquals(password, keys.getEditText());

        press(keys, 'a');
        press(keys, 'b');
        press(keys, Keyboard.KEYCODE_SHIFT);
        press(keys, 'C');
        press(keys, Keyboard.KEYCODE_MODE_CHANGE);
        press(keys, '7');
        press(keys, Keyboard.KEYCODE_DELETE);
        press(keys, '1');
        assertEquals("abC1", password.getText().toString());

        keyboard.hide();
        assertFalse(popup.isShowing());
    }
}
