package com.norretia.lcsa.lcsap.products;

import static com.norretia.lcsa.lcsap.products.ProductUi.dialogView;
import static com.norretia.lcsa.lcsap.products.ProductUi.nextStarted;
import static com.norretia.lcsa.lcsap.products.ProductUi.tap;
import static com.norretia.lcsa.lcsap.products.ProductUi.text;
import static com.norretia.lcsa.lcsap.products.ProductUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.norretia.androidbase.net.BaseService;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.lcsa.evaluatetool.EvaluateDataManager;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolListActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.BrandingActivity;
import com.norretia.lcsa.lcsap.activity.BrandingSubmitActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrandingTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The org's rejected marketing information shows its state and the reason; the form
     * opens in the evaluatetool scale with the earlier answers, and submitting it puts the
     * information in review.
     */
    @Test
    public void rejectedInformationIsReopenedAndSubmittedForReview() throws Exception {
        ProductUi.grantPermissions();
        ActivityController<BrandingActivity> controller = Robolectric.buildActivity(BrandingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandingActivity.class)).setup();
        BrandingActivity branding = controller.get();
        waitFor(() -> "查看推介信息(未通过)".equals(text(branding, R.id.tv_join)));
        assertEquals(View.VISIBLE, branding.findViewById(R.id.tv_fail_reason).getVisibility());
        tap(branding, R.id.tv_fail_reason);
        assertEquals("机构简介过于简单，请补充服务范围", text(dialogView(), R.id.lcsap_tv_havenewversion));
        ShadowDialog.getLatestDialog().dismiss();

        tap(branding, R.id.tv_join);
        Intent form = nextStarted(branding);
        assertEquals(EvaluateToolListActivity.class.getName(), form.getComponent().getClassName());
        assertFalse(form.getBooleanExtra("isFinish", true));
        EvaluateToolListActivity list = Robolectric.buildActivity(EvaluateToolListActivity.class, form).setup().get();
        ProductUi.idle();
        tap(list, R.id.btn_commit);
        Intent done = nextStarted(branding);
        assertEquals(BrandingSubmitActivity.class.getName(), done.getComponent().getClassName());
        JsonObject info = server.store().find("orgMarketingInfos", "orgCd", "ORG01");
        assertEquals("01", Json.str(info, "status"));
        assertEquals("2", Json.str(info, "choose"));
        assertEquals("居家照护", Json.str(Json.obj(Json.obj(info, "detailJson"), "m1"), "mq1"));
        controller.destroy();
    }

    /** The page, shown again as the 品牌 tab is, asks for its state and the form, and is left before the replies. */
    @Test
    public void leavingBeforeTheReplyComesIsQuiet() throws Exception {
        BrandingActivity branding = Robolectric.buildActivity(BrandingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandingActivity.class)).setup().get();
        waitFor(() -> "查看推介信息(未通过)".equals(text(branding, R.id.tv_join)));
        FragmentManager pages = branding.getSupportFragmentManager();
        Fragment page = pages.findFragmentById(R.id.fl_branding);
        pages.beginTransaction().hide(page).commitNow();
        pages.beginTransaction().show(page).commitNow();
        branding.findViewById(R.id.tv_join).performClick(); // the form is asked for
        pages.beginTransaction().remove(page).commitNow();
        Thread.sleep(1000); // the replies arrive meanwhile
        ProductUi.idle();
    }

    /**
     * The manager views ORG01's answered form, switches to ORG02, which has no stored
     * answers, and its form opens unanswered instead of showing ORG01's answers.
     */
    @Test
    public void anotherOrganisationsFormOpensUnanswered() throws Exception {
        ProductUi.grantPermissions();
        server.logIn("13800000002", "Care1002");
        ActivityController<BrandingActivity> first = Robolectric.buildActivity(BrandingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandingActivity.class)).setup();
        waitFor(() -> "查看推介信息(未通过)".equals(text(first.get(), R.id.tv_join)));
        tap(first.get(), R.id.tv_join);
        nextStarted(first.get());
        assertEquals("居家照护", EvaluateDataManager.getInstance().getScaleAnswer().getAsJsonObject("m1").get("mq1").getAsString());

        Map<String, Object> area = new HashMap<>();
        area.put("orgCd", "ORG02");
        area.put("deptCd", "D0201");
        area.put("careAreaCd", "CA0201");
        RetrofitManager.getInstance().create(BaseService.class)
                .getMap(RetrofitManager.getRequestBody(area, "switchCareAreaConfirmP")).execute();
        ActivityController<BrandingActivity> second = Robolectric.buildActivity(BrandingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrandingActivity.class)).setup();
        // 我要加入 is also the layout's own label: wait for the org's reply, which closes the loading dialog
        waitFor(() -> "我要加入".equals(text(second.get(), R.id.tv_join)) && !ShadowDialog.getLatestDialog().isShowing());
        tap(second.get(), R.id.tv_join);
        nextStarted(second.get());
        // the answers the evaluation tool's form opens with
        assertNull(EvaluateDataManager.getInstance().getScaleAnswer());
    }
}
