package com.norretia.lcsa.lcsap.manager;

import static com.norretia.lcsa.lcsap.handover.Screens.await;
import static com.norretia.lcsa.lcsap.handover.Screens.count;
import static com.norretia.lcsa.lcsap.handover.Screens.idle;
import static com.norretia.lcsa.lcsap.handover.Screens.item;
import static com.norretia.lcsa.lcsap.handover.Screens.lastToast;
import static com.norretia.lcsa.lcsap.handover.Screens.text;
import static com.norretia.lcsa.lcsap.handover.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.handover.Screens;
import com.norretia.lcsa.lcsap.manager.bedselect.BedSelectActivity;
import com.norretia.lcsa.lcsap.manager.customerdetail.AddCardInfoActivity;
import com.norretia.lcsa.lcsap.manager.customerdetail.CustomerDetailActivity;
import com.norretia.lcsa.lcsap.manager.customerdetail.OutRecordActivity;
import com.norretia.lcsa.lcsap.manager.managerlist.ManagerListActivity;
import com.norretia.lcsa.lcsap.manager.managerlist.ManagerListSearchActivity;
import com.norretia.lcsa.lcsap.outmanager.ImportContactActivity;
import com.norretia.lcsa.lcsap.zxing.activity.CaptureActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StoredFile;
import com.norretia.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Customer lists, the customer's detail, check-in, outing and return. */
@RunWith(RobolectricTestRunner.class)
public class CustomerStayTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Before
    public void loggedIn() {
        Screens.saveLogin(server.login());
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private JsonObject customer(String cd) {
        return server.store().find("customers", "customerCd", cd);
    }

    /** The work list the workbench tile opens (statusCd "01", "02" or "03"), the row tapped, and the detail it opens. */
    private CustomerDetailActivity openFromWorkList(String statusCd, String name) throws Exception {
        ManagerListActivity list = Screens.open(ManagerListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManagerListActivity.class).putExtra("statusCd", statusCd));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        await(() -> count(rows) > 0);
        for (int i = 0; i < count(rows); i++) {
            if (name.equals(text(item(rows, i), R.id.tv_name))) {
                item(rows, i).performClick();
                Intent open = shadowOf(list).getNextStartedActivity();
                CustomerDetailActivity detail = Screens.open(CustomerDetailActivity.class, open);
                await(() -> name.equals(text(detail.getWindow().getDecorView(), R.id.tv_name)));
                idle();
                return detail;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps 确定 on the picker dialog the screen opened. */
    private static void confirmPicker() {
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        idle();
    }

    /**
     * From the check-in list, a care level and a free bed are picked and the
     * customer is checked in; the bed is then taken and no longer offered.
     */
    @Test
    public void checkInTakesTheBedChosen() throws Exception {
        CustomerDetailActivity detail = openFromWorkList("01", "李四");
        View root = detail.getWindow().getDecorView();
        detail.findViewById(R.id.tv_nurse_grade).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmPicker();
        assertEquals("一级护理", text(root, R.id.tv_nurse_grade));

        detail.findViewById(R.id.tv_select_bed).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        BedSelectActivity beds = Screens.open(BedSelectActivity.class, pick);
        RecyclerView rooms = beds.findViewById(R.id.recyclerview);
        await(() -> count(rooms) >= 3);
        item(item(rooms, 0).findViewById(R.id.recyclerview), 0).performClick();
        beds.findViewById(R.id.btn_save).performClick();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(beds).getResultIntent());
        idle();

        detail.findViewById(R.id.btn_checkin).performClick();
        await(detail::isFinishing);
        assertEquals("办理入住成功", lastToast());
        assertEquals("02", Json.str(customer("C002"), "statusCd"));
        assertEquals("01", Json.str(customer("C002"), "careLevelCd"));
        JsonObject bed = server.store().find("beds", "bedCode", "BED1012");
        assertEquals("1", Json.str(bed, "bedStatus"));
        assertEquals("C002", Json.str(bed, "customerCd"));

        BedSelectActivity again = Screens.open(BedSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), BedSelectActivity.class));
        RecyclerView freeRooms = again.findViewById(R.id.recyclerview);
        await(() -> count(freeRooms) >= 2);
        assertEquals("102室", text(item(freeRooms, 0), R.id.tv_room));
    }

    /** Check-in without a care level is refused on the screen and the customer stays not checked in. */
    @Test
    public void checkInWithoutACareLevelIsRefused() throws Exception {
        CustomerDetailActivity detail = openFromWorkList("01", "孙七");
        detail.findViewById(R.id.btn_checkin).performClick();
        idle();
        assertEquals("请选择护理等级", lastToast());
        assertFalse(detail.isFinishing());
        assertEquals("01", Json.str(customer("C005"), "statusCd"));
    }

    /** The search (opened from the customer tab's 已入住 page) finds a customer by name. */
    @Test
    public void searchFindsACustomerByName() throws Exception {
        ManagerListSearchActivity search = Screens.open(ManagerListSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManagerListSearchActivity.class).putExtra("statusCd", "02"));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("张");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = search.findViewById(R.id.recyclerview);
        await(() -> count(rows) == 1);
        assertEquals("张三", text(item(rows, 0), R.id.tv_name));
        item(rows, 0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("02", open.getStringExtra("statusCd"));
    }

    /**
     * A beacon bound by its scanned code and released again; an ID document deleted, and
     * a new one added with an uploaded photo.
     */
    @Test
    public void detailBindsABeaconAndManagesDocuments() throws Exception {
        CustomerDetailActivity detail = openFromWorkList("02", "张三");
        View root = detail.getWindow().getDecorView();
        detail.findViewById(R.id.tv_bind).performClick();
        Intent scan = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "BEACON#B0001"));
        await(() -> "已绑定：B0001".equals(text(root, R.id.tv_beacon_num)));
        assertEquals("B0001", Json.str(customer("C001"), "beaconNumber"));
        detail.findViewById(R.id.tv_bind).performClick();
        await(() -> !customer("C001").has("beaconNumber"));

        RecyclerView info = detail.findViewById(R.id.rcy_basicinfo);
        View document = item(info, count(info) - 1);
        assertEquals("身份证", text(document, R.id.tv_cardtype));
        document.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lcsap_dialog_ok).performClick();
        await(() -> Json.arr(customer("C001"), "documents").size() == 0);

        detail.getTitleBar().getRightView().performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        AddCardInfoActivity card = Screens.open(AddCardInfoActivity.class, add);
        card.findViewById(R.id.btn_submit).performClick();
        assertEquals(0, Json.arr(customer("C001"), "documents").size());
        card.findViewById(R.id.tv_card_type).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmPicker();
        StoredFile photo = server.store().putFile("front.jpg", "image/jpeg", new byte[]{1, 2, 3}, "E1001");
        card.findViewById(R.id.tv_uploadfile).performClick();
        Intent upload = shadowOf(card).getNextStartedActivity();
        shadowOf(card).receiveResult(upload, Activity.RESULT_OK, new Intent()
                .putExtra("attachment", "[{\"fileId\":\"" + photo.fileId + "\",\"fileName\":\"front.jpg\",\"type\":\"jpg\"}]"));
        card.findViewById(R.id.btn_submit).performClick();
        await(card::isFinishing);
        JsonArray docs = Json.arr(customer("C001"), "documents");
        assertEquals(1, docs.size());
        assertEquals("身份证", Json.str(docs.get(0).getAsJsonObject(), "certificationTypeName"));
    }

    /** An outing with a contact imported from the relations; the customer is then out. */
    @Test
    public void outingIsRegisteredAndTheCustomerIsOut() throws Exception {
        CustomerDetailActivity detail = openFromWorkList("02", "张三");
        View root = detail.getWindow().getDecorView();
        detail.findViewById(R.id.fl_container).findViewById(R.id.tv_out_reason).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmPicker();
        detail.findViewById(R.id.iv_select_contract).performClick();
        Intent contacts = shadowOf(detail).getNextStartedActivity();
        ImportContactActivity pick = Screens.open(ImportContactActivity.class, contacts);
        item(pick.findViewById(R.id.recyclerview), 0).performClick();
        shadowOf(detail).receiveResult(contacts, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        idle();
        assertEquals("13900000012", text(root, R.id.et_out_contract_tel));
        ((EditText) detail.findViewById(R.id.et_out_location)).setText("示范市人民医院");

        detail.findViewById(R.id.btn_out).performClick();
        await(detail::isFinishing);
        assertEquals("办理外出成功", lastToast());
        assertEquals("03", Json.str(customer("C001"), "statusCd"));
        JsonObject out = null;
        for (JsonObject o : server.store().where("outRecords", o -> "EN001".equals(Json.str(o, "encounterId")))) {
            if (!o.has("returnTime")) out = o;
        }
        assertEquals("示范市人民医院", Json.str(out, "outAddress"));
        assertEquals("张小明", Json.str(out, "outContact"));
        assertEquals("探亲", Json.str(out, "outReason"));
    }

    /** A contact phone that is not a mobile number is refused on the screen. */
    @Test
    public void outingWithAWrongPhoneIsRefused() throws Exception {
        CustomerDetailActivity detail = openFromWorkList("02", "张三");
        ((EditText) detail.findViewById(R.id.et_out_contract_tel)).setText("12345");
        detail.findViewById(R.id.btn_out).performClick();
        idle();
        assertEquals("联系电话请输入正确的手机号", lastToast());
        assertEquals("02", Json.str(customer("C001"), "statusCd"));
    }

    /** The open outing is shown and the return is registered; the customer is back in. */
    @Test
    public void returnEndsTheOpenOuting() throws Exception {
        CustomerDetailActivity detail = openFromWorkList("03", "王五");
        View root = detail.findViewById(R.id.fl_container);
        await(() -> "探亲".equals(text(root, R.id.tv_out_reason)) && "儿子家".equals(text(root, R.id.tv_out_location)));
        root.findViewById(R.id.tv_out_record_detail).performClick();
        OutRecordActivity records = Screens.open(OutRecordActivity.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView outings = records.findViewById(R.id.recyclerview);
        assertEquals(1, count(outings));
        assertEquals("王大力", text(item(outings, 0), R.id.tv_out_contract));
        detail.findViewById(R.id.btn_back).performClick();
        await(detail::isFinishing);
        assertEquals("办理返回成功", lastToast());
        assertEquals("02", Json.str(customer("C003"), "statusCd"));
        JsonObject outing = server.store().find("outRecords", "outId", "OUT0002");
        assertTrue(outing.has("returnTime"));
    }
}
