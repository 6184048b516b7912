/*
 * Stand-in for KLog (com.socks.library.KLog, a static logger library that no Maven registry serves).
 * Written from the app's calls only: init, d, e and json, each handing on to android.util.Log.
 */
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KLog {

    private static boolean showLog = true;
    private static String globalTag = "KLog";

    private KLog() {
    }

    /** Turns logging on or off and sets the tag used when a call names none. */
    public static void init(boolean isShowLog, String tag) {
        showLog = isShowLog;
        if (tag != null && !tag.isEmpty()) {
            globalTag = tag;
        }
    }

    public static void d(Object msg) {
        if (showLog) Log.d(globalTag, String.valueOf(msg));
    }

    public static void d(String tag, Object... objects) {
        if (showLog) Log.d(tag, join(objects));
    }

    public static void e(Object msg) {
        if (showLog) Log.e(globalTag, String.valueOf(msg));
    }

    public static void e(String tag, Object... objects) {
        if (showLog) Log.e(tag, join(objects));
    }

    public static void json(String jsonFormat) {
        json(globalTag, jsonFormat);
    }

    /** Logs a JSON text indented; text that is not JSON is logged as it is. */
    public static void json(String tag, String jsonFormat) {
        if (!showLog) return;
        Log.d(tag, pretty(jsonFormat));
    }

    private static String pretty(String text) {
        if (text == null) return "null";
        String t = text.trim();
        try {
            if (t.startsWith("{")) return new JSONObject(t).toString(4);
            if (t.startsWith("[")) return new JSONArray(t).toString(4);
        } catch (JSONException ignored) {
        }
        return text;
    }

    private static String join(Object... objects) {
        if (objects == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(objects[i]);
        }
        return sb.toString();
    }
}
