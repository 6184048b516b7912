package com.norretia.lcsa.lcsap.workbench;

import static com.norretia.lcsa.lcsap.workbench.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.AddBeaconActivity;
import com.norretia.lcsa.lcsap.activity.BeaconDetailActivity;
import com.norretia.lcsa.lcsap.activity.BeaconListActivity;
import com.norretia.lcsa.lcsap.activity.SearchBeaconActivity;
import com.norretia.lcsa.lcsap.zxing.activity.CaptureActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;
import com.norretia.stubserver.WorkbenchRequests;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Beacon bindings listed and searched, a beacon bound, replaced by a scan, released. */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private JsonObject zhang;
    private JsonObject li;

    @Before
    public void bindings() {
        storeUser(server);
        zhang = customer("C001");
        zhang.addProperty("beaconNumber", "BC0001");
        zhang.addProperty("beaconBindTime", 1767225600000L);
        customer("C004").addProperty("beaconNumber", "BC0002");
        customer("C004").addProperty("beaconBindTime", 1767312000000L);
        li = customer("C002");
        li.addProperty("idCardNum", "11010119460903002X");
    }

    @Test
    public void theBindingsAreListedAndASearchedOneOpensItsDetail() throws Exception {
        BeaconListActivity list = open(BeaconListActivity.class, intent(BeaconListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("赵六", text(row(rows, 0), R.id.tv_name));

        list.findViewById(R.id.rl_search).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        SearchBeaconActivity searchScreen = open(SearchBeaconActivity.class, search);
        ((EditText) searchScreen.findViewById(R.id.et_search)).setText("BC0001");
        RecyclerView found = searchScreen.findViewById(R.id.recyclerview);
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        row(found, 0).findViewById(R.id.rl_content).performClick();
        Intent detail = shadowOf(searchScreen).getNextStartedActivity();
        BeaconDetailActivity detailScreen = open(BeaconDetailActivity.class, detail);
        assertEquals("张三", text(detailScreen, R.id.tv_name));
        assertEquals("BC0001", text(detailScreen, R.id.tv_beacon_number));
    }

    @Test
    public void aCheckedCustomerIsBoundToTheTypedBeacon() throws Exception {
        BeaconListActivity list = open(BeaconListActivity.class, intent(BeaconListActivity.class));
        list.getTitleBar().getRightView().performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddBeaconActivity.class.getName(), add.getComponent().getClassName());
        AddBeaconActivity screen = open(AddBeaconActivity.class, add);
        ((EditText) screen.findViewById(R.id.et_name)).setText("李四");
        ((EditText) screen.findViewById(R.id.et_id_number)).setText("11010119460903002X");
        ((EditText) screen.findViewById(R.id.et_beacon_number)).setText("BC0003");
        screen.findViewById(R.id.bt_bind).performClick();
        waitFor(screen::isFinishing);
        assertEquals("绑定成功", lastToast());
        assertEquals("BC0003", Json.str(li, "beaconNumber"));
    }

    @Test
    public void aMistypedIdNumberIsRefusedBeforeAnyRequest() {
        AddBeaconActivity screen = open(AddBeaconActivity.class, intent(AddBeaconActivity.class));
        ((EditText) screen.findViewById(R.id.et_name)).setText("李四");
        ((EditText) screen.findViewById(R.id.et_id_number)).setText("110101194609030021");
        ((EditText) screen.findViewById(R.id.et_beacon_number)).setText("BC0003");
        screen.findViewById(R.id.bt_bind).performClick();
        idle();
        assertEquals("请输入正确的客户证件号", lastToast());
        assertNull(Json.str(li, "beaconNumber"));
    }

    @Test
    public void aScannedNumberReplacesTheBeaconAndReleasingUnbindsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BeaconDetailActivity screen = open(BeaconDetailActivity.class,
                intent(BeaconDetailActivity.class).putExtra("idCard", Json.str(zhang, "idCardNum")));
        waitFor(() -> "BC0001".equals(text(screen, R.id.tv_beacon_number)));
        screen.findViewById(R.id.tv_change_beacon).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_scan_beacon).performClick();
        idle();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "TC#BC0099#2026"));
        idle();
        assertEquals("BC0099", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.lcsap_dialog_ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals("BC0099", Json.str(zhang, "beaconNumber"));

        BeaconDetailActivity again = open(BeaconDetailActivity.class,
                intent(BeaconDetailActivity.class).putExtra("idCard", Json.str(zhang, "idCardNum")));
        waitFor(() -> "BC0099".equals(text(again, R.id.tv_beacon_number)));
        again.findViewById(R.id.tv_unbind_beacon).performClick();
        idle();
        tapInDialog("解除信标绑定");
        waitFor(again::isFinishing);
        assertTrue(Json.isEmpty(Json.str(zhang, "beaconNumber")));
    }

    private JsonObject customer(String cd) {
        return server.store().find(WorkbenchRequests.CUSTOMERS, "customerCd", cd);
    }
}
