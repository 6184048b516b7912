package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up other apps on the phone.
 */
public class AppUtil {

    /** True when an app with this package name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
