// Stand-in for com.yanzhenjie.permission.AndPermission (AndPermission 2.0.0-rc4: the served AAR is built on the
// old support library, which is absent beside AndroidX, so its classes don't compile against here).
// A small replacement with the calls the app makes: with(context) requests, the "refused for good"
// check, and the settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class AndPermission {

    public static Request with(Context context) {
        return new Request(context);
    }

    /**
     * Whether one of the refused permissions can no longer be asked for (the user chose "don't ask
     * again"): refused and no rationale to show. Only an Activity can tell; other contexts answer false.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) return false;
        for (String p : Request.refused(context, deniedPermissions.toArray(new String[0]))) {
            if (!((Activity) context).shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }

    public static SettingService permissionSetting(Context context) {
        return new SettingService(context);
    }
}
