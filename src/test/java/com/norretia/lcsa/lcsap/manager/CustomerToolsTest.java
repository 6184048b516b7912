package com.norretia.lcsa.lcsap.manager;

import static com.norretia.lcsa.lcsap.handover.Screens.await;
import static com.norretia.lcsa.lcsap.handover.Screens.count;
import static com.norretia.lcsa.lcsap.handover.Screens.idle;
import static com.norretia.lcsa.lcsap.handover.Screens.item;
import static com.norretia.lcsa.lcsap.handover.Screens.lastToast;
import static com.norretia.lcsa.lcsap.handover.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.LocationUpdateActivity;
import com.norretia.lcsa.lcsap.activity.ParticipantOverviewActivity;
import com.norretia.lcsa.lcsap.activity.ParticipantOverviewSearchActivity;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.handover.Screens;
import com.norretia.lcsa.lcsap.manager.bedselect.BedSelectActivity;
import com.norretia.lcsa.lcsap.manager.uploadattachment.UploadAttachmentActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.outmanager.ImportContactActivity;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The pickers and tools around a customer, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class CustomerToolsTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Before
    public void loggedIn() {
        Screens.saveLogin(server.login());
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The bed picker, as CheckInFragment opens it: only free beds of the care area are offered. */
    @Test
    public void bedPickerReturnsTheFreeBedChosen() throws Exception {
        BedSelectActivity screen = Screens.open(BedSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), BedSelectActivity.class));
        RecyclerView rooms = screen.findViewById(R.id.recyclerview);
        await(() -> count(rooms) >= 3);
        View room = item(rooms, 0);
        assertEquals("101室", text(room, R.id.tv_room));
        RecyclerView beds = room.findViewById(R.id.recyclerview);
        assertEquals(1, count(beds));
        assertEquals("1号楼", text(screen.getWindow().getDecorView(), R.id.tv_building));

        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择床位", lastToast());

        item(beds, 0).performClick();
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("BED1012", picked.getStringExtra("bedCd"));
        assertEquals("101", picked.getStringExtra("roomNo"));
        assertEquals("BLD1", picked.getStringExtra("buildingCd"));
    }

    /** The location dropdown of a building without units is confirmed and the beds stay listed. */
    @Test
    public void locationOfABuildingWithoutUnitsIsConfirmed() throws Exception {
        server.store().find("buildings", "buildingCode", "BLD1").remove("unitLst");
        BedSelectActivity screen = Screens.open(BedSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), BedSelectActivity.class));
        RecyclerView rooms = screen.findViewById(R.id.recyclerview);
        await(() -> count(rooms) >= 3);
        screen.findViewById(R.id.tv_location).performClick();
        PopupWindow location = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        location.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertFalse(location.isShowing());
        await(() -> count(rooms) >= 3);
        assertEquals("101室", text(item(rooms, 0), R.id.tv_room));
    }

    /** The contact import, as OutFragment opens it: the customer's relations; a tap returns one. */
    @Test
    public void contactImportReturnsTheRelationTapped() throws Exception {
        Map<String, Object> ask = new HashMap<>();
        ask.put("customerId", "C001");
        ask.put("statusCode", "02");
        BaseResponse<InnerResponse<CustomerDetailBean>> reply = RetrofitManager.getInstance().create(ApiService.class)
                .queryCustomerDetail(HttpUtils.getRequestBody(ask, "getCustomerDetailP")).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportContactActivity.class)
                .putExtra("data", reply.getData().getData());
        ImportContactActivity screen = Screens.open(ImportContactActivity.class, intent);
        RecyclerView contacts = screen.findViewById(R.id.recyclerview);
        assertEquals(1, count(contacts));
        View row = item(contacts, 0);
        assertEquals("儿子", text(row, R.id.tv_relation));
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("张小明", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertEquals("13900000012", shadowOf(screen).getResultIntent().getStringExtra("tel"));
    }

    /** As AddCardInfoActivity opens it, a photo taken for the front is uploaded and returned. */
    @Test
    public void photoTakenForTheFrontIsUploadedAndReturned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadAttachmentActivity.class)
                .putExtra("fileBeans", "[]");
        UploadAttachmentActivity screen = Screens.open(UploadAttachmentActivity.class, intent);
        RecyclerView slots = screen.findViewById(R.id.recyclerview);
        assertEquals(2, count(slots));
        item(slots, 0).findViewById(R.id.iv_image).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.tv_take_photo).performClick();

        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(screen.getExternalCacheDir(), "cache_photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4A90E2);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> item(slots, 0).findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_next).performClick();
        JSONArray files = JSON.parseArray(shadowOf(screen).getResultIntent().getStringExtra("attachment"));
        assertEquals(1, files.size());
        String fileId = files.getJSONObject(0).getString("fileId");
        assertNotNull(server.store().file(fileId));
    }

    /** The insured participants are listed, and the search finds one by name. */
    @Test
    public void participantsAreListedAndFoundByName() throws Exception {
        ParticipantOverviewActivity overview = Screens.open(ParticipantOverviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParticipantOverviewActivity.class));
        RecyclerView all = overview.findViewById(R.id.recycler_view);
        await(() -> count(all) == 3);
        assertEquals("张三", text(item(all, 0), R.id.tv_name));

        ParticipantOverviewSearchActivity search = Screens.open(ParticipantOverviewSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParticipantOverviewSearchActivity.class));
        ((EditText) search.findViewById(R.id.et_search)).setText("赵");
        RecyclerView found = search.findViewById(R.id.recycler_view);
        await(() -> count(found) == 1);
        assertEquals("赵六", text(item(found, 0), R.id.tv_name));
    }

    /** Opens the second participant's position from the overview, once it shows the stored address. */
    private static LocationUpdateActivity openTheSecondParticipantsPosition() throws Exception {
        ParticipantOverviewActivity overview = Screens.open(ParticipantOverviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParticipantOverviewActivity.class));
        RecyclerView all = overview.findViewById(R.id.recycler_view);
        await(() -> count(all) == 3);
        item(all, 1).findViewById(R.id.tv_update_position).performClick();
        LocationUpdateActivity screen = Screens.open(LocationUpdateActivity.class, shadowOf(overview).getNextStartedActivity());
        View root = screen.getWindow().getDecorView();
        await(() -> "示范市示范区和平街8号".equals(text(root, R.id.tv_last_location)));
        return screen;
    }

    /** A point chosen in the map search is saved as the participant's position. */
    @Test
    public void searchedPointIsSavedAsTheParticipantsPosition() throws Exception {
        LocationUpdateActivity screen = openTheSecondParticipantsPosition();

        screen.findViewById(R.id.tv_search_point).performClick();
        Intent searchIntent = shadowOf(screen).getNextStartedActivity();
        Tip tip = new Tip();
        tip.setPostion(new LatLonPoint(30.2900, 120.1700));
        tip.setAddress("示范市示范区新居路3号");
        tip.setName("新居");
        shadowOf(screen).receiveResult(searchIntent, Activity.RESULT_OK, new Intent().putExtra("poiItem", tip));
        screen.findViewById(R.id.btn_save).performClick();
        await(screen::isFinishing);

        JsonObject position = server.store().find("customers", "customerCd", "C002").getAsJsonObject("position");
        assertEquals(30.29, position.get("latitude").getAsDouble(), 1e-6);
        assertEquals(120.17, position.get("longitude").getAsDouble(), 1e-6);
        assertEquals("示范市示范区新居路3号", Json.str(position, "address"));
    }

    /** Saving before any point is chosen leaves the participant's stored position as it was. */
    @Test
    public void savingWithoutAChosenPointKeepsTheStoredPosition() throws Exception {
        LocationUpdateActivity screen = openTheSecondParticipantsPosition();
        JsonObject before = server.store().find("customers", "customerCd", "C002").getAsJsonObject("position").deepCopy();

        screen.findViewById(R.id.btn_save).performClick();
        await(() -> "请先选择位置".equals(lastToast()) || screen.isFinishing());
        assertEquals(before, server.store().find("customers", "customerCd", "C002").getAsJsonObject("position"));
    }
}
