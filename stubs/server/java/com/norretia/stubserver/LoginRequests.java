// Stand-in backend (stubs/server): log-in and the employee's own records. Request types:
// verificationCodeSP (LoginActivity, UpdatePwdModel), userMultiLoginP (LoginActivity),
// functionalAuthorityP (AuthorityModel, FeedbackActivity -> AuthorityControlBean),
// userInfoP (UserInfoManager, UserInfoPresenter -> androidbase.bean.UserInfo; a robootUrl kept as a
// path of this server is answered with its host).
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norretia.androidbase.common.des.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

final class LoginRequests {
    // the app's own codes and texts (HttpConstant CODE_/MSG_)
    static final String CODE_NO_CAPTCHA = "00002";
    static final String CODE_BAD_CAPTCHA = "00003";
    static final String CODE_NOT_REGISTERED = "10001";
    static final String CODE_BAD_PASSWORD = "10002";

    private LoginRequests() {
    }

    static void register(RequestTable t) {
        t.open("verificationCodeSP", LoginRequests::captcha);
        t.open("userMultiLoginP", LoginRequests::login);
        t.session("functionalAuthorityP", LoginRequests::authority);
        t.session("userInfoP", LoginRequests::userInfo);
    }

    /** A new random code: its picture (imgCode, base64 PNG), the key log-in names, and the code. */
    static Reply captcha(ApiRequest r) {
        String code = Captcha.randomCode(r.store);
        String key = r.store.putCaptcha(code);
        return Reply.ok(Json.of("imgCode", Base64.encode(Captcha.png(code, r.store)), "key", key, "code", code));
    }

    /** Checks the captcha (key, validateCode), then phone (tel) and password (pwd); opens a session. */
    static Reply login(ApiRequest r) {
        String expected = r.store.takeCaptcha(r.s("key"));
        if (expected == null) return Reply.fail(CODE_NO_CAPTCHA, "验证码不存在！");
        if (!expected.equalsIgnoreCase(String.valueOf(r.s("validateCode")).trim())) {
            return Reply.fail(CODE_BAD_CAPTCHA, "验证码无效！");
        }
        JsonObject emp = r.store.find("employees", "tel", r.s("tel"));
        if (emp == null) return Reply.fail(CODE_NOT_REGISTERED, "用户未注册！");
        if (!String.valueOf(Json.str(emp, "pwd")).equals(r.s("pwd"))) {
            return Reply.fail(CODE_BAD_PASSWORD, "登录密码不正确！");
        }
        Session s = r.store.openSession(emp);
        JsonObject org = r.store.org(s.orgCd);
        JsonObject care = careArea(org, s.careAreaCd);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isSuccess", "Y");
        out.put("message", "登录成功");
        out.put("token", s.id);
        out.put("userToken", s.userToken);
        out.put("userCd", s.userCd);
        out.put("orgCd", s.orgCd);
        out.put("orgName", Json.str(org, "orgName"));
        out.put("area", Json.str(org, "area"));
        out.put("deptCd", s.deptCd);
        out.put("careAreaCd", s.careAreaCd);
        out.put("careAreaName", Json.str(care, "name"));
        return Reply.ok(out);
    }

    /**
     * The modules the employee (userCd if given, else the session's) may use: the authority of
     * their roles, and the current organisation's switch (authorityEnable) and mobileConfig.
     */
    static Reply authority(ApiRequest r) {
        String userCd = Json.isEmpty(r.s("userCd")) ? r.session.userCd : r.s("userCd");
        JsonObject emp = r.store.employee(userCd);
        if (emp == null) return Reply.fail(CODE_NOT_REGISTERED, "用户未注册！");
        Map<String, JsonObject> codes = new LinkedHashMap<>();
        for (JsonObject role : roles(r.store, emp)) {
            for (JsonElement a : Json.arr(role, "authority")) {
                codes.putIfAbsent(Json.str(a.getAsJsonObject(), "code"), a.getAsJsonObject());
            }
        }
        JsonObject org = r.org();
        JsonObject out = new JsonObject();
        out.addProperty("authorityEnable", Json.bool(org, "authorityEnable"));
        out.add("authority", Json.GSON.toJsonTree(codes.values()));
        out.add("mobileConfig", Json.arr(org, "mobileConfig"));
        return Reply.ok(out);
    }

    /** The session's employee as UserInfo reads it, in the session's current organisation. */
    static Reply userInfo(ApiRequest r) {
        JsonObject emp = r.employee();
        if (emp == null) return Reply.fail(CODE_NOT_REGISTERED, "用户未注册！");
        JsonObject org = r.org();
        JsonObject out = Json.without(emp, "pwd", "roleCds", "orgCds");
        if (emp.has("robootUrl")) out.addProperty("robootUrl", r.store.url(Json.str(emp, "robootUrl")));
        out.addProperty("orgCd", r.session.orgCd);
        out.addProperty("orgNm", Json.str(org, "orgName"));
        out.addProperty("deptCd", r.session.deptCd);
        out.addProperty("deptName", Json.str(dept(org, r.session.deptCd), "deptName"));
        out.addProperty("careAreaCd", r.session.careAreaCd);
        out.addProperty("userToken", r.session.userToken);
        JsonArray roleList = new JsonArray();
        for (JsonObject role : roles(r.store, emp)) roleList.add(Json.without(role, "authority"));
        out.add("roleList", roleList);
        return Reply.ok(out);
    }

    static Iterable<JsonObject> roles(Store store, JsonObject emp) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement cd : Json.arr(emp, "roleCds")) {
            JsonObject role = store.find("roles", "roleCd", cd.getAsString());
            if (role != null) out.add(role);
        }
        return out;
    }

    static JsonObject dept(JsonObject org, String deptCd) {
        for (JsonElement d : Json.arr(org, "depts")) {
            if (d.isJsonObject() && String.valueOf(deptCd).equals(Json.str(d.getAsJsonObject(), "deptCd"))) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** The care area (a dept's "cares" entry, {code, name}) of that code in the organisation. */
    static JsonObject careArea(JsonObject org, String code) {
        for (JsonElement d : Json.arr(org, "depts")) {
            for (JsonElement c : Json.arr(d.getAsJsonObject(), "cares")) {
                if (String.valueOf(code).equals(Json.str(c.getAsJsonObject(), "code"))) return c.getAsJsonObject();
            }
        }
        return null;
    }
}
