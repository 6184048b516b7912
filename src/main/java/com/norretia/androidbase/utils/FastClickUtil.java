package com.norretia.androidbase.utils;

/**
 * Drops taps that follow an accepted tap too closely (default 500 ms).
 */
public class FastClickUtil {

    private static final int MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    /** True when this tap comes less than 500 ms after the last accepted one. */
    public static boolean isFastClick() {
        return isFastClick(MIN_DELAY_TIME);
    }

    /** True when this tap comes less than delay ms after the last accepted one. */
    public static synchronized boolean isFastClick(int delay) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < delay) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
