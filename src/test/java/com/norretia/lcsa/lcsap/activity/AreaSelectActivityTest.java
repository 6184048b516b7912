package com.norretia.lcsa.lcsap.activity;

import static com.norretia.lcsa.lcsap.activity.RegistrationUi.nextStarted;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tap;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tapRow;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.type;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AreaSelectActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The city grid lists the cities; a search finds one, and it goes back to the caller. */
    @Test
    public void aCityFoundBySearchIsReturnedToTheCaller() throws Exception {
        RegistrationUi.grantPermissions();
        // as a caller picking an area for a result would start it
        AreaSelectActivity select = Robolectric.buildActivity(AreaSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaSelectActivity.class)).setup().get();
        RecyclerView grid = select.findViewById(R.id.recyclerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);

        tap(select, R.id.rel_search);
        Intent searchIntent = nextStarted(select);
        AreaSearchActivity search = Robolectric.buildActivity(AreaSearchActivity.class, searchIntent).setup().get();
        type(search, R.id.et_search, "北山");
        RecyclerView found = search.findViewById(R.id.recyclerview);
        waitFor(() -> found.getAdapter().getItemCount() == 1 && !search.isFinishing());
        tapRow(found, 0, 0);
        assertTrue(search.isFinishing());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("北山市", ((AreaBean) picked.getSerializableExtra("area")).getName());
        assertEquals("910200", ((AreaBean) picked.getSerializableExtra("area")).getCode());

        shadowOf(select).receiveResult(searchIntent, Activity.RESULT_OK, picked);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("北山市", ((AreaBean) shadowOf(select).getResultIntent().getSerializableExtra("area")).getName());
    }
}
