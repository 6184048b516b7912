package com.norretia.androidbase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;
import android.util.Log;

/**
 * Guards a release build: the app is not built to be debugged, so if it finds itself debuggable
 * (a repackaged build) or with a debugger attached, it ends its process.
 */
public class DebuggerUtils {

    private static final String TAG = "DebuggerUtils";

    /** Whether the installed app is marked debuggable. */
    public static boolean checkDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether a debugger is attached or waiting. */
    public static boolean checkDebuggerAttached() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    /** Ends the process when the app is debuggable or being debugged. */
    public static void checkDebuggableInNotDebugModel(Context context) {
        if (checkDebuggable(context) || checkDebuggerAttached()) {
            Log.e(TAG, "debugging a release build is not allowed");
            Process.killProcess(Process.myPid());
        }
    }
}
