// Stand-in backend (stubs/server): customers of a care area and their stay. Request types:
// getCustomerListP (by status "01" not checked in / "02" in the home / "03" out, keyword, paged -> List<ManagerListItemBean>),
// getCustomerDetailP (-> CustomerDetailBean), insertCustomerP (adds an ID document), deleteCustomerP (removes one),
// bindBeaconP / releaseBindBeaconP (a beacon on a customer found by ID card),
// queryMasterP (dictionary entries -> List<BasicDataBean>),
// queryBuildingAndUnitP / queryFloorListP / queryBedListP (buildings, floors, rooms with beds; a taken
//   bed whose customer is out answers "3" 外出),
// checkInP (a bed taken, status "02"), checkOutP (an outing, status "03"), handleReturnP (back, status "02"),
// getCustomerOutRecordP (outings newest first -> List<OutRecordBean>),
// outUserDetailP (profile -> ResidentDetailBean / ResidentDetailNewBean), customerHeadPortraitP (head photo),
// doneWorkInfoP (services done for a stay -> List<DoneWorkInfoBean>),
// selecCustomerInfoP (insured participants, paged -> List<ParticipantItemBean>),
// getOriginalPositionP / updateCustomerPositionP (a participant's home position).
// Tables: "customers", "outRecords", "beds", "buildings", "masterData", "doneWorkInfo". Request
// types other areas send too (queryMasterP, beacons, beds) are registered here only when no other
// area answers them already.
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.androidbase.common.des.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CustomerRequests {
    static final String UNLIVE = "01";
    static final String LIVE = "02";
    static final String OUT = "03";
    static final String BED_FREE = "0";
    static final String BED_TAKEN = "1";
    static final String BED_OUT = "3";

    private CustomerRequests() {
    }

    static void register(RequestTable t) {
        t.session("getCustomerListP", CustomerRequests::list);
        t.session("getCustomerDetailP", CustomerRequests::detail);
        t.session("insertCustomerP", CustomerRequests::addDocument);
        t.session("deleteCustomerP", CustomerRequests::deleteDocument);
        t.session("checkInP", CustomerRequests::checkIn);
        t.session("checkOutP", CustomerRequests::checkOut);
        t.session("handleReturnP", CustomerRequests::handleReturn);
        t.session("getCustomerOutRecordP", CustomerRequests::outRecords);
        t.session("outUserDetailP", CustomerRequests::residentDetail);
        t.session("doneWorkInfoP", CustomerRequests::doneWork);
        t.session("selecCustomerInfoP", CustomerRequests::participants);
        t.session("getOriginalPositionP", CustomerRequests::position);
        t.session("updateCustomerPositionP", CustomerRequests::updatePosition);
        shared(t, "customerHeadPortraitP", CustomerRequests::headPortrait);
        shared(t, "bindBeaconP", CustomerRequests::bindBeacon);
        shared(t, "releaseBindBeaconP", CustomerRequests::releaseBeacon);
        shared(t, "queryMasterP", CustomerRequests::master);
        shared(t, "queryBuildingAndUnitP", CustomerRequests::buildings);
        shared(t, "queryFloorListP", CustomerRequests::floors);
        shared(t, "queryBedListP", CustomerRequests::beds);
    }

    /** A type other areas' screens send as well: answered here unless an area registered it first. */
    static void shared(RequestTable t, String type, Handler h) {
        if (t.entry(type) == null) t.session(type, h);
    }

    static JsonObject customer(ApiRequest r, String cd) {
        return r.store.find("customers", "customerCd", cd);
    }

    static JsonObject byEncounter(ApiRequest r) {
        return r.store.find("customers", "encounterId", r.s("encounterId"));
    }

    static Reply result(boolean ok, String msg) {
        return Reply.ok(ok ? Json.of("isSuccess", "Y") : Json.of("isSuccess", "N", "msg", msg));
    }

    static String age(String birthdate) {
        if (Json.isEmpty(birthdate) || birthdate.length() < 10) return "";
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(birthdate.substring(0, 4));
        int m = Integer.parseInt(birthdate.substring(5, 7));
        int d = Integer.parseInt(birthdate.substring(8, 10));
        int age = now.get(Calendar.YEAR) - y;
        int month = now.get(Calendar.MONTH) + 1;
        if (month < m || (month == m && now.get(Calendar.DAY_OF_MONTH) < d)) age--;
        return String.valueOf(age);
    }

    static long parseTime(String text) throws ParseException {
        String t = text.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            if (t.length() == p.length()) return new SimpleDateFormat(p).parse(t).getTime();
        }
        throw new ParseException("不是时间：" + text, 0);
    }

    // ---- lists and detail ----

    /** The customers of the session's care area in that status, matching keyWord (name, ID card, bed), one page. */
    static Reply list(ApiRequest r) {
        String status = r.s("statusCd");
        String key = r.s("keyWord");
        List<JsonObject> all = r.store.where("customers", c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && String.valueOf(r.session.careAreaCd).equals(Json.str(c, "careAreaCd"))
                && (Json.isEmpty(status) || status.equals(Json.str(c, "statusCd")))
                && (Json.isEmpty(key) || String.valueOf(Json.str(c, "name")).contains(key.trim())
                || String.valueOf(Json.str(c, "idCardNum")).contains(key.trim())
                || (String.valueOf(Json.str(c, "roomNo")) + "-" + Json.str(c, "bedNo")).contains(key.trim())));
        all.sort(Comparator.comparing(c -> String.valueOf(Json.str(c, "customerCd"))));
        int page = Math.max(1, Json.integer(r.biz, "pageNo", 1));
        int size = Math.max(1, Json.integer(r.biz, "pageSize", 10));
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(listItem(r, all.get(i)));
        return Reply.ok(out);
    }

    static JsonObject listItem(ApiRequest r, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"customerCd", "name", "sexName", "customerSexCd", "encounterId", "statusCd",
                "buildingNo", "roomNo", "bedNo", "careLevelName", "percent"}) {
            if (c.has(k)) o.add(k, c.get(k));
        }
        o.addProperty("statusCode", Json.str(c, "statusCd"));
        o.addProperty("age", age(Json.str(c, "birthdate")));
        o.addProperty("beginTime", HandoverRequests.longOf(c, "beginTime"));
        JsonObject open = openOuting(r, c);
        o.addProperty("outTime", open == null ? 0 : HandoverRequests.longOf(open, "outTime"));
        if (open != null) {
            o.addProperty("residentStatusName", overdue(open) ? "到期未归" : "外出中");
            o.addProperty("outReason", Json.str(open, "outReason"));
        }
        return o;
    }

    /** The customer's profile with ID documents, addresses and relations (CustomerDetailBean). */
    static Reply detail(ApiRequest r) {
        JsonObject c = customer(r, r.s("customerId"));
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"residentCd", "name", "sexName", "birthdate", "idCard", "idCardNum", "mobile",
                "nationName", "beaconNumber"}) {
            if (c.has(k)) o.add(k, c.get(k));
        }
        o.addProperty("age", age(Json.str(c, "birthdate")));
        o.addProperty("stayBack", HandoverRequests.longOf(c, "beginTime"));
        JsonArray addresses = new JsonArray();
        for (JsonElement a : Json.arr(c, "addresses")) {
            JsonObject ad = a.getAsJsonObject();
            addresses.add(Json.of("addressType", Json.str(ad, "addressType"), "addressName",
                    str(ad, "province") + str(ad, "city") + str(ad, "area") + str(ad, "line")));
        }
        o.add("addressList", addresses);
        o.add("documentList", Json.arr(c, "documents"));
        JsonArray relations = new JsonArray();
        for (JsonElement e : Json.arr(c, "relations")) {
            JsonObject rel = e.getAsJsonObject();
            JsonObject x = new JsonObject();
            x.addProperty("relatePersonName", Json.str(rel, "name"));
            x.addProperty("relatePersonMobile", Json.str(rel, "phone"));
            x.addProperty("relatePersonIdCard", Json.str(rel, "certificationNum"));
            x.addProperty("relationshipName", Json.str(rel, "relationshipCodeNm"));
            x.addProperty("addressName", Json.str(rel, "address"));
            x.addProperty("guardianFlag", Json.bool(rel, "guardianFlag"));
            relations.add(x);
        }
        o.add("relatePersonList", relations);
        return Reply.ok(o);
    }

    static String str(JsonObject o, String k) {
        String s = Json.str(o, k);
        return s == null ? "" : s;
    }

    /** New ID documents (customerFile: a list of entries, each its type and uploaded files) on the customer. */
    static Reply addDocument(ApiRequest r) {
        JsonObject c = customer(r, r.s("customerId"));
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        JsonElement given = r.biz.get("customerFile");
        JsonArray entries = new JsonArray();
        if (given != null && given.isJsonArray()) entries = given.getAsJsonArray();
        else if (given != null && given.isJsonObject()) entries.add(given);
        if (entries.size() == 0) return result(false, "请上传证件附件");
        List<JsonObject> docs = new ArrayList<>();
        for (JsonElement e : entries) {
            JsonObject file = e.getAsJsonObject();
            if (Json.isEmpty(Json.str(file, "certificationTypeName"))) return result(false, "请选择证件类型");
            JsonArray files = new JsonArray();
            for (JsonElement f : Json.arr(file, "files")) {
                String id = Json.str(f.getAsJsonObject(), "fileId");
                if (r.store.file(id) == null) return result(false, "附件不存在：" + id);
                files.add(Json.of("fileId", id));
            }
            if (files.size() == 0) return result(false, "请上传证件附件");
            JsonObject doc = Json.of("id", r.store.newId("DOC"), "certificationTypeCd", Json.str(file, "certificationTypeCd"),
                    "certificationTypeName", Json.str(file, "certificationTypeName"), "docTypeCd", Json.str(file, "docTypeCd"));
            doc.add("files", files);
            docs.add(doc);
        }
        if (!c.has("documents")) c.add("documents", new JsonArray());
        for (JsonObject doc : docs) c.getAsJsonArray("documents").add(doc);
        return result(true, null);
    }

    /** Removes the document (documentId) from whichever customer holds it. */
    static Reply deleteDocument(ApiRequest r) {
        String id = r.s("documentId");
        for (JsonObject c : r.store.where("customers", c -> true)) {
            JsonArray docs = Json.arr(c, "documents");
            for (int i = 0; i < docs.size(); i++) {
                if (String.valueOf(id).equals(Json.str(docs.get(i).getAsJsonObject(), "id"))) {
                    docs.remove(i);
                    return result(true, null);
                }
            }
        }
        return Reply.fail(Reply.ERROR, "证件不存在");
    }

    // ---- beacons ----

    static Reply bindBeacon(ApiRequest r) {
        String beacon = r.s("beaconNumber");
        if (Json.isEmpty(beacon)) return result(false, "信标编号为空");
        JsonObject c = r.store.find("customers", "idCardNum", r.s("idCard"));
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        JsonObject holder = r.store.find("customers", "beaconNumber", beacon);
        if (holder != null && holder != c) return Reply.fail(Reply.ERROR, "该信标已绑定" + Json.str(holder, "name"));
        if (!Json.isEmpty(Json.str(c, "beaconNumber")) && !beacon.equals(Json.str(c, "beaconNumber"))) {
            return Reply.fail(Reply.ERROR, "该客户已绑定信标" + Json.str(c, "beaconNumber"));
        }
        c.addProperty("beaconNumber", beacon);
        c.addProperty("beaconBindTime", System.currentTimeMillis());
        return result(true, null);
    }

    static Reply releaseBeacon(ApiRequest r) {
        JsonObject c = r.store.find("customers", "idCardNum", r.s("idCard"));
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        if (Json.isEmpty(r.s("beaconNumber")) || !r.s("beaconNumber").equals(Json.str(c, "beaconNumber"))) {
            return Reply.fail(Reply.ERROR, "该客户未绑定此信标");
        }
        c.remove("beaconNumber");
        c.remove("beaconBindTime");
        return result(true, null);
    }

    // ---- dictionaries, buildings and beds ----

    static Reply master(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.store.where("masterData", m -> String.valueOf(r.s("objectCd")).equals(Json.str(m, "objectCd"))
                && (Json.isEmpty(r.s("categoryObjectCd")) || r.s("categoryObjectCd").equals(Json.str(m, "categoryObjectCd"))))) {
            out.add(Json.of("code", Json.str(m, "code"), "name", Json.str(m, "name")));
        }
        return Reply.ok(out);
    }

    static String masterName(ApiRequest r, String objectCd, String code) {
        for (JsonObject m : r.store.where("masterData", m -> objectCd.equals(Json.str(m, "objectCd")) && String.valueOf(code).equals(Json.str(m, "code")))) {
            return Json.str(m, "name");
        }
        return code;
    }

    static Reply buildings(ApiRequest r) {
        String area = Json.isEmpty(r.s("careAreaCd")) ? r.session.careAreaCd : r.s("careAreaCd");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : r.store.where("buildings", b -> String.valueOf(area).equals(Json.str(b, "careAreaCd")))) {
            out.add(Json.without(b, "careAreaCd"));
        }
        return Reply.ok(out);
    }

    /** The floors that have beds in the building (buildingNo). */
    static Reply floors(ApiRequest r) {
        Map<String, JsonObject> floors = new LinkedHashMap<>();
        for (JsonObject bed : r.store.where("beds", b -> String.valueOf(r.s("buildingNo")).equals(Json.str(b, "buildingNo")))) {
            String no = Json.str(bed, "floorNo");
            floors.putIfAbsent(no, Json.of("floorNo", no, "floorName", no + "层"));
        }
        List<JsonObject> out = new ArrayList<>(floors.values());
        out.sort(Comparator.comparingInt(f -> Json.integer(f, "floorNo", 0)));
        return Reply.ok(out);
    }

    /**
     * Rooms with their beds, narrowed by building, unit, floors and bed status (statusList); with
     * allowRoom only rooms whose beds are all free. Paged by room (pageIndex, pageSize).
     */
    static Reply beds(ApiRequest r) {
        String building = r.s("buildingNo");
        String unit = r.s("unitNo");
        List<String> floors = new ArrayList<>();
        // floors come as {floorNo} objects (bed selection) or as plain floorNo values (bed information)
        for (JsonElement f : Json.arr(r.biz, "floorList")) floors.add(f.isJsonObject() ? Json.str(f.getAsJsonObject(), "floorNo") : f.getAsString());
        List<String> statuses = new ArrayList<>();
        for (JsonElement s : Json.arr(r.biz, "statusList")) statuses.add(s.getAsString());
        boolean wholeRoom = Json.bool(r.biz, "allowRoom");
        Map<String, JsonObject> rooms = new LinkedHashMap<>();
        Map<String, Boolean> roomAllFree = new LinkedHashMap<>();
        for (JsonObject bed : r.store.where("beds", b -> String.valueOf(r.session.careAreaCd).equals(Json.str(b, "careAreaCd"))
                && (Json.isEmpty(building) || building.equals(Json.str(b, "buildingNo")))
                && (Json.isEmpty(unit) || unit.equals(Json.str(b, "unitNo")))
                && (floors.isEmpty() || floors.contains(Json.str(b, "floorNo"))))) {
            String roomCode = Json.str(bed, "roomCode");
            JsonObject room = rooms.computeIfAbsent(roomCode, k -> {
                JsonObject o = Json.of("buildingNo", Json.str(bed, "buildingNo"), "unitNo", Json.str(bed, "unitNo"),
                        "roomNo", Json.str(bed, "roomNo"), "roomCode", roomCode, "residentSexType", Json.str(bed, "residentSexType"),
                        "isPrivateRoom", Json.bool(bed, "isPrivateRoom"));
                o.add("bedList", new JsonArray());
                return o;
            });
            roomAllFree.merge(roomCode, BED_FREE.equals(Json.str(bed, "bedStatus")), Boolean::logicalAnd);
            // a taken bed is 外出 while its customer is out
            String status = BED_TAKEN.equals(Json.str(bed, "bedStatus"))
                    && OUT.equals(Json.str(customer(r, Json.str(bed, "customerCd")), "statusCd")) ? BED_OUT : Json.str(bed, "bedStatus");
            if (statuses.isEmpty() || statuses.contains(status)) {
                JsonObject b = Json.of("bedCode", Json.str(bed, "bedCode"), "bedName", Json.str(bed, "bedName"),
                        "bedNo", Json.str(bed, "bedNo"), "bedStatus", status,
                        "customerCd", Json.str(bed, "customerCd"), "customerName", Json.str(bed, "customerName"),
                        "customerSexName", Json.str(bed, "customerSexName"), "floorCode", Json.str(bed, "floorCode"),
                        "floorNo", Json.str(bed, "floorNo"), "nearWindow", Json.bool(bed, "nearWindow"),
                        "isNearWindow", Json.bool(bed, "nearWindow"));
                room.getAsJsonArray("bedList").add(b);
            }
        }
        List<JsonObject> shown = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : rooms.entrySet()) {
            if (e.getValue().getAsJsonArray("bedList").size() == 0) continue;
            if (wholeRoom && !roomAllFree.get(e.getKey())) continue;
            shown.add(e.getValue());
        }
        int page = Math.max(1, Json.integer(r.biz, "pageIndex", 1));
        int size = Math.max(1, Json.integer(r.biz, "pageSize", 20));
        JsonArray pageRooms = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(shown.size(), page * size); i++) pageRooms.add(shown.get(i));
        List<JsonObject> out = new ArrayList<>();
        if (pageRooms.size() > 0) {
            JsonObject info = new JsonObject();
            info.add("roomList", pageRooms);
            out.add(info);
        }
        return Reply.ok(out);
    }

    // ---- check-in, outings and return ----

    /** Checks a not-checked-in customer into a free bed: the bed is taken and the customer lives there. */
    static Reply checkIn(ApiRequest r) throws ParseException {
        JsonObject c = customer(r, r.s("customerCd"));
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        if (!UNLIVE.equals(Json.str(c, "statusCd"))) return result(false, "该客户已入住");
        if (Json.isEmpty(r.s("beginTime"))) return result(false, "请选择入住时间");
        if (Json.isEmpty(r.s("careLevelCd"))) return result(false, "请选择护理等级");
        JsonObject bed = r.store.find("beds", "bedCode", r.s("bedCd"));
        if (bed == null) return result(false, "请选择床位");
        if (!BED_FREE.equals(Json.str(bed, "bedStatus"))) return result(false, "该床位已被占用");
        long begin = parseTime(r.s("beginTime"));
        bed.addProperty("bedStatus", BED_TAKEN);
        bed.addProperty("customerCd", Json.str(c, "customerCd"));
        bed.addProperty("customerName", Json.str(c, "name"));
        bed.addProperty("customerSexName", Json.str(c, "sexName"));
        c.addProperty("statusCd", LIVE);
        c.addProperty("beginTime", begin);
        c.addProperty("careLevelCd", r.s("careLevelCd"));
        c.addProperty("careLevelName", r.s("careLevelName"));
        c.addProperty("buildingNo", Json.str(bed, "buildingNo"));
        c.addProperty("roomNo", Json.str(bed, "roomNo"));
        c.addProperty("bedNo", Json.str(bed, "bedNo"));
        c.addProperty("bedCd", Json.str(bed, "bedCode"));
        c.addProperty("chummageFlag", Json.bool(r.biz, "chummageFlag"));
        if (Json.isEmpty(Json.str(c, "encounterId"))) c.addProperty("encounterId", r.store.newId("EN"));
        return result(true, null);
    }

    /** Registers an outing of a customer living in the home; the customer is then out. */
    static Reply checkOut(ApiRequest r) throws ParseException {
        JsonObject c = byEncounter(r);
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        if (!LIVE.equals(Json.str(c, "statusCd"))) return result(false, "该客户不在院内，不能办理外出");
        if (Json.isEmpty(r.s("outTime"))) return result(false, "请选择外出时间");
        long outTime = parseTime(r.s("outTime"));
        if (outTime > System.currentTimeMillis()) return result(false, "外出时间不能晚于当前时间");
        JsonObject rec = new JsonObject();
        rec.addProperty("outId", r.store.newId("OUT"));
        rec.addProperty("encounterId", r.s("encounterId"));
        rec.addProperty("customerCd", Json.str(c, "customerCd"));
        rec.addProperty("outTime", outTime);
        if (!Json.isEmpty(r.s("returnDate"))) {
            // the planned day ends at its last minute
            rec.addProperty("planReturnTime", parseTime(r.s("returnDate").trim().substring(0, 10)) + 86_400_000L - 60_000L);
        }
        rec.addProperty("outReasonCd", r.s("outReason"));
        rec.addProperty("outReason", Json.isEmpty(r.s("outReason")) ? null : masterName(r, "LC102", r.s("outReason")));
        rec.addProperty("outAddress", r.s("outFor"));
        rec.addProperty("outContact", r.s("outContact"));
        rec.addProperty("outContactTel", r.s("outContactTel"));
        rec.addProperty("createdByCd", r.session.userCd);
        r.store.insert("outRecords", rec);
        c.addProperty("statusCd", OUT);
        return result(true, null);
    }

    /** The customer's open outing ends now; the customer is back in the home. */
    static Reply handleReturn(ApiRequest r) {
        JsonObject c = byEncounter(r);
        if (c == null) return Reply.fail(Reply.ERROR, "客户不存在");
        JsonObject open = openOuting(r, c);
        if (!OUT.equals(Json.str(c, "statusCd")) || open == null) return result(false, "该客户未外出");
        open.addProperty("returnTime", System.currentTimeMillis());
        c.addProperty("statusCd", LIVE);
        return result(true, null);
    }

    static JsonObject openOuting(ApiRequest r, JsonObject c) {
        String enc = Json.str(c, "encounterId");
        for (JsonObject o : r.store.where("outRecords", o -> enc != null && enc.equals(Json.str(o, "encounterId")))) {
            if (HandoverRequests.longOf(o, "returnTime") == 0) return o;
        }
        return null;
    }

    static boolean overdue(JsonObject out) {
        long plan = HandoverRequests.longOf(out, "planReturnTime");
        long back = HandoverRequests.longOf(out, "returnTime");
        return plan > 0 && (back == 0 ? System.currentTimeMillis() : back) > plan;
    }

    /** The outings of the stay (encounterId), newest first, each with its state. */
    static Reply outRecords(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.store.where("outRecords", o -> String.valueOf(r.s("encounterId")).equals(Json.str(o, "encounterId")))) {
            JsonObject x = o.deepCopy();
            boolean back = HandoverRequests.longOf(o, "returnTime") > 0;
            x.addProperty("overDue", overdue(o));
            x.addProperty("outStatus", back ? (overdue(o) ? "逾期返回" : "已返回") : (overdue(o) ? "到期未归" : "外出中"));
            out.add(x);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> HandoverRequests.longOf(o, "outTime")).reversed());
        return Reply.ok(out);
    }

    // ---- resident profile ----

    /** The customer's profile as the resident screens read it (ResidentDetailBean). */
    static Reply residentDetail(ApiRequest r) {
        JsonObject c = customer(r, r.s("customerId"));
        if (c == null) return Reply.fail(Reply.ERROR, "居民不存在");
        JsonObject o = new JsonObject();
        o.addProperty("customerId", Json.str(c, "customerCd"));
        o.addProperty("customerCode", Json.str(c, "customerCd"));
        o.addProperty("name", Json.str(c, "name"));
        o.addProperty("gender", Json.str(c, "customerSexCd"));
        o.addProperty("genderNm", Json.str(c, "sexName"));
        o.addProperty("birthdate", Json.str(c, "birthdate"));
        o.addProperty("certificationNum", Json.str(c, "idCardNum"));
        o.addProperty("phone", Json.str(c, "mobile"));
        o.addProperty("telephone", Json.str(c, "mobile"));
        o.addProperty("nationNm", Json.str(c, "nationName"));
        for (String k : new String[]{"politicsStatusNm", "maritalStatusNm", "occupationNm", "educationDegreeNm", "workunit"}) {
            o.addProperty(k, Json.str(c, k));
        }
        o.addProperty("organizationCode", Json.str(c, "orgCd"));
        o.add("address", Json.arr(c, "addresses"));
        o.add("relations", Json.arr(c, "relations"));
        // the outing reasons the outing form offers (AddOutPersonActivity)
        JsonArray reasons = new JsonArray();
        for (JsonObject m : r.store.where("masterData", m -> "LC102".equals(Json.str(m, "objectCd")))) reasons.add(Json.of("code", Json.str(m, "code"), "name", Json.str(m, "name")));
        o.add("outReason", reasons);
        return Reply.ok(o);
    }

    /** The stored head photo of the customer (its file) as base64 under data.content; nothing when none. */
    static Reply headPortrait(ApiRequest r) {
        JsonObject c = customer(r, r.s("customerId"));
        StoredFile f = c == null ? null : r.store.file(Json.str(c, "headFileId"));
        if (f == null) return Reply.bare(new JsonObject());
        return Reply.bare(Json.of("data", Json.of("content", Base64.encode(f.bytes))));
    }

    /** Services done in the stay (id: encounterId) between beginDate and endDate, both days included. */
    static Reply doneWork(ApiRequest r) throws ParseException {
        if (Json.isEmpty(r.s("beginDate")) || Json.isEmpty(r.s("endDate"))) return Reply.fail(Reply.ERROR, "请选择日期");
        long from = parseTime(r.s("beginDate").substring(0, 10));
        long to = parseTime(r.s("endDate").substring(0, 10)) + 86_400_000L;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : r.store.where("doneWorkInfo", w -> String.valueOf(r.s("id")).equals(Json.str(w, "encounterId")))) {
            long end = HandoverRequests.longOf(w, "endTime");
            if (end >= from && end < to) out.add(Json.of("serviceName", Json.str(w, "serviceName"), "endTime", end));
        }
        out.sort(Comparator.comparingLong(w -> HandoverRequests.longOf(w, "endTime")));
        return Reply.ok(out);
    }

    // ---- participants ----

    /** Insured customers of the session's organisation, by name (customerName), paged by number/size. */
    static Reply participants(ApiRequest r) {
        String name = r.s("customerName");
        List<JsonObject> all = r.store.where("customers", c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && Json.bool(c, "insured") && (Json.isEmpty(name) || String.valueOf(Json.str(c, "name")).contains(name.trim())));
        all.sort(Comparator.comparing(c -> String.valueOf(Json.str(c, "customerCd"))));
        int page = Math.max(1, Json.integer(r.biz, "number", 1));
        int size = Math.max(1, Json.integer(r.biz, "size", 10));
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject c = all.get(i);
            JsonObject p = new JsonObject();
            p.addProperty("id", Json.str(c, "encounterId"));
            p.addProperty("encounterId", Json.str(c, "encounterId"));
            p.addProperty("customerCd", Json.str(c, "customerCd"));
            p.addProperty("customerName", Json.str(c, "name"));
            p.addProperty("customerSexCd", Json.str(c, "customerSexCd"));
            p.addProperty("customerSexName", Json.str(c, "sexName"));
            p.addProperty("customerAge", age(Json.str(c, "birthdate")));
            p.addProperty("customerBirthday", Json.str(c, "birthdate"));
            JsonObject pos = Json.obj(c, "position");
            p.addProperty("customerAddress", Json.str(pos, "address"));
            p.addProperty("encounterOrgCd", Json.str(c, "orgCd"));
            p.addProperty("statusCd", Json.str(c, "statusCd"));
            out.add(p);
        }
        return Reply.ok(out);
    }

    /** The participant's stored home position: address, latitude, longitude. */
    static Reply position(ApiRequest r) {
        JsonObject c = customer(r, r.s("customerCd"));
        if (c == null) return Reply.fail(Reply.ERROR, "参保人不存在");
        return Reply.ok(Json.obj(c, "position"));
    }

    /** Stores a new home position (latitude, longitude, customerAddress) for the participant. */
    static Reply updatePosition(ApiRequest r) {
        JsonObject c = customer(r, r.s("customerCd"));
        if (c == null) return Reply.fail(Reply.ERROR, "参保人不存在");
        if (Json.isEmpty(r.s("latitude")) || Json.isEmpty(r.s("longitude"))) return Reply.ok(Json.of("isSuccess", "N", "msg", "请选择位置"));
        JsonObject pos = new JsonObject();
        pos.addProperty("latitude", Double.parseDouble(r.s("latitude")));
        pos.addProperty("longitude", Double.parseDouble(r.s("longitude")));
        pos.addProperty("address", r.s("customerAddress"));
        pos.addProperty("updatedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.add("position", pos);
        return Reply.ok(Json.of("isSuccess", "Y"));
    }
}
