/*
 * Gives access to the app's private SharedPreferences files, one per kind of local data. Each file
 * is opened on first request and kept in a static field for later calls. The user file also backs
 * getUserInfoString, which reads a value that may be stored DES-encrypted under a companion key
 * and decrypts it. HttpUtils and ImageManager read the session token this way.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.des.Des;

/**
 * 类名：InfoUtils
 *
 * 功能描述：本地信息工具类
 *
 **/
public class InfoUtils {
    /**
     * Cached handles, null until the matching getter first runs; after that, the Context passed to
     * a getter is not used again.
     */
    private static SharedPreferences userSharedPreferences;
    private static SharedPreferences versionSharedPreferences;
    private static SharedPreferences scaleSharedPreferences;
    private static SharedPreferences netWorkSharedPreferences;
    private static SharedPreferences bdpushSharePreferences;
    private static SharedPreferences appSharedPreferences;
    private static SharedPreferences htmlSharedPreferences;
    private static SharedPreferences permissionSharedPreferences;
    private static SharedPreferences videoPatrolSharedPreferences;

    /**
     * Private, so user data is read through getUserInfoString, which supplies its own context.
     */
    private static SharedPreferences getSPUserInfo(Context context) {
        if (userSharedPreferences == null) {
            userSharedPreferences = context.getSharedPreferences("SP_USERINFO", Context.MODE_PRIVATE);
        }
        return userSharedPreferences;
    }

    public static SharedPreferences getSPScaleInfo(Context context) {
        if (scaleSharedPreferences == null) {
            scaleSharedPreferences = context.getSharedPreferences("SP_SCALEINFO", Context.MODE_PRIVATE);
        }
        return scaleSharedPreferences;
    }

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

    public static SharedPreferences getSPNetWorkInfo(Context context) {
        if (netWorkSharedPreferences == null) {
            netWorkSharedPreferences = context.getSharedPreferences("SP_NETWORKINFO", Context.MODE_PRIVATE);
        }
        return netWorkSharedPreferences;
    }

    public static SharedPreferences getSPBDPushInfo(Context context) {
        if (bdpushSharePreferences == null) {
            bdpushSharePreferences = context.getSharedPreferences("SP_BDPUSH", Context.MODE_PRIVATE);
        }
        return bdpushSharePreferences;
    }

    public static SharedPreferences getSPAPPInfo(Context context) {
        if (appSharedPreferences == null) {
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

    public static SharedPreferences getSPVideoPatrol(Context applicationContext) {
        if (videoPatrolSharedPreferences == null) {
            videoPatrolSharedPreferences = applicationContext.getSharedPreferences("SP_VIDEOPATROL", Context.MODE_PRIVATE);
        }
        return videoPatrolSharedPreferences;
    }

    /**
     * 方法描述：获取用户信息
     */
    public static String getUserInfoString(String key, String strDefault) {
        // The context comes from EvaluateTool.getContext(), so callers pass none; the file is
        // opened only on the first call.
        SharedPreferences sp = getSPUserInfo(EvaluateTool.getContext());
        String result = "";
        // An encrypted value lives under the key plus _encrypt_flag. For example, token is looked
        // up first as token_encrypt_flag, and a non-empty entry there wins over the plain token
        // key.
        String sign = sp.getString(key + "_encrypt_flag", "");
        if (EmptyUtils.isNotEmpty(sign)) {
            // 加密
            result = sign;
            try {
                // If decryption throws, the stored ciphertext is returned as it is, not
                // strDefault.
                result = Des.decryptDES(sign);
            } catch (Exception e) {

            }
        } else {
            // 不加密
            result = sp.getString(key, strDefault);
        }
        return result;
    }

}
