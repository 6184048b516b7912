/*
 * Formats a coordinate as text, blanking zero and any value that Java prints in scientific
 * notation.
 */
package com.norretia.lcsa.lcsap.util;

import android.text.TextUtils;

/**
 * 经纬度处理
 */
public class LatLngUtil {

    /**
     * 值为0时返回空字符串；以科学记数法表示的值也置为""
     */
    public static String dealLatLng(double lat) {
        String latLng = lat != 0 ? String.valueOf(lat) : "";
        if (TextUtils.isEmpty(latLng)) {
            return latLng;
        }
        // String.valueOf switches to E notation below 1e-3 in magnitude, so 0.0001 prints as
        // "1.0E-4" and is returned as "".
        if (latLng.contains("e") || latLng.contains("E")) {
            return "";
        }
        return latLng;
    }
}
