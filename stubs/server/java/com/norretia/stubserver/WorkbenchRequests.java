// Stand-in backend (stubs/server): the workbench tools. Request types and their tables:
// memo: queryEventListP (MemoActivity -> List<MemoBean>), addEventListP, deleteEventP (isOk "Y"),
//   table "memoEvents"; its event types are LC139 entries of "masterData" (queryMasterP is
//   answered by CustomerRequests).
// residents, the records of "customers" (CustomerRequests' table: name, sexName, birthdate,
//   idCardNum, orgCd, buildingNo, roomNo, headFileId, insured, encounterId, position, beaconNumber):
//   queryBirthdateListP (BirthdayReminderActivity, BirthdayListFragment -> BirthdayBean), this or
//   next month's birthdays; queryHeadPhotoP (BedItemAdapter, ImageUtil -> {photo}), the stored head
//   picture as a data URL.
// insured persons (insured customers): queryCustomerListP, getCustomerInfoP, updatePositionP
//   (isSuccess "Y"; the point goes to the customer's "position" as updateCustomerPositionP keeps it).
// beacons (a customer's beaconNumber, bound at beaconBindTime; bindBeaconP and releaseBindBeaconP
//   are answered by CustomerRequests): queryBindBeaconP (-> List<BeaconItemBean>), checkCustomerP
//   (the customer found by name and idCard, not yet bound: else inner status "20007"),
//   replaceBindBeaconP (isSuccess "Y").
// operations report: getOperationReportP (WorkbenchFragment -> {reportUrl}), the address of the
//   organisation's report on this server, "operationReport?orgCd=", a page counted from the records:
//   its customers, their nursing tasks done this month (StartRequests' "nurseTasks") and its
//   published videos (MediaRequests' "media").
package com.norretia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.androidbase.common.des.Base64;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class WorkbenchRequests {
    public static final String MEMOS = "memoEvents";
    public static final String CUSTOMERS = "customers";
    /** The inner status with which the app's beacon screens open their "already bound" dialog. */
    static final String CODE_ALREADY_BOUND = "20007";

    private WorkbenchRequests() {
    }

    static void register(RequestTable t) {
        t.session("queryEventListP", WorkbenchRequests::events);
        t.session("addEventListP", WorkbenchRequests::addEvent);
        t.session("deleteEventP", WorkbenchRequests::deleteEvent);
        t.session("queryBirthdateListP", WorkbenchRequests::birthdays);
        t.session("queryHeadPhotoP", WorkbenchRequests::headPhoto);
        t.session("queryCustomerListP", WorkbenchRequests::insuredList);
        t.session("getCustomerInfoP", WorkbenchRequests::insuredDetail);
        t.session("updatePositionP", WorkbenchRequests::updatePosition);
        t.session("queryBindBeaconP", WorkbenchRequests::beaconList);
        t.session("checkCustomerP", WorkbenchRequests::checkCustomer);
        t.session("replaceBindBeaconP", WorkbenchRequests::replaceBeacon);
        t.session("getOperationReportP", r -> Reply.ok(Json.of("reportUrl",
                r.store.host + "/np/report/operationReport?orgCd=" + r.session.orgCd)));
        t.path("operationReport", WorkbenchRequests::operationReport);
    }

    // ---- operations report ----

    /** The organisation's figures as a small page: customers, nursing tasks done this month, published videos. */
    static void operationReport(com.sun.net.httpserver.HttpExchange ex, StubServer server) throws java.io.IOException {
        Store store = server.store();
        String org = StubServer.query(ex).get("orgCd");
        if (store.org(org) == null) {
            StubServer.send(ex, 404, "text/plain;charset=utf-8", "no such organisation".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return;
        }
        String month = LocalDate.now().toString().substring(0, 7);
        int customers = store.where(CUSTOMERS, c -> org.equals(Json.str(c, "orgCd"))).size();
        int done = store.where(NurseTaskRequests.TASKS, t -> org.equals(Json.str(t, "orgCode")) && NurseTaskRequests.SUBMITTED.equals(NurseTaskRequests.state(t))
                && String.valueOf(Json.str(t, "submitTime")).startsWith(month)).size();
        int videos = store.where(MediaRequests.MEDIA, m -> org.equals(Json.str(m, "orgCd")) && !Json.bool(m, "deletedFlag")
                && MediaRequests.PUBLISHED.equals(Json.str(m, "statusCd"))).size();
        String page = "<html><head><meta charset=\"utf-8\"><title>运营速报</title></head><body><h3>"
                + Json.str(store.org(org), "orgName") + " " + month + " 运营速报</h3><p>在册客户：" + customers
                + "</p><p>本月完成护理任务：" + done + "</p><p>已发布宣传视频：" + videos + "</p></body></html>";
        StubServer.send(ex, 200, "text/html;charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- memo ----

    /** The organisation's events the employee may see (public ones and their own), newest first, paged. */
    static Reply events(ApiRequest r) {
        List<JsonObject> all = r.store.where(MEMOS, e -> r.session.orgCd.equals(Json.str(e, "orgCd"))
                && !Json.bool(e, "deleteFlag")
                && (!Json.bool(e, "isPrivSee") || r.session.userCd.equals(Json.str(e, "createdByCd"))));
        all.sort(Comparator.comparing((JsonObject e) -> String.valueOf(Json.str(e, "createdTime"))).reversed());
        return Reply.ok(page(all, Json.integer(r.biz, "page", 1), Json.integer(r.biz, "size", 10)));
    }

    static Reply addEvent(ApiRequest r) {
        if (Json.isEmpty(r.s("eventTypeCd"))) return Reply.fail(Reply.ERROR, "请选择事件类型");
        if (Json.isEmpty(r.s("eventName"))) return Reply.fail(Reply.ERROR, "请输入标题");
        if (Json.isEmpty(r.s("eventContent"))) return Reply.fail(Reply.ERROR, "请输入内容");
        JsonObject emp = r.employee();
        String cd = r.store.newId("EV");
        r.store.insert(MEMOS, Json.of("eventCd", cd, "id", cd, "orgCd", r.session.orgCd,
                "eventTypeCd", r.s("eventTypeCd"), "eventTypeNm", r.s("eventTypeNm"),
                "eventName", r.s("eventName"), "eventContent", r.s("eventContent"),
                "isPrivSee", Json.bool(r.biz, "isPrivSee"), "isImptEvent", "1".equals(r.s("isImptEvent")) ? "1" : "0",
                "createdByCd", r.session.userCd, "createdByNm", Json.str(emp, "name"),
                "createdTime", now("yyyy-MM-dd HH:mm:ss"), "deleteFlag", "0"));
        return Reply.ok(Json.of("isOk", "Y", "eventCd", cd));
    }

    /** Only the event's creator may delete it. */
    static Reply deleteEvent(ApiRequest r) {
        JsonObject e = r.store.find(MEMOS, "eventCd", r.s("eventCd"));
        if (e == null || Json.bool(e, "deleteFlag")) return Reply.fail(Reply.ERROR, "该备忘录不存在");
        if (!r.session.userCd.equals(Json.str(e, "createdByCd"))) return Reply.fail(Reply.ERROR, "只能删除自己创建的备忘录");
        e.addProperty("deleteFlag", "1");
        return Reply.ok(Json.of("isOk", "Y"));
    }

    // ---- residents ----

    /** Residents of the organisation born in this month (dateNumber 0) or the next (1), by day. */
    static Reply birthdays(ApiRequest r) {
        int month = LocalDate.now().plusMonths(Json.integer(r.biz, "dateNumber", 0)).getMonthValue();
        List<JsonObject> found = r.store.where(CUSTOMERS, c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && birth(c) != null && birth(c).getMonthValue() == month);
        found.sort(Comparator.comparingInt(c -> birth(c).getDayOfMonth()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : page(found, Json.integer(r.biz, "pageNo", 1), Json.integer(r.biz, "pageSize", 10))) {
            rows.add(Json.of("customerCd", Json.str(c, "customerCd"), "customerName", Json.str(c, "name"),
                    "customerSexName", Json.str(c, "sexName"),
                    "customerAge", String.valueOf(Period.between(birth(c), LocalDate.now()).getYears()),
                    "customerBirthday", LocalDate.now().getYear() + Json.str(c, "birthdate").substring(4, 10),
                    "buildingNo", Json.isEmpty(Json.str(c, "buildingNo")) ? "" : Json.str(c, "buildingNo"),
                    "roomInfo", Json.isEmpty(Json.str(c, "roomNo")) ? "" : Json.str(c, "roomNo")));
        }
        return Reply.ok(Json.of("count", String.valueOf(found.size()), "orgName", Json.str(r.org(), "orgName"),
                "birthdayInfo", rows));
    }

    /** The customer's head picture as a data URL; "" when none is stored. */
    static Reply headPhoto(ApiRequest r) {
        JsonObject c = r.store.find(CUSTOMERS, "customerCd", r.s("customerCd"));
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        StoredFile f = r.store.file(Json.str(c, "headFileId"));
        return Reply.ok(Json.of("photo", f == null ? "" : "data:" + f.contentType + ";base64," + Base64.encode(f.bytes)));
    }

    // ---- insured persons ----

    /** The insured customers of the regulating organisation (customerName narrows), paged by number/size. */
    static Reply insuredList(ApiRequest r) {
        String org = Json.isEmpty(r.s("regulatorOrgCd")) ? r.session.orgCd : r.s("regulatorOrgCd");
        String name = r.s("customerName");
        List<JsonObject> found = r.store.where(CUSTOMERS, c -> org.equals(Json.str(c, "orgCd")) && Json.bool(c, "insured")
                && !Json.isEmpty(Json.str(c, "encounterId"))
                && (Json.isEmpty(name) || String.valueOf(Json.str(c, "name")).contains(name.trim())));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(found, Json.integer(r.biz, "number", 1), Json.integer(r.biz, "size", 10))) {
            out.add(Json.of("encounterId", Json.str(c, "encounterId"), "customerName", Json.str(c, "name"),
                    "idCardNo", Json.str(c, "idCardNum")));
        }
        return Reply.ok(out);
    }

    static Reply insuredDetail(ApiRequest r) {
        JsonObject c = insured(r);
        if (c == null) return Reply.fail(Reply.ERROR, "参保人不存在");
        JsonObject pos = Json.obj(c, "position");
        JsonObject out = Json.of("encounterId", Json.str(c, "encounterId"), "ownOrgCd", Json.str(c, "orgCd"),
                "customerName", Json.str(c, "name"), "customerSexName", Json.str(c, "sexName"),
                "customerAge", birth(c) == null ? "" : String.valueOf(Period.between(birth(c), LocalDate.now()).getYears()),
                "idCardNo", Json.str(c, "idCardNum"), "mobile", Json.str(c, "mobile"),
                "customerAddress", Json.str(pos, "address"), "treatmentTypeName", Json.str(c, "careLevelName"),
                "latitude", Json.str(pos, "latitude"), "longitude", Json.str(pos, "longitude"));
        return Reply.ok(out);
    }

    /** Stores the chosen point and address as the insured person's position. */
    static Reply updatePosition(ApiRequest r) {
        JsonObject c = insured(r);
        if (c == null) return Reply.fail(Reply.ERROR, "参保人不存在");
        double lat, lon;
        try {
            lat = Double.parseDouble(r.s("latitude"));
            lon = Double.parseDouble(r.s("longitude"));
        } catch (RuntimeException e) {
            return Reply.fail(Reply.ERROR, "坐标不正确");
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return Reply.fail(Reply.ERROR, "坐标不正确");
        JsonObject pos = new JsonObject();
        pos.addProperty("latitude", lat);
        pos.addProperty("longitude", lon);
        pos.addProperty("address", r.s("address"));
        pos.addProperty("updatedTime", now("yyyy-MM-dd HH:mm:ss"));
        c.add("position", pos);
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    private static JsonObject insured(ApiRequest r) {
        JsonObject c = r.store.find(CUSTOMERS, "encounterId", r.s("encounterId"));
        return c != null && Json.bool(c, "insured") ? c : null;
    }

    // ---- beacons ----

    /** The organisation's bound customers, newest binding first; keyWord matches name, idCard or number, idCard selects one. */
    static Reply beaconList(ApiRequest r) {
        String key = r.s("keyWord");
        List<JsonObject> found = r.store.where(CUSTOMERS, c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && !Json.isEmpty(Json.str(c, "beaconNumber"))
                && (Json.isEmpty(r.s("idCard")) || r.s("idCard").equals(Json.str(c, "idCardNum")))
                && (Json.isEmpty(key) || String.valueOf(Json.str(c, "name")).contains(key)
                || String.valueOf(Json.str(c, "idCardNum")).contains(key) || String.valueOf(Json.str(c, "beaconNumber")).contains(key)));
        found.sort(Comparator.comparingLong((JsonObject c) -> bindTime(c)).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : page(found, Json.integer(r.biz, "page", 1), Json.integer(r.biz, "pageSize", 10))) {
            out.add(Json.of("name", Json.str(c, "name"), "idCard", Json.str(c, "idCardNum"),
                    "beaconNumber", Json.str(c, "beaconNumber"), "bindTime", bindTime(c)));
        }
        return Reply.ok(out);
    }

    /** The customer must be the organisation's (name and idCard match) and not yet bound. */
    static Reply checkCustomer(ApiRequest r) {
        JsonObject c = byIdCard(r);
        if (c == null || !same(r.s("name"), Json.str(c, "name"))) return Reply.fail(Reply.ERROR, "未找到该客户，请核对姓名和证件号");
        if (!Json.isEmpty(Json.str(c, "beaconNumber"))) return Reply.fail(CODE_ALREADY_BOUND, "该客户已绑定信标");
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    /** A bound customer's beacon changes to a number nobody holds. */
    static Reply replaceBeacon(ApiRequest r) {
        JsonObject c = byIdCard(r);
        if (c == null || Json.isEmpty(Json.str(c, "beaconNumber"))) return Reply.fail(Reply.ERROR, "该客户未绑定信标");
        String number = r.s("beaconNumber");
        if (Json.isEmpty(number)) return Reply.fail(Reply.ERROR, "请输入信标编号");
        JsonObject holder = r.store.find(CUSTOMERS, "beaconNumber", number.trim());
        if (holder != null) return Reply.fail(Reply.ERROR, "该信标已绑定" + Json.str(holder, "name"));
        c.addProperty("beaconNumber", number.trim());
        c.addProperty("beaconBindTime", System.currentTimeMillis());
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    private static JsonObject byIdCard(ApiRequest r) {
        JsonObject c = r.store.find(CUSTOMERS, "idCardNum", r.s("idCard") == null ? null : r.s("idCard").trim());
        return c != null && r.session.orgCd.equals(Json.str(c, "orgCd")) ? c : null;
    }

    private static long bindTime(JsonObject c) {
        String t = Json.str(c, "beaconBindTime");
        return t == null ? 0L : Long.parseLong(t);
    }

    private static LocalDate birth(JsonObject c) {
        String b = Json.str(c, "birthdate");
        return b == null || b.length() < 10 ? null : LocalDate.parse(b.substring(0, 10));
    }

    // ---- helpers ----

    static boolean same(String a, String b) {
        return a != null && a.trim().equals(b);
    }

    /** Page number (from 1) of the given size; out of range gives an empty list. */
    static List<JsonObject> page(List<JsonObject> all, int number, int size) {
        int from = Math.max(0, (number - 1) * size);
        if (size <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Json.arr(o, key)) {
            if (e.isJsonPrimitive()) out.add(e.getAsString());
        }
        return out;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
