// Stand-in backend (stubs/server): nurse plans (计划制定). Records: "nursePlans" (one plan to make
// for a customer: regId, orgCd, planStatus 0 open / 1 finished, the list bean's customer fields,
// carePlanId, relationshipCd/Name, plannerSignatureID, insuredPersonSignatureID, and the services
// chosen so far as selectServiceList), "planServiceTypes" and "planServices" (an organisation's
// service types and services, with the suggested frequency, minutes and executor).
// Request types: nursePlanListP (plans of a status, optionally by customer name, paged),
// getNursePlanP (the plan with the organisation's services), getExecutorListP (the organisation's
// employees), submitNursePlanTaskP (stores the chosen services: submitFlag 0 a draft, 1 finishes).
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class PlanRequests {
    static final String PLANS = "nursePlans";
    static final String OPEN = "0";
    static final String FINISHED = "1";

    private PlanRequests() {
    }

    static void register(RequestTable t) {
        t.session("nursePlanListP", PlanRequests::planList);
        t.session("getNursePlanP", PlanRequests::plan);
        t.session("getExecutorListP", PlanRequests::executors);
        t.session("submitNursePlanTaskP", PlanRequests::submit);
    }

    /** Plans of the session's organisation in planStatus, newest first, page "number" of "Size". */
    static Reply planList(ApiRequest r) {
        String status = r.s("planStatus");
        String name = r.s("customerName");
        List<JsonObject> plans = r.store.where(PLANS, p -> r.session.orgCd.equals(Json.str(p, "orgCd"))
                && status != null && status.equals(Json.str(p, "planStatus"))
                && (Json.isEmpty(name) || Json.str(p, "customerName").contains(name)));
        String order = FINISHED.equals(status) ? "submitTime" : "planTime";
        plans.sort(Comparator.comparingLong((JsonObject p) -> p.has(order) ? p.get(order).getAsLong() : 0L).reversed());
        int size = Json.integer(r.biz, "Size", Json.integer(r.biz, "size", 10));
        int number = Math.max(1, Json.integer(r.biz, "number", 1));
        int from = Math.min(plans.size(), (number - 1) * size);
        JsonArray page = new JsonArray();
        for (JsonObject p : plans.subList(from, Math.min(plans.size(), from + size))) {
            page.add(Json.without(p, "selectServiceList", "orgCd"));
        }
        return Reply.ok(page);
    }

    static JsonObject find(ApiRequest r) {
        for (JsonObject p : r.store.where(PLANS, p -> Json.str(p, "regId").equals(r.s("regId"))
                && r.session.orgCd.equals(Json.str(p, "orgCd")))) {
            return p;
        }
        return null;
    }

    /** The plan regId with its organisation's service types and services and the chosen ones. */
    static Reply plan(ApiRequest r) {
        JsonObject p = find(r);
        if (p == null) return Reply.fail(Reply.ERROR, "计划不存在");
        JsonObject out = new JsonObject();
        for (String k : new String[]{"carePlanId", "relationshipCd", "relationshipName", "plannerSignatureID",
                "insuredPersonSignatureID", "submitFlag"}) {
            if (p.has(k)) out.add(k, p.get(k));
        }
        JsonArray types = new JsonArray();
        r.store.where("planServiceTypes", s -> r.session.orgCd.equals(Json.str(s, "orgCd")))
                .forEach(s -> types.add(Json.without(s, "orgCd")));
        JsonArray services = new JsonArray();
        r.store.where("planServices", s -> r.session.orgCd.equals(Json.str(s, "orgCd")))
                .forEach(s -> services.add(Json.without(s, "orgCd")));
        out.add("serviceTypeList", types);
        out.add("serviceList", services);
        out.add("selectServiceList", Json.arr(p, "selectServiceList"));
        out.add("signInfo", Json.of("plannerSignatureID", Json.str(p, "plannerSignatureID"),
                "insuredPersonSignatureID", Json.str(p, "insuredPersonSignatureID")));
        return Reply.ok(out);
    }

    /** The employees of the session's organisation as executors. */
    static Reply executors(ApiRequest r) {
        JsonObject org = r.org();
        JsonArray out = new JsonArray();
        for (JsonObject e : r.store.where("employees", e -> Json.arr(e, "orgCds").contains(new com.google.gson.JsonPrimitive(r.session.orgCd))
                || r.session.orgCd.equals(Json.str(e, "orgCd")))) {
            out.add(Json.of("executorCd", Json.str(e, "userCd"), "executorName", Json.str(e, "name"),
                    "executeDeptCd", Json.str(e, "deptCd"), "executeOrgCd", r.session.orgCd,
                    "executeOrgName", Json.str(org, "orgName")));
        }
        return Reply.ok(out);
    }

    /**
     * Stores the chosen services of plan regId (each one's totalTime = monthly frequency × minutes
     * when both are given). A draft (submitFlag 0) keeps the plan open; submitFlag 1 needs at least
     * one service with frequency, minutes and executor, and finishes the plan.
     */
    static Reply submit(ApiRequest r) {
        JsonObject p = find(r);
        if (p == null) return Reply.fail(Reply.ERROR, "计划不存在");
        if (FINISHED.equals(Json.str(p, "planStatus"))) return Reply.fail(Reply.ERROR, "计划已完成");
        JsonElement sent = r.biz.get("selectServiceList");
        JsonArray chosen = sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
        boolean finish = FINISHED.equals(r.s("submitFlag"));
        if (finish && chosen.size() == 0) return Reply.fail(Reply.ERROR, "请选择护理项");
        for (JsonElement e : chosen) {
            JsonObject s = e.getAsJsonObject();
            int times = Json.integer(s, "draftFrequencyName", 0);
            int minutes = Json.integer(s, "perTime", 0);
            if (finish && (times == 0 || minutes == 0 || Json.isEmpty(Json.str(s, "draftExecutorName")))) {
                return Reply.fail(Reply.ERROR, Json.str(s, "serviceName") + "的频次、工时或执行人未填写");
            }
            if (times > 0 && minutes > 0) s.addProperty("totalTime", String.valueOf(times * minutes));
        }
        p.add("selectServiceList", chosen);
        p.addProperty("submitFlag", r.s("submitFlag"));
        p.addProperty("pullFlag", true);
        p.addProperty("lastUpdatedByCd", r.session.userCd);
        if (finish) {
            p.addProperty("planStatus", FINISHED);
            p.addProperty("submitTime", System.currentTimeMillis());
        }
        return Reply.ok(new JsonObject());
    }
}
