package com.norretia.lcsa.lcsap.push;

import static com.norretia.lcsa.lcsap.start.MainScreenTest.mainAfterLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.PrimaryScreenDetailActivity;
import com.norretia.lcsa.lcsap.fragment.PrimaryScreenTaskFragment;
import com.norretia.lcsa.lcsap.fragment.TaskNewFragment;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;
import com.norretia.trtc.manager.TencentManager;
import com.norretia.trtc.ui.RTCActivity;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** JGReceiver gets the broadcasts JPush sends the app (the action, the app's category, the sender's extras). */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    @Rule public StubServerRule server = new StubServerRule();

    /** The user granted what the screens ask for (every screen's permissions, the task's location). */
    @Before
    public void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION");
    }

    /** The push service's broadcast to the app's receiver, the sender's payload as its extra JSON. */
    static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "M" + System.nanoTime())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** The next screen the app started (from any context), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the system reports of the app: its process in front or not, the activity on top. */
    static void system(boolean foreground, Class<? extends Activity> top) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void aVideoCallMessageLooksForTheCallAndOpensIt() throws Exception {
        MainActivity main = mainAfterLogIn(server.login());
        // the main screen's own look for a call at its start found none and waits to ask again
        Handler poll = ReflectionHelpers.getField(TencentManager.getInstance(), "mWaitHandler");
        waitFor(() -> poll.hasMessages(100));
        JsonObject room = Json.of("localRoomId", "R7", "streamId", "700007", "applyUserId", "E1002",
                "receiveId", "E1001", "options", "%7B%7D", "roomState", "1", "acceptUserState", "0");
        server.store().insert("trtcRooms", room);

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"pushMsgType\":\"videoCall\"}");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(RTCActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("R7", call.getStringExtra("custom_video"));
        assertEquals("1", Json.str(room, "acceptUserState"));

        // logged out (the session ended; the main screen drops the video token), the look is refused
        RxBus.get().post("tokenFail", "");
        idle();
        JsonObject next = Json.of("localRoomId", "R8", "streamId", "700008", "applyUserId", "E1002",
                "receiveId", "E1001", "options", "%7B%7D", "roomState", "1", "acceptUserState", "0");
        server.store().insert("trtcRooms", next);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"pushMsgType\":\"videoCall\"}");
        waitFor(() -> poll.hasMessages(100));
        assertEquals("0", Json.str(next, "acceptUserState"));
        for (Intent i; (i = started()) != null; ) assertTrue(!RTCActivity.class.getName().equals(i.getComponent().getClassName()));
    }

    @Test
    public void aScreeningTapOpensTheScreeningListWhichLaterMessagesRefresh() throws Exception {
        // in the background the tap opens the main screen on the screening tasks
        system(false, MainActivity.class);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"pushMsgType\":\"401\"}");
        Intent opened = started();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        system(true, MainActivity.class);
        MainActivity main = mainAfterLogIn(server.login(), opened);
        TaskNewFragment tasks = (TaskNewFragment) main.getSupportFragmentManager().findFragmentByTag("task_execute_fragment");
        waitFor(() -> tasks.getView() != null && "初筛任务".contentEquals(((TextView) tasks.getView().findViewById(R.id.tv_task_type)).getText()));
        RecyclerView toDo = toDoList(tasks);
        waitFor(() -> toDo.getAdapter() != null && toDo.getAdapter().getItemCount() == 1);

        // a new screening task for the organisation: its message refreshes the list shown
        JsonObject fe = server.store().find("firstEvaluates", "firstEvaluateId", "FE1001").deepCopy();
        fe.addProperty("firstEvaluateId", "FE7001");
        fe.addProperty("insuredPersonName", "周敏");
        server.store().insert("firstEvaluates", fe);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"pushMsgType\":\"401\",\"firstEvaluateId\":\"FE7001\"}");
        waitFor(() -> toDo.getAdapter().getItemCount() == 2);

        // with that task's screen on top (opened from its row), a message about it reloads the task
        toDo.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        toDo.layout(0, 0, 1080, toDo.getMeasuredHeight());
        for (int i = 0; i < toDo.getChildCount(); i++) {
            View row = toDo.getChildAt(i);
            if ("周敏".contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) row.findViewById(R.id.rl_item).performClick();
        }
        PrimaryScreenDetailActivity detail = Robolectric.buildActivity(PrimaryScreenDetailActivity.class, started()).setup().get();
        waitFor(() -> "周敏".contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
        system(true, PrimaryScreenDetailActivity.class);
        fe.addProperty("insuredPersonName", "周慧敏");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"pushMsgType\":\"401\",\"firstEvaluateId\":\"FE7001\"}");
        waitFor(() -> "周慧敏".contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
    }

    private static RecyclerView toDoList(TaskNewFragment tasks) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : tasks.getChildFragmentManager().getFragments()) {
                if (f instanceof PrimaryScreenTaskFragment && f.getView() != null) {
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        if ("0".equals(page.getArguments().getString("statusCd")) && page.getView() != null) {
                            list[0] = page.getView().findViewById(R.id.rcy_task_list);
                        }
                    }
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    public void aNursingTaskTapOpensTheRunningTaskLoggedInAndNotLoggedOut() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"pushMsgType\":\"112\",\"batchNo\":\"B1002\"}");
        Intent opened = started();
        assertEquals(SingleTimeNurseActivity.class.getName(), opened.getComponent().getClassName());
        SingleTimeNurseActivity task = Robolectric.buildActivity(SingleTimeNurseActivity.class, opened).setup().get();
        waitFor(() -> texts(task.getWindow().getDecorView()).contains("张三"));

        // another kind of message opens the main screen; one without its batch number, or without a type, nothing
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"pushMsgType\":\"110\"}");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"pushMsgType\":\"112\"}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"batchNo\":\"B1002\"}");
        assertNull(started());

        // logged out, the task opens but the server gives no task without a session
        TokenManager.saveToken("");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"pushMsgType\":\"112\",\"batchNo\":\"B1002\"}");
        SingleTimeNurseActivity refused = Robolectric.buildActivity(SingleTimeNurseActivity.class, started()).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录已失效"));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.fl_no_data).getVisibility());
        assertTrue(!texts(refused.getWindow().getDecorView()).contains("张三"));
    }

    static String texts(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
