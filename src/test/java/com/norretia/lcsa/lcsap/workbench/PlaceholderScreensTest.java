package com.norretia.lcsa.lcsap.workbench;

import com.norretia.stubserver.LocalHostsOnly;
import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.CollectActivity;
import com.norretia.lcsa.lcsap.activity.MapNavigationNewActivity;
import com.norretia.lcsa.lcsap.activity.MoreServiceActivity;
import com.norretia.lcsa.lcsap.activity.OranizationSelectActivity;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;
import com.norretia.lcsa.lcsap.fragment.ItemServicePlanFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The placeholder screens as they are, and navigation to an address. */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderScreensTest {
    @Rule
    public LocalHostsOnly localHostsOnly = new LocalHostsOnly();

    @Test
    public void thePlaceholdersShowTheirTextsAndTheComingSoonPageCloses() {
        MoreServiceActivity more = open(MoreServiceActivity.class, intent(MoreServiceActivity.class));
        View root = more.findViewById(R.id.loadinglayout);
        assertTrue(withText(root, "敬请期待").isShown());
        withText(root, "返回").performClick();
        assertTrue(more.isFinishing());

        CollectActivity collect = open(CollectActivity.class, intent(CollectActivity.class));
        assertEquals("我的收藏", collect.getTitleBar().getTitleView().getText().toString());
        OranizationSelectActivity orgs = open(OranizationSelectActivity.class,
                intent(OranizationSelectActivity.class).putExtra("data", new OrganizationDataBean()));
        assertTrue(!orgs.isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ItemServicePlanFragment plan = new ItemServicePlanFragment();
        Bundle args = new Bundle();
        args.putString("des", "包含上门护理与健康评估");
        plan.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plan).commitNow();
        assertEquals("包含上门护理与健康评估", text(plan.getView(), R.id.tv_body));
    }

    @Test
    public void anAddressTheMapCannotPlaceOffersNoNavigation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapNavigationNewActivity screen = open(MapNavigationNewActivity.class,
                intent(MapNavigationNewActivity.class).putExtra("address", "示范市示范区幸福路1号"));
        assertEquals("示范市示范区幸福路1号", text(screen, R.id.tv_location));
        // the map SDK's geocoder answers "not available" here, so no destination is set
        screen.findViewById(R.id.iv_navigation).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
