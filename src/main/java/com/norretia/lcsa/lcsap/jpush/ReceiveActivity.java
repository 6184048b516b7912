/*
 * Opens when a notification is tapped and reads the tap's content from either the intent's data
 * URI or its "JMessageExtra" extra. That content is JSON holding msg_id, rom_type, n_title,
 * n_content and n_extras. onCreate first reports the open to JPush, then init parses n_extras.
 * init routes by pushMsgType and by whether TokenManager holds a token. The destinations are the
 * nurse task screen, the main screen flagged for the primary screen, the login screen, or the main
 * screen. handleOpenClick and init each read the content independently.
 */
package com.norretia.lcsa.lcsap.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;
import com.norretia.lib_analytics.AnalyticsTool;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActivity extends BaseActivity {
    private static final String TAG = "JPush-ReceiveActivity";

    /**
     * These are the keys inside the tap-content JSON. The notification's own extra fields sit as a
     * JSON string under n_extras.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The open is reported before routing, because init may call finish() and leave.
        handleOpenClick();
        init();
    }

    private void init() {
        // An empty or null token counts as logged out in the checks below.
        String token = TokenManager.getToken();
        String messageContent = null;
        //用户点击http链接
        if (getIntent().getData() != null) {
            // A data URI, if present, takes precedence. The "JMessageExtra" extra is read only
            // when the URI is absent or empty.
            messageContent = getIntent().getData().toString();
        }
        //普通消息
        if (TextUtils.isEmpty(messageContent) && getIntent().getExtras() != null) {
            messageContent = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "init   msg content is " + messageContent);

        // This returns without calling finish(), so this activity stays as the shown screen.
        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        try {
            JSONObject contentObject = new JSONObject(messageContent);
            //JSON格式 收到的通知里的extra字段解析
            String extras = contentObject.optString(KEY_EXTRAS);
            JSONObject extrasObject = new JSONObject(extras);
            //消息拓展类型
            String pushMsgType = extrasObject.optString("pushMsgType");
            //消息拓展内容
            String pushMsgContent = extrasObject.optString("pushMsgContent");

            LogUtil.d("topActivity","pushMsgType = "+pushMsgType);
            //护理任务通知
            if ("112".equals(pushMsgType)) {
                if (!EmptyUtils.isNotEmpty(token)) {
                    //未登录跳转到首页
                    Intent mainIntent = new Intent(this, MainActivity.class);

                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(mainIntent);
                } else {
                    //跳转到执行页
                    // The screen reads its task from NurseDataManager, as JGReceiver's tap hands
                    // it; the payload's batchNo was not read, so the screen opened empty.
                    TaskItemBean taskItemBean = new TaskItemBean();
                    // optString gives "" when batchNo is absent, so the task screen still opens,
                    // with an empty batch number.
                    taskItemBean.setBatchNo(extrasObject.optString("batchNo"));
                    taskItemBean.setStatusCd("2");
                    NurseDataManager.getInstance().setTaskItemBean(taskItemBean);
                    Intent i = new Intent(this, SingleTimeNurseActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            } else if("401".equals(pushMsgType)){
                // Unlike JGReceiver's version, this opens the main screen whether or not the app
                // is in the foreground.
                handlerPrimaryReceiverOpen();
            } else if (!EmptyUtils.isNotEmpty(token)) {
                //其他消息通知，未登录跳转到登录页
                AnalyticsTool.trackEvent("Login_ReceiveActivity_login");
                Intent mainIntent = new Intent(this, LoginActivity.class);
                mainIntent.putExtra("reason", "ReceiveActivity_login");
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);

                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
            // The activity finishes after navigating, so it does not stay in the back stack behind
            // the screen it opened.
            finish();
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
            finish();
        }
    }


    private void handlerPrimaryReceiverOpen(){
        LogUtil.d("JPush-ReceiveActivity", "primaryScreen");
        Intent i = new Intent(this, MainActivity.class);

        i.putExtra("primaryScreen", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        RxBus.get().post("refreshScreen","");
    }

    /**
     * 处理用户点击消息后的操作
     */
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");
        String messageContent = null;
        //用户点击http链接
        if (getIntent().getData() != null) {
            messageContent = getIntent().getData().toString();
        }
        //普通消息
        if (TextUtils.isEmpty(messageContent) && getIntent().getExtras() != null) {
            messageContent = getIntent().getExtras().getString("JMessageExtra");
        }

        Log.w(TAG, "msg content is " + messageContent);

        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        try {
            JSONObject contentObject = new JSONObject(messageContent);

            String messageID = contentObject.optString(KEY_MSGID);
            // optInt returns 0 when rom_type is missing, and 0 is the same code getPushSDKName
            // maps to "jpush".
            byte whichSdk = (byte) contentObject.optInt(KEY_WHICH_PUSH_SDK);
            String title = contentObject.optString(KEY_TITLE);
            String content = contentObject.optString(KEY_CONTENT);
            String extras = contentObject.optString(KEY_EXTRAS);

            String.valueOf(messageID);
            String.valueOf(title);
            String.valueOf(content);
            String.valueOf(extras);


            String sdkName = getPushSDKName(whichSdk);//通过rom_type字段查询来自厂商
            Log.w(TAG, "来过这了");
            //上报点击事件
            JPushInterface.reportNotificationOpened(this, messageID, whichSdk);

        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }
    }

    /**
     * 通过每个厂商的 SDK 代码,获取sdk名字：
     * 0 jpush, 1 xiaomi, 2 huawei, 3 魅族, 4 oppo, 5 vivo, 8 fcm
     */
    private String getPushSDKName(byte rom_type) {
        String name = "jpush";
        switch (rom_type) {
            case 0:
                name = "jpush";
                break;

            case 1:
                name = "xiaomi";
                break;

            case 2:
                name = "huawei";
                break;

            case 3:
                name = "meizu";
                break;

            case 4:
                name = "oppo";
                break;

            case 5:
                name = "vivo";
                break;

            case 8:
                name = "fcm";
                break;

            default:
                name = "jpush";
        }

        return name;
    }

}
