// Stand-in backend (stubs/server): patrol (巡查) and quality-check (质检) tasks and the nursing
// calendar. Records: "patrolTasks" and "qualityTasks" (the list beans' fields plus the detail's:
// publishId, version, mobile, deptNames, content = the saved answers by result page), "gauges"
// (empty forms: serviceCd QA001 patrol / QA002 quality, version, then the form bean's fields),
// "calendarTasks" (one nursing task of an encounter: taskId, encounterId, executorCd, orgCd,
// statusCd 1 todo / 3 done, taskBeginTime, exeBeginTime, exeEndTime, service and customer fields).
// Request types: queryPatrolListP, queryQualityListP (the session's own tasks of a status, newest
// first, paged by the time of the last one shown), queryPatrolDetailsP, queryQualityDetailsP,
// queryEmptyGaugeP, savePatrolAndQualityP / submitPatrolAndQualityP (answers stored; submit
// finishes the task), faceRecognitionStatusP (what is stored for the batch: the faceBatches that
// NurseTaskRequests' saveExecutorFaceP / saveCustomerFaceP set for a patrol), calendarTimeP (weeks
// around today), todoNurseCalendarListP / doneNurseCalendarListP (tasks of the week grouped by day
// and customer), nurseCalendarDetailsP.
// Photos (uploads go through MineRequests' uploadFileIOP): "nurseTaskFiles" (a nursing task's
// album: batchNo, orgCd, fileId, fileName, contentType, videoUrl) read by getNurseTaskFileP, replaced by saveNurseTaskFileP, one removed by
// deleteNurseTaskFileP; changeEmployeeHeadPicP makes an uploaded photo the employee's srcIcon.
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PatrolRequests {
    static final String PATROL = "patrolTasks";
    static final String QUALITY = "qualityTasks";
    static final String GAUGES = "gauges";
    static final String CALENDAR = "calendarTasks";
    static final String STATUS_DOING = "2";
    static final String STATUS_DONE = "3";

    private PatrolRequests() {
    }

    static void register(RequestTable t) {
        t.session("queryPatrolListP", r -> taskList(r, PATROL));
        t.session("queryQualityListP", r -> taskList(r, QUALITY));
        t.session("queryPatrolDetailsP", PatrolRequests::patrolDetail);
        t.session("queryQualityDetailsP", PatrolRequests::qualityDetail);
        t.session("queryEmptyGaugeP", PatrolRequests::gauge);
        t.session("savePatrolAndQualityP", r -> answer(r, false));
        t.session("submitPatrolAndQualityP", r -> answer(r, true));
        t.session("faceRecognitionStatusP", PatrolRequests::faceStatus);
        t.session("calendarTimeP", PatrolRequests::calendarWeeks);
        t.session("todoNurseCalendarListP", r -> calendarList(r, "1"));
        t.session("doneNurseCalendarListP", r -> calendarList(r, STATUS_DONE));
        t.session("nurseCalendarDetailsP", PatrolRequests::calendarDetail);
        t.session("getNurseTaskFileP", PatrolRequests::taskFiles);
        t.session("saveNurseTaskFileP", PatrolRequests::saveTaskFiles);
        t.session("deleteNurseTaskFileP", PatrolRequests::deleteTaskFile);
        t.session("changeEmployeeHeadPicP", PatrolRequests::changeHeadPicture);
    }

    /**
     * The session's tasks of statusCd (optionally whose customerName contains the one sent), newest
     * first: doing ones by createdTime, done ones by lastUpdatedTime; with "time" only those older.
     */
    static Reply taskList(ApiRequest r, String table) {
        String status = r.s("statusCd");
        String name = r.s("customerName");
        String cursorField = STATUS_DOING.equals(status) ? "createdTime" : "lastUpdatedTime";
        Long before = Json.isEmpty(r.s("time")) ? null : Long.parseLong(r.s("time"));
        List<JsonObject> tasks = r.store.where(table, o -> r.session.userCd.equals(Json.str(o, "excutorCd"))
                && r.session.orgCd.equals(Json.str(o, "orgCd"))
                && status != null && status.equals(Json.str(o, "statusCd"))
                && (Json.isEmpty(name) || Json.str(o, "customerName").contains(name))
                && (before == null || o.get(cursorField).getAsLong() < before));
        tasks.sort(Comparator.comparingLong((JsonObject o) -> o.get(cursorField).getAsLong()).reversed());
        int size = Json.integer(r.biz, "size", 10);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject o : tasks.subList(0, Math.min(size, tasks.size()))) {
            page.add(Json.without(o, "content", "faceBatches"));
        }
        return Reply.ok(page);
    }

    /** The task id/docId of the session's organisation, or null. */
    static JsonObject task(ApiRequest r, String table) {
        for (JsonObject o : r.store.where(table, o -> Json.str(o, "id").equals(r.s("id"))
                && Json.str(o, "docId").equals(r.s("docId")) && r.session.orgCd.equals(Json.str(o, "orgCd")))) {
            return o;
        }
        return null;
    }

    static Reply patrolDetail(ApiRequest r) {
        JsonObject t = task(r, PATROL);
        if (t == null) return Reply.fail(Reply.ERROR, "巡查任务不存在");
        return Reply.ok(Json.without(t, "faceBatches"));
    }

    static Reply qualityDetail(ApiRequest r) {
        JsonObject t = task(r, QUALITY);
        if (t == null) return Reply.fail(Reply.ERROR, "质检任务不存在");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"publishId", "version", "customerCd", "customerName", "customerSexName", "age", "mobile", "deptNames"}) {
            if (t.has(k)) d.add(k, t.get(k));
        }
        d.add("content", t.has("content") ? t.get("content") : new JsonObject());
        return Reply.ok(d);
    }

    /** The empty form of serviceCd and version. */
    static Reply gauge(ApiRequest r) {
        for (JsonObject g : r.store.where(GAUGES, g -> Json.str(g, "serviceCd").equals(r.s("serviceCd"))
                && Json.str(g, "version").equals(r.s("version")))) {
            return Reply.ok(Json.without(g, "serviceCd"));
        }
        return Reply.fail(Reply.ERROR, "问卷不存在");
    }

    /**
     * Stores the answers sent ({resultPageId: {questionId: answer}}) over the task's earlier ones.
     * Only the task's executor may answer, and a finished task takes no more answers. A submit
     * finishes it (statusCd 3).
     */
    static Reply answer(ApiRequest r, boolean submit) {
        String table = "xc".equals(r.s("taskType")) ? PATROL : "zj".equals(r.s("taskType")) ? QUALITY : null;
        if (table == null) return Reply.fail(Reply.ERROR, "任务类型不正确");
        JsonObject t = task(r, table);
        if (t == null) return Reply.fail(Reply.ERROR, "任务不存在");
        if (!r.session.userCd.equals(Json.str(t, "excutorCd"))) return Reply.fail(Reply.ERROR, "不是该任务的执行人");
        if (STATUS_DONE.equals(Json.str(t, "statusCd"))) return Reply.fail(Reply.ERROR, "任务已完成");
        JsonObject content = t.has("content") && t.get("content").isJsonObject() ? t.getAsJsonObject("content") : new JsonObject();
        JsonObject sent = EvaluateToolRequests.object(r.biz.get("content"));
        for (Map.Entry<String, JsonElement> page : sent.entrySet()) content.add(page.getKey(), page.getValue());
        t.add("content", content);
        t.addProperty("lastUpdatedTime", System.currentTimeMillis());
        t.addProperty("lastUpdatedByCd", r.session.userCd);
        if (submit) t.addProperty("statusCd", STATUS_DONE);
        return Reply.ok(new JsonObject());
    }

    /**
     * The identification state stored for the batch (batchNo = the patrol task's id, faceBatches
     * {executorFace, customerFace}): infoState "1" both faces saved, "2" the executor's only, "3"
     * the customer's only, "4" neither.
     */
    static Reply faceStatus(ApiRequest r) {
        JsonObject batch = null;
        for (JsonObject t : r.store.where(PATROL, t -> Json.str(t, "id").equals(r.s("batchNo")))) {
            batch = Json.obj(t, "faceBatches");
        }
        if (batch == null) return NurseTaskRequests.faceStatus(r); // a nursing task's batch
        boolean executor = Json.bool(batch, "executorFace");
        boolean customer = Json.bool(batch, "customerFace");
        JsonObject out = new JsonObject();
        out.addProperty("infoState", executor ? (customer ? "1" : "2") : (customer ? "3" : "4"));
        return Reply.ok(out);
    }

    /** Four weeks before this one and this week with the three after it, Monday to Sunday. */
    static Reply calendarWeeks(ApiRequest r) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        JsonArray before = new JsonArray();
        for (int i = 4; i >= 1; i--) before.add(week(monday.minusWeeks(i)));
        JsonArray after = new JsonArray();
        for (int i = 0; i < 4; i++) after.add(week(monday.plusWeeks(i)));
        return Reply.ok(Json.of("beforeWeek", before, "afterWeek", after));
    }

    static JsonObject week(LocalDate monday) {
        return Json.of("beginDate", monday.toString(), "endDate", monday.plusDays(6).toString(),
                "week", monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
    }

    /**
     * The session's calendar tasks of the status between beginTime and endTime (days, inclusive),
     * one entry per day (earliest first) holding its customers, each with its tasks; paged by day.
     */
    static Reply calendarList(ApiRequest r, String status) {
        String from = r.s("beginTime");
        String to = r.s("endTime");
        if (Json.isEmpty(from) || Json.isEmpty(to)) return Reply.fail(Reply.ERROR, "请选择日期");
        List<JsonObject> tasks = r.store.where(CALENDAR, t -> r.session.userCd.equals(Json.str(t, "executorCd"))
                && r.session.orgCd.equals(Json.str(t, "orgCd")) && status.equals(Json.str(t, "statusCd"))
                && day(t).compareTo(from) >= 0 && day(t).compareTo(to) <= 0);
        tasks.sort(Comparator.comparing(PatrolRequests::day).thenComparing(t -> Json.str(t, "taskBeginTime")));
        Map<String, Map<String, JsonObject>> days = new LinkedHashMap<>();
        for (JsonObject t : tasks) {
            JsonObject customer = days.computeIfAbsent(day(t), d -> new LinkedHashMap<>())
                    .computeIfAbsent(Json.str(t, "encounterId"), e -> Json.of("customerName", Json.str(t, "customerName"),
                            "encounter", e, "customerSexCd", Json.str(t, "customerSexCd"),
                            "customerSexName", Json.str(t, "customerSexName"), "taskIdList", new JsonArray()));
            customer.getAsJsonArray("taskIdList").add(Json.of("taskId", Json.str(t, "taskId"),
                    "encounterId", Json.str(t, "encounterId"), "endTime", Json.str(t, "taskEndTime"),
                    "customerName", Json.str(t, "customerName"), "customerSexCd", Json.str(t, "customerSexCd"),
                    "customerSexName", Json.str(t, "customerSexName"), "serviceName", Json.str(t, "serviceName"),
                    "executorCd", Json.str(t, "executorCd"), "executorName", Json.str(t, "executorName")));
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, JsonObject>> d : days.entrySet()) {
            JsonArray customers = new JsonArray();
            d.getValue().values().forEach(customers::add);
            out.add(Json.of("beginDate", d.getKey(), "beginDateArray", customers));
        }
        int number = Math.max(1, Json.integer(r.biz, "number", 1));
        int size = Json.integer(r.biz, "size", 10);
        int start = Math.min(out.size(), (number - 1) * size);
        return Reply.ok(out.subList(start, Math.min(out.size(), start + size)));
    }

    static String day(JsonObject calendarTask) {
        String begin = Json.str(calendarTask, "taskBeginTime");
        return begin == null ? "" : begin.substring(0, Math.min(10, begin.length()));
    }

    /** The customer of the encounter and the tasks named in taskIds (comma separated). */
    static Reply calendarDetail(ApiRequest r) {
        List<String> ids = Arrays.asList(Json.isEmpty(r.s("taskIds")) ? new String[0] : r.s("taskIds").split(","));
        List<JsonObject> tasks = r.store.where(CALENDAR, t -> Json.str(t, "encounterId").equals(r.s("encounterId"))
                && ids.contains(Json.str(t, "taskId")) && r.session.orgCd.equals(Json.str(t, "orgCd")));
        if (tasks.isEmpty()) return Reply.fail(Reply.ERROR, "没有找到任务");
        JsonObject first = tasks.get(0);
        JsonObject out = new JsonObject();
        for (String k : new String[]{"customerAddress", "customerSexCd", "customerSexName", "bedNo", "customerId", "telephone", "customerName", "age"}) {
            if (first.has(k)) out.add(k, first.get(k));
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : tasks) {
            JsonObject e = Json.of("serviceName", Json.str(t, "serviceName"), "frequencyCd", Json.str(t, "frequencyCd"),
                    "frequencyName", Json.str(t, "frequencyName"), "taskBeginTime", Json.str(t, "taskBeginTime"),
                    "quantity", Json.integer(t, "quantity", 1));
            if (!Json.isEmpty(Json.str(t, "exeBeginTime"))) {
                e.add("exeTimeMap", Json.of("exeBeginTime", Json.str(t, "exeBeginTime"), "exeEndTime", Json.str(t, "exeEndTime")));
            }
            list.add(e);
        }
        out.add("encTaskList", list);
        return Reply.ok(out);
    }

    // ---- photos ----

    static final String TASK_FILES = "nurseTaskFiles";

    /** The album of a task: by batchNo (detailType 1) or, for a finished task, by taskBatchId. */
    static Reply taskFiles(ApiRequest r) {
        String batch = "2".equals(r.s("detailType")) ? r.s("taskBatchId") : r.s("batchNo");
        if (Json.isEmpty(batch)) return Reply.fail(Reply.ERROR, "缺少任务批次");
        JsonArray out = new JsonArray();
        for (JsonObject f : r.store.where(TASK_FILES, f -> batch.equals(Json.str(f, "batchNo"))
                && r.session.orgCd.equals(Json.str(f, "orgCd")))) {
            out.add(Json.without(f, "batchNo", "orgCd", "createdByCd"));
        }
        return Reply.ok(out);
    }

    /** Replaces the task's album by the fileList sent (files that were uploaded). */
    static Reply saveTaskFiles(ApiRequest r) {
        String batch = r.s("batchNo");
        if (Json.isEmpty(batch)) return Reply.fail(Reply.ERROR, "缺少任务批次");
        JsonElement sent = r.biz.get("fileList");
        JsonArray list = sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
        for (JsonElement e : list) {
            if (r.store.file(Json.str(e.getAsJsonObject(), "fileId")) == null) return Reply.fail(Reply.ERROR, "文件不存在");
        }
        removeWhere(r.store.table(TASK_FILES), f -> batch.equals(Json.str(f, "batchNo"))
                && r.session.orgCd.equals(Json.str(f, "orgCd")));
        for (JsonElement e : list) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("batchNo", batch);
            f.addProperty("orgCd", r.session.orgCd);
            f.addProperty("createdByCd", r.session.userCd);
            r.store.insert(TASK_FILES, f);
        }
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    static Reply deleteTaskFile(ApiRequest r) {
        boolean removed = removeWhere(r.store.table(TASK_FILES), f -> Json.str(f, "batchNo").equals(r.s("batchNo"))
                && r.session.orgCd.equals(Json.str(f, "orgCd")) && Json.str(f, "fileId").equals(r.s("fileId")));
        return removed ? Reply.ok(Json.of("isSuccess", "Y")) : Reply.fail(Reply.ERROR, "文件不存在");
    }

    /** An uploaded photo (photoId) becomes the session employee's head picture (srcIcon). */
    static Reply changeHeadPicture(ApiRequest r) {
        StoredFile f = r.store.file(r.s("photoId"));
        if (f == null) return Reply.fail(Reply.ERROR, "照片不存在");
        r.employee().addProperty("srcIcon", f.fileId);
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    static boolean removeWhere(JsonArray table, java.util.function.Predicate<JsonObject> test) {
        boolean removed = false;
        for (java.util.Iterator<JsonElement> it = table.iterator(); it.hasNext(); ) {
            JsonElement e = it.next();
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
