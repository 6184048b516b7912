/*
 * Receives timed reminder broadcasts and delivers each reminder either as a system notification or
 * as an in-app bus event. It matches the intent's request code against the application-wide
 * AlertBean list and turns each match's time into an hours/minutes text. While the app is in the
 * background it posts a notification that opens NurseActivity. Otherwise it posts a Bundle on
 * RxBus, with the tag chosen by whether the last tracked activity is NurseActivity. Each matched
 * entry is then removed from the shared list.
 */
package com.norretia.lcsa.lcsap.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AlertBean;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;

import java.util.Iterator;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to 0 when the extra is missing, so only beans with request code 0 would
        // match.
        int requesCode = intent.getIntExtra("requesCode", 0);
        Log.i("AlarmReceiver", "requesCode===" + requesCode);
        // An explicit iterator allows matched entries to be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<AlertBean> iterator = MyApplication.getAlertBeanList().iterator();
        while (iterator.hasNext()) {
            AlertBean alertBean = iterator.next();
            if (alertBean.getRequesCode() == requesCode) {
                Long mTime = alertBean.getTime();
                Long mH = mTime / 60 / 60 / 1000;
                // The time is treated as milliseconds, and leftover seconds are dropped by integer
                // division. 5,400,000 gives mH 1 and mM (5,400,000 − 3,600,000) / 60,000 = 30,
                // which becomes 1小时30分钟. 1,800,000 gives 30分钟 and 7,200,000 gives 2小时.
                Long mM = (mTime - mH * 60 * 60 * 1000) / 1000 / 60;
                String time = null;
                // Zero minutes prints hours only, even when the hours are also zero.
                if (mM == 0) {
                    time = mH + "小时";
                } else {
                    if (mH == 0) {
                        time = mM + "分钟";
                    } else {
                        time = mH + "小时" + mM + "分钟";
                    }
                }
                Log.i("AlarmReceiver", "MyApplication.getIsRunInBackground()===" + MyApplication.getIsRunInBackground());
                if (MyApplication.getIsRunInBackground()) {//在后台
                    NotificationManager manager = (NotificationManager) BaseApplication.getContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // On API 26 and above, the channel named by the builder's id changhu_p has to
                    // exist before the notification can be shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "changhu_p";
                        String channelName = "计时提醒";
                        int importance = NotificationManager.IMPORTANCE_MAX;
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                        manager.createNotificationChannel(channel);
                        channel.setVibrationPattern(new long[]{0});
                        createNotification(alertBean, time);
                    } else {
                        createNotification(alertBean, time);
                    }
                } else {//在前台
                    List<Activity>
                    activitys = MyActivityManager.getInstance().getActivityList();
                    // Returns at once, so this bean stays in the list and any later beans are not
                    // checked in this broadcast.
                    if (activitys.isEmpty()) {
                        return;
                    }
                    Activity activity = activitys.get(activitys.size() - 1);
                    Log.i("AlarmReceiver", "activity===" + activity);
                    // Compares the simple class name of the last activity in the manager's list.
                    if (activity.getClass().getSimpleName().equals("NurseActivity")) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("alertBean", alertBean);
                        bundle.putString("time", time);
                        RxBus.get().post("alertTimeMessageDetail", bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("alertBean", alertBean);
                        bundle.putString("time", time);
                        RxBus.get().post("alertTimeMessageMain", bundle);
                    }
                }
                // Removal comes after delivery on either path, so each matched reminder is handled
                // once.
                iterator.remove();
            }
        }

    }

    /**
     * Builds the reminder text from the task's customer name and the elapsed time. The tap intent
     * opens NurseActivity with the bean, the time and isTimeNotify set to true. Request code 0
     * with FLAG_UPDATE_CURRENT makes a later reminder's extras replace the earlier pending
     * intent's. Notification id 1 makes each reminder replace the previous one in the tray.
     */
    private void createNotification(AlertBean bean, String time) {
        String remindContent = bean.getTaskItemBean().getCustomerName() + "的护理服务已进行" + time + "，请及时查看";
        NotificationManager manager;
        manager = (NotificationManager) BaseApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationItent = new Intent(BaseApplication.getContext(), NurseActivity.class);
        notificationItent.putExtra("alertBean", bean);
        notificationItent.putExtra("time", time);
        LogUtil.i("insuranceFlag", "reciver createNotification  insuranceFlag = :" + bean.getTaskItemBean().getInsuranceFlag());
        notificationItent.putExtra("isTimeNotify", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getContext(), 0, notificationItent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(BaseApplication.getContext(), "changhu_p")
                .setContentTitle("倒计时提醒")
                .setContentText(remindContent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(1, notification);
    }

}
