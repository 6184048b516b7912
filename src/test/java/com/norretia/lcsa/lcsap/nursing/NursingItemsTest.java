package com.norretia.lcsa.lcsap.nursing;

import static com.norretia.lcsa.lcsap.nursing.Screens.row;
import static com.norretia.lcsa.lcsap.nursing.Screens.waitFor;
import static com.norretia.lcsa.lcsap.nursing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AddNursingItemActivity;
import com.norretia.lcsa.lcsap.activity.CancelNursingItemActivity;
import com.norretia.lcsa.lcsap.bean.TaskDetailBean;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.nurse.dataHelper.NurseDataManager;
import com.norretia.lcsa.lcsap.start.AppBoot;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NursingItemsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The task screen keeps the loaded task of 张三's stay for the item screens. */
    @Before
    public void openTask() {
        TaskDetailBean task = new Gson().fromJson(
                "{\"encounterId\":\"EN001\",\"customerCd\":\"C001\",\"customerName\":\"张三\"}", TaskDetailBean.class);
        NurseDataManager.getInstance().setTaskDetailBean(task);
    }

    @After
    public void close() {
        NurseTasks.closeAll();
    }

    /** Opens the picker screen the tap started and taps its row (the choice comes back by RxBus). */
    private static <T extends Activity> void pick(Activity from, Class<T> screen, int row) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_project);
        waitFor("the choices", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > row);
        row(list, row).performClick();
        waitFor("the choice", picker::isFinishing);
    }

    /** A service with its executor is added to the stay as an open one-off task. */
    @Test
    public void itemIsAdded() {
        Intent open = new Intent().putExtra("orgCd", "ORG01").putExtra("orgName", "示范护理院");
        AddNursingItemActivity add = Robolectric.buildActivity(AddNursingItemActivity.class, open).setup().get();
        add.findViewById(R.id.tv_project_name).performClick();
        pick(add, com.norretia.lcsa.lcsap.activity.SelectProjectActivity.class, 2);
        assertEquals("压疮护理", ((TextView) add.findViewById(R.id.tv_project_name)).getText().toString());
        add.findViewById(R.id.tv_plan_executor).performClick();
        pick(add, com.norretia.lcsa.lcsap.activity.SelectPlanExecutorActivity.class, 0);
        assertEquals("王照护", ((TextView) add.findViewById(R.id.tv_plan_executor)).getText().toString());

        add.findViewById(R.id.tv_submit).performClick();
        waitFor("the item to be added", add::isFinishing);
        List<JsonObject> added = server.store().where("nurseTaskItems", t -> "SV03".equals(t.get("serviceCd").getAsString()) && t.has("createdByCd"));
        assertEquals(1, added.size());
        assertEquals("EN001", added.get(0).get("encounterId").getAsString());
        assertEquals("today's task of the stay lists it", "B1001", added.get(0).get("batchNo").getAsString());
        assertEquals("E1001", added.get(0).get("executorCd").getAsString());
        assertEquals("01", added.get(0).get("taskStatus").getAsString());
    }

    /** The selected open item is cancelled with the reason picked. */
    @Test
    public void itemIsCancelled() {
        TaskDetailItem item = new TaskDetailItem();
        item.setTaskId("T9001");
        ArrayList<TaskDetailItem> selected = new ArrayList<>();
        selected.add(item);
        Intent open = new Intent().putExtra("orgCd", "ORG01").putParcelableArrayListExtra("selectItems", selected);
        CancelNursingItemActivity cancel = Robolectric.buildActivity(CancelNursingItemActivity.class, open).setup().get();
        waitFor("the reasons picker", () -> {
            cancel.findViewById(R.id.tv_select_reason).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("客户拒绝", ((TextView) cancel.findViewById(R.id.tv_select_reason)).getText().toString());

        cancel.findViewById(R.id.tv_submit).performClick();
        waitFor("the cancellation", cancel::isFinishing);
        JsonObject task = server.store().find("nurseTaskItems", "taskId", "T9001");
        assertEquals("03", task.get("taskStatus").getAsString());
        assertEquals("01", task.get("cancelReasonCd").getAsString());
    }

    /** Without a project picked, 提交 sends nothing and asks for one. */
    @Test
    public void submitWithoutAProjectIsRefused() {
        Intent open = new Intent().putExtra("orgCd", "ORG01").putExtra("orgName", "示范护理院");
        AddNursingItemActivity add = Robolectric.buildActivity(AddNursingItemActivity.class, open).setup().get();
        int before = server.store().table("nurseTaskItems").size();
        add.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("请选择账户名称", ((TextView) toast.findViewById(R.id.tv_count_time_title)).getText().toString());
        assertFalse(add.isFinishing());
        assertEquals(before, server.store().table("nurseTaskItems").size());
    }

    /** A finger's touch on an item's tick, then on its group's 全选, selects the items that 删除项目 cancels. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi") // the phone of the start: the items are in sight
    public void touchedTicksSelectTheItemsToCancel() throws Exception {
        NurseTasks.enrolled(server.store(), "E1002");
        NurseTasks.afterLogIn(server.logIn("13800000002", "Care1002"));
        NurseActivity screen = NurseTasks.open(NurseActivity.class, "1", "B2001", "1");
        waitFor("the items' ticks", () -> screen.findViewById(R.id.checkbox) != null && screen.findViewById(R.id.checkbox).isShown());
        assertTrue(AppBoot.touch(screen.findViewById(R.id.checkbox)));
        NurseTaskTest.tap(screen.findViewById(R.id.tv_delete_project));
        assertEquals(1, NurseTasks.follow(screen, CancelNursingItemActivity.class).getIntent().getParcelableArrayListExtra("selectItems").size());

        assertTrue(AppBoot.touch(screen.findViewById(R.id.recycler_view).findViewById(R.id.cb_all)));
        NurseTaskTest.tap(screen.findViewById(R.id.tv_delete_project));
        assertEquals(2, NurseTasks.follow(screen, CancelNursingItemActivity.class).getIntent().getParcelableArrayListExtra("selectItems").size());
    }
}
