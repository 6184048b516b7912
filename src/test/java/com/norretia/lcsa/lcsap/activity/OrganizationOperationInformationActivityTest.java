package com.norretia.lcsa.lcsap.activity;

import static com.norretia.lcsa.lcsap.activity.RegistrationUi.dialogView;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.find;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.nextStarted;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tap;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.tapRow;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.text;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.type;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.waitFor;
import static com.norretia.lcsa.lcsap.activity.RegistrationUi.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class OrganizationOperationInformationActivityTest {
    @Rule
    public StubServerRule server = StubServerRule.withoutLogin();

    /** A new application's operating info is filled in with the pickers and saved. */
    @Test
    public void theOperatingInfoIsFilledInWithItsPickersAndSaved() throws Exception {
        RegistrationUi.grantPermissions();
        OrganizationOperationInformationActivity info = openNewApplication();

        info.findViewById(R.id.et_mechanism_name).requestFocus();
        type(info, R.id.et_mechanism_name, "南山康养院");
        info.findViewById(R.id.et_name_short).requestFocus(); // leaving the name checks it on the server
        type(info, R.id.et_name_short, "南山康养");
        waitFor(() -> (boolean) ReflectionHelpers.getField(info, "orgNameCheckSuccess"));

        tap(info, R.id.tv_address); // the first province, its first city, that city's first county
        View area = dialogView();
        RecyclerView areas = find(area, RecyclerView.class);
        waitFor(() -> areas.getAdapter().getItemCount() == 2);
        assertTrue(areas.isShown()); // the province list shows before any province is chosen
        tapRow(areas, 0, 0);
        waitFor(() -> "示范省".equals(text(area, R.id.tv_province)) && "请选择".equals(text(area, R.id.tv_city)));
        tapRow(areas, 0, 0);
        waitFor(() -> "示范市".equals(text(area, R.id.tv_city)) && "请选择".equals(text(area, R.id.tv_county)));
        tapRow(areas, 0, 0);
        waitFor(() -> "示范省示范市示范区".equals(text(info, R.id.tv_address)));
        type(info, R.id.et_address_detail, "南山路1号");

        tap(info, R.id.tv_organization_category);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && withText(dialogView(), "确定") != null);
        withText(dialogView(), "确定").performClick();
        waitFor(() -> "养老机构".equals(text(info, R.id.tv_organization_category)));
        tap(info, R.id.tv_form_of_ownership);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && withText(dialogView(), "确定") != null);
        withText(dialogView(), "确定").performClick();
        waitFor(() -> "公办".equals(text(info, R.id.tv_form_of_ownership)));
        type(info, R.id.et_bed_number, "60");

        tap(info, R.id.tv_choose_level); // the care levels screen posts its choice back
        ChooseNursingLevelActivity levels = Robolectric.buildActivity(ChooseNursingLevelActivity.class, nextStarted(info)).setup().get();
        RecyclerView levelList = levels.findViewById(R.id.recyclerView);
        waitFor(() -> levelList.getAdapter().getItemCount() == 10);
        tap(levels, R.id.tv_sure);
        waitFor(() -> "自理、介助一级、介护一级、二级护理".equals(text(info, R.id.tv_choose_level)));

        tap(info, R.id.tv_choose_nurse_level);
        chooseTheSecondWardType(info);

        type(info, R.id.et_name, "孙申请");
        type(info, R.id.et_card_number, "910000199001010012");
        assertEquals("13900000004", text(info, R.id.et_phone));
        tap(info, R.id.tv_save);
        waitFor(info::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        String aplId = shadowOf(info).getResultIntent().getStringExtra("applyId");
        JsonObject saved = server.store().find("registrations", "aplId", aplId);
        assertEquals("南山康养院", Json.str(saved, "orgName"));
        assertEquals("示范区", Json.str(saved, "districtName"));
        assertEquals("养老机构", Json.str(saved, "categoryName"));
        assertEquals(60, Json.integer(saved, "bedCount", 0));
        assertEquals(4, Json.arr(saved, "careLevels").size());
        assertEquals("W02", Json.str(Json.arr(saved, "wardTypeCd").get(0).getAsJsonObject(), "code"));
        assertEquals("13900000004", Json.str(saved, "applicantMobileNo"));
        assertEquals("00", Json.str(saved, "statusCd"));
        assertTrue(Json.arr(saved, "aplRecord").size() > 0);
    }

    /** With fewer care levels in master data than the defaults name, those present are preselected. */
    @Test
    public void fewerCareLevelsStillGetTheirDefaults() throws Exception {
        RegistrationUi.grantPermissions();
        JsonArray mst = server.store().table("mstData");
        for (int i = mst.size() - 1; i >= 0; i--) {
            JsonObject level = mst.get(i).getAsJsonObject();
            if ("10".equals(Json.str(level, "type")) && Json.str(level, "code").compareTo("L04") > 0) {
                mst.remove(i);
            }
        }
        OrganizationOperationInformationActivity info = openNewApplication();

        tap(info, R.id.tv_choose_level);
        ChooseNursingLevelActivity levels = Robolectric.buildActivity(ChooseNursingLevelActivity.class, nextStarted(info)).setup().get();
        RecyclerView levelList = levels.findViewById(R.id.recyclerView);
        waitFor(() -> levelList.getAdapter().getItemCount() == 4);
        tap(levels, R.id.tv_sure);
        waitFor(() -> "自理、介助一级、介护一级".equals(text(info, R.id.tv_choose_level)));
    }

    /** 确定 tapped before the ward types have come keeps their dialog open; once they come they can be chosen. */
    @Test
    public void theWardTypesAreConfirmedOnlyOnceTheyHaveCome() throws Exception {
        RegistrationUi.grantPermissions();
        OrganizationOperationInformationActivity info = openNewApplication();

        info.findViewById(R.id.tv_choose_nurse_level).performClick(); // the dialog asks for the ward types
        withText(dialogView(), "确定").performClick(); // before they have come
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        chooseTheSecondWardType(info);
    }

    /** In the open ward-type dialog, waits for the three types, ticks the second and confirms it. */
    private static void chooseTheSecondWardType(OrganizationOperationInformationActivity info) throws Exception {
        RecyclerView wards = find(dialogView(), RecyclerView.class);
        waitFor(() -> wards.getAdapter().getItemCount() == 3);
        tapRow(wards, 1, R.id.iv_select);
        withText(dialogView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("失智照护区、", text(info, R.id.tv_choose_nurse_level));
    }

    /** Opens the screen as the application form opens it for a new application (no record loaded yet). */
    private static OrganizationOperationInformationActivity openNewApplication() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationOperationInformationActivity.class)
                .putExtra("bean", (Serializable) null).putExtra("phone", "13900000004")
                .putExtra("applyId", (String) null).putExtra("supplierCode", (String) null);
        return Robolectric.buildActivity(OrganizationOperationInformationActivity.class, intent).setup().get();
    }
}
