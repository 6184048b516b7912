/*
 * Sets up JPush once at startup. It turns off debug mode, initialises the SDK and installs a
 * default notification builder that vibrates, flashes lights and repeats its sound. On Android 8
 * and later, unless SystemUtil reports "sys_miui", it also creates two high-importance
 * notification channels. It finishes by clearing any notifications still showing.
 * clearNotification can also be called on its own.
 */
package com.norretia.lcsa.lcsap.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.norretia.androidbase.utils.SystemUtil;
import com.norretia.lcsa.lcsap.R;

public class MyPushAgent {

    /**
     * These are channel ids. Once Android has created a channel, the app cannot change its sound
     * or importance, so changing those settings needs a new id.
     */
    private static String Notification_OtherChannelId = "taicare_other"; //消息渠道id
    private static String Notification_VideoChannelId = "taicare_video_call";   //视频渠道id

    //初始化
    public static void init(final Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.mipmap.ic_status_blue;
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  // 震动与呼吸灯 2|4
        // With FLAG_INSISTENT, the notification's sound keeps repeating until the notification is
        // cancelled or opened.
        builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_INSISTENT;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // NotificationChannel exists only from API 26 (O). On older versions, this block is
        // skipped and the builder settings above apply alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !SystemUtil.getSystem().equals("sys_miui")) {
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // 视频通知渠道
                NotificationChannel videoChannel = new NotificationChannel(Notification_VideoChannelId,
                        "视频通话", NotificationManager.IMPORTANCE_HIGH);
                videoChannel.enableLights(true);
                videoChannel.enableVibration(true);
                videoChannel.setShowBadge(true);
                videoChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                //            android.resource://package_name/[raw或ring][文件名]。媒体资源（如 MP3 或 Ogg 文件）要放到 res/raw/ 文件夹。
                AudioAttributes att = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                // This resolves to the res/raw resource named "call" in this app's package. The
                // sound is fixed once the channel exists, per the channel rule above.
                videoChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/call"), att);

                mNotificationManager.createNotificationChannel(videoChannel);

                // 其它通知渠道
                NotificationChannel otherChannel = new NotificationChannel(Notification_OtherChannelId,
                        "消息通知", NotificationManager.IMPORTANCE_HIGH);
                otherChannel.enableLights(true);
                otherChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(otherChannel);

            }
        }
        // This runs on every init, so notifications left from an earlier session are removed at
        // startup.
        clearNotification(context);

    }

    /**
     * Clears notifications through both JPush and the system NotificationManager. cancelAll
     * removes only this app's notifications.
     */
    public static void clearNotification(final Context context) {
        JPushInterface.clearAllNotifications(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
