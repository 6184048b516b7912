package com.norretia.lcsa.lcsap.workbench;

import com.norretia.lcsa.lcsap.start.AppBoot;
import com.norretia.lcsa.lcsap.start.MainScreenTest;
import static com.norretia.lcsa.lcsap.workbench.Screens.idle;
import static com.norretia.lcsa.lcsap.workbench.Screens.lastToast;
import static com.norretia.lcsa.lcsap.workbench.Screens.tapInDialog;
import static com.norretia.lcsa.lcsap.workbench.Screens.text;
import static com.norretia.lcsa.lcsap.workbench.Screens.waitFor;
import static com.norretia.lcsa.lcsap.workbench.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AboutTaiCareActivity;
import com.norretia.lcsa.lcsap.activity.BasicInfoActivity;
import com.norretia.lcsa.lcsap.activity.BrandingActivity;
import com.norretia.lcsa.lcsap.activity.BrandingSubmitActivity;
import com.norretia.lcsa.lcsap.activity.FeedbackActivity;
import com.norretia.lcsa.lcsap.activity.ImageScaleActivity;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.MyOrderListActivity;
import com.norretia.lcsa.lcsap.activity.OrgInfoActivity;
import com.norretia.lcsa.lcsap.activity.SettingMoreActivity;
import com.norretia.lcsa.lcsap.fragment.MineFragmentServicePlan;
import com.norretia.lcsa.lcsap.manager.customermanager.ManagerFragment;
import com.norretia.lcsa.lcsap.mvp.changepassword.UpdatePwdMvpActivity;
import com.norretia.lcsa.lcsap.util.LurCacheManager;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.UserInfoManager;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.Session;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Mine tab, switching organisation and care area, settings, marketing information. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule public StubServerRule server = new StubServerRule("13800000002", "Care1002");

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished already
            }
        }
        // the app's statics (and BaseApplication's preferences) outlive the test: cleared as a log-out clears them
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().clear().commit();
        ModuleManager.clear();
        LurCacheManager.clear();
        UserInfoManager.getInstance().clearUserInfo();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** What LoginActivity stores and queries after the manager's log-in, then the main screen on its Mine tab. */
    private MainActivity mineTab() throws Exception {
        Map<String, Object> login = server.login();
        UserInfoManager.getInstance().clearUserInfo();
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit()
                .putString("orgcd", (String) login.get("orgCd")).putString("usercd", (String) login.get("userCd"))
                .putString("userOrgName", (String) login.get("orgName")).putString("careareaname", (String) login.get("careAreaName"))
                .putString("deptCd", (String) login.get("deptCd")).putString("cardAreaCode", (String) login.get("careAreaCd"))
                .putString("area", (String) login.get("area")).commit();
        MainScreenTest.authorityAfterLogIn();
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rl_bottom_bar_mine).performClick();
        idle();
        return main;
    }

    private static <T extends Fragment> View fragmentView(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) throw new AssertionError("nothing was opened");
        return i;
    }

    private static void tapRow(RecyclerView list, String shown) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            if (withText(row, shown) != null) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    /** Whether a row of some list under root (the tab's pages) shows the text. */
    private static boolean shows(View root, String text) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (withText(Screens.row(list, i), text) != null) return true;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The header shows the user and organisation; of the rows an authority gates, those
     * the role holds show and the rest are gone; each row opens its screen.
     */
    @Test
    public void mineShowsTheUserAndTheRowsTheRoleAllows() throws Exception {
        JsonArray codes = new JsonArray();
        for (String code : new String[]{"HOME200", "MINE200", "MINE200_ORDER", "MINE200_ORGINFO"}) codes.add(Json.of("code", code, "name", code));
        server.store().insert("roles", Json.of("roleCd", "R_MINE", "roleName", "机构管理员", "authority", codes));
        JsonArray roles = new JsonArray();
        roles.add("R_MINE");
        server.store().employee("E1002").add("roleCds", roles);

        MainActivity main = mineTab();
        View mine = fragmentView(main, MineFragmentServicePlan.class);
        waitFor(() -> "李主管".equals(text(mine, R.id.mine_name)));
        assertEquals("示范护理院", text(mine, R.id.tv_address));
        for (int shown : new int[]{R.id.rl_my_order, R.id.rl_organization_information, R.id.rl_feedback, R.id.rl_push_info}) {
            assertEquals(View.VISIBLE, mine.findViewById(shown).getVisibility());
        }
        for (int gone : new int[]{R.id.rl_person_tel, R.id.rl_all_task, R.id.rl_participant_overview, R.id.rl_study_progress}) {
            assertEquals(View.GONE, mine.findViewById(gone).getVisibility());
        }

        Map<Integer, Class<?>> opens = new LinkedHashMap<>();
        opens.put(R.id.rl_my_order, MyOrderListActivity.class);
        opens.put(R.id.rl_organization_information, OrgInfoActivity.class);
        opens.put(R.id.rl_push_info, BrandingActivity.class);
        opens.put(R.id.rl_feedback, FeedbackActivity.class);
        opens.put(R.id.img_setting, SettingMoreActivity.class);
        for (Map.Entry<Integer, Class<?>> row : opens.entrySet()) {
            mine.findViewById(row.getKey()).performClick();
            assertEquals(row.getValue().getName(), started(main).getComponent().getClassName());
        }
        // 客服: the employee's customer-service page on the server
        mine.findViewById(R.id.img_customer_service).performClick();
        assertEquals(server.server().host() + "/np/robot/customerService?userCd=E1002", started(main).getStringExtra("url"));
        mine.findViewById(R.id.mine_name).performClick();
        Intent basic = started(main);
        assertEquals(BasicInfoActivity.class.getName(), basic.getComponent().getClassName());
        UserInfo user = (UserInfo) basic.getSerializableExtra("userInfo");
        assertEquals("机构管理员", user.getRoleList().get(0).getRoleName());
    }

    /** The header shows the user's photo, and a tap on it opens the photo. */
    @Test
    public void theHeaderPhotoOpens() throws Exception {
        server.store().employee("E1002").addProperty("srcIcon", "e1001-photo");
        MainActivity main = mineTab();
        ImageView header = fragmentView(main, MineFragmentServicePlan.class).findViewById(R.id.iv_header);
        // tapped until the photo has come (it shows when it has)
        waitFor(() -> {
            header.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        assertEquals(ImageScaleActivity.class.getName(), started(main).getComponent().getClassName());
    }

    /**
     * The manager switches from ORG01 to a care area of ORG02 on Mine; the session, the
     * header and the customer list then hold ORG02's, and the customer tab's label switches the
     * care area within ORG02.
     */
    @Test
    public void managerSwitchesToTheOtherOrganisationAndCareArea() throws Exception {
        server.store().insert("customers", Json.of("customerCd", "c096", "name", "周九六", "sexName", "女", "birthdate", "1940-03-06",
                "orgCd", "ORG02", "careAreaCd", "CA0202", "statusCd", "02", "beginTime", System.currentTimeMillis() - 86_400_000L));
        Session session = server.store().session((String) server.login().get("token"));
        MainActivity main = mineTab();
        View mine = fragmentView(main, MineFragmentServicePlan.class);

        mine.findViewById(R.id.img_change_area).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.orgslec_recyclerview);
        tapRow(list, "示范居家照护中心");
        sheet.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择照护区域", text(sheet.getWindow().getDecorView(), R.id.tv_title));
        tapRow(list, "西片区");
        sheet.findViewById(R.id.btn_next).performClick();
        SharedPreferences user = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        waitFor(() -> "ORG02".equals(user.getString("orgcd", "")));
        assertEquals("CA0202", user.getString("cardAreaCode", ""));
        assertEquals("ORG02", session.orgCd);
        assertEquals("CA0202", session.careAreaCd);
        assertEquals("示范居家照护中心", text(mine, R.id.tv_area));

        main.findViewById(R.id.btn_bottom_bar_resident).performClick();
        idle();
        View customers = fragmentView(main, ManagerFragment.class);
        assertEquals("西片区", text(customers, R.id.tv_change_carearea));
        ((View) withText(customers, "已入住").getParent()).performClick();
        waitFor(() -> shows(customers, "周九六"));

        customers.findViewById(R.id.tv_change_carearea).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
        Dialog areas = ShadowDialog.getLatestDialog();
        tapRow(areas.findViewById(R.id.recyclerview), "东片区");
        areas.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "CA0201".equals(session.careAreaCd));
        assertEquals("ORG02", session.orgCd);
        waitFor(() -> "东片区".equals(text(customers, R.id.tv_change_carearea)));
    }

    /** A finger's tap on the 设置 mark (a touch at its middle, as the screen shows it) opens the settings, not 基础信息. */
    @Test
    public void aFingersTapOnTheSettingsMarkOpensTheSettings() throws Exception {
        MainActivity main = mineTab();
        View mine = fragmentView(main, MineFragmentServicePlan.class);
        waitFor(() -> "李主管".equals(text(mine, R.id.mine_name)));
        main.findViewById(R.id.btn_know).performClick(); // the manager's guide over the screen
        assertTrue(AppBoot.touch(mine.findViewById(R.id.img_setting)));
        idle();
        assertEquals(SettingMoreActivity.class.getName(), started(main).getComponent().getClassName());
    }

    /**
     * Each settings row does what its code does: the cache is cleared after confirming,
     * the update check answers from the stored releases, the other rows open their screens and
     * log-out asks first.
     */
    @Test
    public void settingsRowsDoWhatTheirCodeDoes() throws Exception {
        MainActivity main = mineTab();
        fragmentView(main, MineFragmentServicePlan.class).findViewById(R.id.img_setting).performClick();
        SettingMoreActivity settings = open(SettingMoreActivity.class, started(main));
        SharedPreferences scales = InfoUtils.getSPScaleCacheInfo(BaseApplication.getContext());
        scales.edit().putString("scale", "cached").commit();

        settings.findViewById(R.id.rl_clean_up_cache).performClick();
        assertEquals("确定要清除所有缓存数据？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.lcsap_tv_havenewversion));
        tapInDialog("确定");
        assertEquals("清除成功", lastToast());
        assertTrue(scales.getAll().isEmpty());

        settings.findViewById(R.id.rl_check_update).performClick();
        waitFor(() -> "当前已是最新版本！".equals(lastToast()));

        Map<Integer, Class<?>> opens = new LinkedHashMap<>();
        opens.put(R.id.rl_change_password, UpdatePwdMvpActivity.class);
        opens.put(R.id.rl_about_taicare, AboutTaiCareActivity.class);
        opens.put(R.id.rl_feedback, FeedbackActivity.class);
        opens.put(R.id.rl_privacy_policy, WebViewActivity.class);
        Intent last = null;
        for (Map.Entry<Integer, Class<?>> row : opens.entrySet()) {
            settings.findViewById(row.getKey()).performClick();
            last = started(settings);
            assertEquals(row.getValue().getName(), last.getComponent().getClassName());
        }
        assertTrue(last.getStringExtra("url").endsWith("area=standard"));

        settings.findViewById(R.id.tv_logout).performClick();
        assertEquals("确定退出当前帐号？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.lcsap_tv_havenewversion));
    }

    /**
     * With Mine shown, the marketing form opened from its push-info row is submitted; the
     * server keeps it for review, and the branding screen then shows it in review.
     */
    @Test
    public void marketingInformationSubmittedWhileMineIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        MainActivity main = mineTab();
        fragmentView(main, MineFragmentServicePlan.class).findViewById(R.id.rl_push_info).performClick();
        BrandingActivity branding = open(BrandingActivity.class, started(main));
        waitFor(() -> "查看推介信息(未通过)".equals(text(branding, R.id.tv_join)));
        branding.findViewById(R.id.tv_join).performClick();
        waitFor(() -> shadowOf(branding).peekNextStartedActivity() != null);
        EvaluateToolListActivity form = open(EvaluateToolListActivity.class, started(branding));
        form.findViewById(R.id.btn_commit).performClick();

        // the branding screen alone sends it (the Mine tab sent it too): one success page
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Thread.sleep(500);   // time for a second reply
        idle();
        int successPages = 0;
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (BrandingSubmitActivity.class.getName().equals(i.getComponent().getClassName())) successPages++;
        }
        assertEquals(1, successPages);
        JsonObject info = server.store().find("orgMarketingInfos", "orgCd", "ORG01");
        assertEquals("01", Json.str(info, "status"));
        assertEquals("2", Json.str(info, "choose"));
        assertEquals("居家照护", Json.str(Json.obj(Json.obj(info, "detailJson"), "m1"), "mq1"));
        BrandingActivity again = open(BrandingActivity.class, new Intent(RuntimeEnvironment.getApplication(), BrandingActivity.class));
        waitFor(() -> text(again, R.id.tv_join).startsWith("查看推介信息(审核中)"));
    }
}
