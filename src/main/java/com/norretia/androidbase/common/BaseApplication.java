package com.norretia.androidbase.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application: keeps the application context for static use anywhere
 * (getContext) and finishes every open screen on exitApp.
 */
public class BaseApplication extends Application {

    private static Context context;

    /** Screens the app keeps for exitApp; the app sets it up when it starts. */
    protected List<Activity> activityStack;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * The application context. Before onCreate has run (or when the running Application is not a
     * BaseApplication) the current process's Application is returned.
     */
    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = ((Context) app).getApplicationContext();
                }
            } catch (Exception ignored) {
                // no running application
            }
        }
        return context;
    }

    /** Finishes every screen: those in activityStack and those MyActivityManager holds. */
    public void exitApp() {
        if (activityStack != null) {
            for (Activity activity : new ArrayList<>(activityStack)) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
        MyActivityManager.getInstance().exit();
    }
}
