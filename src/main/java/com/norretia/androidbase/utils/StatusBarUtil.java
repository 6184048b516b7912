package com.norretia.androidbase.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar appearance: light mode gives dark status-bar icons for a light bar (Android 6+).
 */
public class StatusBarUtil {

    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
