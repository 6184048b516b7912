package com.norretia.androidbase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * Facts about the installed app and the device: version name and a device id.
 */
public class AppTools {

    private static final String KEY_DEVICE_ID = "deviceId";

    /** The app's version name (e.g. "1.5.0"), or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The version the app reports to the server: its version name. */
    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * An id for this device: the ANDROID_ID, or, where that is missing, a random id made once and
     * kept in the app preferences.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        String saved = InfoUtils.getSPAPPInfo(context).getString(KEY_DEVICE_ID, "");
        if (saved.isEmpty()) {
            saved = UUID.randomUUID().toString().replace("-", "");
            InfoUtils.getSPAPPInfo(context).edit().putString(KEY_DEVICE_ID, saved).apply();
        }
        return saved;
    }
}
