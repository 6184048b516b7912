// Stand-in backend (stubs/server): organisation self-registration and its pickers. Request types:
// produceCodeP / checkCodeP / checkMobileAndSmsP (OrganizationRegistrationActivity,
// RegisterSpeedActivity: image code, SMS code, phone check), queryMstDataListP (master data lists
// -> List<OrganizationRegistrationTypeBean>), getAplScheduleP (RegisterSpeedResultActivity ->
// ApplyScheduleDetail), getAplOrgByIdP (RegistrationActivity -> RegisterInfoDetailBean),
// saveOrgInfoP / saveSupplierOrgInfoP (OrganizationOperationInformationActivity,
// EnclosureDetailActivity), addOrgInfoP / addSupplierOrgInfoP (submit), sendMailP
// (RegistrationPolicyActivity), checkOrgNameP, getCityListDicP (SelectAreaDialog -> List<AreaBean>),
// getWardListP (SelectNurseLevelDialog -> List<NurseLevelBean>), uploadFileIOWithTelP (fileUpload,
// multipart with the phone -> List<ImageUploadResponsBean>), downLoadFileNoTokenP (BaseResponse<Map>
// with the file's base64 "content"), queryCityListP (AreaSelectActivity, AreaSearchActivity ->
// BaseResponse<List<AreaBean>>), queryIntentionalNurOrgP (OrganizationSearchActivity ->
// BaseResponse<QueryIntentionalNurOrgP>).
// ForgetPwdActivity's forms of the first three (with "mobile") go to AccountRequests.
// Registration runs before any log-in, so all but the two pickers are open. The SMS code is "sent"
// by storing it in the table smsCodes and printing "sms PHONE CODE"; image codes are kept in imageCodes.
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norretia.androidbase.common.des.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RegistrationRequests {
    /** Application states (statusCd, shown as displayCd). */
    static final String DRAFT = "00";
    static final String REVIEWING = "01";
    static final String REJECTED = "02";
    static final String AUTHORISING = "03";
    static final String PASSED = "04";
    /** supplierTypeCd of a plain organisation (the app treats it as no supplier type). */
    static final String ORGANISATION = "08";
    /** parentCd of the provinces. */
    static final String COUNTRY = "100000";

    private static final String[] FIELDS = {"orgName", "simpleName", "provinceCd", "provinceName", "cityCd",
            "cityName", "districtCd", "districtName", "subdistrict", "categoryCd", "categoryName", "ownershipCd",
            "ownershipName", "applicantName", "applicantIdCardNo", "applicantMobileNo", "applicateDate",
            "lealPersonName", "lealPersonIdCardNo", "lealPersonPhone", "lealPersonTel", "licenseNo",
            "licenseRegNo", "durgRetailingLicenseNo"};

    private RegistrationRequests() {
    }

    static void register(RequestTable t) {
        t.open("produceCodeP", RegistrationRequests::produceCode);
        t.open("checkCodeP", RegistrationRequests::checkCode);
        t.open("checkMobileAndSmsP", RegistrationRequests::checkMobileAndSms);
        t.open("queryMstDataListP", RegistrationRequests::masterData);
        t.open("getAplScheduleP", RegistrationRequests::schedule);
        t.open("getAplOrgByIdP", RegistrationRequests::application);
        t.open("saveOrgInfoP", r -> save(r, false));
        t.open("saveSupplierOrgInfoP", r -> save(r, true));
        t.open("addOrgInfoP", r -> submit(r, false));
        t.open("addSupplierOrgInfoP", r -> submit(r, true));
        t.open("sendMailP", RegistrationRequests::sendMail);
        t.open("checkOrgNameP", RegistrationRequests::checkOrgName);
        t.open("getCityListDicP", RegistrationRequests::areaChildren);
        t.open("getWardListP", RegistrationRequests::wardTypes);
        t.open("uploadFileIOWithTelP", RegistrationRequests::upload);
        t.open("downLoadFileNoTokenP", RegistrationRequests::download);
        t.session("queryCityListP", RegistrationRequests::cities);
        t.session("queryIntentionalNurOrgP", RegistrationRequests::intentionalOrgs);
    }

    // ---- phone verification ----

    /** A new image code: its picture (checkCodeImage, base64 PNG) and the id it is checked under. */
    static Reply produceCode(ApiRequest r) {
        String code = Captcha.randomCode(r.store);
        String id = r.store.newId("IMG");
        r.store.insert("imageCodes", Json.of("checkCodeId", id, "code", code, "used", false,
                "createdTime", System.currentTimeMillis()));
        String image = Base64.encode(Captcha.png(code, r.store));
        // ForgetPwdActivity reads the same picture and id as pic and TK_SIGNCODE
        return Reply.ok(Json.of("checkCodeImage", image, "checkCodeId", id, "pic", image, "TK_SIGNCODE", id));
    }

    /**
     * Checks the image code (checkCodeId, checkCode; each good for one try), then "sends" a 6-digit
     * SMS code to phone by storing it in smsCodes under a new checkCodeId, which it returns.
     */
    static Reply checkCode(ApiRequest r) {
        if (r.biz.has("mobile")) return AccountRequests.sendResetCode(r);
        String phone = r.s("phone");
        if (!isMobile(phone)) return Reply.fail(Reply.ERROR, "请输入正确的手机号");
        JsonObject image = r.store.find("imageCodes", "checkCodeId", r.s("checkCodeId"));
        if (image == null || Json.bool(image, "used")) return Reply.fail(Reply.ERROR, "图形验证码已失效，请刷新");
        image.addProperty("used", true);
        if (!String.valueOf(Json.str(image, "code")).equalsIgnoreCase(String.valueOf(r.s("checkCode")).trim())) {
            return Reply.fail(Reply.ERROR, "图形验证码错误");
        }
        StringBuilder sms = new StringBuilder();
        for (int i = 0; i < 6; i++) sms.append(r.store.randomInt(10));
        String id = r.store.newId("SMS");
        r.store.insert("smsCodes", Json.of("checkCodeId", id, "phone", phone, "code", sms.toString(),
                "used", false, "sentTime", System.currentTimeMillis()));
        // the phone receives it (the start's output shows it as such)
        System.out.println("sms " + phone + " " + sms);
        return Reply.ok(Json.of("checkCodeId", id));
    }

    /**
     * Checks the SMS code sent to phone under checkCodeId (once, within settings.smsCodeMinutes),
     * then tells the phone's application: applyStatus "0" none, "1" submitted (in review,
     * authorising or passed), "2" one still to fill in or to resubmit (draft or rejected), with its
     * applyId.
     */
    static Reply checkMobileAndSms(ApiRequest r) {
        if (r.biz.has("mobile")) return AccountRequests.checkResetCode(r);
        String phone = r.s("phone");
        JsonObject sms = r.store.find("smsCodes", "checkCodeId", r.s("checkCodeId"));
        if (sms == null) return Reply.fail(Reply.ERROR, "请先获取短信验证码");
        long age = System.currentTimeMillis() - Long.parseLong(Json.str(sms, "sentTime"));
        if (Json.bool(sms, "used") || age > Json.integer(r.store.settings(), "smsCodeMinutes", 5) * 60_000L) {
            return Reply.fail(Reply.ERROR, "短信验证码已失效，请重新获取");
        }
        if (!String.valueOf(phone).equals(Json.str(sms, "phone"))
                || !String.valueOf(Json.str(sms, "code")).equals(String.valueOf(r.s("code")).trim())) {
            return Reply.fail(Reply.ERROR, "短信验证码错误");
        }
        sms.addProperty("used", true);
        JsonObject apl = latestApplication(r.store, phone);
        Map<String, Object> out = new LinkedHashMap<>();
        if (apl == null) {
            out.put("applyStatus", "0");
        } else {
            out.put("applyStatus", editable(apl) ? "2" : "1");
            out.put("applyId", Json.str(apl, "aplId"));
        }
        return Reply.ok(out);
    }

    // ---- master data and pickers ----

    /** The entries of one master list (type: 01 ownership, 02 category, 07 attachments, 10 care levels, 12 supplier types). */
    static Reply masterData(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.store.where("mstData", o -> String.valueOf(r.s("type")).equals(Json.str(o, "type")))) {
            out.add(Json.of("code", Json.str(o, "code"), "name", Json.str(o, "name")));
        }
        return Reply.ok(out);
    }

    /** The areas under parentCd (100000: the provinces). */
    static Reply areaChildren(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : r.store.where("areas", a -> String.valueOf(r.s("parentCd")).equals(Json.str(a, "parentCd")))) {
            out.add(Json.of("code", Json.str(a, "code"), "name", Json.str(a, "name")));
        }
        return Reply.ok(out);
    }

    /** The cities (areas whose parent is a province) whose name holds keyWord (all for an empty one). */
    static Reply cities(ApiRequest r) {
        String key = r.s("keyWord") == null ? "" : r.s("keyWord");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : r.store.where("areas", a -> {
            JsonObject parent = r.store.find("areas", "code", Json.str(a, "parentCd"));
            return parent != null && COUNTRY.equals(Json.str(parent, "parentCd"))
                    && String.valueOf(Json.str(a, "name")).contains(key);
        })) {
            out.add(Json.of("code", Json.str(a, "code"), "name", Json.str(a, "name")));
        }
        return Reply.bare(out);
    }

    /** The care-area (ward) types an organisation can have. */
    static Reply wardTypes(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement w : r.store.table("wardTypes")) {
            out.add(Json.of("code", Json.str(w.getAsJsonObject(), "code"), "name", Json.str(w.getAsJsonObject(), "name"),
                    "selected", false));
        }
        return Reply.ok(out);
    }

    /** One page (number from 1, size) of the organisations of typeCd whose name holds name. */
    static Reply intentionalOrgs(ApiRequest r) {
        String name = r.s("name") == null ? "" : r.s("name");
        List<JsonObject> all = r.store.where("intentionalNurOrgs", o -> String.valueOf(r.s("typeCd")).equals(Json.str(o, "typeCd"))
                && String.valueOf(Json.str(o, "name")).contains(name));
        int size = Math.max(1, Json.integer(r.biz, "size", 10));
        int number = Math.max(1, Json.integer(r.biz, "number", 1));
        JsonArray page = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            page.add(Json.of("code", Json.str(all.get(i), "code"), "name", Json.str(all.get(i), "name")));
        }
        JsonObject out = new JsonObject();
        out.add("data", page);
        return Reply.bare(out);
    }

    /** Whether orgName is free: not the name of an organisation nor of an application in review or passed. */
    static Reply checkOrgName(ApiRequest r) {
        String name = r.s("orgName") == null ? "" : r.s("orgName").trim();
        if (name.isEmpty()) return Reply.ok(Json.of("isSuccess", "N", "message", "请输入机构名称"));
        boolean taken = r.store.find("organisations", "orgName", name) != null
                || !r.store.where("registrations", a -> name.equals(Json.str(a, "orgName")) && !editable(a)).isEmpty();
        return Reply.ok(taken ? Json.of("isSuccess", "N", "message", "该机构名称已被注册")
                : Json.of("isSuccess", "Y", "message", "机构名称可用"));
    }

    // ---- the application ----

    /** The progress of the phone's latest application: its state, what it means, and its history. */
    static Reply schedule(ApiRequest r) {
        JsonObject apl = latestApplication(r.store, r.s("phone"));
        if (apl == null) return Reply.fail(Reply.ERROR, "不存在该手机号注册信息");
        String status = Json.str(apl, "statusCd");
        JsonArray records = Json.arr(apl, "aplRecord");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("aplId", Json.str(apl, "aplId"));
        out.put("orgName", Json.str(apl, "orgName"));
        out.put("statusCd", status);
        out.put("statusName", statusName(status));
        out.put("displayCd", status);
        out.put("displayName", displayName(apl, records));
        out.put("aplRecord", records);
        return Reply.ok(out);
    }

    /** The application aplId as RegisterInfoDetailBean reads it, its files grouped by attachment type. */
    static Reply application(ApiRequest r) {
        JsonObject apl = r.store.find("registrations", "aplId", r.s("aplId"));
        if (apl == null) return Reply.fail(Reply.ERROR, "申请不存在");
        JsonObject out = Json.without(apl, "files", "aplRecord");
        out.addProperty("statusName", statusName(Json.str(apl, "statusCd")));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : Json.arr(apl, "files")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject g = groups.computeIfAbsent(String.valueOf(Json.str(f, "accessoryTypeName")), k -> Json.of(
                    "accessoryTypeCd", Json.str(f, "accessoryTypeCd"), "accessoryTypeName", k, "fileList", new JsonArray()));
            g.getAsJsonArray("fileList").add(f);
        }
        out.add("orgFiles", Json.GSON.toJsonTree(groups.values()));
        return Reply.ok(out);
    }

    /**
     * Saves the form into the application aplId (or the phone's open one, or a new draft): every
     * field sent replaces the stored one. Applications in review or passed can't be changed.
     */
    static Reply save(ApiRequest r, boolean supplier) {
        if (supplier && Json.isEmpty(r.s("supplierTypeCd"))) return Reply.ok(refused("请选择供应商类型", r.s("aplId")));
        JsonObject apl = Json.isEmpty(r.s("aplId")) ? latestApplication(r.store, r.s("applicantMobileNo"))
                : r.store.find("registrations", "aplId", r.s("aplId"));
        if (apl == null && !Json.isEmpty(r.s("aplId"))) return Reply.ok(refused("申请不存在", r.s("aplId")));
        if (apl != null && !editable(apl)) return Reply.ok(refused("申请已提交，不能修改", Json.str(apl, "aplId")));
        if (apl == null) {
            if (!isMobile(r.s("applicantMobileNo"))) return Reply.ok(refused("请输入正确的手机号", null));
            apl = r.store.insert("registrations", Json.of("aplId", r.store.newId("APL"), "statusCd", DRAFT,
                    "createdTime", System.currentTimeMillis(), "aplRecord", new JsonArray()));
            record(apl, DRAFT, "创建注册申请");
        }
        merge(r, apl);
        apl.addProperty("supplierTypeCd", supplier ? r.s("supplierTypeCd") : ORGANISATION);
        apl.addProperty("lastUpdatedTime", System.currentTimeMillis());
        return Reply.ok(Json.of("isSuccess", "Y", "message", "保存成功", "aplId", Json.str(apl, "aplId")));
    }

    /** Submits the application aplId for review with the fields sent; it needs the applicant, legal person and files. */
    static Reply submit(ApiRequest r, boolean supplier) {
        JsonObject apl = r.store.find("registrations", "aplId", r.s("aplId"));
        if (apl == null) return Reply.ok(refused("申请不存在", r.s("aplId")));
        if (!editable(apl)) return Reply.ok(refused("申请已提交，请勿重复提交", r.s("aplId")));
        if (supplier && Json.isEmpty(r.s("supplierTypeCd"))) return Reply.ok(refused("请选择供应商类型", r.s("aplId")));
        merge(r, apl);
        for (String[] need : new String[][]{{"orgName", "机构名称"}, {"applicantName", "申请人"}, {"lealPersonName", "法人代表"}}) {
            if (Json.isEmpty(Json.str(apl, need[0]))) return Reply.ok(refused("请填写" + need[1], r.s("aplId")));
        }
        if (Json.arr(apl, "files").size() == 0) return Reply.ok(refused("请上传附件", r.s("aplId")));
        apl.addProperty("supplierTypeCd", supplier ? r.s("supplierTypeCd") : ORGANISATION);
        apl.addProperty("statusCd", REVIEWING);
        apl.addProperty("submitTime", System.currentTimeMillis());
        apl.addProperty("lastUpdatedTime", System.currentTimeMillis());
        record(apl, REVIEWING, "注册申请已提交，等待审核");
        return Reply.ok(Json.of("isSuccess", "Y", "message", "提交成功，请等待审核", "aplId", Json.str(apl, "aplId")));
    }

    /** "Mails" the application form to mail: kept in sentMails with the phone it was asked for. */
    static Reply sendMail(ApiRequest r) {
        String mail = r.s("mail") == null ? "" : r.s("mail").trim();
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.ok(Json.of("isSuccess", "N", "message", "邮箱地址不正确"));
        r.store.insert("sentMails", Json.of("mail", mail, "phone", r.s("phone"), "subject", "运营管理平台使用申请书",
                "sentTime", System.currentTimeMillis()));
        return Reply.ok(Json.of("isSuccess", "Y", "message", "已发送"));
    }

    // ---- files ----

    /** The pictures uploaded (kept by the server) for the phone in mobile. */
    static Reply upload(ApiRequest r) {
        // logged-in screens (order payment vouchers) upload under their session instead of a phone
        if (r.session == null && !isMobile(r.s("mobile"))) return Reply.fail(Reply.ERROR, "请输入正确的手机号");
        if (r.files.isEmpty()) return Reply.fail(Reply.ERROR, "未收到文件");
        List<JsonObject> out = new ArrayList<>();
        for (StoredFile f : r.files) {
            r.store.insert("registrationFiles", Json.of("fileId", f.fileId, "mobile", r.s("mobile")));
            out.add(Json.of("fileId", f.fileId, "fileName", f.fileName, "contentType", f.contentType));
        }
        return Reply.ok(out);
    }

    /** A stored file as base64 content, by remoteId. */
    static Reply download(ApiRequest r) {
        StoredFile f = r.store.file(r.s("remoteId"));
        if (f == null) return Reply.bareFail(Reply.ERROR, "文件不存在");
        return Reply.bare(Json.of("fileId", f.fileId, "fileName", f.fileName, "content", Base64.encode(f.bytes)));
    }

    // ---- helpers ----

    static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static boolean editable(JsonObject apl) {
        String s = Json.str(apl, "statusCd");
        return DRAFT.equals(s) || REJECTED.equals(s);
    }

    /** The phone's newest application (by creation), or null. */
    static JsonObject latestApplication(Store store, String phone) {
        JsonObject best = null;
        for (JsonObject a : store.where("registrations", a -> phone != null && phone.equals(Json.str(a, "applicantMobileNo")))) {
            if (best == null || Long.parseLong(Json.str(a, "createdTime")) >= Long.parseLong(Json.str(best, "createdTime"))) best = a;
        }
        return best;
    }

    static JsonObject refused(String message, String aplId) {
        return Json.of("isSuccess", "N", "message", message, "aplId", aplId);
    }

    /** Copies the sent fields into the application; lists sent as JSON text are parsed. */
    private static void merge(ApiRequest r, JsonObject apl) {
        for (String f : FIELDS) {
            JsonElement v = r.biz.get(f);
            if (v != null && !v.isJsonNull()) apl.add(f, v);
        }
        JsonElement beds = r.biz.get("bedCount");
        if (beds != null && !beds.isJsonNull()) apl.addProperty("bedCount", Json.integer(r.biz, "bedCount", 0));
        for (String list : new String[]{"careLevels", "wardTypeCd"}) {
            JsonElement v = r.biz.get(list);
            if (v != null && v.isJsonPrimitive()) v = JsonParser.parseString(v.getAsString());
            if (v != null && v.isJsonArray()) apl.add(list, v);
        }
        JsonElement files = r.biz.get("files");
        if (files != null && files.isJsonArray()) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : files.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                if (r.store.file(Json.str(f, "fileId")) == null) continue; // only files this server holds
                JsonObject c = Json.without(f, "content");
                c.addProperty("aplId", Json.str(apl, "aplId"));
                kept.add(c);
            }
            apl.add("files", kept);
        }
    }

    private static void record(JsonObject apl, String status, String description) {
        JsonArray records = Json.arr(apl, "aplRecord");
        apl.add("aplRecord", records);
        records.add(Json.of("aplOrgCircleId", "C" + (records.size() + 1), "aplOrgStatusCd", status,
                "aplOrgStatusName", statusName(status), "operationDes", description,
                "operationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
    }

    static String statusName(String status) {
        switch (String.valueOf(status)) {
            case DRAFT: return "申请未提交";
            case REVIEWING: return "资料核审中";
            case REJECTED: return "申请驳回";
            case AUTHORISING: return "功能授权中";
            case PASSED: return "申请通过";
            default: return "未知状态";
        }
    }

    /** What the state means for the applicant (HTML, as the screen renders it). */
    private static String displayName(JsonObject apl, JsonArray records) {
        String last = records.size() == 0 ? "" : Json.str(records.get(records.size() - 1).getAsJsonObject(), "operationDes");
        switch (String.valueOf(Json.str(apl, "statusCd"))) {
            case DRAFT: return "申请资料尚未提交，请<font color=\"#FF7833\">继续申请</font>";
            case REVIEWING: return "资料已提交，平台正在审核";
            case REJECTED: return "驳回原因：<font color=\"#FF7833\">" + last + "</font>";
            case AUTHORISING: return "审核已通过，正在开通功能";
            case PASSED: return "申请已通过，请使用手机号" + Json.str(apl, "applicantMobileNo") + "登录";
            default: return last;
        }
    }
}
