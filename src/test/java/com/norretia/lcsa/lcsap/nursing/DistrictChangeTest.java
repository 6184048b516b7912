package com.norretia.lcsa.lcsap.nursing;

import static com.norretia.lcsa.lcsap.nursing.Screens.row;
import static com.norretia.lcsa.lcsap.nursing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.NurseDistrictChangeActivity;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistrictChangeTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The nurse picks her organisation, then 二病区, and the new care area is kept. */
    @Test
    public void careAreaIsSwitched() {
        NurseDistrictChangeActivity screen = Robolectric.buildActivity(NurseDistrictChangeActivity.class).setup().get();
        RecyclerView orgs = screen.findViewById(R.id.recyclerview);
        waitFor("the organisations", () -> orgs.getAdapter() != null && orgs.getAdapter().getItemCount() == 1);

        row(orgs, 0).performClick();
        RecyclerView areas = screen.findViewById(R.id.recyclerview_outher);
        assertEquals(3, areas.getAdapter().getItemCount());
        assertEquals("二病区", ((TextView) row(areas, 1).findViewById(R.id.tv_selector_mechanism)).getText().toString());
        row(areas, 1).performClick();
        assertTrue(screen.findViewById(R.id.btn_change_care_area).isEnabled());

        screen.findViewById(R.id.btn_change_care_area).performClick();
        waitFor("the switch", screen::isFinishing);
        SharedPreferences info = InfoUtils.getSPUserInfo(screen);
        assertEquals("二病区", info.getString("careareaname", ""));
        assertEquals("D0101", info.getString("deptCd", ""));
        assertEquals("ORG01", info.getString("orgcd", ""));
    }
}
