package com.norretia.androidbase.utils;

/**
 * MD5 of a text as lower-case hex (used to give uploads stable names).
 */
public class MD5Util {

    public static String md5ToString(String text) {
        return CommonUtil.md5(text);
    }
}
