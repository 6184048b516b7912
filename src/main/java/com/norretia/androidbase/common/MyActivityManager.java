package com.norretia.androidbase.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are open, in the order they were opened (BaseActivity adds itself on create
 * and removes itself on destroy).
 */
public class MyActivityManager {

    private static volatile MyActivityManager instance;
    private final List<Activity> activityList = new ArrayList<>();

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        if (instance == null) {
            synchronized (MyActivityManager.class) {
                if (instance == null) {
                    instance = new MyActivityManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** A copy of the open screens, oldest first. */
    public synchronized List<Activity> getActivityList() {
        return new ArrayList<>(activityList);
    }

    /** The screen opened last, or null when none is open. */
    public synchronized Activity getLastActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /** Finishes every open screen. */
    public void exit() {
        List<Activity> list;
        synchronized (this) {
            list = new ArrayList<>(activityList);
            activityList.clear();
        }
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
