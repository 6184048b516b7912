// Stand-in backend (stubs/server): evaluation scales (the evaluatetool module, and lcsap's
// EvaluateScaleManager). Templates are the data file's "scaleTemplates" (EvaluateToolBean records);
// filled scales are kept in "scaleDocs" ({docId, templateId, publishId, taskCode, answer (the
// answers by pageId), answerFinishFlag, totalScore, ...}); scale images are stored files.
// Request types: getScaleTemplateBytemplateId (-> EvaluateToolBean), getScaleBydocId (-> the doc,
// or with type 2 its template), saveScaleAnswer (-> {docId}; operateMode "2" first checks the
// required answers), checkScaleAnswer (required answers of the pages sent), submitPictureP/
// submitPictureC/submitFileA/submitFileG (fileList of Base64 contents -> {fileList: [{fileId,
// remoteId}]}), downLoadFileByArrayP (BaseResponse<Map> without inner envelope) and
// downloadFileC/downLoadFileA/downLoadPictureG ({content: Base64} of a stored file).
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

final class EvaluateToolRequests {
    static final String TEMPLATES = "scaleTemplates";
    static final String DOCS = "scaleDocs";

    private EvaluateToolRequests() {
    }

    static void register(RequestTable t) {
        t.session("getScaleTemplateBytemplateId", EvaluateToolRequests::template);
        t.session("getScaleBydocId", EvaluateToolRequests::doc);
        t.session("saveScaleAnswer", EvaluateToolRequests::save);
        t.session("checkScaleAnswer", EvaluateToolRequests::check);
        t.session("submitPictureP", EvaluateToolRequests::submitFiles);
        t.session("submitPictureC", EvaluateToolRequests::submitFiles);
        t.session("submitFileA", EvaluateToolRequests::submitFiles);
        t.session("submitFileG", EvaluateToolRequests::submitFiles);
        t.session("downLoadFileByArrayP", r -> download(r, true));
        t.session("downloadFileC", r -> download(r, false));
        t.session("downLoadFileA", r -> download(r, false));
        t.session("downLoadPictureG", r -> download(r, false));
    }

    /** The template whose id is templateId, else the one published as publishId. */
    static JsonObject findTemplate(Store store, String templateId, String publishId) {
        JsonObject t = Json.isEmpty(templateId) ? null : store.find(TEMPLATES, "id", templateId);
        if (t == null && !Json.isEmpty(publishId)) t = store.find(TEMPLATES, "publishId", publishId);
        return t;
    }

    static Reply template(ApiRequest r) {
        JsonObject t = findTemplate(r.store, r.s("templateId"), r.s("publishId"));
        return t == null ? Reply.fail(Reply.ERROR, "量表模板不存在") : Reply.ok(t);
    }

    /** The saved scale docId; with type 2 the template it was filled from. */
    static Reply doc(ApiRequest r) {
        JsonObject doc = r.store.find(DOCS, "docId", r.s("docId"));
        if (doc == null) return Reply.fail(Reply.ERROR, "量表记录不存在");
        if ("2".equals(r.s("type"))) {
            JsonObject t = findTemplate(r.store, Json.str(doc, "templateId"), Json.str(doc, "publishId"));
            return t == null ? Reply.fail(Reply.ERROR, "量表模板不存在") : Reply.ok(t);
        }
        return Reply.ok(doc);
    }

    /**
     * Stores the answers: a new doc, or the doc the answer names (answer.docId). The answer's
     * "content" (answers by pageId) is what getScaleBydocId hands back as "answer".
     */
    static Reply save(ApiRequest r) {
        JsonObject answer = object(r.biz.get("answer"));
        String templateId = r.s("templateId");
        String publishId = Json.str(answer, "publishId");
        JsonObject content = answer.has("content") ? Json.obj(answer, "content") : answer;
        if ("2".equals(r.s("operateMode"))) {
            String missing = missingRequired(findTemplate(r.store, templateId, publishId), content, false);
            if (missing != null) return Reply.fail(Reply.ERROR, "请完成" + missing);
        }
        JsonObject doc = r.store.find(DOCS, "docId", Json.str(answer, "docId"));
        if (doc == null) {
            doc = r.store.insert(DOCS, Json.of("docId", r.store.newId("DOC"), "createdTime", System.currentTimeMillis(),
                    "userCd", r.session.userCd));
        }
        doc.addProperty("templateId", templateId);
        if (!Json.isEmpty(publishId)) doc.addProperty("publishId", publishId);
        doc.addProperty("taskCode", r.s("taskCode"));
        doc.addProperty("operateMode", r.s("operateMode"));
        doc.add("answer", content);
        doc.add("answerFinishFlag", object(r.biz.get("answerFinishFlag")));
        doc.addProperty("totalScore", Json.str(answer, "totalScore"));
        doc.addProperty("pageScore", r.s("pageScore"));
        doc.addProperty("weightLevel", r.s("weightLevel"));
        doc.addProperty("lastUpdatedTime", System.currentTimeMillis());
        return Reply.ok(Json.of("docId", Json.str(doc, "docId")));
    }

    /** Refuses when a required question of the pages sent has no answer. */
    static Reply check(ApiRequest r) {
        JsonObject answer = object(r.biz.get("answer"));
        JsonObject template = findTemplate(r.store, r.s("templateId"), Json.str(answer, "publishId"));
        if (template == null) return Reply.fail(Reply.ERROR, "量表模板不存在");
        String missing = missingRequired(template, Json.obj(answer, "content"), true);
        return missing == null ? Reply.ok(Json.of("valid", true)) : Reply.fail(Reply.ERROR, "请完成" + missing);
    }

    /**
     * The name of the first required question without an answer, in the template's pages that the
     * answer holds (onlySent: only the questions the answer lists), or null.
     */
    static String missingRequired(JsonObject template, JsonObject content, boolean onlySent) {
        if (template == null) return null;
        for (JsonElement p : Json.arr(Json.obj(template, "content"), "pages")) {
            JsonObject page = p.getAsJsonObject();
            String pageId = Json.str(page, "pageId");
            if (!content.has(pageId)) continue;
            JsonObject answers = Json.obj(content, pageId);
            for (JsonElement q : Json.arr(page, "questions")) {
                JsonObject question = q.getAsJsonObject();
                String id = Json.str(question, "questionId");
                if (!Json.bool(question, "required") || (onlySent && !answers.has(id))) continue;
                if (!answered(answers.get(id))) return Json.str(question, "name");
            }
        }
        return null;
    }

    static boolean answered(JsonElement e) {
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonPrimitive()) return !e.getAsString().trim().isEmpty();
        if (e.isJsonArray()) return e.getAsJsonArray().size() > 0;
        JsonObject o = e.getAsJsonObject();
        return o.has("value") ? answered(o.get("value")) : o.size() > 0;
    }

    /** Stores each fileList entry's Base64 content as a file; replies their ids. */
    static Reply submitFiles(ApiRequest r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Json.arr(r.biz, "fileList")) {
            String content = Json.str(object(e), "content");
            if (Json.isEmpty(content)) return Reply.fail(Reply.ERROR, "文件内容为空");
            int comma = content.indexOf("base64,");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(comma >= 0 ? content.substring(comma + 7) : content);
            } catch (IllegalArgumentException bad) {
                return Reply.fail(Reply.ERROR, "文件内容不是Base64");
            }
            StoredFile f = r.store.putFile("scale.jpg", "image/jpeg", bytes, r.session.userCd);
            list.add(Json.of("fileId", f.fileId, "remoteId", f.fileId));
        }
        return Reply.ok(Json.of("fileList", list));
    }

    /** The stored file remoteId as {content: Base64}; bare (no inner envelope) for target P's type. */
    static Reply download(ApiRequest r, boolean bare) {
        StoredFile f = r.store.file(r.s("remoteId"));
        if (f == null) return bare ? Reply.bareFail(Reply.ERROR, "文件不存在") : Reply.fail(Reply.ERROR, "文件不存在");
        JsonObject data = Json.of("content", Base64.getEncoder().encodeToString(f.bytes), "fileId", f.fileId,
                "fileName", f.fileName);
        return bare ? Reply.bare(data) : Reply.ok(data);
    }

    /** An object field that may also come as JSON text (answerFinishFlag is sent both ways). */
    static JsonObject object(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (e.isJsonObject()) return e.getAsJsonObject();
        if (e.isJsonPrimitive()) {
            try {
                JsonElement parsed = JsonParser.parseString(e.getAsString());
                if (parsed.isJsonObject()) return parsed.getAsJsonObject();
            } catch (RuntimeException notJson) {
                // plain text: no object
            }
        }
        return new JsonObject();
    }
}
