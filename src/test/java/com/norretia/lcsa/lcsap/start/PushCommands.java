package com.norretia.lcsa.lcsap.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;

/**
 * The push service's part of the start (the stand-in SDK receives nothing): `push message JSON`,
 * `push notification JSON` and `push tap JSON` deliver JPush's broadcast (a custom message, a shown
 * notification, a tapped one) with the sender's extras JSON to the app's receiver; `push vendor JSON`
 * opens the vendor channel's click screen with them. The system reports the screen shown on top
 * (ActivityManager's running tasks) and the app in front unless `home` took the user away.
 */
final class PushCommands {
    private PushCommands() {
    }

    static void deliver(Application app, Activity top, String kind, String extras) {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = top instanceof LifecycleOwner && ((LifecycleOwner) top).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        if (top != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, top.getClass());
            shadowOf(am).setTasks(Collections.singletonList(task));
        }
        String action;
        switch (kind) {
            case "message": action = JPushInterface.ACTION_MESSAGE_RECEIVED; break;
            case "notification": action = JPushInterface.ACTION_NOTIFICATION_RECEIVED; break;
            case "tap": action = JPushInterface.ACTION_NOTIFICATION_OPENED; break;
            case "vendor": {
                String payload = "{\"msg_id\":\"" + System.currentTimeMillis() + "\",\"rom_type\":5,\"n_title\":\"\",\"n_content\":\"\",\"n_extras\":" + extras + "}";
                app.startActivity(new Intent().setComponent(new ComponentName(app, "com.norretia.lcsa.lcsap.jpush.ReceiveActivity"))
                        .putExtra("JMessageExtra", payload).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                System.out.println("vendor notification tapped: " + extras);
                return;
            }
            default:
                System.out.println("usage: push message|notification|tap|vendor JSON");
                return;
        }
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()))
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        System.out.println("push " + kind + ": " + extras);
    }
}
