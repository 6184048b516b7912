package com.norretia.lcsa.lcsap.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.BaseService;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.ForgetPwdActivity;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.activity.SetNewPwdActivity;
import com.norretia.lcsa.lcsap.activity.SettingMoreActivity;
import com.norretia.lcsa.lcsap.activity.UpdatePwdActivity;
import com.norretia.lcsa.lcsap.base.LoginOutDialog;
import com.norretia.lcsa.lcsap.base.SetupNewPwdSuccessDialog;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.mvp.changepassword.UpdatePwdMvpActivity;
import com.norretia.lcsa.lcsap.util.AlertUtils;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.stubserver.AccountRequests;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.Store;
import com.norretia.stubserver.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Forgotten password, password change (both screens), log-out from Settings and the log-out dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String TEL = "13800000001";
    private static final String OLD = "Care1001";

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void storeUser() {
        // what LoginActivity keeps of the log-in
        for (Context c : new Context[]{RuntimeEnvironment.getApplication(), BaseApplication.getContext()}) {
            InfoUtils.getSPUserInfo(c).edit().putString("tel", TEL)
                    .putString("usercd", (String) server.login().get("userCd")).commit();
        }
    }

    @Test
    public void aForgottenPasswordIsResetAfterTheSmsCheckAndOnlyTheNewOneLogsIn() throws Exception {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent());
        type(forget, R.id.lcsac_forgetpwd_et_verfiycode, requestSms(forget));
        forget.findViewById(R.id.button).performClick();
        Intent next = nextStarted(forget, SetNewPwdActivity.class);
        assertEquals(TEL, next.getStringExtra("tel"));

        SetNewPwdActivity set = open(SetNewPwdActivity.class, next);
        type(set, R.id.lcsac_setnewpwd_et_newpwd, "NewCare2024");
        type(set, R.id.lcsac_setnewpwd_et_newpwdconfirm, "NewCare2024");
        set.findViewById(R.id.lcsac_setnewpwd_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetupNewPwdSuccessDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        nextStarted(set, LoginActivity.class);
        assertTrue(set.isFinishing());

        assertEquals("NewCare2024", Json.str(server.store().find("employees", "tel", TEL), "pwd"));
        assertTrue(Json.bool(server.store().find(AccountRequests.RESETS, "phone", TEL), "used"));
        assertNewPasswordOnly("NewCare2024");
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithItsMessage() throws Exception {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent());
        String sent = requestSms(forget);
        type(forget, R.id.lcsac_forgetpwd_et_verfiycode, sent.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.button).performClick();
        waitFor(() -> "短信验证码错误".equals(lastToast()));
        assertFalse(forget.isFinishing());
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertEquals(OLD, Json.str(server.store().find("employees", "tel", TEL), "pwd"));
    }

    @Test
    public void settingsChangePasswordRefusesAWrongOldOneThenEndsTheSession() throws Exception {
        SettingMoreActivity settings = open(SettingMoreActivity.class, new Intent());
        settings.findViewById(R.id.rl_change_password).performClick();
        UpdatePwdMvpActivity screen = open(UpdatePwdMvpActivity.class, nextStarted(settings, UpdatePwdMvpActivity.class));
        assertEquals(TEL, ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());

        ImageView picture = screen.findViewById(R.id.image_verifycode);
        waitFor(() -> shownCode(screen) != null);
        Drawable first = picture.getDrawable();
        fillPasswordForm(screen, "Wrong#1001");
        waitFor(() -> "原密码不正确".equals(lastToast()));
        // a refusal fetches a new picture code
        waitFor(() -> picture.getDrawable() != first);
        assertEquals(OLD, Json.str(server.store().find("employees", "tel", TEL), "pwd"));

        String token = TokenManager.getToken();
        fillPasswordForm(screen, OLD);
        waitFor(() -> "密码修改成功".equals(lastToast()));
        nextStarted(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals("", TokenManager.getToken());
        assertNull(server.store().session(token));
        assertNewPasswordOnly("Care#2024");
    }

    @Test
    public void theOlderChangePasswordScreenStoresTheNewPassword() throws Exception {
        UpdatePwdActivity screen = open(UpdatePwdActivity.class, new Intent());
        fillPasswordForm(screen, OLD);
        waitFor(() -> "密码修改成功".equals(lastToast()));
        nextStarted(screen, LoginActivity.class);
        assertEquals("Care#2024", Json.str(server.store().find("employees", "tel", TEL), "pwd"));
        assertEquals("", TokenManager.getToken());
    }

    @Test
    public void logOutWarnsOfTheRunningTaskThenEndsTheSessionAndClearsReminders() throws Exception {
        // a nursing task runs: its locations are recorded and its reminder is set for an hour on
        OrgConfig notifyAfterAnHour = new OrgConfig();
        notifyAfterAnHour.setConfigTypeCd("34");
        notifyAfterAnHour.setConfigValue("1");
        NurseConfigManager.setOrganizationConfig(Collections.singletonList(notifyAfterAnHour));
        TaskItemBean task = new TaskItemBean();
        task.setBatchNo("B-LOGOUT-1");
        LocationManager.getInstance().startMonitorTask(task);
        AlertUtils.getInstance().startAlert(task, new ArrayList<>());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        String token = TokenManager.getToken();
        SettingMoreActivity settings = open(SettingMoreActivity.class, new Intent());
        settings.findViewById(R.id.tv_logout).performClick();
        idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("您有正在执行中的护理任务，如果强制退出会造成数据丢失，请确认是否退出？",
                ((TextView) warning.findViewById(R.id.lcsap_tv_havenewversion)).getText().toString());
        warning.findViewById(R.id.lcsap_dialog_ok).performClick();

        nextStarted(settings, LoginActivity.class);
        assertEquals("退出成功", lastToast());
        assertTrue(settings.isFinishing());
        assertEquals("", TokenManager.getToken());
        assertEquals("", InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("usercd", ""));
        assertTrue(MyApplication.getAlertBeanList().isEmpty());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertFalse(LocationManager.getInstance().getLocationFileSize());
        assertSessionEnded(token);
        // the stored reminders are gone too: the next log-in's main screen sets none again
        storeUser();
        AlertUtils.getInstance().checkAlertTime();
        assertTrue(MyApplication.getAlertBeanList().isEmpty());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void theLogOutDialogEndsTheSessionAndOpensLogIn() throws Exception {
        String token = TokenManager.getToken();
        SettingMoreActivity host = open(SettingMoreActivity.class, new Intent());
        LoginOutDialog dialog = new LoginOutDialog(host);
        dialog.show();
        idle();
        dialog.findViewById(R.id.lcsap_dialog_ok).performClick();
        nextStarted(host, LoginActivity.class);
        assertEquals("退出成功", lastToast());
        assertEquals("", TokenManager.getToken());
        assertSessionEnded(token);
    }

    // ---- the steps ----

    /** Asks for the picture code, types the one the server drew into the dialog's four boxes; returns the SMS code "sent". */
    private String requestSms(ForgetPwdActivity forget) throws InterruptedException {
        type(forget, R.id.lcsac_forgetpwd_et_tel, TEL);
        forget.findViewById(R.id.tv_getverfifycode).performClick();
        Store store = server.store();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_verifycode)).getDrawable() != null);
        String picture = Json.str(newest(store, "imageCodes", null), "code");
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] boxes = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4};
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(boxes[i])).setText(picture.substring(i, i + 1));
        waitFor(() -> "手机验证码发送成功".equals(lastToast()));
        assertFalse(dialog.isShowing());
        return Json.str(newest(store, "smsCodes", TEL), "code");
    }

    /** Fills old password, Care#2024 twice and the picture code shown, then confirms. */
    private static void fillPasswordForm(Activity screen, String oldPwd) throws Exception {
        waitFor(() -> shownCode(screen) != null);
        String code = shownCode(screen);
        type(screen, R.id.lcsap_updatepwd_et_oldpwd, oldPwd);
        type(screen, R.id.lcsap_updatepwd_et_newpwd, "Care#2024");
        type(screen, R.id.lcsap_updatepwd_et_confirmnewpwd, "Care#2024");
        type(screen, R.id.et_verrify_code, code);
        assertTrue(screen.findViewById(R.id.button).isEnabled());
        screen.findViewById(R.id.button).performClick();
    }

    /** The code of the picture the screen shows (what the user reads off it). */
    private static String shownCode(Activity screen) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("gotverifycode");
            f.setAccessible(true);
            return (String) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void assertNewPasswordOnly(String newPwd) throws Exception {
        server.logIn(TEL, newPwd);
        try {
            server.logIn(TEL, OLD);
            fail("the old password still logs in");
        } catch (AssertionError refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("登录密码不正确"));
        }
    }

    /** The server forgot the session: a request with its token gets the token-failure status. */
    private void assertSessionEnded(String token) throws Exception {
        assertNull(server.store().session(token));
        TokenManager.saveToken(token);
        BaseResponse<InnerResponse<Map>> reply = RetrofitManager.getInstance().create(BaseService.class)
                .getMap(RetrofitManager.getRequestBody(new HashMap<>(), "userInfoP")).execute().body();
        assertEquals("2001", reply.getStatus());
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle();
        return activity;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The next activity the screen started of that class (others it started on the way are skipped). */
    private static Intent nextStarted(Activity screen, Class<?> wanted) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
                if (wanted.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    private static JsonObject newest(Store store, String table, String phone) {
        JsonObject last = null;
        for (JsonObject o : store.where(table, o -> phone == null || phone.equals(Json.str(o, "phone")))) last = o;
        return last;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
            idle();
        }
        fail("the screen did not get there in time");
    }

    /** The app's toasts carry their text in a view of their own (ToastUtil). */
    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return null;
        return ((TextView) t.getView().findViewById(R.id.tv_count_time_title)).getText().toString();
    }
}
