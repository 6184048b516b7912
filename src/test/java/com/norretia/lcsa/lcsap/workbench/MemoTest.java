package com.norretia.lcsa.lcsap.workbench;

import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MemoActivity;
import com.norretia.lcsa.lcsap.activity.MemoAddActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;
import com.norretia.stubserver.WorkbenchRequests;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The memo list, adding an event with a type from the master data, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MemoTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void logIn() {
        storeUser(server);
    }

    @Test
    public void anEventAddedWithAPickedTypeIsStoredAndListed() throws Exception {
        MemoActivity memo = open(MemoActivity.class, intent(MemoActivity.class));
        RecyclerView list = memo.findViewById(R.id.rv_memo);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        memo.getTitleBar().getRightView().performClick();
        Intent next = shadowOf(memo).getNextStartedActivity();
        assertEquals(MemoAddActivity.class.getName(), next.getComponent().getClassName());
        MemoAddActivity add = open(MemoAddActivity.class, next);
        add.findViewById(R.id.ll_event_type).performClick();
        waitFor(() -> withText(dialogRoot(), "确定") != null);
        tapInDialog("确定");
        assertEquals("跌倒", text(add, R.id.tv_event_type));
        ((EditText) add.findViewById(R.id.et_title)).setText("夜间巡视");
        ((EditText) add.findViewById(R.id.et_content)).setText("3床老人夜间起床两次");
        add.findViewById(R.id.tv_flag).performClick();
        tapInDialog("是");
        add.findViewById(R.id.tv_memo_save).performClick();
        waitFor(add::isFinishing);

        List<JsonObject> saved = server.store().where(WorkbenchRequests.MEMOS, e -> "夜间巡视".equals(Json.str(e, "eventName")));
        assertEquals(1, saved.size());
        assertEquals("01_01", Json.str(saved.get(0), "eventTypeCd"));
        assertEquals("1", Json.str(saved.get(0), "isImptEvent"));
        assertEquals("E1001", Json.str(saved.get(0), "createdByCd"));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void anEventWithoutATypeIsNotSent() {
        MemoAddActivity add = open(MemoAddActivity.class, intent(MemoAddActivity.class));
        ((EditText) add.findViewById(R.id.et_title)).setText("夜间巡视");
        ((EditText) add.findViewById(R.id.et_content)).setText("内容");
        add.findViewById(R.id.tv_memo_save).performClick();
        idle();
        assertEquals("请选择事件类型", lastToast());
        assertTrue(add.findViewById(R.id.tv_memo_save).isEnabled());
    }

    @Test
    public void theOwnEventIsDeletedOnTheServerAndFromTheList() throws Exception {
        insertOwnEvent("EV9", "自己的", "2099-01-01 00:00:00");
        MemoActivity memo = open(MemoActivity.class, intent(MemoActivity.class));
        RecyclerView list = memo.findViewById(R.id.rv_memo);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("自己的", text(first, R.id.tv_memo_title));
        first.findViewById(R.id.iv_memo_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1", Json.str(server.store().find(WorkbenchRequests.MEMOS, "eventCd", "EV9"), "deleteFlag"));
    }

    /** Two own events deleted one right after the other: each tap removes its own event from the list. */
    @Test
    public void twoQuickDeletesRemoveTheTappedEvents() throws Exception {
        insertOwnEvent("EV9", "第一条", "2099-01-02 00:00:00");
        insertOwnEvent("EV8", "第二条", "2099-01-01 00:00:00");
        MemoActivity memo = open(MemoActivity.class, intent(MemoActivity.class));
        RecyclerView list = memo.findViewById(R.id.rv_memo);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        View first = list.getLayoutManager().findViewByPosition(0);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("第一条", text(first, R.id.tv_memo_title));
        assertEquals("第二条", text(second, R.id.tv_memo_title));
        first.findViewById(R.id.iv_memo_delete).performClick();
        // The second tap comes before the first reply reaches the screen.
        for (int i = 0; i < 3000 && !"1".equals(Json.str(server.store().find(WorkbenchRequests.MEMOS, "eventCd", "EV9"), "deleteFlag")); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        second.findViewById(R.id.iv_memo_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("1", Json.str(server.store().find(WorkbenchRequests.MEMOS, "eventCd", "EV8"), "deleteFlag"));
        layOut(list);
        assertEquals("周例会", text(list.getLayoutManager().findViewByPosition(0), R.id.tv_memo_title));
    }

    /** An event of the logged-in employee (E1001, 王照护) in ORG01. */
    private void insertOwnEvent(String eventCd, String eventName, String createdTime) {
        server.store().insert(WorkbenchRequests.MEMOS, Json.of("eventCd", eventCd, "orgCd", "ORG01", "eventTypeNm", "会议",
                "eventName", eventName, "eventContent", "x", "isPrivSee", false, "isImptEvent", "0", "createdByCd", "E1001",
                "createdByNm", "王照护", "createdTime", createdTime, "deleteFlag", "0"));
    }

    /** Lays the list out on a 1080 x 1920 screen, so its rows have views. */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static View dialogRoot() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }
}
