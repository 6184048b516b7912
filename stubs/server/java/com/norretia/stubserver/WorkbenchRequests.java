// Stand-in backend (stubs/server): the workbench tools. Request types and their tables:
// memo: queryEventListP (MemoActivity -> List<MemoBean>), addEventListP, deleteEventP (isOk "Y"),
//   table "memoEvents"; queryMasterP (BasicDataManager, FeedbackActivity -> List<BasicDataBean>),
//   table "masterData" (objectCd, categoryObjectCd, categoryCd, code, name).
// residents: queryBirthdateListP (BirthdayReminderActivity, BirthdayListFragment -> BirthdayBean),
//   queryHeadPhotoP (BedItemAdapter, ImageUtil -> {photo}), table "customers" (customerCd, orgCd,
//   customerName, customerSexName, customerBirthday yyyy-MM-dd, idCard, bedCode, statusCd "1" living
//   in / "3" out, headPhoto base64 PNG).
// beds: queryBuildingAndUnitP, queryFloorListP, queryBedListP (BedsInformationActivity), tables
//   "buildings" (orgCd, careAreaCd, buildingNo, buildingCode, buildingName, unitLst), "floors"
//   (buildingNo, floorNo, floorName), "beds" (bedCode, bedNo, bedName, buildingNo, unitNo, floorNo,
//   roomNo, roomCode, isPrivateRoom, isNearWindow, customerCd); a bed's status is computed from its
//   customer: "0" free, "1" living in, "3" out.
// insured persons: queryCustomerListP, getCustomerInfoP, updatePositionP (isSuccess "Y"), table
//   "insured" (encounterId, regulatorOrgCd, ownOrgCd, customerName, customerSexName, birthday,
//   idCardNo, mobile, customerAddress, treatmentTypeName, latitude, longitude).
// beacons: queryBindBeaconP (-> List<BeaconItemBean>), checkCustomerP, bindBeaconP,
//   replaceBindBeaconP, releaseBindBeaconP (isSuccess "Y"), table "beaconBindings" (orgCd, idCard,
//   name, beaconNumber, bindTime); a customer is found by name and idCard in "customers".
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WorkbenchRequests {
    public static final String MEMOS = "memoEvents";
    public static final String CUSTOMERS = "customers";
    public static final String INSURED = "insured";
    public static final String BEACONS = "beaconBindings";
    /** The inner status with which the app's beacon screens open their "already bound" dialog. */
    static final String CODE_ALREADY_BOUND = "20007";

    private WorkbenchRequests() {
    }

    static void register(RequestTable t) {
        t.session("queryEventListP", WorkbenchRequests::events);
        t.session("addEventListP", WorkbenchRequests::addEvent);
        t.session("deleteEventP", WorkbenchRequests::deleteEvent);
        t.session("queryMasterP", WorkbenchRequests::master);
        t.session("queryBirthdateListP", WorkbenchRequests::birthdays);
        t.session("queryHeadPhotoP", WorkbenchRequests::headPhoto);
        t.session("queryBuildingAndUnitP", WorkbenchRequests::buildings);
        t.session("queryFloorListP", WorkbenchRequests::floors);
        t.session("queryBedListP", WorkbenchRequests::beds);
        t.session("queryCustomerListP", WorkbenchRequests::insuredList);
        t.session("getCustomerInfoP", WorkbenchRequests::insuredDetail);
        t.session("updatePositionP", WorkbenchRequests::updatePosition);
        t.session("queryBindBeaconP", WorkbenchRequests::beaconList);
        t.session("checkCustomerP", WorkbenchRequests::checkCustomer);
        t.session("bindBeaconP", WorkbenchRequests::bindBeacon);
        t.session("replaceBindBeaconP", WorkbenchRequests::replaceBeacon);
        t.session("releaseBindBeaconP", WorkbenchRequests::releaseBeacon);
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

    /** Master data of one object and category; an empty categoryCd asks for every category. */
    static Reply master(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.store.where("masterData", m -> same(r.s("objectCd"), Json.str(m, "objectCd"))
                && same(r.s("categoryObjectCd"), Json.str(m, "categoryObjectCd"))
                && (Json.isEmpty(r.s("categoryCd")) || r.s("categoryCd").equals(Json.str(m, "categoryCd"))))) {
            out.add(Json.of("code", Json.str(m, "code"), "name", Json.str(m, "name")));
        }
        return Reply.ok(out);
    }

    // ---- residents ----

    /** Residents of the organisation born in this month (dateNumber 0) or the next (1), by day. */
    static Reply birthdays(ApiRequest r) {
        int month = LocalDate.now().plusMonths(Json.integer(r.biz, "dateNumber", 0)).getMonthValue();
        List<JsonObject> found = r.store.where(CUSTOMERS, c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && !Json.isEmpty(Json.str(c, "customerBirthday"))
                && LocalDate.parse(Json.str(c, "customerBirthday")).getMonthValue() == month);
        found.sort(Comparator.comparingInt(c -> LocalDate.parse(Json.str(c, "customerBirthday")).getDayOfMonth()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : page(found, Json.integer(r.biz, "pageNo", 1), Json.integer(r.biz, "pageSize", 10))) {
            JsonObject bed = r.store.find("beds", "bedCode", Json.str(c, "bedCode"));
            LocalDate birth = LocalDate.parse(Json.str(c, "customerBirthday"));
            rows.add(Json.of("customerCd", Json.str(c, "customerCd"), "customerName", Json.str(c, "customerName"),
                    "customerSexName", Json.str(c, "customerSexName"),
                    "customerAge", String.valueOf(Period.between(birth, LocalDate.now()).getYears()),
                    "customerBirthday", LocalDate.now().getYear() + Json.str(c, "customerBirthday").substring(4),
                    "buildingNo", bed == null ? "" : Json.str(bed, "buildingNo"),
                    "roomInfo", bed == null ? "" : Json.str(bed, "roomNo")));
        }
        return Reply.ok(Json.of("count", String.valueOf(found.size()), "orgName", Json.str(r.org(), "orgName"),
                "birthdayInfo", rows));
    }

    /** The customer's head photo as a data URL; "" when none is stored. */
    static Reply headPhoto(ApiRequest r) {
        JsonObject c = r.store.find(CUSTOMERS, "customerCd", r.s("customerCd"));
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        String photo = Json.str(c, "headPhoto");
        return Reply.ok(Json.of("photo", Json.isEmpty(photo) ? "" : "data:image/png;base64," + photo));
    }

    // ---- beds ----

    static Reply buildings(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : r.store.where("buildings", b -> r.session.orgCd.equals(Json.str(b, "orgCd"))
                && same(r.s("careAreaCd"), Json.str(b, "careAreaCd")))) {
            out.add(Json.without(b, "orgCd", "careAreaCd"));
        }
        return Reply.ok(out);
    }

    static Reply floors(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : r.store.where("floors", f -> same(r.s("buildingNo"), Json.str(f, "buildingNo")))) {
            out.add(Json.of("floorNo", Json.str(f, "floorNo"), "floorName", Json.str(f, "floorName")));
        }
        return Reply.ok(out);
    }

    /**
     * The beds of the building (unitNo, floorList, statusList narrow it) grouped by room, rooms
     * paged by pageIndex/pageSize; one BedInfoBean holds the page's rooms.
     */
    static Reply beds(ApiRequest r) {
        List<String> floors = strings(r.biz, "floorList");
        List<String> states = strings(r.biz, "statusList");
        Map<String, JsonObject> rooms = new LinkedHashMap<>();
        for (JsonObject b : r.store.where("beds", b -> same(r.s("buildingNo"), Json.str(b, "buildingNo")))) {
            if (!Json.isEmpty(r.s("unitNo")) && !r.s("unitNo").equals(Json.str(b, "unitNo"))) continue;
            if (!floors.isEmpty() && !floors.contains(Json.str(b, "floorNo"))) continue;
            JsonObject c = r.store.find(CUSTOMERS, "customerCd", Json.str(b, "customerCd"));
            String status = c == null ? "0" : "3".equals(Json.str(c, "statusCd")) ? "3" : "1";
            if (!states.isEmpty() && !states.contains(status)) continue;
            String key = Json.str(b, "buildingNo") + "/" + Json.str(b, "unitNo") + "/" + Json.str(b, "roomNo");
            JsonObject room = rooms.computeIfAbsent(key, k -> Json.of("buildingNo", Json.str(b, "buildingNo"),
                    "unitNo", Json.str(b, "unitNo"), "roomNo", Json.str(b, "roomNo"), "roomCode", Json.str(b, "roomCode"),
                    "isPrivateRoom", Json.bool(b, "isPrivateRoom"), "bedList", new JsonArray()));
            JsonObject bed = Json.of("bedCode", Json.str(b, "bedCode"), "bedNo", Json.str(b, "bedNo"),
                    "bedName", Json.str(b, "bedName"), "bedStatus", status, "floorNo", Json.str(b, "floorNo"),
                    "isNearWindow", Json.bool(b, "isNearWindow"));
            if (c != null) {
                bed.addProperty("customerCd", Json.str(c, "customerCd"));
                bed.addProperty("customerName", Json.str(c, "customerName"));
                bed.addProperty("customerSexName", Json.str(c, "customerSexName"));
            }
            room.getAsJsonArray("bedList").add(bed);
        }
        List<JsonObject> pageRooms = page(new ArrayList<>(rooms.values()), Json.integer(r.biz, "pageIndex", 1), Json.integer(r.biz, "pageSize", 20));
        List<JsonObject> out = new ArrayList<>();
        if (!pageRooms.isEmpty()) out.add(Json.of("roomList", pageRooms));
        return Reply.ok(out);
    }

    // ---- insured persons ----

    /** The insured persons of the regulating organisation (customerName narrows), paged by number/size. */
    static Reply insuredList(ApiRequest r) {
        String org = Json.isEmpty(r.s("regulatorOrgCd")) ? r.session.orgCd : r.s("regulatorOrgCd");
        String name = r.s("customerName");
        List<JsonObject> found = r.store.where(INSURED, p -> org.equals(Json.str(p, "regulatorOrgCd"))
                && (Json.isEmpty(name) || String.valueOf(Json.str(p, "customerName")).contains(name.trim())));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : page(found, Json.integer(r.biz, "number", 1), Json.integer(r.biz, "size", 10))) {
            out.add(Json.of("encounterId", Json.str(p, "encounterId"), "customerName", Json.str(p, "customerName"),
                    "idCardNo", Json.str(p, "idCardNo")));
        }
        return Reply.ok(out);
    }

    static Reply insuredDetail(ApiRequest r) {
        JsonObject p = r.store.find(INSURED, "encounterId", r.s("encounterId"));
        if (p == null) return Reply.fail(Reply.ERROR, "参保人不存在");
        JsonObject out = Json.without(p, "regulatorOrgCd", "birthday");
        if (!Json.isEmpty(Json.str(p, "birthday"))) {
            out.addProperty("customerAge", String.valueOf(Period.between(LocalDate.parse(Json.str(p, "birthday")), LocalDate.now()).getYears()));
        }
        return Reply.ok(out);
    }

    /** Stores the chosen point and address for the insured person. */
    static Reply updatePosition(ApiRequest r) {
        JsonObject p = r.store.find(INSURED, "encounterId", r.s("encounterId"));
        if (p == null) return Reply.fail(Reply.ERROR, "参保人不存在");
        double lat, lon;
        try {
            lat = Double.parseDouble(r.s("latitude"));
            lon = Double.parseDouble(r.s("longitude"));
        } catch (RuntimeException e) {
            return Reply.fail(Reply.ERROR, "坐标不正确");
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return Reply.fail(Reply.ERROR, "坐标不正确");
        p.addProperty("latitude", String.valueOf(lat));
        p.addProperty("longitude", String.valueOf(lon));
        if (!Json.isEmpty(r.s("address"))) p.addProperty("customerAddress", r.s("address"));
        p.addProperty("positionUpdatedBy", r.session.userCd);
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    // ---- beacons ----

    /** The organisation's bindings, newest first; keyWord matches name, idCard or number, idCard selects one person. */
    static Reply beaconList(ApiRequest r) {
        String key = r.s("keyWord");
        List<JsonObject> found = r.store.where(BEACONS, b -> r.session.orgCd.equals(Json.str(b, "orgCd"))
                && (Json.isEmpty(r.s("idCard")) || r.s("idCard").equals(Json.str(b, "idCard")))
                && (Json.isEmpty(key) || String.valueOf(Json.str(b, "name")).contains(key)
                || String.valueOf(Json.str(b, "idCard")).contains(key) || String.valueOf(Json.str(b, "beaconNumber")).contains(key)));
        found.sort(Comparator.comparingLong((JsonObject b) -> Long.parseLong(Json.str(b, "bindTime"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : page(found, Json.integer(r.biz, "page", 1), Json.integer(r.biz, "pageSize", 10))) {
            out.add(Json.without(b, "orgCd"));
        }
        return Reply.ok(out);
    }

    /** The customer must be the organisation's (name and idCard match) and not yet bound. */
    static Reply checkCustomer(ApiRequest r) {
        Reply refused = refuseCustomer(r);
        return refused != null ? refused : Reply.ok(Json.of("isSuccess", "Y"));
    }

    static Reply bindBeacon(ApiRequest r) {
        Reply refused = refuseCustomer(r);
        if (refused != null) return refused;
        refused = refuseNumber(r, r.s("beaconNumber"));
        if (refused != null) return refused;
        r.store.insert(BEACONS, Json.of("orgCd", r.session.orgCd, "idCard", r.s("idCard"), "name", r.s("name"),
                "beaconNumber", r.s("beaconNumber").trim(), "bindTime", System.currentTimeMillis()));
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    static Reply replaceBeacon(ApiRequest r) {
        JsonObject b = binding(r);
        if (b == null) return Reply.fail(Reply.ERROR, "该客户未绑定信标");
        Reply refused = refuseNumber(r, r.s("beaconNumber"));
        if (refused != null) return refused;
        b.addProperty("beaconNumber", r.s("beaconNumber").trim());
        b.addProperty("bindTime", System.currentTimeMillis());
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    static Reply releaseBeacon(ApiRequest r) {
        JsonObject b = binding(r);
        if (b == null || !same(r.s("beaconNumber"), Json.str(b, "beaconNumber"))) return Reply.fail(Reply.ERROR, "该客户未绑定此信标");
        r.store.table(BEACONS).remove(b);
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    private static Reply refuseCustomer(ApiRequest r) {
        String idCard = r.s("idCard");
        JsonObject c = r.store.find(CUSTOMERS, "idCard", idCard);
        if (c == null || !r.session.orgCd.equals(Json.str(c, "orgCd")) || !same(r.s("name"), Json.str(c, "customerName"))) {
            return Reply.fail(Reply.ERROR, "未找到该客户，请核对姓名和证件号");
        }
        if (binding(r) != null) return Reply.fail(CODE_ALREADY_BOUND, "该客户已绑定信标");
        return null;
    }

    private static Reply refuseNumber(ApiRequest r, String number) {
        if (Json.isEmpty(number)) return Reply.fail(Reply.ERROR, "请输入信标编号");
        if (r.store.find(BEACONS, "beaconNumber", number.trim()) != null) return Reply.fail(Reply.ERROR, "该信标已被绑定");
        return null;
    }

    private static JsonObject binding(ApiRequest r) {
        for (JsonObject b : r.store.where(BEACONS, b -> r.session.orgCd.equals(Json.str(b, "orgCd"))
                && same(r.s("idCard"), Json.str(b, "idCard")))) {
            return b;
        }
        return null;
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
