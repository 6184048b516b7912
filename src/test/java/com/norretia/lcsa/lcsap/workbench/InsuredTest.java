package com.norretia.lcsa.lcsap.workbench;

import com.norretia.stubserver.LocalHostsOnly;
import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.InsuredDetailActivity;
import com.norretia.lcsa.lcsap.activity.InsuredListActivity;
import com.norretia.lcsa.lcsap.activity.InsuredSearchActivity;
import com.norretia.lcsa.lcsap.activity.MapActivity;
import com.norretia.lcsa.lcsap.activity.MapSearchActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;
import com.norretia.stubserver.WorkbenchRequests;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Insured persons listed, searched and shown; a searched place saved as one's position. */
@RunWith(RobolectricTestRunner.class)
public class InsuredTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public LocalHostsOnly localHostsOnly = new LocalHostsOnly();

    @Before
    public void logIn() {
        storeUser(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void theInsuredAreListedSearchedAndTheDetailOpensTheMap() throws Exception {
        InsuredListActivity list = open(InsuredListActivity.class, intent(InsuredListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("张三", text(row(rows, 0), R.id.tv_name));

        list.findViewById(R.id.rl_search).performClick();
        InsuredSearchActivity search = open(InsuredSearchActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_search)).setText("赵");
        RecyclerView found = search.findViewById(R.id.recyclerview);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals(Json.str(server.store().find(WorkbenchRequests.CUSTOMERS, "customerCd", "C004"), "idCardNum"), text(row(found, 0), R.id.tv_id_card));

        row(rows, 0).findViewById(R.id.rl_item).performClick();
        InsuredDetailActivity detail = open(InsuredDetailActivity.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> "张三".equals(text(detail, R.id.tv_name)));
        assertEquals("示范市示范区幸福路1号", text(detail, R.id.tv_address));
        assertEquals("13900000011", text(detail, R.id.tv_phone));
        RecyclerView more = detail.findViewById(R.id.rv_more);
        row(more, 0).findViewById(R.id.rl_task).performClick();
        idle();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(30.2741, map.getDoubleExtra(MapActivity.ORIGINAL_LATITUDE, 0), 1e-9);
    }

    @Test
    public void aSearchedPlaceIsSavedAsThePosition() throws Exception {
        InsuredDetailActivity detail = open(InsuredDetailActivity.class, detailIntent());
        waitFor(() -> "张三".equals(text(detail, R.id.tv_name)));
        row(detail.<RecyclerView>findViewById(R.id.rv_more), 0).findViewById(R.id.rl_task).performClick();
        idle();
        MapActivity map = open(MapActivity.class, shadowOf(detail).getNextStartedActivity());

        map.findViewById(R.id.tv_search_point).performClick();
        Intent search = shadowOf(map).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), search.getComponent().getClassName());
        Tip tip = new Tip();
        tip.setPostion(new LatLonPoint(30.2902, 120.1203));
        tip.setDistrict("示范市示范区");
        tip.setAddress("和平路9号");
        shadowOf(map).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("poiItem", tip));
        idle();
        assertEquals("示范市示范区和平路9号", text(map, R.id.tv_location));
        map.findViewById(R.id.btn_save).performClick();
        waitFor(map::isFinishing);
        assertEquals("保存成功", lastToast());
        JsonObject position = Json.obj(server.store().find(WorkbenchRequests.CUSTOMERS, "customerCd", "C001"), "position");
        assertEquals("示范市示范区和平路9号", Json.str(position, "address"));
        assertEquals(30.2902, Double.parseDouble(Json.str(position, "latitude")), 1e-9);
    }

    @Test
    public void savingWithoutAChosenPlaceIsRefused() throws Exception {
        InsuredDetailActivity detail = open(InsuredDetailActivity.class, detailIntent());
        waitFor(() -> "张三".equals(text(detail, R.id.tv_name)));
        row(detail.<RecyclerView>findViewById(R.id.rv_more), 0).findViewById(R.id.rl_task).performClick();
        idle();
        MapActivity map = open(MapActivity.class, shadowOf(detail).getNextStartedActivity());
        map.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("地址获取失败", lastToast());
        assertEquals(30.2741, Double.parseDouble(Json.str(Json.obj(server.store().find(WorkbenchRequests.CUSTOMERS,
                "customerCd", "C001"), "position"), "latitude")), 1e-9);
    }

    private static Intent detailIntent() {
        com.norretia.lcsa.lcsap.bean.InsuredItemBean item = new com.norretia.lcsa.lcsap.bean.InsuredItemBean();
        item.setEncounterId("EN001");
        return intent(InsuredDetailActivity.class).putExtra("item", item);
    }
}
