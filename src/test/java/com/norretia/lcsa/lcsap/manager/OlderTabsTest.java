package com.norretia.lcsa.lcsap.manager;

import com.norretia.lcsa.lcsap.start.MainScreenTest;
import static com.norretia.lcsa.lcsap.handover.Screens.await;
import static com.norretia.lcsa.lcsap.handover.Screens.count;
import static com.norretia.lcsa.lcsap.handover.Screens.idle;
import static com.norretia.lcsa.lcsap.handover.Screens.item;
import static com.norretia.lcsa.lcsap.handover.Screens.text;
import static com.norretia.lcsa.lcsap.handover.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.TasksActivity;
import com.norretia.lcsa.lcsap.fragment.ResidentFragment;
import com.norretia.lcsa.lcsap.fragment.ResidentListFragment;
import com.norretia.lcsa.lcsap.fragment.TaskFragment;
import com.norretia.lcsa.lcsap.handover.Screens;
import com.norretia.lcsa.lcsap.outmanager.OutDetailActivity;
import com.norretia.lcsa.lcsap.outmanager.OutFragment;
import com.norretia.lcsa.lcsap.util.LurCacheManager;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tabs nothing in the tree adds (the out-management tab, the older resident and
 * task tabs) and TasksActivity, which nothing starts, opened as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderTabsTest {
    @Rule public StubServerRule server = new StubServerRule();

    /** Each test is a newly started app: nothing kept in the app's memory cache by an earlier one. */
    @Before
    @After
    public void newApp() {
        Screens.closeAll();
        LurCacheManager.clear();
    }

    /** The main screen of that log-in, with what LoginActivity stores and the role's modules. */
    private MainActivity mainAfterLogIn(Map<String, Object> login) throws Exception {
        Screens.saveLogin(login);
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("userOrgName", (String) login.get("orgName")).commit();
        MainScreenTest.authorityAfterLogIn();
        MainActivity main = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idle();
        return main;
    }

    /** Shows the tab in the main screen's container as MainActivity shows its own tabs. */
    private static <T extends Fragment> T addTab(MainActivity main, T tab) {
        FragmentManager fm = main.getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) if (f.isVisible()) t.hide(f);
        t.add(R.id.fragment_container, tab).commitNow();
        idle();
        return tab;
    }

    /** The names the list shows. */
    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(rows); i++) {
            View row = item(rows, i);
            TextView name = row == null ? null : row.findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static List<String> residents(ResidentFragment tab, String statusCd) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ResidentListFragment && statusCd.equals(f.getArguments().getString("statusCd"))) {
                return names(f.getView().findViewById(R.id.recyclerview));
            }
        }
        return new ArrayList<>();
    }

    /** Taps the care area in the label's drop-down list. */
    private static void pickArea(String name) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView areas = popup.getContentView().findViewById(R.id.recyclerView_popwindow);
        await(() -> count(areas) == 2);
        item(areas, 0);
        View row = withText(areas, name);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        idle();
    }

    /** The counts and the outings listed follow the stored outings of the care area chosen. */
    @Test
    public void outTabCountsAndListsTheAreasOutings() throws Exception {
        JsonObject zhang = server.store().find("customers", "customerCd", "C001");
        zhang.addProperty("statusCd", "03");
        server.store().insert("outRecords", Json.of("outId", "OUT9001", "encounterId", "EN001", "customerCd", "C001",
                "outTime", System.currentTimeMillis() - 1000L, "outReasonCd", "02", "outReason", "就医"));
        MainActivity main = mainAfterLogIn(server.logIn("13800000002", "Care1002"));
        OutFragment tab = addTab(main, new OutFragment());
        View root = tab.getView();
        RecyclerView rows = root.findViewById(R.id.recyclerview);
        await(() -> "1".equals(text(root, R.id.tv_current_living_count)));
        assertEquals("0", text(root, R.id.tv_out_count));
        assertEquals("二病区", text(root, R.id.tv_change_area));

        root.findViewById(R.id.tv_change_area).performClick();
        pickArea("一病区");
        await(() -> names(rows).size() == 2 && "2".equals(text(root, R.id.tv_current_living_count)));
        assertEquals(List.of("张三", "王五"), names(rows));
        assertEquals("1", text(root, R.id.tv_today_out_count));
        assertEquals("2", text(root, R.id.tv_out_count));
        assertEquals("一病区", text(root, R.id.tv_change_area));

        item(rows, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OutDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("OUT9001", open.getStringExtra("id"));
    }

    /** The older resident tab lists the not checked in and the living, and follows the area. */
    @Test
    public void residentTabListsByStatusAndArea() throws Exception {
        MainActivity main = mainAfterLogIn(server.login());
        ResidentFragment tab = addTab(main, new ResidentFragment());
        await(() -> residents(tab, "99").containsAll(List.of("李四", "孙七")));
        ViewPager pages = tab.getView().findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        idle();
        await(() -> residents(tab, "02").equals(List.of("张三")));

        tab.getView().findViewById(R.id.tv_change_area).performClick();
        pickArea("二病区");
        await(() -> residents(tab, "02").equals(List.of("赵六")));
        assertEquals("二病区", text(tab.getView(), R.id.tv_change_area));
        await(() -> residents(tab, "99").contains("吴桂兰"));
    }

    /** The older task tab lists the manager's organisations; TasksActivity the nurse's tasks. */
    @Test
    public void olderTaskScreensShowTheStoredOrganisationsAndTasks() throws Exception {
        MainActivity main = mainAfterLogIn(server.logIn("13800000002", "Care1002"));
        TaskFragment tab = addTab(main, new TaskFragment());
        RecyclerView orgs = tab.getView().findViewById(R.id.recyclerView_all_mechanism);
        await(() -> count(orgs) == 2);
        assertEquals("示范护理院", text(item(orgs, 0), R.id.textView_listView_selector));
        assertTrue(tab.getView().findViewById(R.id.img_change_mechanism).getVisibility() == View.VISIBLE);

        server.logIn("13800000001", "Care1001");
        TasksActivity tasks = Screens.open(TasksActivity.class, new Intent(RuntimeEnvironment.getApplication(), TasksActivity.class));
        ViewPager pager = tasks.findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        await(() -> {
            for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
                View v = f.getView();
                if (v != null && f.isVisible() && v.findViewById(R.id.rcy_task_list) != null
                        && count(v.findViewById(R.id.rcy_task_list)) > 0
                        && withText(item(v.findViewById(R.id.rcy_task_list), 0), "张三") != null) return true;
            }
            return false;
        });
    }
}
