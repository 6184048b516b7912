package com.norretia.lcsa.lcsap.products;

import static com.norretia.lcsa.lcsap.products.ProductUi.count;
import static com.norretia.lcsa.lcsap.products.ProductUi.dialogView;
import static com.norretia.lcsa.lcsap.products.ProductUi.lastToast;
import static com.norretia.lcsa.lcsap.products.ProductUi.nextStarted;
import static com.norretia.lcsa.lcsap.products.ProductUi.row;
import static com.norretia.lcsa.lcsap.products.ProductUi.tap;
import static com.norretia.lcsa.lcsap.products.ProductUi.text;
import static com.norretia.lcsa.lcsap.products.ProductUi.type;
import static com.norretia.lcsa.lcsap.products.ProductUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.InvoiceActivity;
import com.norretia.lcsa.lcsap.activity.MyOrderListActivity;
import com.norretia.lcsa.lcsap.activity.OrderDetailActivity;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.Session;
import com.norretia.stubserver.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** My orders as Mine's "我的订单" row opens it, with the org's orders loaded, newest first. */
    private MyOrderListActivity openOrders(RecyclerView[] list) throws Exception {
        ProductUi.grantPermissions();
        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)).setup().get();
        list[0] = orders.findViewById(R.id.recyclerView_my_order);
        waitFor(() -> count(list[0]) == 2);
        return orders;
    }

    /** The apply form for the completed order (row 1), as an ordinary invoice. */
    private InvoiceActivity openInvoiceForm(MyOrderListActivity orders, RecyclerView list) throws Exception {
        tap(row(list, 1), R.id.tv_status);
        tap(dialogView(), R.id.lcsap_dialog_ok);
        Intent apply = nextStarted(orders);
        assertEquals(InvoiceActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1", apply.getStringExtra("type"));
        InvoiceActivity form = Robolectric.buildActivity(InvoiceActivity.class, apply).setup().get();
        waitFor(() -> "电子发票".equals(text(form, R.id.tv_invoice_form)));
        return form;
    }

    /**
     * The orders show their state and invoice action; the paid order's invoice detail shows
     * its tracking number, the completed order's detail shows its state, and an electronic invoice
     * is applied for and stored.
     */
    @Test
    public void ordersShowDetailAndInvoicesAreViewedAndAppliedFor() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        MyOrderListActivity orders = openOrders(list);
        assertEquals("护理记录导出", text(row(list[0], 0), R.id.tv_title));
        assertEquals("查看发票", text(row(list[0], 0), R.id.tv_status));
        assertEquals("申请发票", text(row(list[0], 1), R.id.tv_status));
        assertEquals("¥1160.00", text(row(list[0], 1), R.id.tv_money));

        tap(row(list[0], 0), R.id.tv_status);
        InvoiceActivity detail = Robolectric.buildActivity(InvoiceActivity.class, nextStarted(orders)).setup().get();
        waitFor(() -> text(detail, R.id.tv_order_number).endsWith("SF1000000001"));
        assertEquals("纸质发票", text(detail, R.id.tv_invoice_form));
        assertEquals("示范护理院", text(detail, R.id.tv_factory));

        tap(row(list[0], 1), R.id.relativeLayout_search);
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, nextStarted(orders)).setup().get();
        waitFor(() -> "已完成".equals(text(order, R.id.tv_pay_result)));
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_pay_finish).getVisibility());
        assertEquals("12月/¥960.00", text(order, R.id.tv_time_money));

        InvoiceActivity form = openInvoiceForm(orders, list[0]);
        type(form, R.id.tv_factory, "示范护理院");
        type(form, R.id.tv_invoice_number, "91330100MA00000001");
        type(form, R.id.et_email, "finance@example.org");
        tap(form, R.id.tv_submit);
        waitFor(form::isFinishing);
        JsonObject invoice = server.store().find("invoices", "no", "202612010901");
        assertEquals("2", Json.str(invoice, "invoiceForm"));
        assertEquals("finance@example.org", Json.str(invoice, "emailAdress"));
        assertEquals("1160.00", Json.str(invoice, "invoiceAmount"));
        assertEquals("2", Json.str(server.store().find("orders", "id", "ORD0901"), "invoiceApplicationStatus"));
    }

    /** An order amount in whole yuan, sent without decimals, opens the invoice form with its fen shown. */
    @Test
    public void aWholeYuanAmountIsShownOnTheInvoiceForm() throws Exception {
        server.store().find("orders", "id", "ORD0901").addProperty("realToalAmount", 1160);
        RecyclerView[] list = new RecyclerView[1];
        InvoiceActivity form = openInvoiceForm(openOrders(list), list[0]);
        assertEquals("¥ 1160.00", text(form, R.id.tv_price));
    }

    /** A server failure of the order list offers the reload button, which loads the orders once it answers. */
    @Test
    public void aServerFailureOffersAReload() throws Exception {
        Session session = server.store().session(TokenManager.getToken());
        String org = session.orgCd;
        session.orgCd = null; // the server fails to read the session's orders
        ProductUi.grantPermissions();
        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)).setup().get();
        waitFor(() -> lastToast() != null && lastToast().startsWith("服务器处理出错"));
        session.orgCd = org;
        tap(orders, R.id.btn_reload);
        waitFor(() -> count(orders.findViewById(R.id.recyclerView_my_order)) == 2);
    }

    /** An amount under one yuan keeps its fen on the invoice form. */
    @Test
    public void anAmountUnderOneYuanIsShownOnTheInvoiceForm() throws Exception {
        server.store().find("orders", "id", "ORD0901").addProperty("realToalAmount", 0.5);
        RecyclerView[] list = new RecyclerView[1];
        InvoiceActivity form = openInvoiceForm(openOrders(list), list[0]);
        assertEquals("¥ 0.50", text(form, R.id.tv_price));
    }

    /** A mistake the form checks for: a taxpayer number with other signs is refused before sending. */
    @Test
    public void aWrongTaxpayerNumberIsRefused() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        InvoiceActivity form = openInvoiceForm(openOrders(list), list[0]);
        type(form, R.id.tv_factory, "示范护理院");
        type(form, R.id.tv_invoice_number, "9133-0100");
        type(form, R.id.et_email, "finance@example.org");
        tap(form, R.id.tv_submit);
        assertEquals("请输入正确的纳税人识别号", lastToast());
        assertFalse(form.isFinishing());
        Thread.sleep(100);
        ProductUi.idle();
        assertNull(server.store().find("invoices", "no", "202612010901"));
    }
}
