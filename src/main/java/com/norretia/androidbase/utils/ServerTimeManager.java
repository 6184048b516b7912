package com.norretia.androidbase.utils;

import com.norretia.androidbase.net.RetrofitManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's clock: the app keeps how far the phone's clock is ahead of the server's and
 * answers "now" in server time.
 */
public class ServerTimeManager {

    /** Phone time minus server time, in ms. */
    private static volatile long difference = 0;

    /** The server's current time (ms). */
    public static long getSystemServerCurrentTime() {
        return System.currentTimeMillis() - difference;
    }

    /** How far the phone clock is ahead of the server clock (ms). */
    public static long differenceTimeMillis() {
        return difference;
    }

    /**
     * Takes the server's "now" from a reply: milliseconds, or "yyyy-MM-dd HH:mm:ss". Other text
     * is ignored.
     */
    public static void setServerCurrentTime(String serverTime) {
        if (serverTime == null || serverTime.trim().isEmpty()) {
            return;
        }
        String t = serverTime.trim();
        long server;
        if (t.matches("\\d+")) {
            server = Long.parseLong(t);
        } else {
            try {
                server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t).getTime();
            } catch (ParseException e) {
                return;
            }
        }
        difference = System.currentTimeMillis() - server;
    }

    /** Asks the server for its time (the Date of its reply) in the background. */
    public static void getNetServerTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(RetrofitManager.getHost()).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.connect();
                    long date = connection.getDate();
                    if (date > 0) {
                        difference = System.currentTimeMillis() - date;
                    }
                } catch (Exception e) {
                    // no network: keep the last known difference
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
