package com.norretia.lcsa.lcsap.handover;

import static com.norretia.lcsa.lcsap.handover.Screens.await;
import static com.norretia.lcsa.lcsap.handover.Screens.count;
import static com.norretia.lcsa.lcsap.handover.Screens.idle;
import static com.norretia.lcsa.lcsap.handover.Screens.item;
import static com.norretia.lcsa.lcsap.handover.Screens.lastToast;
import static com.norretia.lcsa.lcsap.handover.Screens.text;
import static com.norretia.lcsa.lcsap.handover.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.HandoverRecordItemBean;
import com.norretia.lcsa.lcsap.handover.addtransfer.AddHandOverActivity;
import com.norretia.lcsa.lcsap.handover.addtransfer.ChooseHandOverActivity;
import com.norretia.lcsa.lcsap.handover.handoverconfirm.HandOverConfirmActivity;
import com.norretia.lcsa.lcsap.handover.handoverlist.HandOverActivity;
import com.norretia.lcsa.lcsap.handover.handoverlist.HandOverItemAdapter;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The handover board of the nurse's care area (CA0101) and adding records to it. */
@RunWith(RobolectricTestRunner.class)
public class HandoverBoardTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Before
    public void loggedIn() throws InterruptedException {
        Screens.saveLogin(server.login());
        // the board picks the shift running by the minute: no test starts as one shift hands over to the next
        for (int i = 0; i < 70 && startsAShift(now()); i++) Thread.sleep(1000);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private static String now() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    private boolean startsAShift(String hhmm) {
        for (JsonObject s : server.store().where("shiftConfigs", s -> "ORG01".equals(Json.str(s, "orgCd")))) {
            if (hhmm.equals(Json.str(s, "shiftStartTime"))) return true;
        }
        return false;
    }

    /** ORG01's shift running now (its shifts don't cross midnight), as the board finds it. */
    private JsonObject currentShift() {
        String time = now().replace(":", "");
        for (JsonObject s : server.store().where("shiftConfigs", s -> "ORG01".equals(Json.str(s, "orgCd")))) {
            if (time.compareTo(Json.str(s, "shiftStartTime").replace(":", "")) > 0
                    && time.compareTo(Json.str(s, "shiftEndTime").replace(":", "")) < 0) return s;
        }
        throw new AssertionError("no shift runs at " + time);
    }

    private JsonObject openRecord(JsonObject shift, String clientCd, String clientName, String content) {
        String cd = server.store().newId("SR");
        return server.store().insert("changeShiftRecords", Json.of("recordCd", cd, "id", cd, "orgCd", "ORG01",
                "nursAreaCode", "CA0101", "shiftDate", TimeUtil.getDate(), "shiftTypeCd", Json.str(shift, "shiftTypeCd"),
                "shiftShowName", Json.str(shift, "shiftShowName"), "clientCd", clientCd, "clientName", clientName,
                "shiftContent", content, "shiftState", "1", "deleteFlag", false));
    }

    private HandOverActivity openBoard() throws InterruptedException {
        HandOverActivity board = Screens.open(HandOverActivity.class, new Intent(RuntimeEnvironment.getApplication(), HandOverActivity.class));
        await(() -> !"".equals(text(board.getWindow().getDecorView(), R.id.tv_dayornight)));
        return board;
    }

    private static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) out.add(text(item(list, i), R.id.tv_content));
        return out;
    }

    /**
     * The open records of the shift running now, its counts from the care area's
     * customers (one checked in a moment ago), a record deleted, the rest taken to confirmation.
     */
    @Test
    public void boardListsTheShiftsRecordsAndCountsItsCustomers() throws Exception {
        JsonObject shift = currentShift();
        openRecord(shift, "C001", "张三", "夜间咳嗽两次");
        JsonObject second = openRecord(shift, "C003", "王五", "外出探亲未归");
        server.store().insert("customers", Json.of("customerCd", "c062", "name", "新入住", "orgCd", "ORG01",
                "careAreaCd", "CA0101", "statusCd", "02", "beginTime", System.currentTimeMillis() - 30_000));

        HandOverActivity board = openBoard();
        View root = board.getWindow().getDecorView();
        assertEquals(Json.str(shift, "shiftShowName"), text(root, R.id.tv_dayornight));
        RecyclerView list = board.findViewById(R.id.recyclerview);
        await(() -> count(list) == 2);
        assertEquals(List.of("夜间咳嗽两次", "外出探亲未归"), contents(list));
        await(() -> "1".equals(text(root, R.id.tv_new)) && text(root, R.id.tv_total).matches("\\d+"));
        assertEquals(Integer.parseInt(text(root, R.id.tv_total)) + 1, Integer.parseInt(text(root, R.id.tv_live)));

        item(list, 1).findViewById(R.id.tv_delete).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        await(() -> count(list) == 1);
        assertTrue(Json.bool(second, "deleteFlag"));

        board.findViewById(R.id.tv_select_all).performClick();
        board.findViewById(R.id.btn_confirm).performClick();
        Intent confirm = shadowOf(board).getNextStartedActivity();
        assertEquals(HandOverConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        List<HandoverRecordItemBean> chosen = JSON.parseArray(confirm.getStringExtra("content"), HandoverRecordItemBean.class);
        assertEquals(1, chosen.size());
        assertEquals("夜间咳嗽两次", chosen.get(0).getShiftContent());
    }

    /** Fills a form row: the care area and the shift the pickers offer first, a picked client, typed content. */
    private void fillRow(AddHandOverActivity form, int row, String client, String content) throws Exception {
        RecyclerView rows = form.findViewById(R.id.recyclerView);
        item(rows, row).findViewById(R.id.tv_add_nurse).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一病区") != null);
        Dialog areas = ShadowDialog.getLatestDialog();
        withText(areas.getWindow().getDecorView(), "一病区").performClick();
        areas.findViewById(R.id.btn_next).performClick();
        idle();

        item(rows, row).findViewById(R.id.tv_add_shift).performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择班次") != null);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        idle();

        item(rows, row).findViewById(R.id.tv_add_transfer).performClick();
        Intent choose = shadowOf(form).getNextStartedActivity();
        ChooseHandOverActivity chooser = Screens.open(ChooseHandOverActivity.class, choose);
        RecyclerView clients = chooser.findViewById(R.id.recyclerView);
        await(() -> count(clients) >= 2);
        int at = -1;
        for (int i = 0; i < count(clients); i++) {
            String time = text(item(clients, i), R.id.tv_time);
            assertTrue(time, time.startsWith("入住时间：") && !time.contains("null"));
            if (client.equals(text(item(clients, i), R.id.tv_name))) at = i;
        }
        item(clients, at).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        await(() -> client.equals(text(item(rows, row), R.id.tv_add_transfer)));

        EditText text = item(rows, row).findViewById(R.id.rt_body_detail);
        text.requestFocus();
        text.setText(content);
    }

    /**
     * Records for two customers added on the board's form (the shift configured as the
     * app picked it), then listed on the board under that shift.
     */
    @Test
    public void recordsAddedForTwoCustomersAreOnTheBoard() throws Exception {
        HandOverActivity board = openBoard();
        await(() -> !InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("USERINFO", "").isEmpty());
        board.findViewById(R.id.iv_add).performClick();
        Intent add = shadowOf(board).getNextStartedActivity();
        AddHandOverActivity form = Screens.open(AddHandOverActivity.class, add);
        fillRow(form, 0, "张三", "晚饭后血糖偏高");
        item(form.findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_add_delete_custom).performClick();
        fillRow(form, 1, "王五", "外出就医，明早返回");
        String shiftName = text(item(form.findViewById(R.id.recyclerView), 1), R.id.tv_add_shift);

        form.findViewById(R.id.tv_confirm).performClick();
        await(form::isFinishing);
        List<JsonObject> saved = server.store().where("changeShiftRecords", r -> List.of("晚饭后血糖偏高", "外出就医，明早返回").contains(Json.str(r, "shiftContent")));
        assertEquals(2, saved.size());
        for (JsonObject r : saved) {
            assertEquals(shiftName, Json.str(r, "shiftShowName"));
            assertEquals("CA0101", Json.str(r, "nursAreaCode"));
        }

        RecyclerView list = board.findViewById(R.id.recyclerview);
        HandOverItemAdapter rows = (HandOverItemAdapter) list.getAdapter();
        List<HandoverRecordItemBean> before = rows.getData();
        shadowOf(board).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        await(() -> rows.getData() != before); // the board's reload of its shift has come back
        board.findViewById(R.id.tv_dayornight).performClick();
        PopupWindow shifts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView offered = shifts.getContentView().findViewById(R.id.recyclerview);
        for (int i = 0; i < count(offered); i++) {
            if (shiftName.equals(text(item(offered, i), R.id.tv_care_area))) item(offered, i).performClick();
        }
        shifts.getContentView().findViewById(R.id.btn_confirm).performClick();
        await(() -> count(list) == 2);
        assertEquals(List.of("晚饭后血糖偏高", "外出就医，明早返回"), contents(list));
    }

    /** A row left without content is refused on the form: nothing is sent. */
    @Test
    public void aRecordWithoutContentIsRefused() throws Exception {
        HandOverActivity board = openBoard();
        await(() -> !InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("USERINFO", "").isEmpty());
        board.findViewById(R.id.iv_add).performClick();
        AddHandOverActivity form = Screens.open(AddHandOverActivity.class, shadowOf(board).getNextStartedActivity());
        fillRow(form, 0, "张三", "");
        form.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals("请输入交班内容", lastToast());
        assertFalse(form.isFinishing());
        assertTrue(server.store().where("changeShiftRecords", r -> "C001".equals(Json.str(r, "clientCd")) && TimeUtil.getDate().equals(Json.str(r, "shiftDate"))).isEmpty());
    }

    /** The board's current shift at the very minute one begins (before, no shift held it and the board crashed). */
    @Test
    public void aShiftIsCurrentFromItsFirstMinute() throws Exception {
        List<com.norretia.lcsa.lcsap.bean.ShiftConfigBean> shifts = JSON.parseArray(String.valueOf(
                server.store().where("shiftConfigs", c -> "ORG01".equals(Json.str(c, "orgCd")))),
                com.norretia.lcsa.lcsap.bean.ShiftConfigBean.class);
        shifts.get(0).setSysTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(TimeUtil.getDate() + " 16:00").getTime());
        assertEquals("S2", new com.norretia.lcsa.lcsap.handover.handoverlist.HandOverPresenter().getCurrentShift(shifts).getShiftTypeCd());
    }

    /** A night shift that runs past midnight (20:00-08:00) is current after midnight too (before, none was and the board crashed). */
    @Test
    public void aNightShiftIsCurrentAfterMidnight() throws Exception {
        List<com.norretia.lcsa.lcsap.bean.ShiftConfigBean> shifts = new ArrayList<>();
        for (String[] s : new String[][]{{"S1", "08:00", "20:00"}, {"S2", "20:00", "08:00"}}) {
            com.norretia.lcsa.lcsap.bean.ShiftConfigBean shift = new com.norretia.lcsa.lcsap.bean.ShiftConfigBean();
            shift.setShiftTypeCd(s[0]);
            shift.setShiftStartTime(s[1]);
            shift.setShiftEndTime(s[2]);
            shifts.add(shift);
        }
        shifts.get(0).setSysTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(TimeUtil.getDate() + " 03:00").getTime());
        assertEquals("S2", new com.norretia.lcsa.lcsap.handover.handoverlist.HandOverPresenter().getCurrentShift(shifts).getShiftTypeCd());
    }
}
