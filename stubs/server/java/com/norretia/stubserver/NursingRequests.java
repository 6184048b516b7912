// Stand-in backend (stubs/server): the nursing screens. Request types:
// inhabitantListP (residents of the care area who can go out -> List<OutPersonItemBean>),
// submitOutInfoP (registers an outing, the resident is then out), outInfoDetailP (an outing -> OutDetailBean),
// outReturnRegistP (the outing ends now, the resident is back),
// selectServiceNamesP (services of the organisation -> List<ProjectBean>),
// nursingTaskExecutersP (employees of the organisation -> List<PlanExecutorBean>),
// submitNursePlanInfoP (adds one-off nursing tasks to a stay's open nursing task), queryMastersP (cancel reasons -> List<ReasonBean>),
// cancelTasksP (cancels open nursing tasks with a reason).
// Tables: "customers", "outRecords" (outId is the id the outing screens send), "planServices",
// "employees", "masterData" (objectCd "taskCancelReason"), "nurseTaskItems" (taskId, encounterId, serviceCd...,
// taskStatus "01" open, "02" done, "03" cancelled).
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

final class NursingRequests {
    static final String TASK_OPEN = "01";
    static final String TASK_CANCELLED = "03";
    static final String CANCEL_REASONS = "taskCancelReason";

    private NursingRequests() {
    }

    static void register(RequestTable t) {
        t.session("inhabitantListP", NursingRequests::inhabitants);
        t.session("submitOutInfoP", NursingRequests::submitOut);
        t.session("outInfoDetailP", NursingRequests::outDetail);
        t.session("outReturnRegistP", NursingRequests::outReturn);
        t.session("selectServiceNamesP", NursingRequests::services);
        t.session("nursingTaskExecutersP", NursingRequests::executors);
        t.session("submitNursePlanInfoP", NursingRequests::addTasks);
        t.session("queryMastersP", NursingRequests::cancelReasons);
        t.session("cancelTasksP", NursingRequests::cancelTasks);
    }

    // ---- outings ----

    /** Residents of the session's care area with a status in statusCds; outFlag "0" leaves out those out now. */
    static Reply inhabitants(ApiRequest r) {
        // the older resident tabs (ResidentListFragment) ask for "99": not checked in
        String statuses = Json.isEmpty(r.s("statusCds")) ? CustomerRequests.LIVE : r.s("statusCds").replace("99", CustomerRequests.UNLIVE);
        String key = r.s("keyWord");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store.where("customers", c -> r.session.orgCd.equals(Json.str(c, "orgCd"))
                && r.session.careAreaCd != null && r.session.careAreaCd.equals(Json.str(c, "careAreaCd"))
                && statuses.contains(String.valueOf(Json.str(c, "statusCd"))))) {
            if ("0".equals(r.s("outFlag")) && CustomerRequests.OUT.equals(Json.str(c, "statusCd"))) continue;
            if (!Json.isEmpty(key) && !Json.str(c, "name").contains(key) && !String.valueOf(Json.str(c, "roomNo")).contains(key)) continue;
            out.add(personItem(c));
        }
        int size = Json.integer(r.biz, "pageSize", 10);
        int page = Math.max(1, Json.integer(r.biz, "pageNo", 1));
        int from = Math.min(out.size(), (page - 1) * size);
        return Reply.ok(out.subList(from, Math.min(out.size(), from + size)));
    }

    static JsonObject personItem(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.str(c, "encounterId"));
        o.addProperty("customerCd", Json.str(c, "customerCd"));
        o.addProperty("customerName", Json.str(c, "name"));
        o.addProperty("customerSexName", Json.str(c, "sexName"));
        o.addProperty("customerAge", CustomerRequests.age(Json.str(c, "birthdate")));
        o.addProperty("buildingNo", Json.str(c, "buildingNo"));
        o.addProperty("roomNo", Json.str(c, "roomNo"));
        o.addProperty("bedNo", Json.str(c, "bedNo"));
        o.addProperty("serviceCd", "04");
        return o;
    }

    /** An outing of the resident living in the home whose stay is id, from now; infoFlag "Y" when saved. */
    static Reply submitOut(ApiRequest r) throws ParseException {
        JsonObject c = r.store.find("customers", "encounterId", r.s("id"));
        if (c == null) return Reply.fail(Reply.ERROR, "住户不存在");
        if (!CustomerRequests.LIVE.equals(Json.str(c, "statusCd"))) return Reply.ok(Json.of("infoFlag", "N", "msg", "该住户不在院内"));
        if (Json.isEmpty(r.s("outReason"))) return Reply.ok(Json.of("infoFlag", "N", "msg", "请选择外出原因"));
        JsonObject rec = new JsonObject();
        rec.addProperty("outId", r.store.newId("OUT"));
        rec.addProperty("encounterId", r.s("id"));
        rec.addProperty("customerCd", Json.str(c, "customerCd"));
        rec.addProperty("outTime", System.currentTimeMillis());
        if (!Json.isEmpty(r.s("returnDate"))) {
            // the planned day ends at its last minute
            rec.addProperty("planReturnTime", CustomerRequests.parseTime(r.s("returnDate").trim().substring(0, 10)) + 86_400_000L - 60_000L);
        }
        rec.addProperty("outReasonCd", r.s("outReason"));
        rec.addProperty("outReason", CustomerRequests.masterName(r, "LC102", r.s("outReason")));
        rec.addProperty("outAddress", r.s("outFor"));
        rec.addProperty("outContact", r.s("outContact"));
        rec.addProperty("outContactTel", r.s("outContactTel"));
        rec.addProperty("createdByCd", r.session.userCd);
        r.store.insert("outRecords", rec);
        c.addProperty("statusCd", CustomerRequests.OUT);
        return Reply.ok(Json.of("infoFlag", "Y", "id", Json.str(rec, "outId")));
    }

    /** The outing (id: outId) with its resident; times as yyyy-MM-dd HH:mm:ss. */
    static Reply outDetail(ApiRequest r) {
        JsonObject o = r.store.find("outRecords", "outId", r.s("id"));
        if (o == null) return Reply.fail(Reply.ERROR, "外出记录不存在");
        JsonObject c = r.store.find("customers", "customerCd", Json.str(o, "customerCd"));
        JsonObject d = new JsonObject();
        d.addProperty("customerCd", Json.str(o, "customerCd"));
        d.addProperty("customerName", c == null ? null : Json.str(c, "name"));
        d.addProperty("customerSexName", c == null ? null : Json.str(c, "sexName"));
        d.addProperty("customerAge", c == null ? null : CustomerRequests.age(Json.str(c, "birthdate")));
        d.addProperty("roomNo", c == null ? null : Json.str(c, "roomNo"));
        d.addProperty("outTime", time(HandoverRequests.longOf(o, "outTime")));
        d.addProperty("planReturnTime", time(HandoverRequests.longOf(o, "planReturnTime")));
        d.addProperty("outReason", Json.str(o, "outReason"));
        d.addProperty("outFor", Json.str(o, "outAddress"));
        d.addProperty("outContact", Json.str(o, "outContact"));
        d.addProperty("outContactTel", Json.str(o, "outContactTel"));
        return Reply.ok(d);
    }

    static String time(long ms) {
        return ms == 0 ? null : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(ms));
    }

    /** The open outing id ends now; its resident is back in the home. */
    static Reply outReturn(ApiRequest r) {
        JsonObject o = r.store.find("outRecords", "outId", r.s("id"));
        if (o == null) return Reply.fail(Reply.ERROR, "外出记录不存在");
        if (HandoverRequests.longOf(o, "returnTime") > 0) return Reply.fail(Reply.ERROR, "该住户已归来");
        o.addProperty("returnTime", System.currentTimeMillis());
        JsonObject c = r.store.find("customers", "customerCd", Json.str(o, "customerCd"));
        if (c != null) c.addProperty("statusCd", CustomerRequests.LIVE);
        return Reply.ok(Json.of("encounterId", Json.str(o, "encounterId")));
    }

    // ---- nursing items ----

    /** The services of the organisation orgCd as projects. */
    static Reply services(ApiRequest r) {
        String orgCd = Json.isEmpty(r.s("orgCd")) ? r.session.orgCd : r.s("orgCd");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : r.store.where("planServices", s -> orgCd.equals(Json.str(s, "orgCd")))) {
            JsonObject p = new JsonObject();
            p.addProperty("code", Json.str(s, "serviceCd"));
            p.addProperty("name", Json.str(s, "serviceName"));
            p.addProperty("localServiceCd", Json.str(s, "serviceCd"));
            p.addProperty("localServiceNm", Json.str(s, "serviceName"));
            p.addProperty("typeCd", Json.str(s, "serviceTypeCd"));
            p.addProperty("typeNm", Json.str(s, "serviceTypeName"));
            p.addProperty("price", Json.str(s, "price"));
            p.addProperty("saleUnitCd", Json.str(s, "saleUnitCd"));
            p.addProperty("saleUnitNm", Json.str(s, "saleUnitNm"));
            p.addProperty("orgCd", orgCd);
            out.add(p);
        }
        return Reply.ok(out);
    }

    /** The employees of the organisation orgCd who may carry out a task. */
    static Reply executors(ApiRequest r) {
        String orgCd = Json.isEmpty(r.s("orgCd")) ? r.session.orgCd : r.s("orgCd");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : r.store.where("employees", e -> Json.arr(e, "orgCds").contains(new com.google.gson.JsonPrimitive(orgCd)))) {
            JsonObject p = new JsonObject();
            p.addProperty("executorCd", Json.str(e, "userCd"));
            p.addProperty("executorName", Json.str(e, "name"));
            JsonArray roles = Json.arr(e, "roleCds");
            p.addProperty("roleCd", roles.size() > 0 ? roles.get(0).getAsString() : null);
            p.addProperty("nameAddPhone", Json.str(e, "name") + Json.str(e, "tel"));
            p.addProperty("relativesFlag", false);
            out.add(p);
        }
        return Reply.ok(out);
    }

    /**
     * One open one-off task per entry of advicePlanVO, for the stay encounterId of customerCd, as an
     * item of the stay's open nursing task (today's, else its first; the app names no task).
     */
    static Reply addTasks(ApiRequest r) {
        JsonObject c = r.store.find("customers", "encounterId", r.s("encounterId"));
        if (c == null || !Json.str(c, "customerCd").equals(r.s("customerCd"))) return Reply.fail(Reply.ERROR, "客户不存在");
        JsonArray plans = Json.arr(r.biz, "advicePlanVO");
        if (plans.size() == 0) return Reply.fail(Reply.ERROR, "请选择护理项");
        JsonObject task = null;
        for (JsonObject t : r.store.where(NurseTaskRequests.TASKS, t -> !NurseTaskRequests.SUBMITTED.equals(NurseTaskRequests.state(t))
                && r.s("encounterId").equals(NurseTaskRequests.encounterId(r, t)))) {
            if (task == null || String.valueOf(Json.str(t, "currentDate")).startsWith(java.time.LocalDate.now().toString())) task = t;
        }
        JsonArray ids = new JsonArray();
        for (JsonElement e : plans) {
            JsonObject p = e.getAsJsonObject();
            JsonArray executors = Json.arr(p, "plnExecutors");
            if (executors.size() == 0) return Reply.fail(Reply.ERROR, "请选择计划执行人");
            JsonObject ex = executors.get(0).getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("taskId", r.store.newId("T"));
            t.addProperty("batchNo", Json.str(task, "batchNo"));
            t.addProperty("encounterId", r.s("encounterId"));
            t.addProperty("customerCd", r.s("customerCd"));
            t.addProperty("orgCd", r.s("orgCd"));
            t.addProperty("serviceCd", Json.str(p, "serviceCd"));
            t.addProperty("serviceName", Json.str(p, "serviceName"));
            t.addProperty("serviceTypeCd", Json.str(p, "serviceTypeCd"));
            t.addProperty("frequencyCd", Json.str(p, "frequencyCd"));
            t.addProperty("frequencyName", Json.str(p, "frequencyName"));
            t.addProperty("executorCd", Json.str(ex, "executorCd"));
            t.addProperty("executorName", Json.str(ex, "executorName"));
            t.addProperty("taskStatus", TASK_OPEN);
            t.addProperty("createdByCd", r.session.userCd);
            r.store.insert("nurseTaskItems", t);
            ids.add(Json.str(t, "taskId"));
        }
        return Reply.ok(Json.of("taskIds", ids));
    }

    /** The reasons a task may be cancelled for. */
    static Reply cancelReasons(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.store.where("masterData", m -> CANCEL_REASONS.equals(Json.str(m, "objectCd")))) {
            out.add(Json.of("code", Json.str(m, "code"), "name", Json.str(m, "name")));
        }
        return Reply.ok(out);
    }

    /** Cancels every task of taskIds (all must be open) with the reason and memo. */
    static Reply cancelTasks(ApiRequest r) {
        String reason = r.s("cancelReasonCd");
        if (Json.isEmpty(reason)) return Reply.fail(Reply.ERROR, "请选择取消原因");
        JsonArray ids = Json.arr(r.biz, "taskIds");
        if (ids.size() == 0) return Reply.fail(Reply.ERROR, "请选择想取消的项目");
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject t = r.store.find("nurseTaskItems", "taskId", id.getAsString());
            if (t == null || !TASK_OPEN.equals(Json.str(t, "taskStatus"))) return Reply.fail(Reply.ERROR, "任务已执行或已取消");
            tasks.add(t);
        }
        for (JsonObject t : tasks) {
            t.addProperty("taskStatus", TASK_CANCELLED);
            t.addProperty("cancelReasonCd", reason);
            t.addProperty("cancelReason", CustomerRequests.masterName(r, CANCEL_REASONS, reason));
            t.addProperty("executeMemo", r.s("executeMemo"));
            t.addProperty("cancelByCd", r.session.userCd);
        }
        return Reply.ok(Json.of("isSuccess", "Y"));
    }
}
