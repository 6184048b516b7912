// Stand-in backend (stubs/server): one decoded request as handlers see it: the envelope's
// requestType, sessionId and reqBizInfo, the session it names (null if none is valid), the path's
// target (evaluate, visit, assess, agency, fileUpload, file) and any files uploaded with it.
package com.norretia.stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public final class ApiRequest {
    public final String type;
    public final String target;
    public final String sessionId;
    public final Session session;
    /** reqBizInfo; an empty object when the app sent none. */
    public final JsonObject biz;
    public final JsonObject envelope;
    public final List<StoredFile> files;
    public final Store store;

    ApiRequest(String type, String target, String sessionId, Session session, JsonObject biz,
               JsonObject envelope, List<StoredFile> files, Store store) {
        this.type = type;
        this.target = target;
        this.sessionId = sessionId;
        this.session = session;
        this.biz = biz == null ? new JsonObject() : biz;
        this.envelope = envelope;
        this.files = files == null ? Collections.emptyList() : files;
        this.store = store;
    }

    /** A reqBizInfo field as text, or null. */
    public String s(String key) {
        return Json.str(biz, key);
    }

    /** The session's employee (null without a session). */
    public JsonObject employee() {
        return session == null ? null : store.employee(session.userCd);
    }

    /** The session's current organisation (null without a session). */
    public JsonObject org() {
        return session == null ? null : store.org(session.orgCd);
    }
}
