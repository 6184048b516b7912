package com.norretia.lcsa.lcsap.handover;

import static com.norretia.lcsa.lcsap.handover.Screens.await;
import static com.norretia.lcsa.lcsap.handover.Screens.count;
import static com.norretia.lcsa.lcsap.handover.Screens.idle;
import static com.norretia.lcsa.lcsap.handover.Screens.item;
import static com.norretia.lcsa.lcsap.handover.Screens.lastToast;
import static com.norretia.lcsa.lcsap.handover.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.handover.changhandover.ChangeHandOverActivity;
import com.norretia.lcsa.lcsap.handover.handoverconfirm.HandOverConfirmActivity;
import com.norretia.lcsa.lcsap.handover.handoverdetail.HandoverDetailActivity;
import com.norretia.lcsa.lcsap.handover.handoverrecord.HandoverRecordListActivity;
import com.norretia.lcsa.lcsap.handover.handoverreport.HandoverReportListActivity;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Editing, handing over and looking back at shift handover records. */
@RunWith(RobolectricTestRunner.class)
public class HandoverScreensTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Before
    public void loggedIn() {
        Screens.saveLogin(server.login());
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** An open (not handed over) record of today's day shift for a customer of care area CA0101. */
    private JsonObject openRecord(String clientCd, String clientName, String content) {
        String cd = server.store().newId("SR");
        JsonObject rec = Json.of("recordCd", cd, "id", cd, "orgCd", "ORG01", "nursAreaCode", "CA0101",
                "shiftDate", TimeUtil.getDate(), "shiftTypeCd", "S1", "shiftTypeName", "白班", "shiftShowName", "白班(08:00-16:00)",
                "shiftStartTime", "08:00", "shiftEndTime", "16:00", "clientCd", clientCd, "customerCd", clientCd,
                "clientName", clientName, "clientSex", "男", "clientBedNo", "101-1", "shiftContent", content,
                "shiftState", "1", "deleteFlag", false, "versionNo", 1);
        return server.store().insert("changeShiftRecords", rec);
    }

    private static HandoverRecordItemBean bean(JsonObject rec) {
        return JSON.parseObject(rec.toString(), HandoverRecordItemBean.class);
    }

    /** The voice input answers nothing (no speech engine); typed content is saved on the record. */
    @Test
    public void editedContentIsSavedOnTheRecord() throws Exception {
        JsonObject rec = openRecord("C001", "张三", "早饭吃得少");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeHandOverActivity.class)
                .putExtra("bean", bean(rec)).putExtra("nurseName", "一病区");
        ChangeHandOverActivity screen = Screens.open(ChangeHandOverActivity.class, intent);
        View row = item(screen.findViewById(R.id.recyclerView), 0);
        EditText content = row.findViewById(R.id.rt_body_detail);
        assertEquals("早饭吃得少", content.getText().toString());
        assertEquals("张三", text(row, R.id.tv_add_transfer));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.img_voice).performClick();
        idle();
        Dialog voice = ShadowDialog.getLatestDialog();
        assertTrue(voice.isShowing());
        View record = voice.findViewById(R.id.iv_record);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals("", text(voice.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_voice_close).getVisibility());
        voice.findViewById(R.id.iv_voice_close).performClick();
        assertEquals("早饭吃得少", content.getText().toString());

        content.setText("早饭吃得少，午饭正常");
        screen.findViewById(R.id.tv_confirm).performClick();
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HandoverRecordItemBean returned = (HandoverRecordItemBean) shadowOf(screen).getResultIntent().getSerializableExtra("bean");
        assertEquals("早饭吃得少，午饭正常", returned.getShiftContent());
        assertEquals("早饭吃得少，午饭正常", Json.str(rec, "shiftContent"));
        assertEquals("1", Json.str(rec, "shiftState"));
    }

    /** An edit with the content cleared is refused on the screen and nothing is sent. */
    @Test
    public void emptyContentIsRefused() throws Exception {
        JsonObject rec = openRecord("C001", "张三", "夜间睡眠好");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeHandOverActivity.class)
                .putExtra("bean", bean(rec)).putExtra("nurseName", "一病区");
        ChangeHandOverActivity screen = Screens.open(ChangeHandOverActivity.class, intent);
        EditText content = item(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.rt_body_detail);
        content.setText("");
        screen.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals("请输入交班内容", lastToast());
        assertTrue(!screen.isFinishing());
        assertEquals("夜间睡眠好", Json.str(rec, "shiftContent"));
    }

    /** The successor picked from the server's list takes over the selected records. */
    @Test
    public void recordsAreHandedOverToTheChosenSuccessor() throws Exception {
        JsonObject first = openRecord("C001", "张三", "血压正常");
        JsonObject second = openRecord("C003", "王五", "外出探亲，未归");
        UserInfo me = Json.GSON.fromJson(Json.of("userCd", "E1001", "name", "王照护"), UserInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandOverConfirmActivity.class)
                .putExtra("userInfo", me)
                .putExtra("content", JSON.toJSONString(Arrays.asList(bean(first), bean(second))))
                .putExtra("careArea", "一病区").putExtra("careAreaCode", "CA0101")
                .putExtra("handOverDate", TimeUtil.getDate()).putExtra("shifter", "王照护").putExtra("shift", "白班");
        HandOverConfirmActivity screen = Screens.open(HandOverConfirmActivity.class, intent);
        RecyclerView contents = screen.findViewById(R.id.recyclerview);
        assertEquals(2, count(contents));
        assertEquals("外出探亲，未归", text(item(contents, 1), R.id.tv_content));

        screen.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("请选择交班人", lastToast());
        assertEquals("1", Json.str(first, "shiftState"));

        screen.findViewById(R.id.tv_select_successor).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView people = dialog.findViewById(R.id.recyclerview);
        assertEquals(1, count(people));
        View zhao = item(people, 0);
        assertEquals("赵护士", text(zhao, R.id.tv_content));
        zhao.performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("赵护士", text(screen.getWindow().getDecorView(), R.id.tv_select_successor));

        screen.findViewById(R.id.btn_confirm).performClick();
        await(screen::isFinishing);
        assertEquals("交接成功", lastToast());
        for (JsonObject rec : Arrays.asList(first, second)) {
            assertEquals("2", Json.str(rec, "shiftState"));
            assertEquals("E1003", Json.str(rec, "successorCd"));
            assertEquals("赵护士", Json.str(rec, "successorName"));
            assertEquals("王照护", Json.str(rec, "shiftChangerName"));
        }
    }

    /**
     * Today's handed-over record is listed and opens its detail, whose counts are those of
     * the care area's stored customers (C001 and C003 live in CA0101).
     */
    @Test
    public void handedOverRecordOpensItsDetailWithTheAreasCounts() throws Exception {
        avoidShiftBoundary();
        JsonObject rec = openRecord("C001", "张三", "晚间服药后入睡");
        rec.addProperty("shiftState", "2");
        rec.addProperty("shiftChangerName", "王照护");
        rec.addProperty("successorName", "赵护士");
        rec.addProperty("changeShiftTime", TimeUtil.getDate() + " 16:01:00");
        HandoverRecordListActivity list = Screens.open(HandoverRecordListActivity.class, new Intent(RuntimeEnvironment.getApplication(), HandoverRecordListActivity.class));
        RecyclerView records = list.findViewById(R.id.recycler_view);
        await(() -> count(records) == 1);
        View row = item(records, 0);
        assertEquals("赵护士", text(row, R.id.tv_successor));
        row.findViewById(R.id.rl_item).performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(HandoverDetailActivity.class.getName(), open.getComponent().getClassName());
        HandoverDetailActivity detail = Screens.open(HandoverDetailActivity.class, open);
        assertEquals("晚间服药后入睡", text(detail.getWindow().getDecorView(), R.id.tv_content));
        View root = detail.getWindow().getDecorView();
        await(() -> "2".equals(text(root, R.id.tv_live)) && "2".equals(text(root, R.id.tv_total)));
        assertEquals("0", text(root, R.id.tv_new));
    }

    /**
     * The shift report of a past day groups the handed-over records by shift and counts a
     * customer checked in during that shift.
     */
    @Test
    public void shiftReportCountsACheckInDuringTheShift() throws Exception {
        avoidShiftBoundary();
        String shiftDay = java.time.LocalDate.now().minusDays(7).toString(); // the stored record's day
        long during = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shiftDay + " 10:30").getTime();
        server.store().insert("customers", Json.of("customerCd", "C009", "name", "周八", "orgCd", "ORG01",
                "careAreaCd", "CA0101", "statusCd", "02", "beginTime", during));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandoverReportListActivity.class)
                .putExtra("orgCd", "ORG01").putExtra("careAreaCd", "CA0101").putExtra("careAreaName", "一病区")
                .putExtra("shiftDate", shiftDay);
        HandoverReportListActivity report = Screens.open(HandoverReportListActivity.class, intent);
        RecyclerView shifts = report.findViewById(R.id.recycler_view);
        await(() -> count(shifts) == 1);
        View day = item(shifts, 0);
        assertEquals("白班(08:00-16:00)", text(day, R.id.tv_duty_title));
        assertEquals("2", text(day, R.id.tv_total));
        assertEquals("1", text(day, R.id.tv_new));
        assertEquals("3", text(day, R.id.tv_live));
        RecyclerView lines = day.findViewById(R.id.recycler_view);
        assertEquals("午饭后血压偏高，已复测。", text(item(lines, 0), R.id.tv_content));
    }

    /**
     * The screens pick the current shift by the minute (HandOverPresenter.getCurrentShift), so the
     * tests don't start on the minute one shift hands over to the next.
     */
    private static void avoidShiftBoundary() throws InterruptedException {
        for (int i = 0; i < 70; i++) {
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            if (!Arrays.asList("00:00", "08:00", "16:00").contains(now)) return;
            Thread.sleep(1000);
        }
    }
}
