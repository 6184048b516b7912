/*
 * Stand-in for com.jaeger.library.StatusBarUtil (StatusBarUtil library, not served by any Maven
 * registry): only the call the app makes, written from its caller.
 */
package com.jaeger.library;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar helpers.
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Dark status bar icons over a light status bar (Android 6.0 and later).
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
