// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
// The SDK's logger, written to android.util.Log.
package com.iflytek.util;

import android.util.Log;

public class Logs {
    private static final String PERF_TAG = "AIPSDK-perf";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logs msg with the milliseconds elapsed since startTime. */
    public static void perf(long startTime, String msg) {
        Log.d(PERF_TAG, msg + " " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
