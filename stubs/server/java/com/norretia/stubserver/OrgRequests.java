// Stand-in backend (stubs/server): organisations, their configuration and validity. Request types:
// getAllOrgP (OrgDataManager -> ChangeMechanismBean), queryMultiOrgConfigP (ConfigDataManager,
// MainActivity -> ArrayList<OrgConfig>), updateOrgConfigP (MainActivity's guide "don't show
// again"), getEffectiveDeadlineWarnP (EffectiveDeadlineModel -> EffectiveDeadlineBean).
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class OrgRequests {
    /** configTypeCd of the new-user guide on the main screen: "1" shows it. */
    static final String CONFIG_GUIDE = "43";

    private OrgRequests() {
    }

    static void register(RequestTable t) {
        t.session("getAllOrgP", OrgRequests::allOrgs);
        t.session("queryMultiOrgConfigP", OrgRequests::orgConfigs);
        t.session("updateOrgConfigP", OrgRequests::updateOrgConfig);
        t.session("getEffectiveDeadlineWarnP", OrgRequests::deadlineWarning);
    }

    /** The organisations of the employee (orgCds) with their departments (code, cares) and care areas. */
    static Reply allOrgs(ApiRequest r) {
        JsonObject emp = r.employee();
        JsonArray orgCds = Json.arr(emp, "orgCds");
        if (orgCds.size() == 0) orgCds.add(Json.str(emp, "orgCd"));
        JsonArray list = new JsonArray();
        for (JsonElement cd : orgCds) {
            JsonObject org = r.store.org(cd.getAsString());
            if (org == null) continue;
            JsonArray depts = Json.arr(org, "depts");
            JsonObject first = depts.size() > 0 ? depts.get(0).getAsJsonObject() : new JsonObject();
            JsonArray careAreas = new JsonArray();
            JsonArray deptBeans = new JsonArray();
            for (JsonElement d : depts) {
                careAreas.addAll(Json.arr(d.getAsJsonObject(), "cares"));
                JsonObject dept = d.getAsJsonObject().deepCopy();
                dept.addProperty("code", Json.str(dept, "deptCd"));
                deptBeans.add(dept);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orgCd", Json.str(org, "orgCd"));
            o.addProperty("orgName", Json.str(org, "orgName"));
            o.addProperty("ownAreaCd", Json.str(org, "ownAreaCd"));
            o.addProperty("deptCd", Json.str(first, "deptCd"));
            o.addProperty("deptName", Json.str(first, "deptName"));
            o.addProperty("selectedFlag", cd.getAsString().equals(r.session.orgCd));
            o.add("careAreas", careAreas);
            o.add("depts", deptBeans);
            list.add(o);
        }
        return Reply.ok(Json.of("orgnizations", list));
    }

    /** The configuration entries of the organisation orgCode (else the session's). */
    static Reply orgConfigs(ApiRequest r) {
        String orgCd = Json.isEmpty(r.s("orgCode")) ? r.session.orgCd : r.s("orgCode");
        JsonObject org = r.store.org(orgCd);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store.where("orgConfigs", c -> orgCd.equals(Json.str(c, "orgCd")))) {
            JsonObject o = c.deepCopy();
            o.addProperty("orgName", Json.str(org, "orgName"));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** Turns the guide off for the session's organisation (the app sends no fields). */
    static Reply updateOrgConfig(ApiRequest r) {
        for (JsonObject c : r.store.where("orgConfigs", c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && CONFIG_GUIDE.equals(Json.str(c, "configTypeCd")))) {
            c.addProperty("configValue", "0");
            c.addProperty("lastUpdatedTime", System.currentTimeMillis());
            c.addProperty("lastUpdatedByCd", r.session.userCd);
        }
        return Reply.ok(new JsonObject());
    }

    /**
     * Whether the session's organisation is near or past its stored deadline (effectiveDeadline,
     * yyyy-MM-dd): tipFlag true from settings.deadlineWarnDays before it on, with the message to show.
     */
    static Reply deadlineWarning(ApiRequest r) {
        JsonObject org = r.org();
        String deadline = Json.str(org, "effectiveDeadline");
        JsonObject out = new JsonObject();
        if (Json.isEmpty(deadline)) {
            out.addProperty("tipFlag", false);
            out.addProperty("message", "在有效期内");
            return Reply.ok(out);
        }
        LocalDate end = LocalDate.parse(deadline);
        long days = ChronoUnit.DAYS.between(LocalDate.now(), end);
        int warnDays = Json.integer(r.store.settings(), "deadlineWarnDays", 30);
        if (days < 0) {
            out.addProperty("tipFlag", true);
            out.addProperty("message", Json.str(org, "orgName") + "的使用期限已于" + deadline + "到期，请及时续费");
        } else if (days <= warnDays) {
            out.addProperty("tipFlag", true);
            out.addProperty("message", Json.str(org, "orgName") + "的使用期限将于" + deadline + "到期（还剩" + days + "天），请及时续费");
        } else {
            out.addProperty("tipFlag", false);
            out.addProperty("message", "在有效期内");
        }
        return Reply.ok(out);
    }
}
