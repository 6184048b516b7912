// Stand-in backend (stubs/server): adding a customer and the out-management tab. Request types:
// getDictionaryP (nations, certificate types, relationships from masterData -> SelectDictionaryBean),
// checkRepeatByCertificateP (is the certificate number free; a relation's number may be a stored
// customer's, whose data then fills the relation), ocrP (an ID photo -> OcrBean: there is no
// recognition engine, so a photo is answered with nothing read), saveCustomerP (a new customer,
// not checked in, of the session's care area), outCountInfoP (the care area's residents checked in,
// outings begun today, residents out now), outTaskListP (open outings of the care area, newest
// first, paged -> List<OutPersonItemBean>).
// Tables: "customers", "outRecords", "masterData" (objectCd "nation", "12" certificate types,
// "relationship"), "areas" (region names by code); head photos become stored files.
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.androidbase.common.des.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class CustomerTabRequests {
    static final String NATIONS = "nation";
    static final String PAPERS = "12";
    static final String RELATIONSHIPS = "relationship";

    private CustomerTabRequests() {
    }

    static void register(RequestTable t) {
        t.session("getDictionaryP", CustomerTabRequests::dictionary);
        t.session("checkRepeatByCertificateP", CustomerTabRequests::checkCertificate);
        t.session("ocrP", CustomerTabRequests::ocr);
        t.session("saveCustomerP", CustomerTabRequests::save);
        t.session("outCountInfoP", CustomerTabRequests::outCounts);
        t.session("outTaskListP", CustomerTabRequests::outList);
    }

    // ---- adding a customer ----

    static JsonArray entries(ApiRequest r, String objectCd) {
        JsonArray out = new JsonArray();
        for (JsonObject m : r.store.where("masterData", m -> objectCd.equals(Json.str(m, "objectCd")))) {
            out.add(Json.of("code", Json.str(m, "code"), "name", Json.str(m, "name")));
        }
        return out;
    }

    static Reply dictionary(ApiRequest r) {
        JsonObject o = new JsonObject();
        o.add("nations", entries(r, NATIONS));
        o.add("papers", entries(r, PAPERS));
        o.add("relations", entries(r, RELATIONSHIPS));
        return Reply.ok(o);
    }

    /** The customer of the session's organisation holding that certificate number, or null. */
    static JsonObject holder(ApiRequest r, String number) {
        for (JsonObject c : r.store.where("customers", c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && number.trim().equalsIgnoreCase(String.valueOf(Json.str(c, "idCardNum"))))) {
            return c;
        }
        return null;
    }

    /** source "0": the customer's own number, refused when stored; "1": a relation's, always free. */
    static Reply checkCertificate(ApiRequest r) {
        String number = r.s("certificationNum");
        if (Json.isEmpty(number)) return Reply.fail(Reply.ERROR, "请输入证件号码");
        JsonObject c = holder(r, number);
        if ("1".equals(r.s("source"))) {
            JsonObject o = Json.of("available", "Y");
            if (c != null) {
                JsonObject line = Json.arr(c, "addresses").size() > 0 ? Json.arr(c, "addresses").get(0).getAsJsonObject() : null;
                o.add("relationInfo", Json.of("name", Json.str(c, "name"), "phone", Json.str(c, "mobile"),
                        "certificationNum", Json.str(c, "idCardNum"), "line", Json.str(line, "line")));
            }
            return Reply.ok(o);
        }
        if (c != null) return Reply.ok(Json.of("available", "N", "message", "该证件号码已登记为客户" + Json.str(c, "name")));
        return Reply.ok(Json.of("available", "Y"));
    }

    static boolean isImage(byte[] b) {
        return b.length > 4 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
                || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
    }

    /** An ID photo (verifyImage, base64): with no recognition engine, nothing is read from it. */
    static Reply ocr(ApiRequest r) {
        String image = r.s("verifyImage");
        if (Json.isEmpty(image)) return Reply.fail(Reply.ERROR, "请上传证件照片");
        byte[] bytes;
        try {
            bytes = Base64.decode(image);
        } catch (RuntimeException e) {
            bytes = new byte[0];
        }
        if (bytes == null || !isImage(bytes)) return Reply.fail(Reply.ERROR, "证件照片格式有误");
        return Reply.ok(Json.of("errorMsg", "未识别出证件信息，请手动填写"));
    }

    static String areaName(ApiRequest r, String code) {
        JsonObject a = r.store.find("areas", "code", code);
        return a == null ? "" : Json.str(a, "name");
    }

    /** The address of an entry (province, city and area codes, line) in names. */
    static JsonObject address(ApiRequest r, JsonObject a) {
        return Json.of("addressType", Json.str(a, "addressType"), "province", areaName(r, Json.str(a, "province")),
                "city", areaName(r, Json.str(a, "city")), "area", areaName(r, Json.str(a, "area")),
                "line", CustomerRequests.str(a, "line"));
    }

    /** A new customer, not checked in, in the session's care area; the certificate number must be free. */
    static Reply save(ApiRequest r) {
        String name = r.s("name");
        String number = r.s("certificationNum");
        if (Json.isEmpty(name)) return Reply.fail(Reply.ERROR, "请输入姓名");
        if (Json.isEmpty(number) || !number.trim().matches("\\d{17}[\\dXx]|\\d{15}")) return Reply.fail(Reply.ERROR, "身份证号格式有误");
        number = number.trim().toUpperCase();
        JsonObject held = holder(r, number);
        if (held != null) return Reply.fail(Reply.ERROR, "该证件号码已登记为客户" + Json.str(held, "name"));

        JsonObject c = new JsonObject();
        c.addProperty("customerCd", r.store.newId("c"));
        c.addProperty("residentCd", r.store.newId("r"));
        c.addProperty("name", name.trim());
        boolean longForm = number.length() == 18;
        String birth = longForm ? number.substring(6, 14) : "19" + number.substring(6, 12);
        boolean male = (number.charAt(longForm ? 16 : 14) - '0') % 2 == 1;
        c.addProperty("sexName", male ? "男" : "女");
        c.addProperty("customerSexCd", male ? "1" : "2");
        c.addProperty("birthdate", birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8));
        c.addProperty("idCard", CustomerRequests.masterName(r, PAPERS, "01"));
        c.addProperty("idCardNum", number);
        c.addProperty("mobile", r.s("phone"));
        if (!Json.isEmpty(r.s("nation"))) c.addProperty("nationName", CustomerRequests.masterName(r, NATIONS, r.s("nation")));
        c.addProperty("orgCd", r.session.orgCd);
        c.addProperty("careAreaCd", r.session.careAreaCd);
        c.addProperty("statusCd", CustomerRequests.UNLIVE);
        JsonArray addresses = new JsonArray();
        for (JsonElement e : Json.arr(r.biz, "address")) addresses.add(address(r, e.getAsJsonObject()));
        c.add("addresses", addresses);
        JsonArray rels = new JsonArray();
        for (JsonElement e : Json.arr(r.biz, "relations")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject ad = address(r, in);
            rels.add(Json.of("name", Json.str(in, "name"), "phone", Json.str(in, "phone"),
                    "certificationNum", Json.str(in, "certificationNum"), "relationshipCode", Json.str(in, "relationshipCode"),
                    "relationshipCodeNm", CustomerRequests.masterName(r, RELATIONSHIPS, Json.str(in, "relationshipCode")),
                    "address", Json.str(ad, "province") + Json.str(ad, "city") + Json.str(ad, "area") + Json.str(ad, "line"),
                    "guardianFlag", Json.bool(in, "guardianFlag")));
        }
        c.add("relations", rels);
        JsonArray docs = new JsonArray();
        for (JsonElement e : Json.arr(r.biz, "customerFile")) {
            JsonObject in = e.getAsJsonObject();
            JsonArray files = new JsonArray();
            for (JsonElement f : Json.arr(in, "files")) {
                String id = Json.str(f.getAsJsonObject(), "fileId");
                if (r.store.file(id) == null) return Reply.fail(Reply.ERROR, "附件不存在：" + id);
                files.add(Json.of("fileId", id));
            }
            JsonObject doc = Json.of("id", r.store.newId("DOC"), "certificationTypeCd", Json.str(in, "certificationTypeCd"),
                    "certificationTypeName", Json.str(in, "certificationTypeName"), "docTypeCd", Json.str(in, "docTypeCd"));
            doc.add("files", files);
            docs.add(doc);
        }
        c.add("documents", docs);
        String head = r.s("headPortrait");
        if (!Json.isEmpty(head)) {
            c.addProperty("headFileId", r.store.putFile("head.jpg", "image/jpeg", Base64.decode(head), r.session.userCd).fileId);
        }
        // how complete the profile is: the share of these parts filled in
        boolean[] parts = {!Json.isEmpty(head), !Json.isEmpty(r.s("phone")), c.has("nationName"),
                addresses.size() > 0, rels.size() > 0, docs.size() > 0};
        int filled = 0;
        for (boolean p : parts) filled += p ? 1 : 0;
        c.addProperty("percent", String.valueOf(Math.round(100.0 * filled / parts.length)));
        c.addProperty("createdByCd", r.session.userCd);
        c.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.store.insert("customers", c);
        return Reply.ok(Json.of("customerCd", Json.str(c, "customerCd")));
    }

    // ---- the out-management tab ----

    static List<JsonObject> areaCustomers(ApiRequest r) {
        return r.store.where("customers", c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && r.session.careAreaCd != null && r.session.careAreaCd.equals(Json.str(c, "careAreaCd")));
    }

    static Reply outCounts(ApiRequest r) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        int checkedIn = 0;
        int out = 0;
        int outToday = 0;
        for (JsonObject c : areaCustomers(r)) {
            String status = Json.str(c, "statusCd");
            if (CustomerRequests.LIVE.equals(status) || CustomerRequests.OUT.equals(status)) checkedIn++;
            if (CustomerRequests.OUT.equals(status)) out++;
            String enc = Json.str(c, "encounterId");
            for (JsonObject o : r.store.where("outRecords", o -> enc != null && enc.equals(Json.str(o, "encounterId")))) {
                if (HandoverRequests.longOf(o, "outTime") >= today) outToday++;
            }
        }
        return Reply.ok(Json.of("checkInCount", checkedIn, "todayBeOutCount", outToday, "beOutCount", out));
    }

    static Reply outList(ApiRequest r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : areaCustomers(r)) {
            JsonObject o = CustomerRequests.openOuting(r, c);
            if (o == null) continue;
            JsonObject row = NursingRequests.personItem(c);
            row.addProperty("id", Json.str(o, "outId"));
            row.addProperty("outReasonName", Json.str(o, "outReason"));
            row.addProperty("outTime", HandoverRequests.longOf(o, "outTime"));
            row.addProperty("planReturnTime", HandoverRequests.longOf(o, "planReturnTime"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> HandoverRequests.longOf(o, "outTime")).reversed());
        int size = Math.max(1, Json.integer(r.biz, "pageSize", 10));
        int page = Math.max(1, Json.integer(r.biz, "pageNo", 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        return Reply.ok(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
