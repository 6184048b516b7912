// Stand-in backend (stubs/server): one reply in the app's shape. BaseResponse is
// {status, message, data}; most callers read BaseResponse<InnerResponse<T>>, so data is again
// {status, message, data: T}. Status "01" is success, "2001" a bad session.
package com.norretia.stubserver;

import com.google.gson.JsonObject;

public final class Reply {
    public static final String OK = "01";
    public static final String TOKEN_FAIL = "2001";
    public static final String ERROR = "99";

    private final String status;
    private final String message;
    private final Object data;
    private final boolean inner;
    private final String innerStatus;

    private Reply(String status, String message, Object data, boolean inner, String innerStatus) {
        this.status = status;
        this.message = message;
        this.data = data;
        this.inner = inner;
        this.innerStatus = innerStatus;
    }

    /** Success for callers of BaseResponse<InnerResponse<T>>: data is T. */
    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data, true, OK);
    }

    /** A refused request for callers of BaseResponse<InnerResponse<T>>: the inner status tells why. */
    public static Reply fail(String status, String message) {
        return new Reply(OK, message, null, true, status);
    }

    /** Success for callers of BaseResponse<T> without InnerResponse. */
    public static Reply bare(Object data) {
        return new Reply(OK, "成功", data, false, null);
    }

    /** Failure in the outer status (also what callers of BaseResponse<T> get). */
    public static Reply bareFail(String status, String message) {
        return new Reply(status, message, null, false, null);
    }

    public static Reply tokenFail() {
        return bareFail(TOKEN_FAIL, "登录已失效，请重新登录");
    }

    public String status() {
        return inner ? innerStatus : status;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (inner) {
            JsonObject in = new JsonObject();
            in.addProperty("status", innerStatus);
            in.addProperty("message", message);
            if (data != null) in.add("data", Json.GSON.toJsonTree(data));
            o.add("data", in);
        } else if (data != null) {
            o.add("data", Json.GSON.toJsonTree(data));
        }
        return o;
    }
}
