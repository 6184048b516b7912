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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.OrderServiceActivity;
import com.norretia.lcsa.lcsap.activity.ServicePlanActivity;
import com.norretia.lcsa.lcsap.activity.ServicePlanSuccessActivity;
import com.norretia.lcsa.lcsap.activity.SubmitOrderActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the voucher is a real JPEG, compressed and decoded as on a phone
public class ProductCentreTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The product centre as the workbench tile opens it, with its plan cards loaded. */
    private ServicePlanActivity openProductCentre(RecyclerView[] plans) throws Exception {
        ProductUi.grantPermissions();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePlanActivity.class);
        ServicePlanActivity centre = Robolectric.buildActivity(ServicePlanActivity.class, intent).setup().get();
        plans[0] = centre.findViewById(R.id.recyclerView);
        waitFor(() -> count(plans[0]) == 2);
        return centre;
    }

    /** The plans are listed by their order, each with its lowest price; a card opens its order page. */
    @Test
    public void plansAreListedAndACardOpensItsOrderPage() throws Exception {
        RecyclerView[] plans = new RecyclerView[1];
        ServicePlanActivity centre = openProductCentre(plans);
        assertEquals("居家标准版", text(row(plans[0], 0), R.id.tv_plan_name));
        assertEquals("960.00", text(row(plans[0], 0), R.id.tv_price));
        assertEquals("居住Plus版", text(row(plans[0], 1), R.id.tv_plan_name));

        tap(row(plans[0], 1), R.id.img_bg);
        Intent order = nextStarted(centre);
        assertEquals(OrderServiceActivity.class.getName(), order.getComponent().getClassName());
        OrderServiceActivity page = Robolectric.buildActivity(OrderServiceActivity.class, order).setup().get();
        assertEquals("居住plus版", text(page, R.id.tv_title_name));
        assertEquals("¥3600.00", text(page, R.id.tv_money_all));
    }

    /**
     * A period is chosen (price and setup fee), the plan's mobile functions are shown, the
     * order is checked (the org already has this plan: confirmed) and created, a payment voucher is photographed and uploaded, and the
     * submitted order is paid on the server.
     */
    @Test
    public void aPlanIsOrderedAndItsVoucherSubmitted() throws Exception {
        RecyclerView[] plans = new RecyclerView[1];
        ServicePlanActivity centre = openProductCentre(plans);
        tap(row(plans[0], 0), R.id.img_bg);
        OrderServiceActivity page = Robolectric.buildActivity(OrderServiceActivity.class, nextStarted(centre)).setup().get();
        assertEquals("¥1160.00", text(page, R.id.tv_money_all)); // 12 months: 960 + setup fee 200
        RecyclerView periods = page.findViewById(R.id.recycler_view);
        row(periods, 1).performClick();
        ProductUi.idle();
        assertEquals("¥1880.00", text(page, R.id.tv_money_all)); // 24 months: 1680 + 200
        assertEquals("优惠720.00元", text(page, R.id.tv_discount_price));

        tap(page, R.id.tv_mobile_power);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(text(dialogView(), R.id.tv_title).endsWith("机构版移动端"));
        assertEquals(3, count(dialogView().findViewById(R.id.recyclerview))); // 1 opened + 2 not in the plan
        ShadowDialog.getLatestDialog().dismiss();

        tap(page, R.id.tv_submit_order); // the org already enjoys this plan: buying adds to its term
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && text(dialogView(), R.id.lcsap_tv_havenewversion).startsWith("您所选方案与当前正在享受的方案一致"));
        tap(dialogView(), R.id.lcsap_dialog_ok);
        Intent submit = nextStarted(page);
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        JsonObject order = server.store().find("orders", "id", submit.getStringExtra("orderId"));
        assertEquals("1", Json.str(order, "statusCd"));
        assertEquals("1880.00", Json.str(order, "realToalAmount"));
        assertEquals(24, Json.integer(order, "validityYears", 0));

        SubmitOrderActivity pay = Robolectric.buildActivity(SubmitOrderActivity.class, submit).setup().get();
        waitFor(() -> text(pay, R.id.tv_order_id).equals(Json.str(order, "no")));
        assertEquals("¥1880.00", text(pay, R.id.tv_money_order));
        RecyclerView vouchers = pay.findViewById(R.id.recyclerView);
        waitFor(() -> count(vouchers) == 1); // the "add" tile
        // FileProvider keeps the roots it resolved (other tests' temporary dirs) for the whole run
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        row(vouchers, 0).performClick();
        ProductUi.idle();
        dialogView().findViewById(R.id.pick_photo_camera).performClick();
        Intent camera = nextStarted(pay);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(pay.getExternalCacheDir(), "card_positive.jpg"));
        shadowOf(pay).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> count(vouchers) == 2);

        tap(pay, R.id.tv_submit);
        Intent done = nextStarted(pay);
        assertEquals(ServicePlanSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("2", Json.str(order, "statusCd"));
        assertEquals(1, Json.arr(order, "fileList").size());
    }

    /** The last page of a plan's order: its close cross, like its 完成 text, closes it. */
    @Test
    public void theSuccessPageClosesFromItsCross() throws Exception {
        ServicePlanSuccessActivity done = Robolectric.buildActivity(ServicePlanSuccessActivity.class).setup().get();
        tap(done, R.id.img_finish);
        assertTrue(done.isFinishing());
    }
}
