package com.norretia.lcsa.lcsap.activity;

import static com.norretia.lcsa.lcsap.activity.RegistrationUi.nextStarted;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tap;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.text;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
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
public class RegistrationActivityTest {
    @Rule
    public StubServerRule server = StubServerRule.withoutLogin();

    /** Both sections show done, and the application is submitted for review. */
    @Test
    public void aCompleteApplicationShowsBothSectionsDoneAndIsSubmitted() throws Exception {
        JsonObject apl = RegistrationUi.draft(server.store(), "APL0100", "13900000003", true);
        RegistrationUi.grantPermissions();
        // as the progress screen's "continue" button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
                .putExtra("applyId", "APL0100").putExtra("phone", "13900000003");
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        waitFor(() -> "已完成".equals(text(form, R.id.tv_mechanism_message)));
        assertEquals("已完成", text(form, R.id.tv_enclosure));

        tap(form, R.id.tv_submit);
        Intent done = nextStarted(form);
        assertEquals(ApplySubmitActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertEquals("01", Json.str(apl, "statusCd"));
        assertEquals("08", Json.str(apl, "supplierTypeCd"));
    }
}
