package com.norretia.lcsa.lcsap.workbench;

import com.norretia.lcsa.lcsap.start.MainScreenTest;
import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.BeaconListActivity;
import com.norretia.lcsa.lcsap.activity.BedsInformationActivity;
import com.norretia.lcsa.lcsap.activity.BirthdayReminderActivity;
import com.norretia.lcsa.lcsap.activity.BrandingActivity;
import com.norretia.lcsa.lcsap.activity.InsuredListActivity;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.MemoActivity;
import com.norretia.lcsa.lcsap.activity.OperationManagementActivity;
import com.norretia.lcsa.lcsap.activity.ServiceCenterActivity;
import com.norretia.lcsa.lcsap.activity.ServicePlanActivity;
import com.norretia.lcsa.lcsap.fragment.WorkbenchFragment;
import com.norretia.lcsa.lcsap.handover.handoverlist.HandOverActivity;
import com.norretia.lcsa.lcsap.manager.addcustomer.AddCustomerActivity;
import com.norretia.lcsa.lcsap.manager.managerlist.ManagerListActivity;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The workbench home, its tiles, the operations report, the H5 tiles, brand promotion. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchHomeTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The workbench's tiles in the order the code adds them: name, the module code that shows it, the screen it opens. */
    private static final Object[][] TILES = {
            {"新增客户", ModuleManager.MODULE_WORKBENCH_ADDCUST, AddCustomerActivity.class},
            {"床位信息", ModuleManager.MODULE_WORKBENCH_BED, BedsInformationActivity.class},
            {"生日提醒", ModuleManager.MODULE_WORKBENCH_BIRTHDAY, BirthdayReminderActivity.class},
            {"办理入住", ModuleManager.MODULE_WORKBENCH_CHECKIN, ManagerListActivity.class},
            {"办理外出", ModuleManager.MODULE_WORKBENCH_CHECKOUT, ManagerListActivity.class},
            {"办理返回", ModuleManager.MODULE_WORKBENCH_RETURN, ManagerListActivity.class},
            {"运营速报", ModuleManager.MODULE_WORKBENCH_REPORT, WebViewActivity.class},
            {"备忘录", ModuleManager.MODULE_WORKBENCH_MEMO, MemoActivity.class},
            {"产品中心", ModuleManager.MODULE_WORKBENCH_PRO, ServicePlanActivity.class},
            {"品牌推介", ModuleManager.MODULE_WORKBENCH_BRAND, BrandingActivity.class},
            {"服务中心", ModuleManager.MODULE_WORKBENCH_SERVICE_CENTER, ServiceCenterActivity.class},
            {"交接班", ModuleManager.MODULE_WORKBENCH_HANDOVER, HandOverActivity.class},
            {"视频宣传", ModuleManager.MODULE_WORKBENCH_OPERATION, OperationManagementActivity.class},
            {"信标管理", ModuleManager.MODULE_WORKBENCH_BEACON, BeaconListActivity.class},
            {"机构月报", ModuleManager.MODULE_WORKBENCH_MONTH_REPORT, WebViewActivity.class},
            {"在线考试", ModuleManager.MODULE_WORKBENCH_EXAMINE, WebViewActivity.class},
            {"在线学习", ModuleManager.MODULE_WORKBENCH_LEARN, WebViewActivity.class},
            {"参保人管理", ModuleManager.MODULE_WORKBENCH_INSURED_MANAGER, InsuredListActivity.class},
            {"耗材购买", ModuleManager.MODULE_WORKBENCH_CONSUMABLE, WebViewActivity.class},
    };

    /** The screens a test opened: closed after it, so none stays subscribed to the app's events. */
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    @After
    public void closeTheScreens() {
        for (ActivityController<?> c : shown) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        shown.clear();
    }

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        shown.add(c);
        idle();
        return c.get();
    }

    @Test
    public void theTilesAreWhatTheRolesAllowAndEachOpensItsScreen() throws Exception {
        WorkbenchFragment nurseBench = workbench(server.login());
        List<String> nurseTiles = allowedTiles("E1001");
        assertEquals(nurseTiles, tiles(nurseBench));
        // the banners are the server's stored news
        assertEquals(server.store().table("news").size(),
                ((com.tmall.ultraviewpager.UltraViewPager) nurseBench.getView().findViewById(R.id.ultra_viewpager))
                        .getViewPager().getAdapter().getCount());

        WorkbenchFragment managerBench = workbench(server.logIn("13800000002", "Care1002"));
        List<String> managerTiles = allowedTiles("E1002");
        assertEquals(managerTiles, tiles(managerBench));
        assertNotEquals(nurseTiles, managerTiles);
        RecyclerView grid = managerBench.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < managerTiles.size(); i++) {
            Intent opened = tapTile(managerBench, managerTiles.get(i));
            Class<?> screen = (Class<?>) tile(managerTiles.get(i))[2];
            assertEquals(managerTiles.get(i), screen.getName(), opened.getComponent().getClassName());
            assertNotNull(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0));
        }
        assertEquals(managerTiles.size(), grid.getAdapter().getItemCount());
    }

    @Test
    public void theOperationsReportOpensTheOrganisationsReportPage() throws Exception {
        WorkbenchFragment bench = workbench(server.logIn("13800000002", "Care1002"));
        Intent opened = tapTile(bench, "运营速报");
        assertEquals("运营速报", opened.getStringExtra("title"));
        String address = server.server().host() + "/np/report/operationReport?orgCd=ORG01";
        assertEquals(address, opened.getStringExtra("url"));
        WebViewActivity page = show(WebViewActivity.class, opened);
        assertEquals(address, shadowOf((WebView) page.findViewById(R.id.androidbase_web_view)).getLastLoadedUrl());
        // the address is this machine's report of the organisation, counted from its records
        try (InputStream in = new URL(address).openStream()) {
            String report = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(report, report.contains("示范护理院"));
            assertTrue(report, report.contains("在册客户：" + server.store().where("customers",
                    c -> "ORG01".equals(Json.str(c, "orgCd"))).size()));
        }
    }

    @Test
    public void leavingBeforeTheReportsAddressComesIsQuiet() throws Exception {
        WorkbenchFragment bench = workbench(server.logIn("13800000002", "Care1002"));
        row(bench.getView().findViewById(R.id.recycler_view), tiles(bench).indexOf("运营速报")).performClick();
        bench.getParentFragmentManager().beginTransaction().remove(bench).commitNow(); // the page is left
        Thread.sleep(1000); // the reply arrives meanwhile
        idle();
    }

    @Test
    public void theWebTilesOpenTheirModulePages() throws Exception {
        String[][] pages = {{"机构月报", "monthReport"}, {"在线考试", "onlineExam"}, {"在线学习", "onlineLearn"}, {"耗材购买", "goods"}};
        Map<String, Object> login = server.logIn("13800000002", "Care1002");
        WorkbenchFragment bench = workbench(login);
        for (String[] page : pages) {
            Intent opened = tapTile(bench, page[0]);
            WebViewActivity screen = show(WebViewActivity.class, opened);
            assertNotNull(page[0], withText(screen.findViewById(R.id.layout_base_title_bar), page[0]));
            String url = shadowOf((WebView) screen.findViewById(R.id.androidbase_web_view)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.server().host() + "/np/webP/index.html?token=" + login.get("token")
                    + "&area=standard&areaCode=standard&module=" + page[1] + "&version="));
            assertTrue(url, url.endsWith("&target=android"));
        }
    }

    @Test
    public void minesPushInfoRowOpensTheBrandPromotion() throws Exception {
        MainActivity main = main(server.login());
        main.findViewById(R.id.rl_bottom_bar_mine).performClick();
        idle();
        main.findViewById(R.id.rl_push_info).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BrandingActivity.class.getName(), opened.getComponent().getClassName());
        BrandingActivity branding = show(BrandingActivity.class, opened);
        // the organisation's marketing information, as stored (ORG01's was not passed)
        waitFor(() -> "查看推介信息(未通过)".equals(text(branding, R.id.tv_join)));
    }

    // ---- helpers ----

    /** What LoginActivity stores and asks after a log-in, then the main screen. */
    private static MainActivity main(Map<String, Object> login) throws Exception {
        for (Context c : new Context[]{RuntimeEnvironment.getApplication(), BaseApplication.getContext()}) {
            InfoUtils.getSPUserInfo(c).edit().putString("usercd", (String) login.get("userCd"))
                    .putString("orgcd", (String) login.get("orgCd")).putString("cardAreaCode", (String) login.get("careAreaCd"))
                    .putString("userOrgName", (String) login.get("orgName")).putString("careareaname", (String) login.get("careAreaName"))
                    .putString("area", (String) login.get("area")).commit();
        }
        MainScreenTest.authorityAfterLogIn();
        return show(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The workbench tab of the main screen, once its tiles have come. */
    private static WorkbenchFragment workbench(Map<String, Object> login) throws Exception {
        MainActivity main = main(login);
        main.findViewById(R.id.btn_bottom_bar_work).performClick();
        idle();
        WorkbenchFragment bench = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkbenchFragment) bench = (WorkbenchFragment) f;
        }
        assertNotNull(bench);
        WorkbenchFragment shown = bench;
        RecyclerView grid = bench.getView().findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null || grid.getVisibility() == View.GONE);
        waitFor(() -> ((com.tmall.ultraviewpager.UltraViewPager) shown.getView().findViewById(R.id.ultra_viewpager))
                .getViewPager().getAdapter() != null);
        return bench;
    }

    private static List<String> tiles(WorkbenchFragment bench) {
        RecyclerView grid = bench.getView().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        if (grid.getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) names.add(text(row(grid, i), R.id.tv_name));
        return names;
    }

    /** Taps the tile showing name and returns the screen it started (the report's after its reply). */
    private static Intent tapTile(WorkbenchFragment bench, String name) throws Exception {
        RecyclerView grid = bench.getView().findViewById(R.id.recycler_view);
        Activity main = bench.getActivity();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = row(grid, i);
            if (name.equals(text(row, R.id.tv_name))) {
                row.performClick();
                Intent[] opened = new Intent[1];
                waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
                return opened[0];
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static Object[] tile(String name) {
        for (Object[] t : TILES) if (t[0].equals(name)) return t;
        throw new AssertionError(name);
    }

    /** The tiles the employee's stored roles allow in the organisation (its switch and mobile config too). */
    private List<String> allowedTiles(String userCd) {
        JsonObject emp = server.store().employee(userCd);
        JsonObject org = server.store().org(Json.str(emp, "orgCd"));
        Set<String> codes = new HashSet<>();
        for (JsonElement role : Json.arr(emp, "roleCds")) {
            for (JsonElement a : Json.arr(server.store().find("roles", "roleCd", role.getAsString()), "authority")) {
                codes.add(Json.str(a.getAsJsonObject(), "code"));
            }
        }
        for (JsonElement a : Json.arr(org, "mobileConfig")) codes.add(Json.str(a.getAsJsonObject(), "code"));
        List<String> names = new ArrayList<>();
        for (Object[] t : TILES) {
            if (!codes.isEmpty() && (!Json.bool(org, "authorityEnable") || codes.contains((String) t[1]))) names.add((String) t[0]);
        }
        return names;
    }
}
