// Stand-in backend (stubs/server): the screens under Mine. Request types:
// getOrgInfoP (OrgInfoActivity -> MineOrgInfoBean): the session's organisation from "orgProfiles"
//   (orgCd and the bean's fields), named as in "organisations".
// queryDeptListP (EmployeeContactActivity -> List<DepartmentBean>): the organisation's departments.
// queryStaffListP (EmployeeContactActivity by deptCd, ContactSearchActivity by keyword ->
//   List<EmployeeBean>): the organisation's employees, paged by number/size.
// getStaffUidP (-> Map): whether a video call to the employee (code) can be placed: "Y" when the
//   callee has a tencentUserId, with the caller's and callee's ids; else "N" and a message.
// addFeedbackP (FeedbackActivity, isSuccess "Y"): table "feedbacks"; its pictures are files
//   stored through uploadFileIOP (answered by PatrolRequests).
// Mine's 客服 opens the employee's robootUrl (userInfoP answers a path of this server with its host):
//   the page "customerService?userCd=", which greets the employee with their organisation's telephone.
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MineRequests {
    public static final String FEEDBACKS = "feedbacks";

    private MineRequests() {
    }

    static void register(RequestTable t) {
        t.session("getOrgInfoP", MineRequests::orgInfo);
        t.session("queryDeptListP", MineRequests::departments);
        t.session("queryStaffListP", MineRequests::staff);
        t.session("getStaffUidP", MineRequests::staffUid);
        t.session("addFeedbackP", MineRequests::addFeedback);
        t.path("customerService", MineRequests::customerService);
    }

    /** The customer-service page of the employee userCd: their organisation and its telephone. */
    static void customerService(com.sun.net.httpserver.HttpExchange ex, StubServer server) throws java.io.IOException {
        JsonObject e = server.store().employee(StubServer.query(ex).get("userCd"));
        if (e == null) {
            StubServer.send(ex, 404, "text/plain;charset=utf-8", "no such employee".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return;
        }
        JsonObject profile = server.store().find("orgProfiles", "orgCd", Json.str(e, "orgCd"));
        String page = "<html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body><h3>在线客服</h3><p>您好，"
                + Json.str(e, "name") + "！</p><p>" + Json.str(server.store().org(Json.str(e, "orgCd")), "orgName") + " 客服电话："
                + Json.str(profile, "lealPersonTel") + "</p><p>问题和建议也可在「我的 > 意见反馈」中留言。</p></body></html>";
        StubServer.send(ex, 200, "text/html;charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static Reply orgInfo(ApiRequest r) {
        JsonObject profile = r.store.find("orgProfiles", "orgCd", r.session.orgCd);
        if (profile == null) return Reply.ok(null);
        JsonObject out = Json.without(profile, "orgCd");
        out.addProperty("orgId", r.session.orgCd);
        out.addProperty("name", Json.str(r.org(), "orgName"));
        return Reply.ok(out);
    }

    static Reply departments(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement d : Json.arr(r.org(), "depts")) {
            JsonObject dept = d.getAsJsonObject();
            out.add(Json.of("code", Json.str(dept, "deptCd"), "name", Json.str(dept, "deptName")));
        }
        return Reply.ok(out);
    }

    static Reply staff(ApiRequest r) {
        String dept = r.s("deptCd");
        String key = r.s("keyword");
        List<JsonObject> found = r.store.where("employees", e -> orgs(e).contains(r.session.orgCd)
                && (Json.isEmpty(dept) || dept.equals(Json.str(e, "deptCd")))
                && (Json.isEmpty(key) || String.valueOf(Json.str(e, "name")).contains(key.trim())));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : WorkbenchRequests.page(found, Json.integer(r.biz, "number", 1), Json.integer(r.biz, "size", 100))) {
            String tel = Json.str(e, "tel");
            out.add(Json.of("code", Json.str(e, "userCd"), "name", Json.str(e, "name"), "deptNm", deptName(r, Json.str(e, "deptCd")),
                    "mobile", tel, "hideMobile", tel == null || tel.length() < 11 ? tel : tel.substring(0, 3) + "****" + tel.substring(7)));
        }
        return Reply.ok(out);
    }

    static Reply staffUid(ApiRequest r) {
        JsonObject callee = r.store.employee(r.s("code"));
        if (callee == null || !orgs(callee).contains(r.session.orgCd)) return Reply.fail(Reply.ERROR, "员工不存在");
        String tencentId = Json.str(callee, "tencentUserId");
        if (Json.isEmpty(tencentId)) return Reply.ok(Json.of("isVideoPatrol", "N", "message", "对方暂未开通视频通话"));
        JsonObject caller = r.employee();
        String area = "";
        for (JsonElement d : Json.arr(r.org(), "depts")) {
            for (JsonElement c : Json.arr(d.getAsJsonObject(), "cares")) {
                if (r.session.careAreaCd != null && r.session.careAreaCd.equals(Json.str(c.getAsJsonObject(), "code"))) {
                    area = Json.str(c.getAsJsonObject(), "name");
                }
            }
        }
        return Reply.ok(Json.of("isVideoPatrol", "Y", "inviteeUserIds", tencentId, "callUserId", r.session.userCd,
                "callUserName", Json.str(caller, "name"), "area", area, "tencentReceiveUserId", tencentId));
    }

    static Reply addFeedback(ApiRequest r) {
        if (Json.isEmpty(r.s("questionContent"))) return Reply.fail(Reply.ERROR, "请填写问题和意见");
        if (Json.isEmpty(r.s("questionTypeCd"))) return Reply.fail(Reply.ERROR, "请选择问题类型");
        JsonArray files = new JsonArray();
        for (JsonElement f : Json.arr(r.biz, "wordOrderFiles")) {
            String id = Json.str(f.getAsJsonObject(), "fileId");
            if (r.store.file(id) == null) return Reply.fail(Reply.ERROR, "图片不存在，请重新上传");
            files.add(f);
        }
        r.store.insert(FEEDBACKS, Json.of("feedbackId", r.store.newId("FB"), "userCd", r.session.userCd, "orgCd", r.session.orgCd,
                "functionCd", r.s("functionCd"), "functionShowName", r.s("functionShowName"),
                "questionTypeCd", r.s("questionTypeCd"), "questionContent", r.s("questionContent"),
                "wordOrderFiles", files, "createdTime", System.currentTimeMillis()));
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    private static List<String> orgs(JsonObject employee) {
        List<String> out = WorkbenchRequests.strings(employee, "orgCds");
        if (out.isEmpty() && Json.str(employee, "orgCd") != null) out.add(Json.str(employee, "orgCd"));
        return out;
    }

    private static String deptName(ApiRequest r, String deptCd) {
        for (JsonElement d : Json.arr(r.org(), "depts")) {
            if (deptCd != null && deptCd.equals(Json.str(d.getAsJsonObject(), "deptCd"))) return Json.str(d.getAsJsonObject(), "deptName");
        }
        return "";
    }
}
