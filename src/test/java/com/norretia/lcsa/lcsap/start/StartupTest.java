package com.norretia.lcsa.lcsap.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LoginActivity;
import com.norretia.lcsa.lcsap.activity.PrivacyAgreementActivity;
import com.norretia.lcsa.lcsap.activity.SplashActivity;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.stubserver.StubServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The application's setup behind the privacy agreement, the splash's routing, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Rule public StubServerRule server = StubServerRule.withoutLogin();

    @org.junit.Before
    public void noAgreementYet() {
        // the preferences of an earlier test's application may still be cached
        InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).edit().clear().commit();
        TokenManager.saveToken("");
    }

    private static void agreement(String version) {
        InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).edit().putString("privacyAgreement", version).commit();
    }

    private static Intent splashGoesTo() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertTrue("the splash closes", splash.get().isFinishing());
        return next;
    }

    @Test
    public void applicationSetupRunsOnlyFromAgreement15() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        EvaluateTool.setBaseUrl(null);
        agreement("1.4");
        app.onCreate();
        assertNull(EvaluateTool.getBaseUrl());
        agreement("1.5");
        app.onCreate();
        assertEquals(RetrofitManager.getBaseUrl(), EvaluateTool.getBaseUrl());
    }

    @Test
    public void splashRoutesToPrivacyOrToLogIn() throws Exception {
        assertEquals(PrivacyAgreementActivity.class.getName(), splashGoesTo().getComponent().getClassName());
        agreement("1.4");
        assertEquals(PrivacyAgreementActivity.class.getName(), splashGoesTo().getComponent().getClassName());
        agreement("1.5");
        assertEquals(LoginActivity.class.getName(), splashGoesTo().getComponent().getClassName());
    }

    @Test
    public void splashWithStoredTokenQueriesAuthorityFirst() throws Exception {
        agreement("1.5");
        server.logIn("13800000001", "Care1001");
        ModuleManager.clear();
        assertEquals(LoginActivity.class.getName(), splashGoesTo().getComponent().getClassName());
        // the nurse's role: tasks yes, customer management no
        assertFalse(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK));
        assertTrue(ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MANGE));
    }

    @Test
    public void agreeingStoresTheAgreementAndOpensLogIn() {
        ActivityController<PrivacyAgreementActivity> c = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup();
        c.get().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.5", InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).getString("privacyAgreement", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void decliningAsksAgain() {
        ActivityController<PrivacyAgreementActivity> c = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup();
        c.get().findViewById(R.id.tv_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.lcsap_tv_havenewversion);
        assertTrue(text.getText().toString().contains("隐私政策"));
        assertFalse(c.get().isFinishing());
        for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
            assertFalse(LoginActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        assertEquals("", InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).getString("privacyAgreement", ""));
    }
}
