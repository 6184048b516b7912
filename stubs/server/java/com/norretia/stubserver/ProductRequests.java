// Stand-in backend (stubs/server): products, orders, invoices and the org's marketing information.
// Request types: getProgrammeListP (ServicePlanFragment -> List<ServicePlanDetailBean>, minPrice
// computed from the periods), getFunctionListP (the functions a group opens on the web and the
// mobile client -> PowerDetailBean), checkSaveOrderP / saveOrderP (OrderServiceActivity: status
// "0" when the org already enjoys that plan, "1" with a message when an order of it waits for
// payment, else "2"; the order's amounts are computed from the plan's period), submitOrderP
// (SelectServiceActivity: an order of a promotion project), getOrderDetailsP (-> OrderListDetailBean),
// submitOrgOrderVoucherP (payment vouchers of an unpaid order: it becomes paid),
// searchUsrOrgOrderListP (the org's orders, newest first -> List<OrderListBean>),
// getPromotionProjectListP / getPromotionProjectDetailsP (ServiceCenterActivity, ServiceOrderActivity;
// isEnable "1" once the org has paid an order of the project), queryInvoiceDetailP /
// submitApplyInvoiceP (InvoiceActivity), getOrgMarketingInfoP / saveOrSubmitOrgMarketingInfoP
// (BrandingFragment, ServiceCenterActivity: "00" not joined, "01" in review, "02" passed, "03"
// rejected; the form is the scale template named by settings.marketingTemplateId),
// switchCareAreaConfirmP (OrgPopFactory: the session moves to another care area of the org).
// Tables: "programmes", "productFunctions", "functionGroups", "payeeAccounts", "orders",
// "promotionProjects", "invoices", "orgMarketingInfos"; the org's address is in "organisations".
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ProductRequests {
    static final String PROGRAMMES = "programmes";
    static final String FUNCTIONS = "productFunctions";
    static final String GROUPS = "functionGroups";
    static final String ORDERS = "orders";
    static final String PROMOTIONS = "promotionProjects";
    static final String INVOICES = "invoices";
    static final String MARKETING = "orgMarketingInfos";

    /** Order states (statusCd). */
    static final String UNPAID = "1";
    static final String PAID = "2";
    static final String DONE = "3";
    /** Marketing information states. */
    static final String NOT_JOINED = "00";
    static final String IN_REVIEW = "01";
    static final String PASSED = "02";
    static final String REJECTED = "03";

    private ProductRequests() {
    }

    static void register(RequestTable t) {
        t.session("getProgrammeListP", ProductRequests::programmes);
        t.session("getFunctionListP", ProductRequests::functions);
        t.session("checkSaveOrderP", ProductRequests::checkOrder);
        t.session("saveOrderP", ProductRequests::saveOrder);
        t.session("submitOrderP", ProductRequests::submitPromotionOrder);
        t.session("getOrderDetailsP", ProductRequests::orderDetail);
        t.session("submitOrgOrderVoucherP", ProductRequests::submitVoucher);
        t.session("searchUsrOrgOrderListP", ProductRequests::orders);
        t.session("getPromotionProjectListP", ProductRequests::promotions);
        t.session("getPromotionProjectDetailsP", ProductRequests::promotion);
        t.session("queryInvoiceDetailP", ProductRequests::invoice);
        t.session("submitApplyInvoiceP", ProductRequests::applyInvoice);
        t.session("getOrgMarketingInfoP", ProductRequests::marketingInfo);
        t.session("saveOrSubmitOrgMarketingInfoP", ProductRequests::saveMarketingInfo);
        // OrgPopFactory's care-area switch; the workbench and Mine send it too, so only if none answers it
        if (t.entry("switchCareAreaConfirmP") == null) t.session("switchCareAreaConfirmP", ProductRequests::switchCareArea);
    }

    // ---- programmes and their functions ----

    /** The plans by sortNo, each with minPrice: the lowest final price of its periods. */
    static Reply programmes(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.where(PROGRAMMES, p -> true)) {
            JsonObject c = p.deepCopy();
            BigDecimal min = null;
            for (JsonElement e : Json.arr(p, "metProYearList")) {
                BigDecimal f = money(e.getAsJsonObject(), "finalPrice");
                if (min == null || f.compareTo(min) < 0) min = f;
            }
            c.addProperty("minPrice", min == null ? "" : min.setScale(2, RoundingMode.HALF_UP).toPlainString());
            out.add(c);
        }
        out.sort((a, b) -> Integer.compare(Json.integer(a, "sortNo", 0), Json.integer(b, "sortNo", 0)));
        return Reply.ok(out);
    }

    /**
     * The functions of the group named code (or of the plan of typeCd): able lists hold the group's,
     * all lists every function, for the web (pc) and the mobile client (app).
     */
    static Reply functions(ApiRequest r) {
        String code = r.s("code");
        if (Json.isEmpty(code)) {
            JsonObject plan = r.store.find(PROGRAMMES, "typeCd", r.s("typeCd"));
            code = plan == null ? null : Json.str(plan, "code");
        }
        JsonObject group = r.store.find(GROUPS, "code", code);
        if (group == null) return Reply.fail(Reply.ERROR, "未找到方案的功能");
        List<String> able = new ArrayList<>();
        for (JsonElement e : Json.arr(group, "functionCodes")) able.add(e.getAsString());
        JsonArray ablePc = new JsonArray(), allPc = new JsonArray(), ableApp = new JsonArray(), allApp = new JsonArray();
        for (JsonObject f : r.store.where(FUNCTIONS, f -> true)) {
            JsonObject item = Json.of("code", Json.str(f, "code"), "name", Json.str(f, "name"));
            boolean pc = "pc".equals(Json.str(f, "platform"));
            (pc ? allPc : allApp).add(item);
            if (able.contains(Json.str(f, "code"))) (pc ? ablePc : ableApp).add(item.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.add("ableFunctionListPc", ablePc);
        out.add("allFunctionListPc", allPc);
        out.add("ableFunctionListApp", ableApp);
        out.add("allFunctionListApp", allApp);
        return Reply.ok(out);
    }

    // ---- orders ----

    /** Whether the org may buy the plan of typeCd now (status "0", "1" with message, or "2"). */
    static Reply checkOrder(ApiRequest r) {
        List<JsonObject> same = sameType(r);
        for (JsonObject o : same) {
            if (UNPAID.equals(Json.str(o, "statusCd"))) {
                return Reply.ok(Json.of("status", "1", "message", "您有该方案的待支付订单（" + Json.str(o, "no") + "），请先在我的订单中完成支付"));
            }
        }
        for (JsonObject o : same) {
            String s = Json.str(o, "statusCd");
            if (PAID.equals(s) || DONE.equals(s)) return Reply.ok(Json.of("status", "0"));
        }
        return Reply.ok(Json.of("status", "2"));
    }

    /** The org's orders of the plan typeCd. */
    static List<JsonObject> sameType(ApiRequest r) {
        String type = r.s("typeCd");
        return r.store.where(ORDERS, o -> r.session.orgCd.equals(Json.str(o, "orgCd"))
                && String.valueOf(type).equals(Json.str(o, "typeCd")));
    }

    /** A new unpaid order of the plan typeCd for validityYears; amounts come from the plan's period. */
    static Reply saveOrder(ApiRequest r) {
        JsonObject plan = r.store.find(PROGRAMMES, "typeCd", r.s("typeCd"));
        if (plan == null) return Reply.fail(Reply.ERROR, "方案不存在");
        JsonObject period = null;
        for (JsonElement e : Json.arr(plan, "metProYearList")) {
            if (String.valueOf(r.s("validityYears")).equals(Json.str(e.getAsJsonObject(), "validityYears"))) {
                period = e.getAsJsonObject();
            }
        }
        if (period == null) return Reply.fail(Reply.ERROR, "请选择方案的服务期限");
        if (sameType(r).stream().anyMatch(o -> UNPAID.equals(Json.str(o, "statusCd")))) {
            return Reply.fail(Reply.ERROR, "您有该方案的待支付订单，请先完成支付");
        }
        BigDecimal price = money(period, "price");
        BigDecimal finalPrice = money(period, "finalPrice");
        BigDecimal fee = Json.integer(period, "isInitialSetupFee", 0) == 1 ? money(period, "initialSetupFee") : BigDecimal.ZERO;
        JsonObject o = newOrder(r, Json.str(plan, "typeCd"), Json.str(plan, "typeName"), Json.str(plan, "code"),
                Json.str(plan, "des"), Json.integer(period, "validityYears", 0), Json.str(period, "validityUnit"));
        o.addProperty("price", price);
        o.addProperty("initialSetupFee", fee);
        o.addProperty("discount", Json.integer(period, "discount", 100));
        o.addProperty("couponsValue", price.subtract(finalPrice));
        o.addProperty("totalAmount", price.add(fee));
        o.addProperty("realToalAmount", finalPrice.add(fee));
        r.store.insert(ORDERS, o);
        return Reply.ok(Json.of("isSuccess", "Y", "orderId", Json.str(o, "id")));
    }

    /** A new unpaid order of the promotion project promoteItemId, at its discounted price. */
    static Reply submitPromotionOrder(ApiRequest r) {
        JsonObject p = r.store.find(PROMOTIONS, "id", r.s("promoteItemId"));
        if (p == null) return Reply.fail(Reply.ERROR, "服务项目不存在");
        BigDecimal price = money(p, "price");
        BigDecimal discount = money(p, "discount");
        BigDecimal pay = price.multiply(discount).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        JsonObject o = newOrder(r, Json.str(p, "typeCd"), Json.str(p, "name"), Json.str(p, "fuctionGroupCd"),
                r.s("des"), Json.integer(p, "validityMonths", 0), "月");
        o.addProperty("promoteItemId", Json.str(p, "id"));
        o.addProperty("price", price);
        o.addProperty("discount", discount.intValue());
        o.addProperty("couponsValue", price.subtract(pay));
        o.addProperty("totalAmount", price);
        o.addProperty("realToalAmount", pay);
        r.store.insert(ORDERS, o);
        return Reply.ok(Json.of("isSuccess", "Y", "orderId", Json.str(o, "id")));
    }

    static JsonObject newOrder(ApiRequest r, String typeCd, String typeName, String code, String des, int validity,
                               String unit) {
        JsonObject org = r.org();
        JsonObject emp = r.employee();
        JsonObject o = new JsonObject();
        o.addProperty("id", r.store.newId("ORD"));
        o.addProperty("no", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + r.store.newId(""));
        o.addProperty("orgCd", r.session.orgCd);
        o.addProperty("orgName", Json.str(org, "orgName"));
        o.addProperty("address", Json.str(org, "address"));
        o.addProperty("contactPersonName", Json.str(emp, "name"));
        o.addProperty("contactPhone", Json.str(emp, "tel"));
        o.addProperty("createdByCd", r.session.userCd);
        o.addProperty("typeCd", typeCd);
        o.addProperty("typeName", typeName);
        o.addProperty("code", code);
        o.addProperty("domainCd", "06");
        o.addProperty("des", des);
        o.addProperty("validityYears", validity);
        o.addProperty("validityUnit", unit);
        o.addProperty("productAmount", 1);
        o.addProperty("statusCd", UNPAID);
        o.addProperty("statusName", "待支付");
        o.addProperty("createdTime", now());
        o.addProperty("invoiceApplicationStatus", "1");
        o.addProperty("makeInvoiceStatus", "1");
        JsonObject payee = r.store.where("payeeAccounts", a -> true).stream().findFirst().orElse(new JsonObject());
        o.addProperty("accountName", Json.str(payee, "accountName"));
        o.addProperty("accountCode", Json.str(payee, "accountCode"));
        o.addProperty("bankName", Json.str(payee, "bankName"));
        o.add("fileList", new JsonArray());
        return o;
    }

    static JsonObject ownOrder(ApiRequest r, String field, String value) {
        JsonObject o = r.store.find(ORDERS, field, value);
        return o != null && r.session.orgCd.equals(Json.str(o, "orgCd")) ? o : null;
    }

    static Reply orderDetail(ApiRequest r) {
        JsonObject o = ownOrder(r, "id", r.s("orderId"));
        return o == null ? Reply.fail(Reply.ERROR, "订单不存在") : Reply.ok(o);
    }

    /** Vouchers (fileList of uploaded files) for an unpaid order: it becomes paid. */
    static Reply submitVoucher(ApiRequest r) {
        JsonObject o = ownOrder(r, "id", r.s("orderId"));
        if (o == null) return Reply.fail(Reply.ERROR, "订单不存在");
        if (!UNPAID.equals(Json.str(o, "statusCd"))) return Reply.fail(Reply.ERROR, "该订单已支付");
        JsonElement given = r.biz.get("fileList");
        JsonArray files = new JsonArray();
        if (given != null && given.isJsonArray()) {
            for (JsonElement e : given.getAsJsonArray()) {
                String id = Json.str(e.getAsJsonObject(), "fileId");
                StoredFile f = r.store.file(id);
                if (f == null) return Reply.fail(Reply.ERROR, "支付凭证不存在，请重新上传");
                files.add(Json.of("fileId", f.fileId, "fileName", f.fileName, "orderId", Json.str(o, "id")));
            }
        }
        if (files.size() == 0) return Reply.fail(Reply.ERROR, "请上传支付凭证");
        if (files.size() > 5) return Reply.fail(Reply.ERROR, "支付凭证最多5张");
        o.add("fileList", files);
        o.addProperty("payMethodCd", r.s("payMethodCd"));
        o.addProperty("payMethodName", r.s("payMethodName"));
        o.addProperty("statusCd", PAID);
        o.addProperty("statusName", "已支付");
        o.addProperty("provideVoucherTime", System.currentTimeMillis());
        o.addProperty("provideVoucherTimeStr", now());
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    /** The org's orders, newest first. */
    static Reply orders(ApiRequest r) {
        List<JsonObject> found = r.store.where(ORDERS, o -> r.session.orgCd.equals(Json.str(o, "orgCd")));
        found.sort((a, b) -> (Json.str(b, "createdTime") + Json.str(b, "no")).compareTo(Json.str(a, "createdTime") + Json.str(a, "no")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : found) {
            out.add(Json.of("id", Json.str(o, "id"), "no", Json.str(o, "no"), "typeName", Json.str(o, "typeName"),
                    "statusCd", Json.str(o, "statusCd"), "validityYears", Json.str(o, "validityYears"),
                    "realTotalAmount", Json.str(o, "realToalAmount"),
                    "invoiceApplicationStatus", Json.str(o, "invoiceApplicationStatus"),
                    "makeInvoiceStatus", Json.str(o, "makeInvoiceStatus")));
        }
        return Reply.ok(out);
    }

    // ---- promotion projects ----

    static Reply promotions(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.where(PROMOTIONS, p -> true)) out.add(withEnable(r, p));
        return Reply.ok(out);
    }

    static Reply promotion(ApiRequest r) {
        JsonObject p = r.store.find(PROMOTIONS, "id", r.s("id"));
        return p == null ? Reply.fail(Reply.ERROR, "服务项目不存在") : Reply.ok(withEnable(r, p));
    }

    /** The project with isEnable: "1" once the org has a paid or completed order of it. */
    static JsonObject withEnable(ApiRequest r, JsonObject p) {
        boolean open = !r.store.where(ORDERS, o -> r.session.orgCd.equals(Json.str(o, "orgCd"))
                && String.valueOf(Json.str(p, "id")).equals(Json.str(o, "promoteItemId"))
                && (PAID.equals(Json.str(o, "statusCd")) || DONE.equals(Json.str(o, "statusCd")))).isEmpty();
        JsonObject c = p.deepCopy();
        c.addProperty("isEnable", open ? "1" : "0");
        return c;
    }

    // ---- invoices ----

    /** The invoice applied for the order no (none: no data). */
    static Reply invoice(ApiRequest r) {
        JsonObject order = ownOrder(r, "no", r.s("no"));
        if (order == null) return Reply.fail(Reply.ERROR, "订单不存在");
        return Reply.ok(r.store.find(INVOICES, "no", r.s("no")));
    }

    /**
     * An invoice for a paid order that has none yet. Title and a taxpayer number are needed; a
     * special invoice (type 2) also the company's address, phone, bank and account; a paper one
     * (form 1) the recipient, an electronic one an email address. The amount is the order's.
     */
    static Reply applyInvoice(ApiRequest r) {
        JsonObject order = ownOrder(r, "no", r.s("no"));
        if (order == null) return Reply.fail(Reply.ERROR, "订单不存在");
        String status = Json.str(order, "statusCd");
        if (!PAID.equals(status) && !DONE.equals(status)) return Reply.fail(Reply.ERROR, "订单未支付，不能申请发票");
        if (!"1".equals(Json.str(order, "invoiceApplicationStatus"))) return Reply.fail(Reply.ERROR, "该订单已申请发票");
        if (Json.isEmpty(r.s("invoiceTitle")) || Json.isEmpty(r.s("taxpayerIdentityNumber"))) {
            return Reply.fail(Reply.ERROR, "请填写发票抬头和纳税人识别号");
        }
        if ("2".equals(r.s("invoiceType")) && (Json.isEmpty(r.s("registeredAddress")) || Json.isEmpty(r.s("registeredPhone"))
                || Json.isEmpty(r.s("bankDeposit")) || Json.isEmpty(r.s("bankAccount")))) {
            return Reply.fail(Reply.ERROR, "请填写注册地址、电话、开户银行和银行账户");
        }
        boolean paper = "1".equals(r.s("invoiceForm"));
        if (paper && (Json.isEmpty(r.s("receivedByName")) || Json.isEmpty(r.s("receivedByPhone")) || Json.isEmpty(r.s("receivedByAddress")))) {
            return Reply.fail(Reply.ERROR, "请填写收件人信息");
        }
        if (!paper && Json.isEmpty(r.s("emailAdress"))) return Reply.fail(Reply.ERROR, "请填写邮箱地址");
        JsonObject inv = new JsonObject();
        for (String k : new String[]{"no", "invoiceType", "invoiceTitle", "taxpayerIdentityNumber", "registeredAddress",
                "registeredPhone", "bankDeposit", "bankAccount", "invoiceForm", "receivedByName", "receivedByPhone",
                "receivedByAddress", "emailAdress"}) {
            inv.addProperty(k, r.s(k));
        }
        inv.addProperty("orderId", Json.str(order, "id"));
        inv.addProperty("invoiceAmount", money(order, "realToalAmount"));
        inv.addProperty("receivedMode", paper ? "1" : "2");
        inv.addProperty("createdTime", now());
        r.store.insert(INVOICES, inv);
        order.addProperty("invoiceApplicationStatus", "2");
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    // ---- marketing information ----

    /** The org's marketing information; an org without one gets a new "00" record on the form template. */
    static Reply marketingInfo(ApiRequest r) {
        return Reply.ok(marketing(r));
    }

    static JsonObject marketing(ApiRequest r) {
        JsonObject m = r.store.find(MARKETING, "orgCd", r.session.orgCd);
        if (m != null) return m;
        JsonObject template = EvaluateToolRequests.findTemplate(r.store, Json.str(r.store.settings(), "marketingTemplateId"), null);
        JsonObject org = r.org();
        m = Json.of("id", r.store.newId("MKT"), "orgCd", r.session.orgCd, "orgName", Json.str(org, "orgName"),
                "orgAddress", Json.str(org, "address"), "status", NOT_JOINED, "templateId", Json.str(template, "id"),
                "publishId", Json.str(template, "publishId"), "createdByCd", r.session.userCd,
                "createdTime", System.currentTimeMillis());
        return r.store.insert(MARKETING, m);
    }

    /**
     * choose "1" keeps the answers (detailJson), "2" also submits them for review ("01"). Nothing
     * changes while a submission is in review (the same submission sent again is taken as it is:
     * the Mine tab and the branding screen both send the form); a submission needs answers.
     */
    static Reply saveMarketingInfo(ApiRequest r) {
        JsonObject m = marketing(r);
        if (IN_REVIEW.equals(Json.str(m, "status"))) {
            if ("2".equals(r.s("choose")) && String.valueOf(m.get("detailJson")).equals(String.valueOf(r.biz.get("detailJson")))) {
                return Reply.ok(Json.of("isSuccess", "Y", "id", Json.str(m, "id"), "status", IN_REVIEW));
            }
            return Reply.fail(Reply.ERROR, "推介信息审核中，暂不能修改");
        }
        if (!String.valueOf(r.s("templateId")).equals(Json.str(m, "templateId"))) return Reply.fail(Reply.ERROR, "推介信息模板已更新，请重新填写");
        JsonElement detail = r.biz.get("detailJson");
        boolean submit = "2".equals(r.s("choose"));
        if (!"1".equals(r.s("choose")) && !submit) return Reply.fail(Reply.ERROR, "操作类型错误");
        if (submit && (detail == null || !detail.isJsonObject() || detail.getAsJsonObject().size() == 0)) {
            return Reply.fail(Reply.ERROR, "请填写推介信息");
        }
        if (detail != null && !detail.isJsonNull()) m.add("detailJson", detail);
        m.addProperty("choose", r.s("choose"));
        m.addProperty("updatedByCd", r.session.userCd);
        m.addProperty("updatedTime", System.currentTimeMillis());
        if (submit) {
            m.addProperty("status", IN_REVIEW);
            m.addProperty("submitTime", now());
            m.remove("reason");
        }
        return Reply.ok(Json.of("isSuccess", "Y", "id", Json.str(m, "id"), "status", Json.str(m, "status")));
    }

    // ---- care area ----

    /** The session moves to careAreaCd of deptCd in orgCd, one of the employee's organisations. */
    static Reply switchCareArea(ApiRequest r) {
        String orgCd = Json.isEmpty(r.s("orgCd")) ? r.session.orgCd : r.s("orgCd");
        boolean member = false;
        for (JsonElement e : Json.arr(r.employee(), "orgCds")) member |= orgCd.equals(e.getAsString());
        JsonObject org = r.store.org(orgCd);
        if (!member || org == null) return Reply.fail(Reply.ERROR, "您不属于该机构");
        for (JsonElement d : Json.arr(org, "depts")) {
            JsonObject dept = d.getAsJsonObject();
            if (!Json.isEmpty(r.s("deptCd")) && !r.s("deptCd").equals(Json.str(dept, "deptCd"))) continue;
            for (JsonElement c : Json.arr(dept, "cares")) {
                if (String.valueOf(r.s("careAreaCd")).equals(Json.str(c.getAsJsonObject(), "code"))) {
                    r.session.orgCd = orgCd;
                    r.session.deptCd = Json.str(dept, "deptCd");
                    r.session.careAreaCd = r.s("careAreaCd");
                    // NurseDistrictChangeActivity keeps what the reply echoes (orgCd, deptCd, careAreaCd, userCd).
                    JsonObject out = Json.of("isSuccess", "Y");
                    out.addProperty("orgCd", orgCd);
                    out.addProperty("deptCd", r.session.deptCd);
                    out.addProperty("careAreaCd", r.session.careAreaCd);
                    out.addProperty("userCd", r.session.userCd);
                    return Reply.ok(out);
                }
            }
        }
        return Reply.fail(Reply.ERROR, "服务区域不存在");
    }

    // ---- helpers ----

    static BigDecimal money(JsonObject o, String key) {
        String s = Json.str(o, key);
        return Json.isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
