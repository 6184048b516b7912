package com.norretia.lcsa.lcsap.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.activity.MainActivity;
import com.norretia.lcsa.lcsap.activity.SystemMaintainActivity;
import com.norretia.stubserver.StubServerRule;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log-in through the stand-in server, token expiry and maintenance. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule public StubServerRule server = StubServerRule.withoutLogin();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** The app's toasts carry their text in a view of their own (ToastUtil). */
    static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return null;
        return ((android.widget.TextView) t.getView().findViewById(R.id.tv_count_time_title)).getText().toString();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Types phone, password and the captcha the server drew, then taps log-in. */
    private static LoginActivity logIn(String tel, String pwd) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> {
            try {
                return field(login, "gotverifycode") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ((EditText) login.findViewById(R.id.et_username)).setText(tel);
        ((EditText) login.findViewById(R.id.et_password)).setText(pwd);
        ((EditText) login.findViewById(R.id.et_verrify_code)).setText((String) field(login, "gotverifycode"));
        if (!login.findViewById(R.id.tv_tips_check).isSelected()) {
            login.findViewById(R.id.tv_tips_check).performClick();
        }
        login.findViewById(R.id.lcsap_btn_login).performClick();
        return login;
    }

    @Test
    public void logInOpensTheMainScreen() throws Exception {
        LoginActivity login = logIn("13800000001", "Care1001");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(TokenManager.getToken().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = logIn("13800000001", "wrong-1");
        waitFor(() -> "登录密码不正确！".equals(toastText()));
        assertFalse(login.isFinishing());
        assertEquals("", TokenManager.getToken());
    }

    @Test
    public void expiredSessionReturnsToLogInWithTheTokenCleared() throws Exception {
        server.logIn("13800000001", "Care1001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TokenManager.saveToken("expired");
        // any call with a session the server doesn't know answers tokenFail
        main.pause().resume();
        waitFor(() -> main.get().isFinishing());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("", TokenManager.getToken());
    }

    @Test
    public void maintenanceOpensTheMaintenanceScreen() throws Exception {
        // the server is under maintenance: the log-in screen's first request (the captcha) says so
        server.store().settings().addProperty("maintenance", "系统升级中，请稍后再试");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (SystemMaintainActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        });
        Activity shown = Robolectric.buildActivity(SystemMaintainActivity.class, next[0]).setup().get();
        assertEquals("系统升级中，请稍后再试", ((android.widget.TextView) shown.findViewById(R.id.tv_message)).getText().toString());
        assertTrue(login.isFinishing());
    }
}
