/*
 * Hands out the app's named SharedPreferences stores. Each store is opened in private mode on
 * first request and then cached in a static field. Every getter follows the same pattern: if its
 * field is still null, it opens the store with the given Context; otherwise it returns the cached
 * instance and ignores the argument. Callers read and write the returned preferences directly, and
 * nothing here touches stored values.
 */
package com.norretia.trtc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class InfoUtils {

    /**
     * Each field is paired with one store name and written only by its own getter. Once set, a
     * field keeps its instance for the rest of the process.
     */
    private static SharedPreferences userSharedPreferences;// 用户信息
    private static SharedPreferences permissionSharedPreferences;// 权限信息
    private static SharedPreferences appSharedPreferences;// APP信息
    private static SharedPreferences versionSharedPreferences;// 版本信息
    private static SharedPreferences htmlSharedPreferences;// HTML信息
    private static SharedPreferences csaleCacheSharedPreferences;// 缓存信息
    private static SharedPreferences complainentInfo;
    private static SharedPreferences netWorkSharedPreferences;// 网络相关信息
    private static SharedPreferences pwdSharedPreferences;// 用户名密码
    private static SharedPreferences sp_module_info;// 模块信息
    private static SharedPreferences bdpushSharePreferences;//百度推送信息


    public static SharedPreferences getSPUserInfo(Context context) {
        // The Context is used only on the first call. A null Context at that point throws
        // NullPointerException, while later calls return the cached store even when passed null.
        if (userSharedPreferences == null) {
            // The name selects the file that backs the store. Changing a name would open a
            // different store and leave the earlier data unread under the old name.
            userSharedPreferences = context.getSharedPreferences("SP_USERINFO", Context.MODE_PRIVATE);
        }
        return userSharedPreferences;
    }

    /**
     * @Description: 获取权限相关信息
     * @return SharedPreferences
     */
    public static SharedPreferences getSPPermissionInfo(Context context) {
        if (permissionSharedPreferences == null) {
            permissionSharedPreferences = context.getSharedPreferences("SP_PERMISSIONINFO", Context.MODE_PRIVATE);
        }
        return permissionSharedPreferences;
    }

    public static SharedPreferences getSPVersionInfo(Context context) {
        if (versionSharedPreferences == null) {
            versionSharedPreferences = context.getSharedPreferences("SP_VERSIONINFO", Context.MODE_PRIVATE);
        }
        return versionSharedPreferences;
    }

    public static SharedPreferences getSPScaleCacheInfo(Context context) {
        if (csaleCacheSharedPreferences == null) {
            csaleCacheSharedPreferences = context.getSharedPreferences("SP_SCALE_CACHE_INFO", Context.MODE_PRIVATE);
        }
        return csaleCacheSharedPreferences;
    }

    public static SharedPreferences getSpComplainentInfo(Context context) {
        if (complainentInfo == null) {
            complainentInfo = context.getSharedPreferences("SP_COMPLAINENT_INFO", Context.MODE_PRIVATE);
        }
        return complainentInfo;
    }


    /**
     * 获取网络相关信息
     */
    public static SharedPreferences getSPNetWorkInfo(Context context) {
        if (netWorkSharedPreferences == null) {
            netWorkSharedPreferences = context.getSharedPreferences("SP_NETWORKINFO", Context.MODE_PRIVATE);
        }
        return netWorkSharedPreferences;
    }

    public static SharedPreferences getSPPwdInfo(Context context) {
        if (pwdSharedPreferences == null) {
            pwdSharedPreferences = context.getSharedPreferences("SP_PWDINFO", Context.MODE_PRIVATE);
        }
        return pwdSharedPreferences;
    }

    public static SharedPreferences getSPModuleInfo(Context context) {
        if (sp_module_info == null) {
            sp_module_info = context.getSharedPreferences("SP_MODULE_INFO", Context.MODE_PRIVATE);
        }
        return sp_module_info;
    }


    public static SharedPreferences getSPBDPushInfo(Context context) {
        if (bdpushSharePreferences == null) {
            bdpushSharePreferences = context.getSharedPreferences("SP_BDPUSH", Context.MODE_PRIVATE);
        }
        return bdpushSharePreferences;
    }
    public static SharedPreferences getSPAPPInfo(Context context) {
        if (appSharedPreferences == null) {
            // Each store is a separate file, so clearing one, such as the user store, leaves the
            // others untouched.
            appSharedPreferences = context.getSharedPreferences("SP_APPINFO", Context.MODE_PRIVATE);
        }
        return appSharedPreferences;
    }

    public static SharedPreferences getSPHTMLInfo(Context context) {
        if (htmlSharedPreferences == null) {
            htmlSharedPreferences = context.getSharedPreferences("SP_HTMLINFO", Context.MODE_PRIVATE);
        }
        return htmlSharedPreferences;
    }
}
