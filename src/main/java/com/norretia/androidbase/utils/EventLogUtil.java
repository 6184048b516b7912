package com.norretia.androidbase.utils;

import com.norretia.androidbase.common.BaseApplication;

import java.io.File;

/**
 * The app's event log file (eventLog.txt in the external cache folder), which the feedback screen
 * sends to the server.
 */
public class EventLogUtil {

    public static File getLogFile() {
        return new File(BaseApplication.getContext().getExternalCacheDir(), "eventLog.txt");
    }

    /** Deletes the event log (after it was sent). */
    public static void deleteLog() {
        File file = getLogFile();
        if (file.exists()) {
            file.delete();
        }
    }
}
