package com.norretia.lcsa.lcsap.products;

import static com.norretia.lcsa.lcsap.products.ProductUi.count;
import static com.norretia.lcsa.lcsap.products.ProductUi.dialogView;
import static com.norretia.lcsa.lcsap.products.ProductUi.nextStarted;
import static com.norretia.lcsa.lcsap.products.ProductUi.row;
import static com.norretia.lcsa.lcsap.products.ProductUi.tap;
import static com.norretia.lcsa.lcsap.products.ProductUi.text;
import static com.norretia.lcsa.lcsap.products.ProductUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SelectServiceActivity;
import com.norretia.lcsa.lcsap.activity.ServiceCenterActivity;
import com.norretia.lcsa.lcsap.activity.ServiceOrderActivity;
import com.norretia.lcsa.lcsap.activity.ServicePlanSuccessActivity;
import com.norretia.lcsa.lcsap.activity.UseGuideActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StoredFile;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the guide is a real PNG, decoded as on a phone
public class ServiceCentreTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The promotion projects are listed with their icons and state (branding rejected,
     * scheduling not opened, export opened with a guide); the guide is shown, and a project is
     * chosen, ordered and confirmed.
     */
    @Test
    public void projectsAreListedTheGuideShownAndAServiceOrdered() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        StoredFile guide = server.store().putFile("guide.png", "image/png", png.toByteArray(), "E1002");
        server.store().find("promotionProjects", "id", "PP03").addProperty("manual", guide.fileId);
        ProductUi.grantPermissions();

        ActivityController<ServiceCenterActivity> controller = Robolectric.buildActivity(ServiceCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class)).setup();
        ServiceCenterActivity centre = controller.get();
        RecyclerView projects = centre.findViewById(R.id.rv_service_market);
        waitFor(() -> count(projects) == 3);
        waitFor(() -> "未通过".equals(text(row(projects, 0), R.id.tv_service_open)));
        // each project's stored picture (64 wide) is its icon
        ImageView icon = row(projects, 1).findViewById(R.id.iv_servie_icon);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("未通过原因 >", text(row(projects, 0), R.id.tv_service_status));
        assertEquals("去开通", text(row(projects, 1), R.id.tv_service_open));
        assertEquals("使用指南", text(row(projects, 2), R.id.tv_service_open));

        tap(row(projects, 2), R.id.tv_service_open);
        Intent guideIntent = nextStarted(centre);
        assertEquals(UseGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        UseGuideActivity guidePage = Robolectric.buildActivity(UseGuideActivity.class, guideIntent).setup().get();
        ImageView picture = guidePage.findViewById(R.id.iv_use_guide);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        tap(row(projects, 1), R.id.tv_service_open);
        Intent choose = nextStarted(centre);
        assertEquals(SelectServiceActivity.class.getName(), choose.getComponent().getClassName());
        SelectServiceActivity select = Robolectric.buildActivity(SelectServiceActivity.class, choose).setup().get();
        assertEquals("¥960.00", text(select, R.id.tv_money_all));
        assertEquals("优惠240.00元", text(select, R.id.tv_discount_price));
        tap(select, R.id.tv_submit_order);
        Intent confirm = nextStarted(select);
        assertEquals(ServiceOrderActivity.class.getName(), confirm.getComponent().getClassName());
        JsonObject order = server.store().find("orders", "id", confirm.getStringExtra("orderId"));
        assertEquals("PP02", Json.str(order, "promoteItemId"));
        assertEquals("960.00", Json.str(order, "realToalAmount"));
        assertEquals("1", Json.str(order, "statusCd"));

        ServiceOrderActivity orderPage = Robolectric.buildActivity(ServiceOrderActivity.class, confirm).setup().get();
        waitFor(() -> Json.str(order, "no").equals(text(orderPage, R.id.tv_order_id)));
        assertEquals("12月/¥1200.00", text(orderPage, R.id.tv_time_money));
        assertEquals("¥960.00", text(orderPage, R.id.tv_money_order));
        waitFor(() -> ReflectionHelpers.getField(orderPage, "detailsBean") != null);
        tap(orderPage, R.id.tv_h5_power);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(dialogView(), R.id.tv_title).endsWith("网页端"));
        assertEquals(1, count(dialogView().findViewById(R.id.recyclerview)));
        ShadowDialog.getLatestDialog().dismiss();
        tap(orderPage, R.id.tv_submit);
        assertEquals(ServicePlanSuccessActivity.class.getName(), nextStarted(orderPage).getComponent().getClassName());
        controller.destroy();
    }
}
