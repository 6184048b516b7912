package com.norretia.lcsa.lcsap.util;

/**
 * Small helpers of the push message handling.
 */
public class ExampleUtil {

    /** True for null, "" or text of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
