package com.norretia.lcsa.lcsap.patrol;

import static com.norretia.lcsa.lcsap.patrol.Screens.lastToast;
import static com.norretia.lcsa.lcsap.patrol.Screens.laidOut;
import static com.norretia.lcsa.lcsap.patrol.Screens.rowText;
import static com.norretia.lcsa.lcsap.patrol.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.NursePlan1Activity;
import com.norretia.lcsa.lcsap.activity.NursePlanActivity;
import com.norretia.lcsa.lcsap.activity.NursePlanFinishActivity;
import com.norretia.lcsa.lcsap.activity.NursePlanSearchActivity;
import com.norretia.lcsa.lcsap.fragment.MakePlanListFragment;
import com.norretia.lcsa.lcsap.fragment.NursePlanFragment;
import com.norretia.lcsa.lcsap.fragment.PlanListkFragment;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NursePlanTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The plan tab's list of the page (0 未开始, 1 已完成) once it shows count rows; its row opens. */
    private Intent openFromList(int page, int count, int row, String customer) {
        NursePlanFragment tab = new NursePlanFragment();
        AppCompatActivity host = Screens.host(tab);
        MakePlanListFragment plans = (MakePlanListFragment) tab.getChildFragmentManager().getFragments().get(page);
        if (page > 0) plans.setUserVisibleHint(true);
        RecyclerView list = plans.getView().findViewById(R.id.rcy_task_list);
        waitFor("the plan list", () -> list.getAdapter().getItemCount() == count);
        assertEquals(customer, rowText(list, row, R.id.tv_name));
        laidOut(list).findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** The plan form of the list's row: header screen, then 开始制定 opens the form with its services. */
    private NursePlan1Activity openForm(int row, String customer) {
        Intent header = openFromList(0, 2, row, customer);
        NursePlanActivity start = Robolectric.buildActivity(NursePlanActivity.class, header).setup().get();
        start.findViewById(R.id.tv_plan_begin).performClick();
        Intent form = shadowOf(start).getNextStartedActivity();
        assertEquals(NursePlan1Activity.class.getName(), form.getComponent().getClassName());
        NursePlan1Activity plan = Robolectric.buildActivity(NursePlan1Activity.class, form).setup().get();
        waitFor("the plan's services", () -> plan.getSupportFragmentManager().getFragments().size() >= 2);
        return plan;
    }

    /** Ticks the service in row of the second tab (基本生活照料: the organisation's first service type). */
    private static void tick(NursePlan1Activity plan, int row, String service) {
        Fragment care = plan.getSupportFragmentManager().getFragments().get(1);
        RecyclerView services = ((PlanListkFragment) care).getView().findViewById(R.id.recyclerview);
        assertEquals(service, rowText(services, row, R.id.tv_title_name));
        services.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_select_img).performClick();
    }

    /** An open plan is made with a suggested service and finished. */
    @Test
    public void planIsMadeAndFinished() {
        NursePlan1Activity plan = openForm(0, "陈秀珍");
        tick(plan, 0, "协助洗澡");
        plan.findViewById(R.id.tv_plan_next).performClick();
        JsonObject stored = server.store().find("nursePlans", "regId", "RG51");
        waitFor("the plan to be finished", () -> "1".equals(stored.get("planStatus").getAsString()));
        JsonArray chosen = stored.getAsJsonArray("selectServiceList");
        assertEquals(1, chosen.size());
        assertEquals("SV01", chosen.get(0).getAsJsonObject().get("serviceCd").getAsString());
        assertEquals("120", chosen.get(0).getAsJsonObject().get("totalTime").getAsString());
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("任务已提交", ((TextView) done.findViewById(R.id.tv_time)).getText().toString());
    }

    /** A finished plan's reply that comes after the user has left the form opens no dialog over it. */
    @Test
    public void replyAfterLeavingOpensNoDialog() throws InterruptedException {
        NursePlan1Activity plan = openForm(0, "陈秀珍");
        tick(plan, 0, "协助洗澡");
        plan.findViewById(R.id.tv_plan_next).performClick();
        plan.findViewById(R.id.rl_back).performClick();
        JsonObject stored = server.store().find("nursePlans", "regId", "RG51");
        waitFor("the plan to be finished", () -> "1".equals(stored.get("planStatus").getAsString()));
        Thread.sleep(300); // time for the reply
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A chosen service without an executor: the form names it and the plan stays open. */
    @Test
    public void serviceWithoutExecutorIsRefused() {
        NursePlan1Activity plan = openForm(1, "林志强");
        tick(plan, 1, "协助进食");
        plan.findViewById(R.id.tv_plan_next).performClick();
        assertEquals("请选择协助进食的执行人", lastToast());
        assertEquals("0", server.store().find("nursePlans", "regId", "RG52").get("planStatus").getAsString());
    }

    /** The plan search: a late reply for an earlier text keeps the results of the text in the box. */
    @Test
    public void searchKeepsItsResultsWhenAnEarlierReplyComesLate() throws InterruptedException {
        NursePlanSearchActivity search = Robolectric.buildActivity(NursePlanSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NursePlanSearchActivity.class).putExtra("statusCd", "0")).setup().get();
        TextView box = search.findViewById(R.id.et_search);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        box.setText("陈");
        waitFor("the plan found", () -> found.getAdapter().getItemCount() == 1);
        box.setText("陈秀");
        Thread.sleep(300); // its reply waits on the main looper
        box.setText("陈");
        shadowOf(Looper.getMainLooper()).idle(); // the late reply comes before the newest one's
        assertEquals(1, found.getAdapter().getItemCount());
    }

    /** A finished plan shows its services, total minutes, relationship and both signatures. */
    @Test
    public void finishedPlanIsShown() {
        Intent open = openFromList(1, 1, 0, "黄美华");
        NursePlanFinishActivity finished = Robolectric.buildActivity(NursePlanFinishActivity.class, open).setup().get();
        RecyclerView services = finished.findViewById(R.id.rv_selected);
        waitFor("the chosen services", () -> services.getAdapter().getItemCount() == 1);
        assertEquals("协助洗澡", rowText(services, 0, R.id.tv_title_name));
        assertEquals("120", ((TextView) finished.findViewById(R.id.tv_total_time)).getText().toString());
        assertEquals("本人", ((TextView) finished.findViewById(R.id.tv_relationship)).getText().toString());
        ImageView planner = finished.findViewById(R.id.iv_sign_planer);
        ImageView insured = finished.findViewById(R.id.iv_sign_service);
        // the stored signature pictures (160 wide) replace the placeholders
        waitFor("the signatures", () -> planner.getDrawable() instanceof BitmapDrawable && insured.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) planner.getDrawable()).getBitmap().getWidth() == 160
                && ((BitmapDrawable) insured.getDrawable()).getBitmap().getWidth() == 160);
    }
}
