/*
 * Schedules, restores and cancels timed task reminders through AlarmManager, each delivered as a
 * broadcast to AlarmReceiver. Reminders live in the application-wide list from MyApplication and
 * are mirrored as a JSON array in shared preferences, under a key built from the logged-in user
 * code. startAlert adds and arms one reminder. checkAlertTime reloads the saved array, drops
 * expired entries and re-arms the rest. The cancel methods disarm reminders by rebuilding the same
 * PendingIntent from the stored request code.
 */
package com.norretia.lcsa.lcsap.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.bean.AlertBean;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName AlertUtils
 * @Description 闹铃工具类
 */
public class AlertUtils {


    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile AlertUtils alertUtils;

    private SharedPreferences sp;
    private String TAG="alert";

    private AlertUtils() {

        sp = InfoUtils.getSPAPPInfo(BaseApplication.getContext());

    }

    public static AlertUtils getInstance(){
        if (alertUtils == null) {
            synchronized (AlertUtils.class) {
                if (alertUtils == null) {
                    alertUtils = new AlertUtils();
                }
            }
        }
        return alertUtils;
    }

    /**
     * Each reminder gets the persisted "alertCount" as its request code. The counter is bumped and
     * committed right away, so the next reminder gets a distinct PendingIntent rather than
     * replacing this one. The fire time is the server clock now plus the configured notify
     * interval.
     */
    public void startAlert(TaskItemBean taskItemBean, ArrayList<OrgConfig> orgConfigs) {

        AlertBean alertBean = new AlertBean();
        int alerCount = sp.getInt("alertCount", 0);
        alertBean.setRequesCode(alerCount);
        long time = NurseConfigManager.getNotifyTime();
        alertBean.setTime(time);
        Long startTime = ServerTimeManager.getSystemServerCurrentTime();
        alertBean.setStartTime(startTime);
        Long endTime = startTime + time;
        alertBean.setEndTime(endTime);
        alertBean.setTaskItemBean(taskItemBean);
        alertBean.setOrgConfigs(orgConfigs);
        sp.edit().putInt("alertCount", alerCount + 1).commit();
        MyApplication.getAlertBeanList().add(alertBean);

        AlarmManager am = (AlarmManager) BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent alamrIntent = new Intent(BaseApplication.getContext(), AlarmReceiver.class);
        alamrIntent.putExtra("requesCode", alertBean.getRequesCode());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), alertBean.getRequesCode(), alamrIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 23 on, the allow-while-idle variant lets the wake-up alarm fire in Doze; older
        // versions use the plain exact alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endTime, pendingIntent);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, endTime, pendingIntent);
        }
        saveData();
    }

    /**
     * Nothing is written when the list is empty; the cancel methods commit their own updated JSON.
     */
    public void saveData() {
        if (!MyApplication.getAlertBeanList().isEmpty())
            sp.edit().putString(getAlertCd(), JSON.toJSONString(MyApplication.getAlertBeanList())).commit();
    }

    /**
     * Splits a millisecond span into unpadded hours, minutes and seconds; 3,725,000 ms gives 1
     * hour, 2 minutes and 5 seconds, returned as "1:2:5".
     */
    private String timeFomate(Long l){
        long hours = l/1000/60/60;
        long hoursMillis = hours*60*60*1000;
        long minutes = (l - hoursMillis)/1000/60;
        long minutesMillis = minutes*60*1000;
        long seconds = (l - hoursMillis - minutesMillis)/1000;
        return hours+":"+minutes+":"+seconds;
    }
    public void checkAlertTime() {
        String alerListString = sp.getString(getAlertCd(), "");
        if (TextUtils.isEmpty(alerListString)) return;
        // Saved entries are appended to whatever the in-memory list already holds.
        List<AlertBean> temp = JSON.parseArray(alerListString, AlertBean.class);
        Iterator<AlertBean> iterator1 = temp.iterator();
        while (iterator1.hasNext()) {
            MyApplication.getAlertBeanList().add(iterator1.next());
        }
        // Expiry here is judged against the device clock, while startAlert set the times from the
        // server clock.
        Long date = System.currentTimeMillis();
        Iterator<AlertBean> iterator = MyApplication.getAlertBeanList().iterator();
        while (iterator.hasNext()) {
            AlertBean next = iterator.next();
            if (next.getEndTime() < date) {
                Log.i(TAG,"任务已结束===");
                iterator.remove();
            } else {
                Long incompleteTime = date - next.getStartTime();
                Log.i(TAG,"任务已进行===" + timeFomate(incompleteTime));
                AlarmManager am = (AlarmManager) BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
                Intent alamrIntent = new Intent(BaseApplication.getContext(), AlarmReceiver.class);
                alamrIntent.putExtra("requesCode", next.getRequesCode());
                // Reusing the stored request code with the same receiver intent updates the
                // matching pending alarm instead of adding another.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), next.getRequesCode(), alamrIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getEndTime(), pendingIntent);
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, next.getEndTime(), pendingIntent);
                }
            }
        }
        sp.edit().putString(getAlertCd(), JSON.toJSONString(MyApplication.getAlertBeanList())).commit();
    }

    public void cancelAlert(String taskCode) {
        Iterator<AlertBean> iterator = MyApplication.getAlertBeanList().iterator();
        while (iterator.hasNext()) {
            AlertBean next = iterator.next();
            // Matches on the task's batch number, so every matching reminder is cancelled; the
            // saved JSON is rewritten after each removal.
            if (next.getTaskItemBean().getBatchNo().equals(taskCode)) {
                AlarmManager am = (AlarmManager) BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
                Intent alamrIntent = new Intent(BaseApplication.getContext(), AlarmReceiver.class);
                // Cancelling needs no extra because PendingIntent matching ignores extras; the
                // request code and target component must match those used in startAlert.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), next.getRequesCode(), alamrIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingIntent);
                LogUtil.i("insuranceFlag", "uti cancelAlert = :");
                iterator.remove();
                sp.edit().putString(getAlertCd(), JSON.toJSONString(MyApplication.getAlertBeanList())).commit();
            }
        }
    }

   /**
    * Disarms and removes every reminder in the list, leaving an empty array saved for the current
    * user.
    */
   public void  cancelAllAlert(){
       Iterator<AlertBean> iterator = MyApplication.getAlertBeanList().iterator();
       while (iterator.hasNext()) {
           AlertBean next = iterator.next();
               AlarmManager am = (AlarmManager) BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
               Intent alamrIntent = new Intent(BaseApplication.getContext(), AlarmReceiver.class);
               PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), next.getRequesCode(), alamrIntent, PendingIntent.FLAG_UPDATE_CURRENT);
               am.cancel(pendingIntent);
               LogUtil.i("insuranceFlag", "uti cancelAlert = :");
               iterator.remove();
               sp.edit().putString(getAlertCd(), JSON.toJSONString(MyApplication.getAlertBeanList())).commit();
       }
   }
    /**
     * Keeps each user's reminders apart; with no user code stored, the key is just "_alert".
     */
    private String getAlertCd() {
        return InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("usercd", "") + "_alert";
    }
}
