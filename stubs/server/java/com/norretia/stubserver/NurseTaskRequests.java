// Stand-in backend (stubs/server): the nurse's nursing tasks (NurseActivity, SingleTimeNurseActivity
// and their lists). A task is one visit of table "nurseTasks" (batchNo, taskBatchId, executorCd,
// orgCode, customer, encounterId, currentDate, planned beginDate/endDate, executorList) with its
// "state": todo -> accepted -> running -> (ended) -> submitted (a record without one has the
// listStatus it was written with: 1 todo, 2 accepted, 3 submitted). Its items are the
// "nurseTaskItems" of its batchNo (price, planned taskBeginTime/taskEndTime; a single-time item's
// own beginTime/endTime). Every list and detail is computed from the state:
// todo/doing/doneMultiNurseTaskListP (the employee's tasks on 待执行 / 正在执行 / 已完成, by customerName
// when sent; to do paged by number/size, the others newest first after the receiveTime/submitTime
// cursor), getAllNurseTaskListP (every nurse's tasks of the session's care area, by taskState),
// todoMultiNurseTaskDetailsP / adminTodoNurseTaskDetailP (by encounterId and currentDate),
// doingMultiNurseTaskDetailsP (batchNo), doneMultiNurseTaskDetailsP (taskBatchId) -> TaskDetailBean;
// acceptMultiNurseTaskP (-> batchNo), startNursingP, endNursingP (isSuccess "Y"), singleTimeStartP /
// singleTimeEndP (one item's times), nurseTaskPreSettlementP (the fee of the items sent, from their
// prices; an insured task's "fundRate" is the fund's share), submitMultiNurseTaskP and
// remedySubmitNurseTaskP (the times of the offline photos) -> taskBatchId; sendVoiceMsgP (an
// off-site fix: "nurseTaskEvents"); empInfoP (the employee in an organisation: "nurseEmpInfos",
// relativesFlag "0" single-time, "1" timed); querySrvPackageDetailP ("servicePackageItems" of the
// item's service), queryNurseServiceDefinitionP ("serviceDefinitions" of the area).
// Identity before nursing: checkQRCodeP (the card of "customerCards" must be the task's customer's),
// saveExecutorFaceP / saveCustomerFaceP (kept in the task's "identity"; a patrol task's in its
// "faceBatches"), faceRecognitionStatusP
// (PatrolRequests hands on batches that are not patrols); the insurer's face check:
// queryNurseAuthInfoP / saveNurseAuthInfoP (the task's "thirdAuth"), faceLinkUrlP (a link of
// "nurseAuthLinks" for the nurse and customer named).
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class NurseTaskRequests {
    static final String TASKS = "nurseTasks";
    static final String ITEMS = "nurseTaskItems";
    static final String TODO = "todo", ACCEPTED = "accepted", RUNNING = "running", ENDED = "ended", SUBMITTED = "submitted";
    /** Fields of a task record that are the server's own, not the list bean's. */
    private static final String[] OWN = {"state", "listStatus", "executorCd", "fundRate", "agencyAuthNo", "beginTime",
            "endTime", "start", "end", "attInfo", "remedyList", "identity", "thirdAuth", "manualTime"};

    private NurseTaskRequests() {
    }

    static void register(RequestTable t) {
        t.session("todoMultiNurseTaskListP", r -> tasks(r, "1", null));
        t.session("doingMultiNurseTaskListP", r -> tasks(r, "2", "receiveTime"));
        t.session("doneMultiNurseTaskListP", r -> tasks(r, "3", "submitTime"));
        t.session("getAllNurseTaskListP", NurseTaskRequests::allTasks);
        t.session("empInfoP", NurseTaskRequests::empInfo);
        t.session("todoMultiNurseTaskDetailsP", r -> todoDetail(r, false));
        t.session("adminTodoNurseTaskDetailP", r -> todoDetail(r, true));
        t.session("doingMultiNurseTaskDetailsP", NurseTaskRequests::doingDetail);
        t.session("doneMultiNurseTaskDetailsP", NurseTaskRequests::doneDetail);
        t.session("acceptMultiNurseTaskP", NurseTaskRequests::accept);
        t.session("startNursingP", NurseTaskRequests::start);
        t.session("endNursingP", NurseTaskRequests::end);
        t.session("singleTimeStartP", NurseTaskRequests::itemStart);
        t.session("singleTimeEndP", NurseTaskRequests::itemEnd);
        t.session("nurseTaskPreSettlementP", NurseTaskRequests::fee);
        t.session("submitMultiNurseTaskP", NurseTaskRequests::submit);
        t.session("remedySubmitNurseTaskP", NurseTaskRequests::remedy);
        t.session("sendVoiceMsgP", NurseTaskRequests::offSite);
        t.session("querySrvPackageDetailP", NurseTaskRequests::packageItems);
        t.session("queryNurseServiceDefinitionP", NurseTaskRequests::definitions);
        t.session("checkQRCodeP", NurseTaskRequests::checkCard);
        t.session("saveExecutorFaceP", r -> saveFace(r, "executor"));
        t.session("saveCustomerFaceP", r -> saveFace(r, "customer"));
        t.session("queryNurseAuthInfoP", NurseTaskRequests::authInfo);
        t.session("saveNurseAuthInfoP", NurseTaskRequests::saveAuthInfo);
        t.session("faceLinkUrlP", NurseTaskRequests::faceLink);
    }

    // ---- state ----

    static String state(JsonObject t) {
        String s = Json.str(t, "state");
        if (s != null) return s;
        String list = Json.str(t, "listStatus");
        return "3".equals(list) ? SUBMITTED : "2".equals(list) ? ACCEPTED : TODO;
    }

    /** The page a state puts a task on: 1 待执行, 2 正在执行, 3 已完成. */
    static String page(String state) {
        return TODO.equals(state) ? "1" : SUBMITTED.equals(state) ? "3" : "2";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject task(ApiRequest r, String batchNo) {
        return r.store.find(TASKS, "batchNo", batchNo);
    }

    static JsonObject customer(ApiRequest r, JsonObject t) {
        return r.store.find("customers", "customerCd", Json.str(t, "customerCd"));
    }

    static String encounterId(ApiRequest r, JsonObject t) {
        if (Json.str(t, "encounterId") != null) return Json.str(t, "encounterId");
        return Json.str(customer(r, t), "encounterId");
    }

    /** The task's items that are not cancelled; accepted ones only once the task is accepted. */
    static List<JsonObject> items(ApiRequest r, JsonObject t) {
        boolean accepted = !TODO.equals(state(t));
        List<JsonObject> all = r.store.where(ITEMS, i -> Json.str(t, "batchNo").equals(Json.str(i, "batchNo"))
                && !NursingRequests.TASK_CANCELLED.equals(Json.str(i, "taskStatus")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : all) if (!accepted || Json.bool(i, "accepted") || Json.str(i, "accepted") == null) out.add(i);
        return out;
    }

    /** The items of t named by the taskIds of the services sent. */
    static List<JsonObject> sentItems(ApiRequest r, JsonObject t) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : Json.arr(r.biz, "services")) ids.add(Json.str(e.getAsJsonObject(), "taskId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : items(r, t)) if (ids.contains(Json.str(i, "taskId"))) out.add(i);
        return out;
    }

    // ---- lists ----

    static JsonObject listItem(ApiRequest r, JsonObject t) {
        JsonObject o = Json.without(t, OWN);
        String state = state(t);
        o.addProperty("statusCd", TODO.equals(state) ? "20" : SUBMITTED.equals(state) ? "50" : "40");
        o.addProperty("encounterId", encounterId(r, t));
        if (Json.str(t, "beginTime") != null) o.addProperty("beginDate", Json.str(t, "beginTime"));
        if (Json.str(t, "endTime") != null) o.addProperty("endDate", Json.str(t, "endTime"));
        JsonObject position = Json.obj(customer(r, t), "position");
        if (Json.str(position, "latitude") != null) {
            o.addProperty("latitude", Json.str(position, "latitude"));
            o.addProperty("longitude", Json.str(position, "longitude"));
            o.addProperty("address", Json.str(position, "address"));
        }
        return o;
    }

    /** The session employee's tasks on one page (see the file's head). */
    static Reply tasks(ApiRequest r, String page, String cursorField) {
        return Reply.ok(pageOf(r, r.store.where(TASKS, t -> page.equals(page(state(t)))
                && r.session.userCd.equals(Json.str(t, "executorCd"))), page, cursorField));
    }

    /** Every nurse's tasks on page taskState whose customer lives in the session's care area. */
    static Reply allTasks(ApiRequest r) {
        String page = String.valueOf(r.s("taskState"));
        String cursor = "2".equals(page) ? "receiveTime" : "3".equals(page) ? "submitTime" : null;
        String orgCode = Json.isEmpty(r.s("orgCode")) ? r.session.orgCd : r.s("orgCode");
        return Reply.ok(pageOf(r, r.store.where(TASKS, t -> page.equals(page(state(t)))
                && orgCode.equals(Json.str(t, "orgCode"))
                && r.session.careAreaCd != null && r.session.careAreaCd.equals(Json.str(customer(r, t), "careAreaCd"))), page, cursor));
    }

    static List<JsonObject> pageOf(ApiRequest r, List<JsonObject> tasks, String page, String cursorField) {
        String orgCode = r.s("orgCode");
        String name = r.s("customerName");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tasks) {
            if (!Json.isEmpty(orgCode) && !orgCode.equals(Json.str(t, "orgCode"))) continue;
            if (!Json.isEmpty(name) && !String.valueOf(Json.str(t, "customerName")).contains(name.trim())) continue;
            found.add(t);
        }
        int size = Json.integer(r.biz, "size", 10);
        List<JsonObject> out = new ArrayList<>();
        if (cursorField == null) {
            found.sort(Comparator.comparing((JsonObject t) -> String.valueOf(Json.str(t, "beginDate"))));
            int number = Math.max(1, Json.integer(r.biz, "number", 1));
            for (int i = (number - 1) * size; i < found.size() && i < number * size; i++) out.add(listItem(r, found.get(i)));
        } else {
            found.sort(Comparator.comparing((JsonObject t) -> String.valueOf(Json.str(t, cursorField))).reversed());
            String cursor = r.s(cursorField);
            for (JsonObject t : found) {
                if (out.size() == size) break;
                if (Json.isEmpty(cursor) || String.valueOf(Json.str(t, cursorField)).compareTo(cursor) < 0) out.add(listItem(r, t));
            }
        }
        return out;
    }

    /** The session employee in organisation orgCode (relativesFlag only when one is kept). */
    static Reply empInfo(ApiRequest r) {
        String orgCode = Json.isEmpty(r.s("orgCode")) ? r.session.orgCd : r.s("orgCode");
        JsonObject e = r.employee();
        JsonObject out = Json.of("userCd", r.session.userCd, "name", Json.str(e, "name"), "orgCode", orgCode);
        for (JsonObject i : r.store.where("nurseEmpInfos", i -> r.session.userCd.equals(Json.str(i, "userCd"))
                && orgCode.equals(Json.str(i, "orgCd")))) {
            out.addProperty("relativesFlag", Json.str(i, "relativesFlag"));
            out.addProperty("nurscarePsnNo", Json.str(i, "nurscarePsnNo"));
        }
        return Reply.ok(out);
    }

    // ---- details ----

    static Reply todoDetail(ApiRequest r, boolean admin) {
        String day = String.valueOf(r.s("currentDate"));
        for (JsonObject t : r.store.where(TASKS, t -> TODO.equals(state(t)))) {
            if (!String.valueOf(r.s("encounterId")).equals(encounterId(r, t))) continue;
            if (!Json.isEmpty(r.s("orgCode")) && !r.s("orgCode").equals(Json.str(t, "orgCode"))) continue;
            if (!admin && (!r.session.userCd.equals(Json.str(t, "executorCd"))
                    || !String.valueOf(Json.str(t, "currentDate")).startsWith(day.length() >= 10 ? day.substring(0, 10) : day))) continue;
            return Reply.ok(detail(r, t));
        }
        return Reply.fail(Reply.ERROR, "任务已被接受或已撤回");
    }

    static Reply doingDetail(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        if (t == null || !"2".equals(page(state(t)))) return Reply.fail(Reply.ERROR, "任务不在执行中");
        return Reply.ok(detail(r, t));
    }

    static Reply doneDetail(ApiRequest r) {
        JsonObject t = r.store.find(TASKS, "taskBatchId", r.s("taskBatchId"));
        if (t == null || !SUBMITTED.equals(state(t))) return Reply.fail(Reply.ERROR, "任务尚未完成");
        return Reply.ok(detail(r, t));
    }

    static JsonObject detail(ApiRequest r, JsonObject t) {
        JsonObject c = customer(r, t);
        JsonObject org = r.store.org(Json.str(t, "orgCode"));
        String state = state(t);
        JsonObject d = new JsonObject();
        d.addProperty("encounterId", encounterId(r, t));
        d.addProperty("customerCd", Json.str(t, "customerCd"));
        d.addProperty("customerName", Json.str(t, "customerName"));
        d.addProperty("customerSexCd", Json.str(t, "customerSexCd"));
        d.addProperty("customerSexName", Json.str(t, "customerSexName"));
        d.addProperty("customerAge", Json.str(t, "customerAge"));
        d.addProperty("customerAddress", Json.str(t, "customerAddress"));
        if (c != null) {
            d.addProperty("customerIdCardNo", Json.str(c, "idCardNum"));
            d.addProperty("customerPhone", Json.str(c, "mobile"));
            d.addProperty("customerBirthday", Json.str(c, "birthdate"));
            d.addProperty("encounterBuildingNo", Json.str(c, "buildingNo"));
            d.addProperty("encounterRoomNo", Json.str(c, "roomNo"));
            d.addProperty("encounterBedNo", Json.str(c, "bedNo"));
            d.addProperty("disabilityLevelName", Json.str(c, "careLevelName"));
            JsonObject position = Json.obj(c, "position");
            d.addProperty("latitude", Json.str(position, "latitude"));
            d.addProperty("longitude", Json.str(position, "longitude"));
            d.addProperty("address", Json.str(position, "address"));
            d.addProperty("beaconNumber", Json.str(c, "beaconNumber"));
            d.addProperty("beaconBindFlag", !Json.isEmpty(Json.str(c, "beaconNumber")));
        }
        d.addProperty("encounterServiceTypeCd", Json.str(t, "encounterServiceTypeCd"));
        d.addProperty("encounterServiceTypeName", Json.str(t, "encounterServiceTypeName"));
        d.addProperty("insuranceFlag", Json.str(t, "insuranceFlag"));
        d.addProperty("orgName", Json.str(t, "orgName"));
        d.addProperty("encounterOrgCd", Json.str(t, "orgCode"));
        d.addProperty("ownAreaCd", Json.str(org, "ownAreaCd"));
        d.addProperty("isStarted", RUNNING.equals(state) || ENDED.equals(state) ? "Y" : "N");
        d.addProperty("beginTime", Json.str(t, "beginTime"));
        d.addProperty("endTime", Json.str(t, "endTime"));
        // the finished task's 执行时长: the minutes from its begin to its end
        if (Json.str(t, "beginTime") != null && Json.str(t, "endTime") != null) d.addProperty("actLoingMin", minutes(Json.str(t, "beginTime"), Json.str(t, "endTime")));
        d.addProperty("receiveTime", Json.str(t, "receiveTime"));
        d.addProperty("sysCurrentTime", now());
        d.addProperty("agencyAuthNo", Json.str(t, "agencyAuthNo"));
        d.addProperty("fuzhouTaskId", Json.str(Json.obj(t, "thirdAuth"), "taskId"));
        for (JsonObject i : r.store.where("nurseEmpInfos", i -> String.valueOf(Json.str(t, "executorCd")).equals(Json.str(i, "userCd"))
                && String.valueOf(Json.str(t, "orgCode")).equals(Json.str(i, "orgCd")))) {
            d.addProperty("nurscarePsnNo", Json.str(i, "nurscarePsnNo"));
        }
        double careFee = 0;
        JsonArray services = new JsonArray();
        for (JsonObject i : items(r, t)) {
            services.add(detailItem(r, t, i));
            careFee += price(i);
        }
        d.add("services", services);
        d.addProperty("careFee", String.format("%.2f", careFee));
        JsonArray photos = new JsonArray();
        for (JsonElement e : Json.arr(t, "remedyList")) photos.add(Json.str(e.getAsJsonObject(), "fileId"));
        d.add("postFileList", photos);
        JsonArray signs = new JsonArray();
        for (JsonElement e : Json.arr(t, "attInfo")) {
            signs.add(Json.of("fileId", Json.str(e.getAsJsonObject(), "fileId"), "fileCategory", Json.str(e.getAsJsonObject(), "fileCategory")));
        }
        d.add("attInfoList", signs);
        return d;
    }

    /** The whole minutes between two times "yyyy-MM-dd HH:mm[:ss]". */
    static long minutes(String from, String to) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        return java.time.Duration.between(java.time.LocalDateTime.parse(from.substring(0, 16), f),
                java.time.LocalDateTime.parse(to.substring(0, 16), f)).toMinutes();
    }

    static double price(JsonObject item) {
        try {
            return Double.parseDouble(Json.str(item, "price"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The organisation's service of the item (its type name, guiding minutes). */
    static JsonObject service(ApiRequest r, JsonObject item) {
        return r.store.find("planServices", "serviceCd", Json.str(item, "serviceCd"));
    }

    static JsonObject detailItem(ApiRequest r, JsonObject t, JsonObject i) {
        JsonObject service = service(r, i);
        JsonObject o = new JsonObject();
        o.addProperty("planId", Json.str(i, "taskId"));
        o.addProperty("taskId", Json.str(i, "taskId"));
        o.addProperty("serviceCd", Json.str(i, "serviceCd"));
        o.addProperty("serviceName", Json.str(i, "serviceName"));
        o.addProperty("serviceTypeCd", Json.str(i, "serviceTypeCd"));
        o.addProperty("serviceTypeName", Json.str(service, "serviceTypeName"));
        o.addProperty("frequencyName", Json.str(i, "frequencyName"));
        o.addProperty("fixedFlag", Json.str(i, "fixedFlag"));
        o.addProperty("taskBeginTime", Json.str(i, "taskBeginTime"));
        o.addProperty("taskEndTime", Json.str(i, "taskEndTime"));
        o.addProperty("guidingDuration", Json.str(service, "perTime"));
        o.addProperty("price", Json.str(i, "price"));
        o.addProperty("receiveTime", Json.str(t, "receiveTime"));
        o.addProperty("packageServiceFlag", !r.store.where("servicePackageItems",
                p -> String.valueOf(Json.str(i, "serviceCd")).equals(Json.str(p, "packageCd"))).isEmpty());
        o.addProperty("beginTime", Json.str(i, "beginTime"));
        o.addProperty("endTime", Json.str(i, "endTime"));
        o.addProperty("actLoingMin", Json.integer(i, "actLoingMin", 0));
        // the app's item states: a single-time item 1 running / 2 ended, a timed task's items 3 once it ended
        String status = Json.str(i, "endTime") != null ? "2" : Json.str(i, "beginTime") != null ? "1"
                : ENDED.equals(state(t)) || SUBMITTED.equals(state(t)) && Json.str(t, "endTime") != null ? "3" : null;
        o.addProperty("taskStatus", status);
        return o;
    }

    // ---- the nurse's steps ----

    /** The todo task of encounterId on currentDate is accepted with the items sent. */
    static Reply accept(ApiRequest r) {
        JsonObject found = null;
        String day = String.valueOf(r.s("currentDate"));
        for (JsonObject t : r.store.where(TASKS, t -> TODO.equals(state(t)) && r.session.userCd.equals(Json.str(t, "executorCd")))) {
            if (String.valueOf(r.s("encounterId")).equals(encounterId(r, t))
                    && String.valueOf(Json.str(t, "currentDate")).startsWith(day.length() >= 10 ? day.substring(0, 10) : day)) found = t;
        }
        if (found == null) return Reply.fail(Reply.ERROR, "任务已被接受或已撤回");
        List<JsonObject> accepted = sentItems(r, found);
        if (accepted.isEmpty()) return Reply.fail(Reply.ERROR, "请选择护理项");
        for (JsonObject i : items(r, found)) i.addProperty("accepted", accepted.contains(i));
        if (Json.isEmpty(Json.str(found, "batchNo"))) found.addProperty("batchNo", r.store.newId("B"));
        found.addProperty("state", ACCEPTED);
        found.addProperty("receiveTime", now());
        return Reply.ok(Json.of("batchNo", Json.str(found, "batchNo")));
    }

    static JsonObject place(ApiRequest r, String prefix, String address) {
        return Json.of("time", now(), "longitude", r.s(prefix + "Longitude"), "latitude", r.s(prefix + "Latitude"),
                "accuracy", r.s(prefix + "Accuracy"), "address", r.s(address));
    }

    /** Clock-in: an accepted task runs from now, where the app says it is. */
    static Reply start(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        if (t == null) return Reply.fail(Reply.ERROR, "任务不存在");
        if (!ACCEPTED.equals(state(t))) return Reply.fail(Reply.ERROR, "任务已开始或已结束");
        t.addProperty("state", RUNNING);
        t.addProperty("beginTime", now());
        t.add("start", place(r, "start", "beginNurseAddress"));
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    /** Clock-out of a running task: it ends now; the signature sent is kept. */
    static Reply end(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        if (t == null || !RUNNING.equals(state(t))) return Reply.fail(Reply.ERROR, "任务未在服务中");
        t.addProperty("state", ENDED);
        t.addProperty("endTime", now());
        t.add("end", place(r, "end", "nurseAddress"));
        if (Json.arr(r.biz, "attInfo").size() > 0) t.add("attInfo", Json.arr(r.biz, "attInfo"));
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    /** One item of a single-time task starts now (the task runs from its first item). */
    static Reply itemStart(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        JsonObject i = t == null ? null : r.store.find(ITEMS, "taskId", r.s("taskId"));
        if (i == null || !items(r, t).contains(i)) return Reply.fail(Reply.ERROR, "服务项不存在");
        if (Json.str(i, "beginTime") != null) return Reply.fail(Reply.ERROR, "该服务项已开始");
        String time = now();
        i.addProperty("beginTime", time);
        if (ACCEPTED.equals(state(t))) {
            t.addProperty("state", RUNNING);
            t.addProperty("beginTime", time);
            t.add("start", place(r, "start", "beginNurseAddress"));
        }
        String minutes = Json.str(service(r, i), "perTime");
        return Reply.ok(Json.of("beginTime", time, "suggestTime", minutes == null ? null : minutes + "分钟",
                "suggestTitle", minutes == null ? null : "建议时长"));
    }

    static Reply itemEnd(ApiRequest r) throws java.text.ParseException {
        JsonObject t = task(r, r.s("batchNo"));
        JsonObject i = t == null ? null : r.store.find(ITEMS, "taskId", r.s("taskId"));
        if (i == null || Json.str(i, "beginTime") == null) return Reply.fail(Reply.ERROR, "该服务项尚未开始");
        if (Json.str(i, "endTime") != null) return Reply.fail(Reply.ERROR, "该服务项已结束");
        String time = now();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int minutes = (int) ((f.parse(time).getTime() - f.parse(Json.str(i, "beginTime")).getTime()) / 60_000L);
        i.addProperty("endTime", time);
        i.addProperty("actLoingMin", minutes);
        return Reply.ok(Json.of("beginTime", Json.str(i, "beginTime"), "endTime", time, "actLoingMin", minutes));
    }

    /** The fee of the items sent: their prices; an insured task's fund pays its fundRate of it. */
    static Reply fee(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        if (t == null || !"2".equals(page(state(t)))) return Reply.fail(Reply.ERROR, "任务不在执行中");
        double charge = 0;
        for (JsonObject i : sentItems(r, t)) charge += price(i);
        boolean insured = "1".equals(Json.str(t, "insuranceFlag"));
        double rate = insured ? Double.parseDouble(String.valueOf(Json.str(t, "fundRate") == null ? "0" : Json.str(t, "fundRate"))) : 0;
        double fund = Math.round(charge * rate * 100) / 100.0;
        double own = Math.round((charge - fund) * 100) / 100.0;
        return Reply.ok(Json.of("result", true, "serviceCharge", charge, "fundExpenditure", fund,
                "personPayment", own, "isShowFlag", insured));
    }

    /** The task is done with the items sent (their minutes), ending now unless it ended already. */
    static Reply submit(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        if (t == null) return Reply.fail(Reply.ERROR, "任务不存在");
        if (!RUNNING.equals(state(t)) && !ENDED.equals(state(t))) return Reply.fail(Reply.ERROR, "任务未开始或已提交");
        List<JsonObject> done = sentItems(r, t);
        if (done.isEmpty()) return Reply.fail(Reply.ERROR, "请选择护理项");
        for (JsonElement e : Json.arr(r.biz, "services")) {
            JsonObject s = e.getAsJsonObject();
            for (JsonObject i : done) {
                if (!Json.str(i, "taskId").equals(Json.str(s, "taskId"))) continue;
                i.addProperty("taskStatus", "02");
                if (Json.str(i, "endTime") == null && Json.str(i, "beginTime") != null) i.addProperty("endTime", now());
                if (Json.integer(s, "actLoingMin", 0) > 0) i.addProperty("actLoingMin", Json.integer(s, "actLoingMin", 0));
            }
        }
        if (Json.str(t, "endTime") == null) {
            t.addProperty("endTime", Json.isEmpty(r.s("manualTime")) ? now() : r.s("manualTime"));
            t.add("end", place(r, "end", "nurseAddress"));
        }
        if (!Json.isEmpty(r.s("manualTime"))) t.addProperty("manualTime", r.s("manualTime"));
        if (Json.arr(r.biz, "attInfo").size() > 0) t.add("attInfo", Json.arr(r.biz, "attInfo"));
        return finish(r, t);
    }

    static Reply finish(ApiRequest r, JsonObject t) {
        t.addProperty("state", SUBMITTED);
        t.addProperty("submitTime", now());
        if (Json.isEmpty(Json.str(t, "taskBatchId"))) t.addProperty("taskBatchId", r.store.newId("TB"));
        return Reply.ok(Json.of("taskBatchId", Json.str(t, "taskBatchId"), "message", "提交成功"));
    }

    /** A missed clock tied to the task: the offline photos' times are its start and end. */
    static Reply remedy(ApiRequest r) {
        JsonObject t = Json.isEmpty(r.s("batchNo")) ? null : task(r, r.s("batchNo"));
        if (t == null) {
            for (JsonObject o : r.store.where(TASKS, o -> TODO.equals(state(o)) && r.session.userCd.equals(Json.str(o, "executorCd"))
                    && String.valueOf(r.s("encounterId")).equals(encounterId(r, o)))) t = o;
        }
        if (t == null || SUBMITTED.equals(state(t)) || RUNNING.equals(state(t))) return Reply.fail(Reply.ERROR, "任务不能补打卡");
        JsonArray photos = Json.arr(r.biz, "remedyList");
        if (photos.size() != 2) return Reply.fail(Reply.ERROR, "请选择开始和结束的打卡照片");
        for (JsonElement e : photos) {
            if (r.store.file(Json.str(e.getAsJsonObject(), "fileId")) == null) return Reply.fail(Reply.ERROR, "打卡照片未上传");
        }
        List<JsonObject> done = sentItems(r, t);
        if (done.isEmpty()) return Reply.fail(Reply.ERROR, "请选择护理项");
        for (JsonObject i : items(r, t)) i.addProperty("accepted", done.contains(i));
        for (JsonObject i : done) i.addProperty("taskStatus", "02");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        t.addProperty("beginTime", f.format(new Date(Long.parseLong(Json.str(photos.get(0).getAsJsonObject(), "photoGraphTime")))));
        t.addProperty("endTime", f.format(new Date(Long.parseLong(Json.str(photos.get(1).getAsJsonObject(), "photoGraphTime")))));
        if (Json.str(t, "receiveTime") == null) t.addProperty("receiveTime", now());
        t.add("remedyList", photos);
        return finish(r, t);
    }

    /** A fix away from the customer's address while a task runs. */
    static Reply offSite(ApiRequest r) {
        JsonObject e = Json.of("eventId", r.store.newId("EV"), "eventType", r.s("eventType"), "batchNo", r.s("batchNo"),
                "customerCd", r.s("customerCd"), "realAddress", r.s("realAddress"), "nurseAddress", r.s("nurseAddress"),
                "userCd", r.session.userCd, "time", now());
        r.store.insert("nurseTaskEvents", e);
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    // ---- services ----

    static Reply packageItems(ApiRequest r) {
        JsonObject i = r.store.find(ITEMS, "taskId", r.s("taskId"));
        if (i == null) return Reply.fail(Reply.ERROR, "服务项不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.where("servicePackageItems", p -> String.valueOf(Json.str(i, "serviceCd")).equals(Json.str(p, "packageCd")))) {
            out.add(Json.of("planId", Json.str(i, "taskId"), "taskId", Json.str(i, "taskId"), "serviceCd", Json.str(p, "serviceCd"),
                    "serviceName", Json.str(p, "serviceName"), "instructTime", Json.str(p, "instructTime")));
        }
        return Reply.ok(out);
    }

    static Reply definitions(ApiRequest r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arr(r.biz, "serviceCds")) {
            String cd = Json.str(e.getAsJsonObject(), "serviceCd");
            for (JsonObject d : r.store.where("serviceDefinitions", d -> String.valueOf(r.s("ownAreaCd")).equals(Json.str(d, "ownAreaCd"))
                    && String.valueOf(cd).equals(Json.str(d, "serviceCd")))) {
                out.add(Json.of("serviceName", Json.str(e.getAsJsonObject(), "serviceName"), "serviceDefinition", Json.str(d, "serviceDefinition")));
            }
        }
        return Reply.ok(out);
    }

    // ---- identity ----

    /** The scanned card must be the customer's. */
    static Reply checkCard(ApiRequest r) {
        JsonObject card = r.store.find("customerCards", "cardNo", r.s("codeMsg"));
        if (card == null) return Reply.ok(Json.of("checkState", "NO", "msg", "无效的二维码"));
        if (!Json.str(card, "customerCd").equals(r.s("customerCd"))) return Reply.ok(Json.of("checkState", "NO", "msg", "二维码与服务对象不符"));
        return Reply.ok(Json.of("checkState", "YES"));
    }

    /** The nurse's (executor) or the customer's identification for the batch; photos must be stored files. */
    static Reply saveFace(ApiRequest r, String who) {
        JsonObject t = task(r, r.s("batchNo"));
        // a patrol's batch is its task id: the face goes to its faceBatches (PatrolRequests.faceStatus reads them)
        JsonObject patrol = t != null ? null : r.store.find(PatrolRequests.PATROL, "id", r.s("batchNo"));
        if (t == null && patrol == null) return Reply.fail(Reply.ERROR, "任务不存在");
        String captures = r.s("captureId");
        String type = r.s(who + "AuthType");
        if (Json.isEmpty(captures) && !"q".equals(type)) return Reply.fail(Reply.ERROR, "请上传照片");
        if (!Json.isEmpty(captures)) {
            for (String id : captures.split(",")) if (r.store.file(id.trim()) == null) return Reply.fail(Reply.ERROR, "照片未上传");
        }
        if (patrol != null) {
            if (!patrol.has("faceBatches")) patrol.add("faceBatches", new JsonObject());
            patrol.getAsJsonObject("faceBatches").addProperty(who + "Face", true);
            return Reply.ok(Json.of("infoState", "Y"));
        }
        if (!t.has("identity")) t.add("identity", new JsonObject());
        t.getAsJsonObject("identity").add(who, Json.of("captureId", captures, "authType", type,
                "remark", r.s(who + "Remark"), "userCd", r.session.userCd, "time", now()));
        return Reply.ok(Json.of("infoState", "Y"));
    }

    /** infoState "1" both identified, "2" the nurse only, "3" the customer only, "4" neither. */
    static Reply faceStatus(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        if (t == null) return Reply.fail(Reply.ERROR, "任务不存在");
        JsonObject identity = Json.obj(t, "identity");
        boolean nurse = identity.has("executor"), customer = identity.has("customer");
        return Reply.ok(Json.of("infoState", nurse ? (customer ? "1" : "2") : (customer ? "3" : "4")));
    }

    // ---- the insurer's face check ----

    static Reply authInfo(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        if (t == null) return Reply.fail(Reply.ERROR, "任务不存在");
        JsonObject auth = Json.obj(t, "thirdAuth");
        return Reply.ok(auth.has("taskId") ? Json.of("taskId", Json.str(auth, "taskId")) : new JsonObject());
    }

    static Reply saveAuthInfo(ApiRequest r) {
        JsonObject t = task(r, r.s("batchNo"));
        if (t == null) return Reply.fail(Reply.ERROR, "任务不存在");
        JsonObject link = r.store.find("nurseAuthLinks", "authTaskId", r.s("taskId"));
        if (link == null || !r.session.userCd.equals(Json.str(link, "userCd"))) return Reply.ok(Json.of("isSuccess", "N"));
        t.add("thirdAuth", Json.of("taskId", r.s("taskId"), "type", r.s("type"), "userCd", r.session.userCd, "time", now()));
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    /**
     * The insurer's page: N20.03.01.01 starts a check of the nurse (their ID card) and the customer
     * (certno) and issues its task id; N20.03.01.02 ends the check of a saved task id.
     */
    static Reply faceLink(ApiRequest r) {
        String funId = r.s("funId");
        JsonObject link;
        if ("N20.03.01.01".equals(funId)) {
            JsonObject nurse = r.employee();
            if (!String.valueOf(Json.str(nurse, "idCard")).equals(r.s("nurscare_psn_certno"))) return Reply.fail(Reply.ERROR, "护理人员身份信息不符");
            if (r.store.find("customers", "idCardNum", r.s("certno")) == null) return Reply.fail(Reply.ERROR, "被护理人身份信息不符");
            String authTaskId = r.store.newId("FA");
            link = Json.of("authTaskId", authTaskId, "funId", funId, "userCd", r.session.userCd, "certno", r.s("certno"),
                    "orgId", r.s("nurscare_org_id"), "psnNo", r.s("nurscare_psn_no"), "time", now(),
                    "linkUrl", "pages/nurscare/face?funId=" + funId + "&taskId=" + authTaskId + "&psnNo=" + r.s("nurscare_psn_no"));
        } else if ("N20.03.01.02".equals(funId)) {
            JsonObject started = r.store.find("nurseAuthLinks", "authTaskId", r.s("taskId"));
            if (started == null) return Reply.fail(Reply.ERROR, "认证任务不存在");
            link = Json.of("authTaskId", r.s("taskId"), "funId", funId, "userCd", r.session.userCd, "time", now(),
                    "linkUrl", "pages/nurscare/face?funId=" + funId + "&taskId=" + r.s("taskId"));
        } else {
            return Reply.fail(Reply.ERROR, "未知的服务接口");
        }
        r.store.insert("nurseAuthLinks", link);
        return Reply.ok(Json.of("data", Json.GSON.toJson(Json.of("link_url", Json.str(link, "linkUrl")))));
    }
}
