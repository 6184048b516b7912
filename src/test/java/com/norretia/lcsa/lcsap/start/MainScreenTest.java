package com.norretia.lcsa.lcsap.start;

import static com.norretia.lcsa.lcsap.start.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.authority.AuthorityContract;
import com.norretia.lcsa.lcsap.authority.AuthorityPresenter;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.fragment.MineFragmentServicePlan;
import com.norretia.lcsa.lcsap.fragment.TaskNewFragment;
import com.norretia.lcsa.lcsap.fragment.WorkbenchFragment;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.stubserver.StubServerRule;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Rule;
import org.robolectric.shadows.ShadowAlarmManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen after log-in, with what the stand-in server holds. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule public StubServerRule server = new StubServerRule();

    /** What LoginActivity stores and queries after a log-in, then the main screen (opened by the intent given, if any). */
    public static MainActivity mainAfterLogIn(Map<String, Object> login, Intent... opened) throws Exception {
        return mainScreenAfterLogIn(login, opened).get();
    }

    /** The same, with the screen's controller (to take the app to the background and back). */
    public static ActivityController<MainActivity> mainScreenAfterLogIn(Map<String, Object> login, Intent... opened) throws Exception {
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit()
                .putString("orgcd", (String) login.get("orgCd"))
                .putString("usercd", (String) login.get("userCd")).commit();
        authorityAfterLogIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, opened.length > 0 ? opened[0] : null).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The modules the employee's authority opens, as the app queries them after log-in. */
    public static void authorityAfterLogIn() throws InterruptedException {
        final AuthorityControlBean[] got = new AuthorityControlBean[1];
        AuthorityPresenter presenter = new AuthorityPresenter();
        presenter.attachView(new AuthorityContract.IAuthorityView() {
            @Override public void onQueryAuthoritySuccess(AuthorityControlBean data) { got[0] = data; }
            @Override public void onQueryAuthorityFail(String msg) { throw new AssertionError(msg); }
            @Override public void showToast(String msg) { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
        });
        presenter.queryAuthority(null, "functionalAuthorityP");
        waitFor(() -> got[0] != null);
        ModuleManager.init(got[0]);
    }

    private static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void authorityDecidesTheTabs() throws Exception {
        MainActivity main = mainAfterLogIn(server.login());
        // the nurse's role: tasks and workbench, no customer management, no discover
        assertTrue(shown(main, R.id.ll_task));
        assertTrue(shown(main, R.id.ll_work));
        assertTrue(!shown(main, R.id.ll_resident));
        assertTrue(!shown(main, R.id.ll_discover));
        assertTrue(shown(main, R.id.ll_mine));
    }

    @Test
    public void theTabsOpenTheirFragments() throws Exception {
        MainActivity main = mainAfterLogIn(server.login());
        // the task tab comes first and lists the nurse's stored task to do
        waitFor(() -> { main.getWindow().getDecorView().layout(0, 0, 720, 1440); return viewText(main.getWindow().getDecorView()).contains("张三"); });
        main.findViewById(R.id.btn_bottom_bar_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleFragment(main) instanceof WorkbenchFragment);
        main.findViewById(R.id.rl_bottom_bar_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleFragment(main) instanceof MineFragmentServicePlan);
        assertTrue(main.findViewById(R.id.view_mine).getVisibility() == View.VISIBLE);
    }

    /** The calendar hides the search and the care-area selector; the nursing tasks chosen after it show them again. */
    @Test
    public void theNursingTasksAfterTheCalendarHaveTheirSearch() throws Exception {
        MainActivity main = mainAfterLogIn(server.login());
        TaskNewFragment tasks = (TaskNewFragment) main.getSupportFragmentManager().findFragmentByTag("task_execute_fragment");
        waitFor(() -> tasks.getView() != null && "护理任务".contentEquals(((TextView) tasks.getView().findViewById(R.id.tv_task_type)).getText()));
        for (String type : new String[]{"护理日历", "护理任务"}) {
            tasks.getView().findViewById(R.id.ll_task_type).performClick();
            RecyclerView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
            types.measure(0, 0);
            types.layout(0, 0, 480, 2000);
            for (int i = 0; i < types.getChildCount(); i++) {
                if (type.contentEquals(((TextView) types.getChildAt(i).findViewById(R.id.tv_name)).getText())) types.getChildAt(i).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("护理任务", ((TextView) tasks.getView().findViewById(R.id.tv_task_type)).getText().toString());
        assertEquals(View.VISIBLE, tasks.getView().findViewById(R.id.rl_search).getVisibility());
        assertEquals(View.VISIBLE, tasks.getView().findViewById(R.id.ll_select_zhq).getVisibility());
    }

    private static Fragment visibleFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    @Test
    public void unreadMessagesShowTheBadge() throws Exception {
        MainActivity main = mainAfterLogIn(server.login());
        waitFor(() -> shown(main, R.id.iv_unread_message));
    }

    @Test
    public void nearDeadlineShowsTheWarning() throws Exception {
        String deadline = LocalDate.now().plusDays(10).toString();
        server.store().org("ORG01").addProperty("effectiveDeadline", deadline);
        MainActivity main = mainAfterLogIn(server.login());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).contains(deadline));
    }

    private static String viewText(View v) {
        StringBuilder s = new StringBuilder();
        collect(v, s);
        return s.toString();
    }

    private static String dialogText(Dialog d) {
        StringBuilder s = new StringBuilder();
        collect(d.getWindow().getDecorView(), s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), s);
        }
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("appId", "tk_lcsap");
        release.addProperty("sysType", "android");
        release.addProperty("versionNumber", "99.0.0");
        release.addProperty("isForceUpgrade", "N");
        release.addProperty("h5UpGrade", false);
        release.addProperty("downloadUrl", "");
        release.addProperty("upgradeDesc", "新版本说明");
        server.store().insert("appVersions", release);
        MainActivity main = mainAfterLogIn(server.login());
        // the update dialog itself (the deadline warning uses the same text view id)
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.lcsac_dialog_btn_ok) != null
                        && dialogText(d).contains("发现新版本（99.0.0）")) return true;
            }
            return false;
        });
    }

    @Test
    public void incomingCallFoundByPollingOpensTheCallScreen() throws Exception {
        JsonObject room = new JsonObject();
        room.addProperty("localRoomId", "R1");
        room.addProperty("streamId", "123456");
        room.addProperty("applyUserId", "E1002");
        room.addProperty("receiveId", "E1001");
        room.addProperty("options", "%7B%7D");
        room.addProperty("roomState", "1");
        room.addProperty("acceptUserState", "0");
        server.store().insert("trtcRooms", room);
        MainActivity main = mainAfterLogIn(server.login());
        Intent[] call = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith("RTCActivity")) call[0] = i;
            return call[0] != null;
        });
        assertNotNull(call[0]);
    }

    @Test
    public void administratorSeesTheGuideOnce() throws Exception {
        // the manager is an administrator; ORG01's guide config (43) is "1"; the guide points at
        // the workbench's brand tile, so the manager's role is given that module
        JsonObject brand = new JsonObject();
        brand.addProperty("code", ModuleManager.MODULE_WORKBENCH_BRAND);
        brand.addProperty("name", "品牌推广");
        server.store().find("roles", "roleCd", "R_MANAGER").getAsJsonArray("authority").add(brand);
        MainActivity main = mainAfterLogIn(server.logIn("13800000002", "Care1002"));
        waitFor(() -> main.getWindow().getDecorView().findViewById(R.id.btn_know) != null);
        main.getWindow().getDecorView().findViewById(R.id.tv_no_tip).performClick();
        main.getWindow().getDecorView().findViewById(R.id.btn_know).performClick();
        // "don't show again": the organisation's guide config is switched off on the server
        waitFor(() -> server.store().where("orgConfigs", c -> "ORG01".equals(c.get("orgCd").getAsString())
                && "43".equals(c.get("configTypeCd").getAsString())
                && !"1".equals(c.get("configValue").getAsString())).size() == 1);
    }

    @Test
    public void nursingReminderFiresThroughTheAlarmAtItsTime() throws Exception {
        MainActivity main = mainAfterLogIn(server.login());
        com.norretia.lcsa.lcsap.bean.TaskItemBean task = new com.norretia.lcsa.lcsap.bean.TaskItemBean();
        task.setCustomerName("张阿姨");
        long before = System.currentTimeMillis();
        com.norretia.lcsa.lcsap.util.AlertUtils.getInstance().startAlert(task, new java.util.ArrayList<>());
        android.app.AlarmManager am = (android.app.AlarmManager) main.getSystemService(android.content.Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        long notifyTime = com.norretia.lcsa.lcsap.util.NurseConfigManager.getNotifyTime();
        assertTrue(alarm.triggerAtTime >= before + notifyTime - 5000);
        // the time comes: the alarm's broadcast reaches AlarmReceiver, which reminds on the screen shown
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertTrue(dialogText(reminder).contains("张阿姨的护理服务已进行"));
        // its title 任务提醒 on top, above its buttons
        assertTrue(reminder.findViewById(R.id.tv_title).getTop() < reminder.findViewById(R.id.lcsap_dialog_ok).getTop());
    }
}
