/*
 * Posts or removes one ongoing notification under a fixed id; tapping it reopens the app.
 * showNotification posts it only while TaskAudioSource is not recording, and stopNotification
 * cancels it by the same id. On Android 8.0 and later, each build first registers a
 * high-importance channel with lights, sound and vibration turned off.
 */
package com.norretia.lcsa.lcsap.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.nurse.monitor.TaskAudioSource;

public class ForegroundPushManager {
    private static final String CHANNEL_ID = "TaicareProfession_foreground_channel_id";
    private static final CharSequence CHANNEL_NAME = "TaicareProfession_foreground_channel_name";
    /**
     * Sharing this id lets stopNotification cancel what showNotification posted, and makes
     * repeated posts replace the notification instead of stacking.
     */
    private static final int FOREGROUND_NOTIFY_ID = 1000;
    private static boolean mIsRunning;

    public static void showNotification(Context context) {
        if(!TaskAudioSource.getInstance().isRecording()) {
            Notification notification = createForegroundNotification(context);
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context) ;
            managerCompat.notify(FOREGROUND_NOTIFY_ID, notification);
        }
    }

    public static void stopNotification(Context context) {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context) ;
        managerCompat.cancel(FOREGROUND_NOTIFY_ID);
    }

    private static Notification createForegroundNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("泰照护机构版");
            channel.enableLights(false);
            channel.setSound(null, null);
            channel.enableVibration(false);
            // Registering a channel id that already exists does not change its importance or
            // sound, so edits to these settings do not reach devices where the channel was already
            // created.
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("泰照护机构版");
        builder.setContentText("泰照护机构版正在运行中");
        // Ongoing stops the user from swiping it away, while auto-cancel still removes it when
        // tapped.
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A tap opens the last tracked activity, or MainActivity when there is none. With the
        // launcher action and these flags, an existing task is brought to the front rather than
        // started again.
        if(MyActivityManager.getInstance().getLastActivity() != null){
            intent.setComponent(new ComponentName(context,MyActivityManager.getInstance().getLastActivity().getClass()));
        }else{
            intent.setComponent(new ComponentName(context,MainActivity.class));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_CANCEL_CURRENT with request code 1 replaces any earlier pending intent, so the
        // target matches the latest build.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }
}
