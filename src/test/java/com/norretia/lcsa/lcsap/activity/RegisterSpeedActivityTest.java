package com.norretia.lcsa.lcsap.activity;

import static com.norretia.lcsa.lcsap.activity.RegistrationUi.nextStarted;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.requestSms;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tap;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.text;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.type;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterSpeedActivityTest {
    @Rule
    public StubServerRule server = StubServerRule.withoutLogin();

    /** A verified number sees its application's state and history and can continue it. */
    @Test
    public void aRejectedApplicationShowsWhyAndCanBeContinued() throws Exception {
        RegistrationUi.grantPermissions();
        // as the registration screen's "check progress" link starts it
        RegisterSpeedActivity query = Robolectric.buildActivity(RegisterSpeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterSpeedActivity.class)).setup().get();
        String sms = requestSms(query, server.store(), "13900000002", R.id.tv_vefifyCode);
        type(query, R.id.et_phone_code, sms);
        tap(query, R.id.tv_next);
        Intent progress = nextStarted(query);
        assertEquals("13900000002", progress.getStringExtra("phone"));

        RegisterSpeedResultActivity result = Robolectric.buildActivity(RegisterSpeedResultActivity.class, progress).setup().get();
        waitFor(() -> "申请驳回".equals(text(result, R.id.tv_register_result)));
        assertTrue(text(result, R.id.tv_register_detail).contains("营业执照照片不清晰"));
        assertEquals("北山护理之家", text(result, R.id.tv_address));
        assertEquals(2, ((RecyclerView) result.findViewById(R.id.recyclerView_registration)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_reapply).getVisibility());

        tap(result, R.id.tv_reapply);
        Intent form = nextStarted(result);
        assertEquals(RegistrationActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("APL0002", form.getStringExtra("applyId"));
        assertEquals("13900000002", form.getStringExtra("phone"));
    }
}
