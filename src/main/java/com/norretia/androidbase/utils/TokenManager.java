package com.norretia.androidbase.utils;

import com.norretia.androidbase.common.BaseApplication;

/**
 * The session token the server gave at log-in: kept in memory and in the user preferences
 * ("token", where evaluatetool reads the session too), so it survives a restart.
 */
public class TokenManager {

    private static final String KEY = "token";
    private static String token;

    public static void saveToken(String newToken) {
        token = newToken;
        if (BaseApplication.getContext() != null) {
            InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString(KEY, newToken).apply();
        }
    }

    /** The token saved last, or "" when there is none (read from the preferences each time, so
     * clearing the user preferences, as token expiry does, clears it). */
    public static String getToken() {
        if (BaseApplication.getContext() != null) {
            token = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString(KEY, null);
        }
        return token == null ? "" : token;
    }
}
