// Stand-in backend (stubs/server): the employee's password and log-out. Request types:
// passWordModifyP (UpdatePwdModel, UpdatePwdActivity: old password checked, the new one stored in
// the employee's record, the session ended), userLoginOutP (SettingMoreActivity) and loginOutP
// (LoginOutDialog): the session ended, so its token then gets "2001"; resetPassWordP
// (SetNewPwdActivity): the new password stored for a reset the SMS check allowed (passwordResets).
// ForgetPwdActivity sends produceCodeP, checkCodeP and checkMobileAndSmsP in a form of its own
// (mobile, code, signCode, smscode), which RegistrationRequests hands on here; it and
// SetNewPwdActivity read BaseResponse<Map> whose data is {status ("0" for success), message, data}.
package com.norretia.stubserver;

import com.google.gson.JsonObject;

public final class AccountRequests {
    /** The password resets that an SMS check allowed: resetId (the uuid the app carries), phone, used. */
    public static final String RESETS = "passwordResets";
    /** Success in ForgetPwdActivity's and SetNewPwdActivity's replies. */
    static final String FORGET_OK = "0";

    private AccountRequests() {
    }

    static void register(RequestTable t) {
        t.session("passWordModifyP", AccountRequests::changePassword);
        t.session("userLoginOutP", r -> logOut(r, false));
        t.session("loginOutP", r -> logOut(r, true));
        t.open("resetPassWordP", AccountRequests::resetPassword);
    }

    /** Checks userCd (the session's), oldPwd and that confirmNewPwd repeats newPwd; stores newPwd and ends the session. */
    static Reply changePassword(ApiRequest r) {
        JsonObject emp = r.employee();
        if (emp == null || !Json.isEmpty(r.s("userCd")) && !r.s("userCd").equals(r.session.userCd)) {
            return Reply.fail(LoginRequests.CODE_NOT_REGISTERED, "用户信息不符");
        }
        if (!String.valueOf(Json.str(emp, "pwd")).equals(r.s("oldPwd"))) {
            return Reply.fail(LoginRequests.CODE_BAD_PASSWORD, "原密码不正确");
        }
        if (Json.isEmpty(r.s("newPwd")) || !r.s("newPwd").equals(r.s("confirmNewPwd"))) {
            return Reply.fail(Reply.ERROR, "两次密码填写不一致");
        }
        emp.addProperty("pwd", r.s("newPwd"));
        r.store.closeSession(r.session.id);
        return Reply.ok(Json.of("isSuccess", "Y", "message", "密码修改成功"));
    }

    /** Ends the session; the dialog's loginOutP reads BaseResponse<Map>, the settings' userLoginOutP the inner reply. */
    static Reply logOut(ApiRequest r, boolean bare) {
        r.store.closeSession(r.session.id);
        JsonObject out = Json.of("isSuccess", "Y", "message", "退出成功", "userCd", r.session.userCd);
        return bare ? Reply.bare(out) : Reply.ok(out);
    }

    // ---- forgotten password (ForgetPwdActivity, SetNewPwdActivity) ----

    /**
     * checkCodeP from ForgetPwdActivity (mobile, code: the picture's code, signCode: its id): for a
     * registered employee's phone, the registration's check, which sends the SMS code; data is its id.
     */
    static Reply sendResetCode(ApiRequest r) {
        if (r.store.find("employees", "tel", r.s("mobile")) == null) return forget(Reply.ERROR, "用户未注册！", null);
        JsonObject biz = Json.of("phone", r.s("mobile"), "checkCodeId", r.s("signCode"), "checkCode", r.s("code"));
        JsonObject inner = RegistrationRequests.checkCode(new ApiRequest(r.type, r.target, r.sessionId, r.session, biz,
                r.envelope, r.files, r.store)).toJson().getAsJsonObject("data");
        if (!Reply.OK.equals(Json.str(inner, "status"))) return forget(Json.str(inner, "status"), Json.str(inner, "message"), null);
        return forget(FORGET_OK, "短信验证码已发送", Json.str(Json.obj(inner, "data"), "checkCodeId"));
    }

    /**
     * checkMobileAndSmsP from ForgetPwdActivity (mobile, smscode): checks the newest SMS code sent to
     * the phone (once, within settings.smsCodeMinutes) and allows one reset, whose id is data.
     */
    static Reply checkResetCode(ApiRequest r) {
        String phone = r.s("mobile");
        JsonObject sms = null;
        for (JsonObject s : r.store.where("smsCodes", s -> String.valueOf(phone).equals(Json.str(s, "phone")))) sms = s;
        if (sms == null) return forget(Reply.ERROR, "请先获取短信验证码", null);
        long age = System.currentTimeMillis() - Long.parseLong(Json.str(sms, "sentTime"));
        if (Json.bool(sms, "used") || age > Json.integer(r.store.settings(), "smsCodeMinutes", 5) * 60_000L) {
            return forget(Reply.ERROR, "短信验证码已失效，请重新获取", null);
        }
        if (!String.valueOf(Json.str(sms, "code")).equals(String.valueOf(r.s("smscode")).trim())) {
            return forget(Reply.ERROR, "短信验证码错误", null);
        }
        sms.addProperty("used", true);
        String resetId = r.store.randomHex(16);
        r.store.insert(RESETS, Json.of("resetId", resetId, "phone", phone, "used", false,
                "createdTime", System.currentTimeMillis()));
        return forget(FORGET_OK, "验证成功", resetId);
    }

    /** resetPassWordP (mobile, newpwd, smscode: the reset's id): stores newpwd as the phone's employee's password. */
    static Reply resetPassword(ApiRequest r) {
        JsonObject reset = r.store.find(RESETS, "resetId", r.s("smscode"));
        if (reset == null || Json.bool(reset, "used") || !String.valueOf(r.s("mobile")).equals(Json.str(reset, "phone"))) {
            return forget(Reply.ERROR, "验证已失效，请重新获取短信验证码", null);
        }
        JsonObject emp = r.store.find("employees", "tel", r.s("mobile"));
        if (emp == null) return forget(Reply.ERROR, "用户未注册！", null);
        if (Json.isEmpty(r.s("newpwd"))) return forget(Reply.ERROR, "请输入新密码", null);
        emp.addProperty("pwd", r.s("newpwd"));
        reset.addProperty("used", true);
        reset.addProperty("resetTime", System.currentTimeMillis());
        return forget(FORGET_OK, "密码设置成功", null);
    }

    private static Reply forget(String status, String message, Object data) {
        return Reply.bare(Json.of("status", status, "message", message, "data", data));
    }
}
