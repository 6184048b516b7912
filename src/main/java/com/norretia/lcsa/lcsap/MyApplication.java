/*
 * Application subclass that installs multidex, pre-initialises analytics and, once the stored
 * privacy agreement version reaches 1.5, runs initApp to set up the evaluation tool, video calls,
 * speech engine, push, maps, logging and analytics. Only the evaluation tool, Tencent settings and
 * speech engine are set up in every process; the rest runs in the main process alone, where a
 * lifecycle callback counts started activities to track whether the app is in the background.
 * Other code reads the static myApplication, set in the constructor, and isRunInBackground.
 * exitApp shuts down the speech engine after the base exit.
 */
package com.norretia.lcsa.lcsap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.amap.api.location.AMapLocationClient;
import com.hwangjr.rxbus.RxBus;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.socks.library.KLog;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.DebuggerUtils;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.lcsap.bean.AlertBean;
import com.norretia.lcsa.lcsap.jpush.MyPushAgent;
import com.norretia.lcsa.lcsap.util.FileRecordLogManager;
import com.norretia.lcsa.lcsap.util.ForegroundPushManager;
import com.norretia.lib_analytics.AnalyticsTool;
import com.norretia.trtc.manager.TencentManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyApplication extends BaseApplication {
    private Context context;
    public Vibrator mVibrator;
    /**
     * Set in the constructor, so it is non-null from the moment the framework creates the
     * Application, before onCreate runs.
     */
    public static MyApplication myApplication;
    private int activityCount;
    private static boolean isLaunchingCamera = false;
    public static List<AlertBean> alertBeanList = new ArrayList<>();

    public MyApplication() {

        myApplication = this;
    }

    /**
     * 获取应用实例
     */
    public static MyApplication getInstance() {
        return myApplication;
    }

    /**
     * Set true when the started-activity count drops to zero outside a camera launch, and false on
     * the next activity start; also read through getIsRunInBackground.
     */
    public static boolean isRunInBackground = false;

    @Override
    public void onCreate() {
        context = this;
        // MultiDex.install runs before super.onCreate so that classes in secondary dex files can
        // be loaded by the base class setup and by everything after it.
        MultiDex.install(this);
        super.onCreate();
        DebuggerUtils.checkDebuggableInNotDebugModel(getApplicationContext());
        String privacyAgreement = InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).getString("privacyAgreement", "");
        //统计预初始化
        AnalyticsTool.preInit(this);
        // initApp runs only if the user accepted a privacy agreement whose stored version
        // CommonUtil.compareVersion ranks at or above 1.5; an empty stored value, as on a fresh
        // install, skips it.
        if (EmptyUtils.isNotEmpty(privacyAgreement) && CommonUtil.compareVersion(privacyAgreement, "1.5") >= 0) {
            initApp();
        }
    }

    public void initApp() {
        //初始化评估工具
        EvaluateTool.init(this, "P");
        //设置服务器地址
        EvaluateTool.setBaseUrl(RetrofitManager.getBaseUrl());
        TencentManager.setTarget("P");
        TencentManager.setBaseUrl(RetrofitManager.getVideoHost());
        //获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        //获取当前进程名
        String processName = CommonUtil.getProcessName(android.os.Process.myPid());
        //科大讯飞初始化
        SpeechUtility.createUtility(MyApplication.this, "appid=YOUR_APP_ID");
        // Everything below runs only in the main process, whose name equals the package name;
        // other processes stop after the speech engine setup.
        if (packageName.equals(processName)) {
            //记录热更检查时间
            long millis = new Date().getTime();
            long lastCheckHotfixTime = InfoUtils.getSPAPPInfo(getContext()).getLong("lastCheckHotfixTime", 0);
            // Elapsed whole minutes since the last recorded check: a stored time 14m59s ago gives
            // 14, so the old timestamp is kept, while 15 minutes or a stored 0 overwrites it with
            // now.
            int minutes = (int) ((millis - lastCheckHotfixTime) / (60 * 1000));
            if (lastCheckHotfixTime == 0 || minutes >= 15) {
                InfoUtils.getSPAPPInfo(getContext()).edit().putLong("lastCheckHotfixTime", millis).apply();
            }
            //推送初始化
            MyPushAgent.init(this);
            activityStack = new ArrayList<>();
            //高德地图
            AMapLocationClient.updatePrivacyShow(getContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getContext(), true);
            mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            //日志
            KLog.init(false, "KLog");
            AnalyticsTool.init(this);
            //去掉反射调用API的弹窗
            disableAPIDialog();
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.i("CountDownUtil", "onActivityCreated");
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // activityCount is started minus stopped activities; the first start after a
                    // background spell also clears pending push notifications.
                    activityCount++;
                    Log.i("CountDownUtil", "onActivityStarted");
                    if (isRunInBackground) {
                        //App从后台唤醒，进入前台
                        MyPushAgent.clearNotification(context);
                    }
                    isRunInBackground = false;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Log.i("CountDownUtil", "onActivityResumed");
                    ForegroundPushManager.stopNotification(BaseApplication.getContext());
                    // Resets the camera flag on every resume, so a flag set before launching the
                    // camera only shields the single stop caused by that launch.
                    InfoUtils.getSPAPPInfo(activity).edit().putString("isLaunchingCamera", "0").apply();
                    // Subscribers to the appRunInForeground tag are notified on every resume, not
                    // only on a return from background.
                    RxBus.get().post("appRunInForeground", "");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.i("CountDownUtil", "onActivityPaused");
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    String isLaunchingCamera = InfoUtils.getSPAPPInfo(BaseApplication.getContext()).getString("isLaunchingCamera", "0");
                    Log.i("CountDownUtil", "onActivityStopped==activityCount==" + activityCount + "isLaunchingCamera = " + isLaunchingCamera);
                    // Background is declared only when no activity remains started and the stored
                    // isLaunchingCamera flag is not 1, so handing off to the camera does not count
                    // as leaving; then ForegroundPushManager's notification is shown (it is
                    // stopped on the next resume) and the behaviour log upload starts.
                    if (activityCount == 0 && !InfoUtils.getSPAPPInfo(BaseApplication.getContext()).getString("isLaunchingCamera", "0").equals("1")) {
                        isRunInBackground = true;
                        ForegroundPushManager.showNotification(BaseApplication.getContext());
                        //启动上传行为记录
                        FileRecordLogManager.uploadRecordLog();
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }
            });
        }
    }

    /**
     * 取消反射调用API的弹窗
     */
    private void disableAPIDialog() {
        // Reads the ActivityThread singleton by reflection and sets its mHiddenApiWarningShown
        // flag to true, so the platform treats its hidden-API warning as already shown; any
        // failure, such as the field being absent on a given Android release, is printed and
        // ignored.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isDevelopMode() {
        return false;
    }

    private static final boolean DEVELOP_MODE = true;

    public static List<AlertBean> getAlertBeanList() {
        return alertBeanList;
    }


    public static boolean getIsRunInBackground() {
        return isRunInBackground;
    }

    /**
     * 退出app
     */
    @Override
    public void exitApp() {
        super.exitApp();
        // The speech engine is uninitialised after the base exit, with a null argument.
        SpeechUtility.get_mt_scylla().SCYMTUninitializeEx(null);
    }
}
