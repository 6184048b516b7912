package com.norretia.lcsa.lcsap.nursing;

import static com.norretia.lcsa.lcsap.nursing.NurseTasks.texts;
import static com.norretia.lcsa.lcsap.nursing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.nurse.AllocationDurationActivity;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.nurse.monitor.TaskAudioSource;
import com.norretia.lcsa.lcsap.nurse.singletime.SingleTimeNurseActivity;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Date;

/** A nursing task viewed, accepted, clocked in and out, submitted; a single-time task. */
@RunWith(RobolectricTestRunner.class)
public class NurseTaskTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void close() {
        NurseTasks.closeAll();
    }

    private JsonObject task(String batchNo) {
        return server.store().find("nurseTasks", "batchNo", batchNo);
    }

    private String state(String batchNo) {
        JsonObject t = task(batchNo);
        return t.has("state") ? t.get("state").getAsString() : null;
    }

    /** A tap a moment after the last one (the app drops taps that follow an accepted one too closely). */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fix as the location SDK hands it to the app's LocationManager. */
    public static void fix(double latitude, double longitude) throws Exception {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAddress("示范市示范区康宁路20号");
        location.setErrorCode(0);
        java.lang.reflect.Field listener = LocationManager.class.getDeclaredField("locationListener");
        listener.setAccessible(true);
        ((AMapLocationListener) listener.get(LocationManager.getInstance())).onLocationChanged(location);
    }

    static Dialog dialogShowing(String text) {
        waitFor("the dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The task to do shows its customer, items and day; accepting it moves it to the 正在执行 page. */
    @Test
    public void aTaskIsViewedAndAccepted() throws Exception {
        NurseTasks.afterLogIn(server.login());
        NurseActivity screen = NurseTasks.open(NurseActivity.class, "1", "B1004", null);
        View shown = screen.getWindow().getDecorView();
        waitFor("the task", () -> texts(shown).contains("协助洗澡"));
        String detail = texts(shown);
        assertTrue(detail, detail.contains("李四|") && detail.contains("生活照料|") && detail.contains("待执行|")
                && detail.contains(LocalDate.now().toString()));
        Button accept = screen.findViewById(R.id.bt_accept);
        assertEquals("接受任务", accept.getText().toString());

        tap(accept);
        waitFor("the acceptance", () -> "accepted".equals(state("B1004")));
        assertNotNull(task("B1004").get("receiveTime"));
        assertNull(NurseTasks.listed("1", "B1004"));
        assertEquals("李四", NurseTasks.listed("2", "B1004").getCustomerName());
        // a home-care task of the long-term insurance asks who is there before the clock starts
        waitFor("the identity check", () -> texts(shown).contains("被护理人识别|"));
        assertEquals("确认身份并开始打卡", accept.getText().toString());
    }

    /** A finished task shows how long it ran, from its clock-in to its clock-out. */
    @Test
    public void aFinishedTaskShowsItsDuration() throws Exception {
        NurseTasks.afterLogIn(server.login());
        View shown = NurseTasks.open(NurseActivity.class, "3", "B1003", null).getWindow().getDecorView();
        waitFor("the finished task", () -> texts(shown).contains("已完成护理项|"));
        String day = LocalDate.now().minusDays(2).toString();
        assertTrue(texts(shown), texts(shown).contains("执行时长：52分钟|") && texts(shown).contains(day + " 09:03~" + day + " 09:55|"));
    }

    /**
     * Clocking in starts the task on the server, the nursing reminder and the monitoring; ending it
     * within its first minute is refused; a minute later it ends with the fee shown and the insured's
     * signature, the monitoring stops and its recording is uploaded.
     */
    @Test
    public void theNurseClocksInAndOut() throws Exception {
        NurseTasks.afterLogIn(server.login());
        NurseActivity screen = NurseTasks.open(NurseActivity.class, "1", "B1001", null);
        Button button = screen.findViewById(R.id.bt_accept);
        waitFor("the task", () -> "接受任务并开始打卡".contentEquals(button.getText()));
        tap(button);
        waitFor("the clock-in", () -> "running".equals(state("B1001")) && "结束打卡".contentEquals(button.getText()));
        assertNotNull(task("B1001").get("beginTime"));
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        assertNotNull("the nursing reminder", shadowOf(alarms).getNextScheduledAlarm());
        assertTrue("the recording", TaskAudioSource.getInstance().isRecording());
        // the location SDK reports a fix away from the customer's home
        fix(30.2900, 120.2000);
        waitFor("an off-site fix reported", () -> server.store().table("nurseTaskEvents").size() > 0);

        tap(button);
        dialogShowing("总护理时长未满1分钟").dismiss();
        assertEquals("running", state("B1001"));

        // a minute later on the server's clock
        ServerTimeManager.setServerCurrentTime(String.valueOf(ServerTimeManager.getSystemServerCurrentTime() + 61_000));
        tap(button);
        tap(dialogShowing("是否确认结束任务").findViewById(R.id.lcsap_dialog_ok));
        Dialog fee = dialogShowing("元");
        assertEquals("60.0元", ((TextView) fee.findViewById(R.id.tv_server_fee)).getText().toString());
        assertEquals("42.0元", ((TextView) fee.findViewById(R.id.tv_fund_expenditure)).getText().toString());
        assertEquals("18.0元", ((TextView) fee.findViewById(R.id.tv_personal_payment)).getText().toString());
        tap(fee.findViewById(R.id.bt_ok));
        Dialog signing = dialogShowing("签名");
        NurseTasks.sign(screen, signing);
        tap(signing.findViewById(R.id.bt_ok));
        waitFor("the clock-out", () -> "ended".equals(state("B1001")) && "分配时间".contentEquals(button.getText()));
        JsonObject ended = task("B1001");
        assertNotNull(ended.get("endTime"));
        JsonObject signature = ended.getAsJsonArray("attInfo").get(0).getAsJsonObject();
        assertEquals("04", signature.get("fileCategory").getAsString());
        assertNotNull(server.store().file(signature.get("fileId").getAsString()));
        assertFalse(TaskAudioSource.getInstance().isRecording());
        // the recording of the task reached the server, the time is then allocated
        waitFor("the recording", () -> server.store().table("supervisionSegments").size() > 0);
        NurseTasks.follow(screen, AllocationDurationActivity.class);
    }

    /** An ended task's time is allocated to its items and it is submitted; it is then on 已完成. */
    @Test
    public void anEndedTaskIsSubmitted() throws Exception {
        JsonObject t = task("B1002");
        t.addProperty("state", "ended");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        t.addProperty("beginTime", f.format(new Date(System.currentTimeMillis() - 31 * 60_000L)));
        t.addProperty("endTime", f.format(new Date(System.currentTimeMillis() - 60_000L)));
        NurseTasks.afterLogIn(server.login());
        NurseActivity screen = NurseTasks.open(NurseActivity.class, "2", "B1002", null);
        Button button = screen.findViewById(R.id.bt_accept);
        waitFor("the ended task", () -> "分配时间".contentEquals(button.getText()));
        tap(button);
        AllocationDurationActivity allocation = NurseTasks.follow(screen, AllocationDurationActivity.class);
        assertEquals("00:30:00", ((TextView) allocation.findViewById(R.id.tv_total_time)).getText().toString());
        tap(allocation.findViewById(R.id.bt_accept));
        tap(dialogShowing("是否确认提交任务").findViewById(R.id.lcsap_dialog_ok));
        waitFor("the submission", () -> "submitted".equals(state("B1002")));
        JsonObject item = server.store().find("nurseTaskItems", "taskId", "T1201");
        assertEquals("02", item.get("taskStatus").getAsString());
        assertEquals(30, item.get("actLoingMin").getAsInt());
        assertNull(NurseTasks.listed("2", "B1002"));
        assertNotNull(NurseTasks.listed("3", "B1002").getSubmitTime());
        waitFor("the task screen closed", screen::isFinishing);
    }

    /** The code's own check: without the insured's signature the task is not ended. */
    @Test
    public void clockingOutWithoutTheSignatureIsRefused() throws Exception {
        JsonObject t = task("B1002");
        t.addProperty("state", "running");
        t.addProperty("beginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 5 * 60_000L)));
        NurseTasks.afterLogIn(server.login());
        NurseActivity screen = NurseTasks.open(NurseActivity.class, "2", "B1002", null);
        Button button = screen.findViewById(R.id.bt_accept);
        waitFor("the running task", () -> "结束打卡".contentEquals(button.getText()));
        tap(button);
        tap(dialogShowing("是否确认结束任务").findViewById(R.id.lcsap_dialog_ok));
        tap(dialogShowing("元").findViewById(R.id.bt_ok));
        Dialog signing = dialogShowing("签名");
        tap(signing.findViewById(R.id.bt_ok));
        assertEquals("请先完成参保人（家属）签名", NurseTasks.toast());
        assertTrue(signing.isShowing());
        assertEquals("running", state("B1002"));
        assertFalse(task("B1002").has("attInfo"));
    }

    /** The insured's signature cancelled, the single-time task can still be submitted by tap. */
    @Test
    public void aSingleTimeTaskCanBeSubmittedAfterTheSignatureIsCancelled() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task("B1101").addProperty("state", "running");
        JsonObject item = server.store().find("nurseTaskItems", "taskId", "T2101");
        item.addProperty("beginTime", f.format(new Date(System.currentTimeMillis() - 20 * 60_000L)));
        item.addProperty("endTime", f.format(new Date(System.currentTimeMillis() - 60_000L)));
        NurseTasks.enrolled(server.store(), "E1003");
        NurseTasks.afterLogIn(server.logIn("13800000003", "Care1003"));
        SingleTimeNurseActivity screen = NurseTasks.open(SingleTimeNurseActivity.class, "2", "B1101", "0");
        Button button = screen.findViewById(R.id.bt_accept);
        waitFor("submit enabled", () -> "提交任务".contentEquals(button.getText()) && button.isEnabled());

        tap(button);
        tap(dialogShowing("元").findViewById(R.id.bt_ok));
        tap(dialogShowing("签名").findViewById(R.id.bt_cancel));
        assertTrue(button.isEnabled());
        tap(button);
        dialogShowing("元");
    }

    /** A single-time task: accepted, one item timed from start to end, submitted with the signature. */
    @Test
    public void aSingleTimeTaskIsTimedItemByItemAndSubmitted() throws Exception {
        NurseTasks.enrolled(server.store(), "E1003");
        NurseTasks.afterLogIn(server.logIn("13800000003", "Care1003"));
        SingleTimeNurseActivity screen = NurseTasks.open(SingleTimeNurseActivity.class, "1", "B1101", "0");
        Button button = screen.findViewById(R.id.bt_accept);
        waitFor("the task", () -> "接受任务".contentEquals(button.getText()));
        tap(button);
        View shown = screen.getWindow().getDecorView();
        waitFor("the items to time", () -> "accepted".equals(state("B1101")) && texts(shown).contains("开始打卡"));
        // the item's definition and its package come from the server
        tap(screen.findViewById(R.id.iv_define));
        assertTrue(texts(dialogShowing("淋浴").getWindow().getDecorView()).contains("协助洗澡"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(shown.findViewById(R.id.iv_expand));
        waitFor("the service's package", () -> texts(shown).contains("协助淋浴"));

        tap(Screens.withText(shown, "开始打卡"));
        waitFor("the item started", () -> server.store().find("nurseTaskItems", "taskId", "T2101").has("beginTime"));
        assertEquals("running", state("B1101"));
        waitFor("the item's stop button", () -> texts(shown).contains("结束打卡"));
        tap(Screens.withText(shown, "结束打卡"));
        waitFor("the item ended", () -> server.store().find("nurseTaskItems", "taskId", "T2101").has("endTime"));
        waitFor("submit enabled", () -> "提交任务".contentEquals(button.getText()) && button.isEnabled());

        tap(button);
        Dialog fee = dialogShowing("元");
        assertEquals("40.0元", ((TextView) fee.findViewById(R.id.tv_server_fee)).getText().toString());
        tap(fee.findViewById(R.id.bt_ok));
        Dialog signing = dialogShowing("签名");
        NurseTasks.sign(screen, signing);
        tap(signing.findViewById(R.id.bt_ok));
        waitFor("the submission", () -> "submitted".equals(state("B1101")));
        assertEquals("02", server.store().find("nurseTaskItems", "taskId", "T2101").get("taskStatus").getAsString());
        assertEquals("01", server.store().find("nurseTaskItems", "taskId", "T2102").get("taskStatus").getAsString());
        assertTrue(task("B1101").has("attInfo"));
        assertNotNull(NurseTasks.listed("3", "B1101"));
    }
}
