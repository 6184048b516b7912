/*
 * Handles JPush broadcasts and sends each one down a branch chosen by its intent action. Custom
 * messages and received notifications both go through handlerReceiveNotify. When the extra JSON
 * has pushMsgType "401" and the app is in the foreground, that handler posts a RxBus refresh
 * event. A custom message of type "videoCall" also asks TencentManager to check for an incoming
 * call. Tapping a notification opens the nurse task screen, the main screen, or the primary-screen
 * path, chosen by pushMsgType. The extra JSON string is read once at the top and reused by the
 * branches below.
 */
package com.norretia.lcsa.lcsap.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;
import com.norretia.trtc.manager.TencentManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 JPush 接收器
 */
public class JGReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Every branch except connection-change reads values from the extras bundle, so the bundle is
     * read before the action is checked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        // This is null when the push carries no extra. The branches that parse it substitute "{}"
        // for null or empty, so they parse an empty object instead of throwing.
        String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);

         if (EmptyUtils.isNotEmpty(extraJson)){
             Log.e("extra",extraJson);
         }


        // printBundle parses the extra JSON again, only to build this log line.
        Log.d(TAG, "[JGReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        Log.d(TAG, "[registrationID] " + JPushInterface.getRegistrationID(context));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[JGReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JGReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // This runs before the videoCall check, so a custom message of type "401" triggers the
            // same refresh as a received notification.
            handlerReceiveNotify(context, bundle);
            try {
                // For an empty extra, has() returns false and pushMsgType stays "", which matches
                // no type. Malformed JSON throws and is caught below, so the call query is
                // skipped.
                JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(extraJson) ? "{}" : extraJson);
                String pushMsgType = "";
                if (jsonObject.has("pushMsgType")){
                    pushMsgType = jsonObject.getString("pushMsgType");
                }
                // The comparison ignores case, so "VideoCall" also triggers the query.
                if ("videoCall".equalsIgnoreCase(pushMsgType)) {
                    // 视频通话：查询一次是否有呼叫请求
                    TencentManager.getInstance().queryCallMe();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JGReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[JGReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            // This is the same handler as the custom-message branch, so a "401" refresh fires
            // whichever way the push arrives.
            handlerReceiveNotify(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[JGReceiver] 用户点击打开了通知");

            try {
                // Without a pushMsgType key, tapping the notification starts no activity.
                JSONObject jsonObject = new JSONObject(TextUtils.isEmpty(extraJson) ? "{}" : extraJson);
                if( jsonObject.has("pushMsgType")){
                    String pushMsgType=jsonObject.getString("pushMsgType");
                    // Type "112" opens the task screen only when batchNo is present. A "112"
                    // payload without batchNo starts nothing.
                    if("112".equalsIgnoreCase(pushMsgType)){
                        Intent i=new Intent(context,SingleTimeNurseActivity.class);
                        if( jsonObject.has("batchNo")){
                            String batchNo=jsonObject.getString("batchNo");
                            // The batch number reaches SingleTimeNurseActivity only through the
                            // NurseDataManager singleton, not through intent extras. It must
                            // therefore be stored before startActivity.
                            TaskItemBean taskItemBean = new TaskItemBean();
                            taskItemBean.setBatchNo(batchNo);
                            NurseDataManager.getInstance().setTaskItemBean(taskItemBean);
                            i.putExtra("executorPhotoId","");
                            taskItemBean.setStatusCd("2");
                            i.putExtra("fromJPush",true);
                            // A receiver context is not an Activity, and Android requires
                            // FLAG_ACTIVITY_NEW_TASK to start an activity from it. CLEAR_TOP
                            // removes any activities stacked above an existing instance.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }
                    }else if("401".equalsIgnoreCase(pushMsgType)){
                        // That method acts only when the app is in the background. A tap on a
                        // "401" notification while in the foreground starts nothing from here.
                        handlerPrimaryReceiverOpen(context);
                    }else {

                        //打开主页
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        context.startActivity(i);

                        LogUtil.d("topActivity","Intent main");
                    }



                }

            } catch (JSONException e) {
                e.printStackTrace();
            }



        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[JGReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[JGReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[JGReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Acts only on pushMsgType "401" and passes firstEvaluateId along, or "" when that field is
     * absent. An empty extra returns early. JSON errors are printed and otherwise ignored.
     */
    private void handlerReceiveNotify(Context context, Bundle bundle) {
        try {
            Log.d(TAG, "handlerReceiveNotify bundle = " + printBundle(bundle));
            String strData = (String) bundle.get(JPushInterface.EXTRA_EXTRA);
            Log.d(TAG, "handlerReceiveNotify extra = " + strData);
            String msgId = null;
            if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                return;
            }
            JSONObject jsonObject = new JSONObject((String) bundle.get(JPushInterface.EXTRA_EXTRA));
            if( jsonObject.has("pushMsgType")){
                String pushMsgType = jsonObject.getString("pushMsgType");
                String firstEvaluateId="";
                if( jsonObject.has("firstEvaluateId")){
                   firstEvaluateId=jsonObject.getString("firstEvaluateId");
                }
                if("401".equalsIgnoreCase(pushMsgType)){
                    handlerPrimaryReceiver(context,firstEvaluateId);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs only while CommonUtil.isAppOnForeground() reports true. It checks only the most recent
     * task, since getRunningTasks is called with 1. The RxBus tag strings must match the
     * subscribers' tags exactly, or the events go unheard.
     */
    private void handlerPrimaryReceiver(Context context,String firstEvaluateId){
        if(CommonUtil.isAppOnForeground()) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                String topActivity = taskInfo.get(0).topActivity.getShortClassName();
                String className = taskInfo.get(0).topActivity.getClassName();
                String packageName = taskInfo.get(0).topActivity.getPackageName();
                LogUtil.d("JPush", topActivity);
                // This is a substring test on the short class name. Any activity whose name
                // contains this text gets the detail refresh along with firstEvaluateId, and every
                // other top activity gets the general "refreshScreen" event.
                if (topActivity.contains("PrimaryScreenDetailActivity")) {
                    LogUtil.d("JPush", "firstEvaluateId = "+firstEvaluateId);
                    RxBus.get().post("refreshScreenDetail", firstEvaluateId);
                } else {
                    RxBus.get().post("refreshScreen", "");
                }

            }

            LogUtil.d("JPush", "handlerPrimaryReceiver AppOnForeground");
        }
    }

    /**
     * This is the tap path for "401" while the app is in the background. It opens MainActivity
     * with primaryScreen set to true, then posts "refreshScreen" for whatever subscribes to it.
     */
    private void handlerPrimaryReceiverOpen(Context context) {
        if(!CommonUtil.isAppOnForeground()) {
            LogUtil.d("JPush", "handlerPrimaryReceiverOpen backGround");
            Intent i = new Intent(context, MainActivity.class);
            i.putExtra("primaryScreen", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            RxBus.get().post("refreshScreen","");
        }
    }

    private void processCustomNotification(Context context) {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context,
                R.layout.customer_notification_layout,
                R.id.icon, R.id.title, R.id.text, R.id.time);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.layoutIconDrawable = R.mipmap.ic_launcher;
        JPushInterface.setPushNotificationBuilder(2, builder);
    }


}
