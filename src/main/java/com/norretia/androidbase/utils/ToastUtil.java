package com.norretia.androidbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.norretia.androidbase.common.BaseApplication;

/**
 * Short messages in the middle of the screen; empty text shows nothing. Safe to call from any
 * thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String str) {
        if (EmptyUtils.isEmpty(str) || BaseApplication.getContext() == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(str);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(BaseApplication.getContext(), str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
