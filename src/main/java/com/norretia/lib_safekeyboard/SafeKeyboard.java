package com.norretia.lib_safekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The secure keyboard: a popup at the bottom of rootView holding a SafeKeyboardView. Each EditText
 * given to initKeyboard stops opening the system keyboard and opens this one, of the given type,
 * bound to itself, when touched or focused.
 */
public class SafeKeyboard {
    private final Activity mActivity;
    private final View mRootView;
    private final SafeKeyboardConfig mConfig;
    private final PopupWindow mWindow;
    private final SafeKeyboardView mKeyboardView;

    public SafeKeyboard(Activity activity, View rootView, SafeKeyboardConfig config) {
        mActivity = activity;
        mRootView = rootView;
        mConfig = config != null ? config : SafeKeyboardConfig.getDefaultConfig();
        View content = LayoutInflater.from(activity).inflate(R.layout.safe_keyboard_popup, null);
        mKeyboardView = content.findViewById(R.id.safe_keyboard_view);
        TextView title = content.findViewById(R.id.safe_keyboard_title);
        title.setText(mConfig.keyboardTitle);
        mWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setOutsideTouchable(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initKeyboard(final int type, EditText... editTexts) {
        if (editTexts == null) {
            return;
        }
        for (final EditText editText : editTexts) {
            editText.setShowSoftInputOnFocus(false);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        show(editText, type);
                    }
                    return false;
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        show(editText, type);
                    } else if (mKeyboardView.getEditText() == editText) {
                        hide();
                    }
                }
            });
        }
    }

    void show(EditText editText, int type) {
        KeyboardUtil.hideInputForce(mActivity, editText);
        mKeyboardView.init(editText, mWindow, type, mConfig);
        if (!mWindow.isShowing() && mRootView.getWindowToken() != null) {
            mWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }
}
