package com.norretia.lcsa.lcsap.activity;

import static com.norretia.lcsa.lcsap.activity.RegistrationUi.lastToast;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.newest;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.nextStarted;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.requestSms;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tap;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.type;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norretia.lcsa.lcsap.R;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrganizationRegistrationActivityTest {
    @Rule
    public StubServerRule server = StubServerRule.withoutLogin();

    private OrganizationRegistrationActivity open() {
        // as LoginActivity's register link starts it
        RegistrationUi.grantPermissions();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationRegistrationActivity.class);
        return Robolectric.buildActivity(OrganizationRegistrationActivity.class, intent).setup().get();
    }

    /** A new number is verified and goes on through the registration notice to the form. */
    @Test
    public void aNewNumberIsVerifiedByImageAndSmsCodeAndGoesOnThroughTheNoticeToTheForm() throws Exception {
        OrganizationRegistrationActivity entry = open();
        String sms = requestSms(entry, server.store(), "13900000009", R.id.tv_get_message_code);
        type(entry, R.id.et_phone_code, sms);
        assertTrue(entry.findViewById(R.id.tv_next).isEnabled());
        tap(entry, R.id.tv_next);
        Intent notice = nextStarted(entry);
        assertEquals(RegistrationPolicyActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("1", notice.getStringExtra("tag"));
        assertEquals("13900000009", notice.getStringExtra("phone"));

        RegistrationPolicyActivity policy = Robolectric.buildActivity(RegistrationPolicyActivity.class, notice).setup().get();
        assertEquals("申请注册", RegistrationUi.text(policy, R.id.tv_registration));
        type(policy, R.id.et_email_address, "apply@example.com");
        tap(policy, R.id.tv_registration);
        Intent form = nextStarted(policy);
        assertEquals(RegistrationActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("13900000009", form.getStringExtra("phone"));
        assertTrue(policy.isFinishing());
        assertEquals("apply@example.com", Json.str(newest(server.store(), "sentMails", "phone", "13900000009"), "mail"));
    }

    /** The SMS code is checked: a wrong one is refused and nothing opens. */
    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        OrganizationRegistrationActivity entry = open();
        String sms = requestSms(entry, server.store(), "13900000009", R.id.tv_get_message_code);
        type(entry, R.id.et_phone_code, sms.equals("000000") ? "111111" : "000000");
        tap(entry, R.id.tv_next);
        waitFor(() -> "短信验证码错误".equals(lastToast()));
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.findViewById(R.id.tv_next).isClickable());
    }
}
