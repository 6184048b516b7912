package com.norretia.lcsa.lcsap.push;

import static com.norretia.lcsa.lcsap.push.JPushReceiverTest.idle;
import static com.norretia.lcsa.lcsap.start.MainScreenTest.mainScreenAfterLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.bean.AlertBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.jpush.MyJCommonService;
import com.norretia.lcsa.lcsap.jpush.PushMessageReceiverImpl;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.util.AlertUtils;
import com.norretia.stubserver.StubServerRule;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The vivo and JPush entry points the SDKs look for, the nursing alarm, the local message receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Test
    public void thePushSdksFindTheAppsReceiverAndService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // vivo's push client broadcasts to the app's receiver, which hands it the registration id
        List<ResolveInfo> vivo = app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName()), 0);
        assertEquals(1, vivo.size());
        assertEquals(PushMessageReceiverImpl.class.getName(), vivo.get(0).activityInfo.name);
        OpenClientPushMessageReceiver receiver = (OpenClientPushMessageReceiver)
                Class.forName(vivo.get(0).activityInfo.name).getDeclaredConstructor().newInstance();
        receiver.onReceiveRegId(app, "vivo-reg-15");
        assertTrue(ShadowLog.getLogsForTag("PushMessageReceiver").stream().anyMatch(l -> l.msg.equals("onReceiveRegId: vivo-reg-15")));

        // JPush binds the service the app declares for its action
        ResolveInfo jpush = app.getPackageManager().resolveService(
                new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0);
        assertEquals(MyJCommonService.class.getName(), jpush.serviceInfo.name);
        assertNotNull(Robolectric.buildService(MyJCommonService.class).create().get());
    }

    @Test
    public void theNursingAlarmInTheBackgroundNotifiesAndTheNotificationOpensTheTask() throws Exception {
        // agreeing to the privacy policy set the app up, with its watch on the screens shown
        MyApplication.getInstance().initApp();
        ActivityController<MainActivity> main = mainScreenAfterLogIn(server.login());
        TaskItemBean task = new TaskItemBean();
        task.setCustomerName("钱奶奶");
        task.setBatchNo("B7116");
        AlertUtils.getInstance().startAlert(task, new ArrayList<>());
        AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // the nurse leaves the app; the alarm fires
        main.pause().stop();
        try {
            alarm.operation.send();
            idle();
            NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            Notification shown = shadowOf(nm).getNotification(1);
            assertNotNull(shown);
            assertEquals("倒计时提醒", shadowOf(shown).getContentTitle().toString());
            assertTrue(shadowOf(shown).getContentText().toString().startsWith("钱奶奶的护理服务已进行"));
            Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(NurseActivity.class.getName(), open.getComponent().getClassName());
            assertTrue(open.getBooleanExtra("isTimeNotify", false));
            assertEquals("B7116", ((AlertBean) open.getParcelableExtra("alertBean")).getTaskItemBean().getBatchNo());
            for (AlertBean left : MyApplication.getAlertBeanList()) assertFalse("B7116".equals(left.getTaskItemBean().getBatchNo()));
        } finally {
            // back in the app
            main.start().resume();
        }
    }

    @Test
    public void theMainScreensLocalReceiverTakesMessagesWhileItIsOpen() throws Exception {
        ActivityController<MainActivity> main = mainScreenAfterLogIn(server.login());
        Intent message = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
                .putExtra(MainActivity.KEY_MESSAGE, "新的任务").putExtra(MainActivity.KEY_EXTRAS, "{\"pushMsgType\":\"112\"}");
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(main.get());
        BroadcastReceiver receiver = ReflectionHelpers.getField(main.get(), "mMessageReceiver");
        Map<BroadcastReceiver, ?> registered = ReflectionHelpers.getField(local, "mReceivers");
        assertTrue(registered.containsKey(receiver));
        assertTrue(local.sendBroadcast(message));
        idle();
        main.pause().stop().destroy();
        assertFalse(registered.containsKey(receiver));
    }
}
