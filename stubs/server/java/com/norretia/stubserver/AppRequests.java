// Stand-in backend (stubs/server): app-wide requests of the start. Request types:
// checkUpgradeP / checkUpgradeByTokenP (VersionUtil -> BaseResponse<VersionBean>, no InnerResponse),
// queryMessageCountP (MainActivity, MineFragmentServicePlan -> MessageCountBean),
// logRecordP (FileRecordLogManager, NurseTaskDetailModel: record logs to keep).
package com.norretia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AppRequests {
    private AppRequests() {
    }

    static void register(RequestTable t) {
        t.open("checkUpgradeP", AppRequests::checkUpgrade);
        t.session("checkUpgradeByTokenP", AppRequests::checkUpgrade);
        t.session("queryMessageCountP", AppRequests::messageCount);
        t.session("logRecordP", AppRequests::logRecord);
    }

    /**
     * The newest release of appId for sysType (one made for the session's organisation first, for
     * checkUpgradeByTokenP), with needUpGrade when it is newer than the sent appVersion; a downloadUrl
     * beginning with "/" is a path of this server (a stored file's mediaFile?fileId=).
     */
    static Reply checkUpgrade(ApiRequest r) {
        String orgCd = r.session == null ? null : r.session.orgCd;
        List<JsonObject> releases = r.store.where("appVersions", v -> String.valueOf(r.s("appId")).equals(Json.str(v, "appId"))
                && String.valueOf(r.s("sysType")).equals(Json.str(v, "sysType")));
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject v : releases) if (orgCd != null && orgCd.equals(Json.str(v, "orgCd"))) pool.add(v);
        if (pool.isEmpty()) for (JsonObject v : releases) if (Json.str(v, "orgCd") == null) pool.add(v);
        JsonObject best = null;
        for (JsonObject v : pool) {
            if (best == null || compareVersions(Json.str(v, "versionNumber"), Json.str(best, "versionNumber")) > 0) best = v;
        }
        if (best == null) return Reply.bare(Json.of("needUpGrade", false));
        JsonObject out = Json.without(best, "appId", "sysType", "orgCd");
        if (best.has("downloadUrl")) out.addProperty("downloadUrl", r.store.url(Json.str(best, "downloadUrl")));
        String sent = r.s("appVersion");
        out.addProperty("needUpGrade", !Json.isEmpty(sent) && compareVersions(Json.str(best, "versionNumber"), sent) > 0);
        return Reply.bare(out);
    }

    /** Dotted version numbers compared part by part as numbers ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Unread messages of the session's employee. */
    static Reply messageCount(ApiRequest r) {
        int n = r.store.where("messages", m -> r.session.userCd.equals(Json.str(m, "userCd"))
                && !"Y".equalsIgnoreCase(Json.str(m, "readFlag"))).size();
        return Reply.ok(Json.of("msgCount", n));
    }

    /** Keeps each entry of the "json" array as a record log of the session's employee. */
    static Reply logRecord(ApiRequest r) {
        int n = 0;
        for (JsonElement e : Json.arr(r.biz, "json")) {
            JsonObject log = new JsonObject();
            log.addProperty("logId", r.store.newId("L"));
            log.addProperty("userCd", r.session.userCd);
            log.addProperty("createdTime", System.currentTimeMillis());
            log.add("record", e);
            r.store.insert("recordLogs", log);
            n++;
        }
        return Reply.ok(Json.of("count", n));
    }
}
