// Stand-in backend (stubs/server): screening and evaluation tasks (lcsap's primary screening,
// assist application, live evaluation scales, the older evaluation records and file helpers).
// Tables of the data file:
// - "firstEvaluates": screening tasks in ScreenDetailBean's field names, plus taskState ("2" to do,
//   "3" in progress, "4" done, "9" cancelled; the app's tabs send statusCd + 2) and
//   firstEvaluateOrg (the organisation whose employees see it).
// - "videoPatrolPersons": insured persons under video monitoring {idCard, insuredName, addressCode,
//   tencentReceiveUserId, inviteeUserIds}; "screenSigns": signatures the insured made in a video
//   call {taskCode, areaCode, pictureType, fileId, fileName, fileType}.
// - "customerInformations": CustomerInformationBean records (caseHistoryScan holds file ids).
// - "preEvaScales": LiveScaleListItemBean records by orgCd; "preEvaAnswers": saved live
//   evaluations {preEvaId, templateId, customerCd, publishId, answer, submitFlag, ...}.
// - "evaluateTasks": the older evaluation records {subtaskId, actEndTime, evaluatePaperDetail}.
// Request types: queryFirstEvaluateListP, queryFirstEvaluateDetailP, acceptFirstEvaluateP,
// saveFirstEvaluateP, submitFirstEvaluateP, getUserUidP, querySignInfoP, downloadFileFromGOVP,
// getCustomerInformationP, queryPreEvaScaleListP,
// queryPreEvaScaleDetailP, getPreEvaluateAnswerPageP, submitPreEvaluateAnswerP, queryTaskDetailsP,
// uploadFileG, downloadFileG. A cancelled task answers "90006", which the app turns into its
// "任务操作失败" dialog. Scale templates and docs are EvaluateToolRequests' tables; photos and
// signatures are uploaded with uploadFileIOP (PatrolRequests) and shown with downLoadFileNoTokenP
// (RegistrationRequests).
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.List;

final class ScreeningRequests {
    static final String TASKS = "firstEvaluates";
    static final String VIDEO_PERSONS = "videoPatrolPersons";
    static final String SIGNS = "screenSigns";
    static final String CUSTOMERS = "customerInformations";
    static final String PRE_SCALES = "preEvaScales";
    static final String PRE_ANSWERS = "preEvaAnswers";
    static final String EVALUATE_TASKS = "evaluateTasks";

    static final String TO_DO = "2";
    static final String IN_PROGRESS = "3";
    static final String DONE = "4";
    static final String CANCELLED = "9";
    static final String TASK_CANCEL = "90006";

    /** The saveFirstEvaluateP / submitFirstEvaluateP fields kept on the task. */
    private static final String[] SAVED = {"firstEvaluateMethods", "confirmState", "docId", "evaluateCategory",
            "answerJson", "answerFinishFlag", "score", "firstEvaluateFileList"};

    private ScreeningRequests() {
    }

    static void register(RequestTable t) {
        t.session("queryFirstEvaluateListP", ScreeningRequests::list);
        t.session("queryFirstEvaluateDetailP", ScreeningRequests::detail);
        t.session("acceptFirstEvaluateP", ScreeningRequests::accept);
        t.session("saveFirstEvaluateP", r -> save(r, false));
        t.session("submitFirstEvaluateP", r -> save(r, true));
        t.session("getUserUidP", ScreeningRequests::userUid);
        t.session("querySignInfoP", ScreeningRequests::signInfo);
        t.session("downloadFileFromGOVP", ScreeningRequests::downloadGov);
        t.session("getCustomerInformationP", ScreeningRequests::customerInformation);
        t.session("queryPreEvaScaleListP", ScreeningRequests::preScales);
        t.session("queryPreEvaScaleDetailP", ScreeningRequests::preScaleDetail);
        t.session("getPreEvaluateAnswerPageP", ScreeningRequests::preAnswer);
        t.session("submitPreEvaluateAnswerP", ScreeningRequests::submitPreAnswer);
        t.session("queryTaskDetailsP", ScreeningRequests::taskDetails);
        t.session("uploadFileG", ScreeningRequests::uploadG);
        t.session("downloadFileG", ScreeningRequests::downloadG);
    }

    // ---- primary screening / assist application tasks ----

    /** The org's tasks in taskState, optionally those whose insured name holds insuredPersonName; paged by number/Size. */
    static Reply list(ApiRequest r) {
        String state = r.s("taskState");
        String name = r.s("insuredPersonName");
        String org = r.session.orgCd;
        List<JsonObject> found = r.store.where(TASKS, t -> String.valueOf(state).equals(Json.str(t, "taskState"))
                && (Json.isEmpty(Json.str(t, "firstEvaluateOrg")) || Json.str(t, "firstEvaluateOrg").equals(org))
                && (Json.isEmpty(name) || String.valueOf(Json.str(t, "insuredPersonName")).contains(name)));
        found.sort((a, b) -> Long.compare(time(b), time(a)));
        int page = Math.max(1, Json.integer(r.biz, "number", 1));
        int size = Math.max(1, Json.integer(r.biz, "Size", 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) out.add(found.get(i));
        return Reply.ok(out);
    }

    static Reply detail(ApiRequest r) {
        JsonObject task = r.store.find(TASKS, "firstEvaluateId", r.s("firstEvaluateId"));
        if (task == null) return Reply.fail(Reply.ERROR, "任务不存在");
        if (CANCELLED.equals(Json.str(task, "taskState"))) return Reply.fail(TASK_CANCEL, "该任务已取消");
        return Reply.ok(task);
    }

    /** A task to do becomes the caller's task in progress. */
    static Reply accept(ApiRequest r) {
        JsonObject task = r.store.find(TASKS, "firstEvaluateId", r.s("firstEvaluateId"));
        if (task == null) return Reply.fail(Reply.ERROR, "任务不存在");
        String state = Json.str(task, "taskState");
        if (CANCELLED.equals(state)) return Reply.fail(TASK_CANCEL, "该任务已取消");
        if (!TO_DO.equals(state)) return Reply.fail(Reply.ERROR, "该任务已被接受");
        task.addProperty("taskState", IN_PROGRESS);
        task.addProperty("evaluatorCode", r.session.userCd);
        task.addProperty("evaluatorId", r.session.userCd);
        task.addProperty("operatedBy", r.session.userCd);
        task.addProperty("lastUpdatedTime", String.valueOf(System.currentTimeMillis()));
        return Reply.ok(Json.of("firstEvaluateId", Json.str(task, "firstEvaluateId")));
    }

    /**
     * Keeps the fields sent on a task in progress. A submit also needs the scale finished
     * (answerFinishFlag "2", or {"0":"2"} for the assist scale) and ends the task.
     */
    static Reply save(ApiRequest r, boolean submit) {
        JsonObject task = r.store.find(TASKS, "firstEvaluateId", r.s("firstEvaluateId"));
        if (task == null) return Reply.fail(Reply.ERROR, "任务不存在");
        String state = Json.str(task, "taskState");
        if (CANCELLED.equals(state)) return Reply.fail(TASK_CANCEL, "该任务已取消");
        if (!IN_PROGRESS.equals(state)) return Reply.fail(Reply.ERROR, "任务不在执行中");
        if (submit && !finished(r.biz.get("answerFinishFlag"))) return Reply.fail(Reply.ERROR, "请完成初筛量表");
        for (String key : SAVED) {
            if (r.biz.has(key)) task.add(key, r.biz.get(key));
        }
        if (submit) task.addProperty("taskState", DONE);
        task.addProperty("lastUpdatedTime", String.valueOf(System.currentTimeMillis()));
        return Reply.ok(Json.of("firstEvaluateId", Json.str(task, "firstEvaluateId")));
    }

    static boolean finished(JsonElement flag) {
        if (flag == null || flag.isJsonNull()) return false;
        String s = flag.isJsonPrimitive() ? flag.getAsString() : flag.toString();
        if (s.trim().startsWith("{")) {
            JsonObject o = JsonParser.parseString(s).getAsJsonObject();
            return "2".equals(Json.str(o, "0"));
        }
        return "2".equals(s.trim());
    }

    /** Whom to call for an insured person under video monitoring (the caller is the session's employee). */
    static Reply userUid(ApiRequest r) {
        String idCard = r.s("idCard");
        if (Json.isEmpty(idCard)) return Reply.fail(Reply.ERROR, "参保人证件号为空");
        JsonObject person = r.store.find(VIDEO_PERSONS, "idCard", idCard);
        if (person == null || !String.valueOf(Json.str(person, "insuredName")).equals(r.s("insuredName"))) {
            return Reply.ok(Json.of("isVideoPatrol", "N", "message", "该参保人未开通视频监护"));
        }
        JsonObject employee = r.employee();
        return Reply.ok(Json.of("isVideoPatrol", "Y", "inviteeUserIds", Json.str(person, "inviteeUserIds"),
                "callUserId", r.session.userCd, "callUserName", Json.str(employee, "name"),
                "area", Json.isEmpty(r.s("addressCode")) ? Json.str(person, "addressCode") : r.s("addressCode"),
                "tencentReceiveUserId", Json.str(person, "tencentReceiveUserId")));
    }

    /** The signature of pictureType the insured made in the video call for the task. */
    static Reply signInfo(ApiRequest r) {
        String task = r.s("firstEvaluateId");
        String type = r.s("pictureType");
        String area = r.s("addressCode");
        for (JsonObject s : r.store.where(SIGNS, s -> String.valueOf(task).equals(Json.str(s, "taskCode"))
                && String.valueOf(type).equals(Json.str(s, "pictureType"))
                && (Json.isEmpty(Json.str(s, "areaCode")) || Json.str(s, "areaCode").equals(area)))) {
            return Reply.ok(Json.of("fileId", Json.str(s, "fileId"), "fileName", Json.str(s, "fileName"),
                    "pictureType", Json.str(s, "pictureType"), "fileType", Json.str(s, "fileType")));
        }
        return Reply.fail(Reply.ERROR, "未查询到签名信息");
    }

    /** A stored file as [{file: Base64}] (ImageFileBean). */
    static Reply downloadGov(ApiRequest r) {
        StoredFile f = r.store.file(r.s("fileId"));
        if (f == null) return Reply.fail(Reply.ERROR, "文件不存在");
        JsonArray out = new JsonArray();
        out.add(Json.of("file", Base64.getEncoder().encodeToString(f.bytes)));
        return Reply.ok(out);
    }

    static Reply customerInformation(ApiRequest r) {
        JsonObject c = r.store.find(CUSTOMERS, "idCard", r.s("idCard"));
        if (c == null || !String.valueOf(Json.str(c, "insuredPersonName")).equals(r.s("insuredPersonName"))) {
            return Reply.fail(Reply.ERROR, "未查询到参保人信息");
        }
        return Reply.ok(c);
    }

    // ---- live evaluation scales ----

    static Reply preScales(ApiRequest r) {
        String org = r.session.orgCd;
        JsonArray out = new JsonArray();
        for (JsonObject s : r.store.where(PRE_SCALES, s -> String.valueOf(org).equals(Json.str(s, "orgCd")))) out.add(s);
        return Reply.ok(out);
    }

    /** {docJson: the template} of templateId (and publishId when sent). */
    static Reply preScaleDetail(ApiRequest r) {
        JsonObject t = EvaluateToolRequests.findTemplate(r.store, r.s("templateId"), r.s("publishId"));
        if (t == null) return Reply.fail(Reply.ERROR, "量表模板不存在");
        return Reply.ok(Json.of("docJson", t));
    }

    /** The customer's unsubmitted evaluation of templateId ({} when there is none). */
    static Reply preAnswer(ApiRequest r) {
        String template = r.s("templateId");
        String customer = r.s("customerCd");
        JsonObject latest = null;
        for (JsonObject a : r.store.where(PRE_ANSWERS, a -> String.valueOf(template).equals(Json.str(a, "templateId"))
                && String.valueOf(customer).equals(Json.str(a, "customerCd")) && !"Y".equals(Json.str(a, "submitFlag")))) {
            if (latest == null || time(a) >= time(latest)) latest = a;
        }
        if (latest == null) return Reply.ok(new JsonObject());
        return Reply.ok(Json.of("preEvaId", Json.str(latest, "preEvaId"), "publishId", Json.str(latest, "publishId"),
                "answer", latest.get("answer")));
    }

    /** Saves (submitFlag N) or submits (Y) a live evaluation: the record named id, else a new one. */
    static Reply submitPreAnswer(ApiRequest r) {
        if (Json.isEmpty(r.s("templateId")) || Json.isEmpty(r.s("customerCd"))) {
            return Reply.fail(Reply.ERROR, "请选择量表和参保人");
        }
        JsonObject a = r.store.find(PRE_ANSWERS, "preEvaId", r.s("id"));
        if (a != null && "Y".equals(Json.str(a, "submitFlag"))) return Reply.fail(Reply.ERROR, "该评估已提交");
        if (a == null) {
            a = r.store.insert(PRE_ANSWERS, Json.of("preEvaId", r.store.newId("PRE"), "executorCd", r.session.userCd,
                    "createdTime", String.valueOf(System.currentTimeMillis())));
        }
        for (String key : r.biz.keySet()) {
            if (!"id".equals(key)) a.add(key, r.biz.get(key));
        }
        a.addProperty("lastUpdatedTime", String.valueOf(System.currentTimeMillis()));
        String id = Json.str(a, "preEvaId");
        return Reply.ok(Json.of("id", id, "preEvaId", id));
    }

    // ---- older evaluation records and files ----

    static Reply taskDetails(ApiRequest r) {
        JsonObject t = r.store.find(EVALUATE_TASKS, "subtaskId", r.s("subtaskId"));
        if (t == null) return Reply.bareFail(Reply.ERROR, "评估任务不存在");
        return Reply.ok(t);
    }

    /** Stores the Base64 content as a file: {fileId}. */
    static Reply uploadG(ApiRequest r) {
        String content = r.s("content");
        if (Json.isEmpty(content)) return Reply.fail(Reply.ERROR, "文件内容为空");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException bad) {
            return Reply.fail(Reply.ERROR, "文件内容不是Base64");
        }
        StoredFile f = r.store.putFile("file.jpg", "image/jpeg", bytes, r.session.userCd);
        return Reply.ok(Json.of("fileId", f.fileId));
    }

    /** The stored files of the comma-separated fileIds as [{file: Base64}] (AttachmentImageBean). */
    static Reply downloadG(ApiRequest r) {
        if (Json.isEmpty(r.s("fileIds"))) return Reply.fail(Reply.ERROR, "文件编号为空");
        JsonArray out = new JsonArray();
        for (String id : r.s("fileIds").split(",")) {
            StoredFile f = r.store.file(id.trim());
            if (f == null) return Reply.fail(Reply.ERROR, "文件不存在");
            out.add(Json.of("file", Base64.getEncoder().encodeToString(f.bytes)));
        }
        return Reply.ok(out);
    }

    private static long time(JsonObject o) {
        String t = Json.str(o, "lastUpdatedTime");
        try {
            return t == null ? 0 : Long.parseLong(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
