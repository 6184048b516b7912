/*
 * Converts a coordinate pair, passed in and returned as decimal strings, between two map
 * coordinate systems by a shift in polar form. One method subtracts fixed offsets and then
 * perturbs the radius and angle, and the other perturbs first and adds the offsets afterwards, so
 * the two roughly undo each other.
 */
package com.norretia.lcsa.lcsap.util;

import android.text.TextUtils;

// 坐标转换，百度和高德坐标不一样，需要互相转换
public class CoordinateConversionUtil {

    public static String[] baiduTogd(String lat, String lon) {

        // If either value is null or empty, the method returns a zero-length array rather than
        // null, so callers must check the length before reading [0] and [1]. Non-numeric text
        // makes Double.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return new String[]{};
        }

        // 百度转高德
        double x = Double.valueOf(lat) - 0.0065;
        double y = Double.valueOf(lon) - 0.006;
        // z and theta are the radius and angle of the shifted point. Each is nudged by a small
        // sine or cosine term of the other axis, scaled by 3000 degrees expressed in radians.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * (Math.PI * 3000.0 / 180.0));
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * (Math.PI * 3000.0 / 180.0));
        double lat2 = z * Math.cos(theta);
        double lon2 = z * Math.sin(theta);
        String[] res = new String[2];
        res[0] = String.valueOf(lat2);
        res[1] = String.valueOf(lon2);
        return res;
    }

    public static String[] gdTobaidu(String lat, String lon) {

        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return new String[]{};
        }

        // 高德转百度
        double x = Double.valueOf(lat);
        double y = Double.valueOf(lon);
        // Applies the same perturbation with the signs flipped, before the offsets are added back
        // below.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * (Math.PI * 3000.0 / 180.0));
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * (Math.PI * 3000.0 / 180.0));
        double lat2 = z * Math.cos(theta) + 0.0065;
        double lon2 = z * Math.sin(theta) + 0.006;
        String[] res = new String[2];
        res[0] = String.valueOf(lat2);
        res[1] = String.valueOf(lon2);
        return res;
    }
}
