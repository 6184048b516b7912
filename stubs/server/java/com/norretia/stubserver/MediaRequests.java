// Stand-in backend (stubs/server): the organisation's promotional videos (视频宣传). Table "media"
// (OperationBean's fields: id, orgCd, type "1" promotion / "2" training, title, coverFileId,
// mediaUrl, videoDuration in seconds, statusCd "01" published, "02" offline, "03" in review, "04"
// rejected, aplTime/passedTime in epoch ms, clickCnt, likeCnt, deletedFlag) and its comments
// "mediaComments" (mediaId, mediaComment, createdByCd, createdTime in epoch ms). Request types:
// getMediaListP (the organisation's videos of statusCd, newest application first, after the
// startTimestamp cursor), getMediaDetailP, getMediaCommentListP (newest first, after the cursor),
// updateMediaStatusP (opStatusCd "02" takes a published video off, "01" publishes an offline one),
// submitMediaP (a new video in review -> {id}), updateMediaP (the fields sent: the upload's mediaUrl,
// or an edit with its status), deleteMediaP. The video file itself goes to the upload host's
// multipart path "upload" (no request type, no session; answers UploadVideoResult {status, data:
// {mediaUrl}}) and is played back from "mediaFile?fileId=".
package com.norretia.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MediaRequests {
    public static final String MEDIA = "media";
    public static final String COMMENTS = "mediaComments";
    static final String PUBLISHED = "01";
    static final String OFFLINE = "02";
    static final String IN_REVIEW = "03";

    private MediaRequests() {
    }

    static void register(RequestTable t) {
        t.session("getMediaListP", MediaRequests::list);
        t.session("getMediaDetailP", MediaRequests::detail);
        t.session("getMediaCommentListP", MediaRequests::comments);
        t.session("updateMediaStatusP", MediaRequests::changeStatus);
        t.session("submitMediaP", MediaRequests::submit);
        t.session("updateMediaP", MediaRequests::update);
        t.session("deleteMediaP", MediaRequests::delete);
        t.path("upload", MediaRequests::uploadVideo);
        t.path("mediaFile", MediaRequests::mediaFile);
    }

    /** The organisation's videos of one status, newest application first, size after the cursor. */
    static Reply list(ApiRequest r) {
        String status = r.s("statusCd");
        long before = cursor(r);
        List<JsonObject> found = r.store.where(MEDIA, m -> r.session.orgCd.equals(Json.str(m, "orgCd"))
                && !Json.bool(m, "deletedFlag") && String.valueOf(status).equals(Json.str(m, "statusCd"))
                && time(m, "aplTime") < before);
        found.sort(Comparator.comparingLong((JsonObject m) -> time(m, "aplTime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : WorkbenchRequests.page(found, 1, Json.integer(r.biz, "size", 10))) out.add(bean(r, m));
        return Reply.ok(out);
    }

    static Reply detail(ApiRequest r) {
        JsonObject m = media(r);
        return m == null ? Reply.fail(Reply.ERROR, "该视频不存在") : Reply.ok(bean(r, m));
    }

    /** The video's comments, newest first, size after the createdTime cursor. */
    static Reply comments(ApiRequest r) {
        if (media(r) == null) return Reply.fail(Reply.ERROR, "该视频不存在");
        long before = cursor(r);
        List<JsonObject> found = r.store.where(COMMENTS, c -> r.s("mediaId").equals(Json.str(c, "mediaId"))
                && time(c, "createdTime") < before);
        found.sort(Comparator.comparingLong((JsonObject c) -> time(c, "createdTime")).reversed());
        return Reply.ok(WorkbenchRequests.page(found, 1, Json.integer(r.biz, "size", 10)));
    }

    /** Takes a published video off show ("02") or publishes an offline one ("01"). */
    static Reply changeStatus(ApiRequest r) {
        JsonObject m = media(r);
        if (m == null) return Reply.fail(Reply.ERROR, "该视频不存在");
        String to = r.s("opStatusCd");
        String from = Json.str(m, "statusCd");
        boolean allowed = OFFLINE.equals(to) && PUBLISHED.equals(from) || PUBLISHED.equals(to) && OFFLINE.equals(from);
        if (!allowed) return Reply.fail(Reply.ERROR, "该视频当前状态不能" + (PUBLISHED.equals(to) ? "发布" : "下线"));
        m.addProperty("statusCd", to);
        if (PUBLISHED.equals(to)) m.addProperty("passedTime", System.currentTimeMillis());
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    /** A new video of the organisation, in review until its file is uploaded and it is checked. */
    static Reply submit(ApiRequest r) {
        if (Json.isEmpty(r.s("title"))) return Reply.fail(Reply.ERROR, "标题不能为空");
        if (r.store.file(r.s("coverFileId")) == null) return Reply.fail(Reply.ERROR, "封面图片不存在");
        String id = r.store.newId("M");
        JsonObject emp = r.employee();
        r.store.insert(MEDIA, Json.of("id", id, "orgCd", r.session.orgCd, "type", "2".equals(r.s("type")) ? "2" : "1",
                "title", r.s("title").trim(), "coverFileId", r.s("coverFileId"), "mediaUrl", "",
                "videoDuration", r.s("videoDuration"), "statusCd", IN_REVIEW, "aplTime", System.currentTimeMillis(),
                "aplAccount", Json.str(emp, "name"), "createdByCd", r.session.userCd,
                "createdTime", WorkbenchRequests.now("yyyy-MM-dd HH:mm:ss"), "clickCnt", 0, "likeCnt", 0));
        return Reply.ok(Json.of("id", id));
    }

    /** Stores the fields sent: the uploaded file's mediaUrl, or an edit (title, type, cover, status). */
    static Reply update(ApiRequest r) {
        JsonObject m = media(r);
        if (m == null) return Reply.fail(Reply.ERROR, "该视频不存在");
        if (r.biz.has("title") && Json.isEmpty(r.s("title"))) return Reply.fail(Reply.ERROR, "标题不能为空");
        if (r.biz.has("coverFileId") && r.store.file(r.s("coverFileId")) == null
                && !String.valueOf(r.s("coverFileId")).equals(Json.str(m, "coverFileId"))) {
            return Reply.fail(Reply.ERROR, "封面图片不存在");
        }
        for (String field : new String[]{"title", "type", "coverFileId", "videoDuration", "mediaUrl"}) {
            if (r.biz.has(field) && r.s(field) != null) m.addProperty(field, r.s(field));
        }
        if (!Json.isEmpty(r.s("status"))) {
            m.addProperty("statusCd", r.s("status"));
            m.addProperty("aplTime", System.currentTimeMillis());
        }
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    static Reply delete(ApiRequest r) {
        JsonObject m = media(r);
        if (m == null) return Reply.fail(Reply.ERROR, "该视频不存在");
        m.addProperty("deletedFlag", true);
        return Reply.ok(Json.of("isSuccess", "Y"));
    }

    /** The organisation's video of mediaId (not deleted), or null. */
    private static JsonObject media(ApiRequest r) {
        JsonObject m = r.store.find(MEDIA, "id", r.s("mediaId"));
        return m != null && r.session.orgCd.equals(Json.str(m, "orgCd")) && !Json.bool(m, "deletedFlag") ? m : null;
    }

    /** The record as OperationBean reads it: with the organisation's name and its comment count. */
    private static JsonObject bean(ApiRequest r, JsonObject m) {
        JsonObject out = Json.without(m, "orgCd");
        out.addProperty("orgName", Json.str(r.store.org(Json.str(m, "orgCd")), "orgName"));
        out.addProperty("commentCnt", r.store.where(COMMENTS, c -> Json.str(m, "id").equals(Json.str(c, "mediaId"))).size());
        out.addProperty("statusName", statusName(Json.str(m, "statusCd")));
        return out;
    }

    private static String statusName(String statusCd) {
        switch (String.valueOf(statusCd)) {
            case PUBLISHED: return "已发布";
            case OFFLINE: return "已下线";
            case IN_REVIEW: return "审核中";
            default: return "不通过";
        }
    }

    /** startTimestamp: only what is older than it (none sent: everything). */
    private static long cursor(ApiRequest r) {
        String s = r.s("startTimestamp");
        try {
            return Json.isEmpty(s) ? Long.MAX_VALUE : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    private static long time(JsonObject o, String key) {
        String s = Json.str(o, key);
        return s == null ? 0L : (long) Double.parseDouble(s);
    }

    // ---- the upload host ----

    /** The multipart video upload: keeps the file and answers where it can be played. */
    static void uploadVideo(HttpExchange ex, StubServer server) throws IOException {
        List<Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
        Multipart.Part file = null;
        if (parts != null) {
            for (Multipart.Part p : parts) if (p.fileName != null && p.body.length > 0) file = p;
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", file != null);
        if (file != null) {
            StoredFile f = server.store().putFile(file.fileName, file.contentType, file.body, null);
            out.add("data", Json.of("mediaUrl", server.host() + "/live-filepro/live/mediaFile?fileId=" + f.fileId));
        } else {
            out.addProperty("message", "没有收到视频文件");
        }
        StubServer.send(ex, 200, "application/json;charset=utf-8", Json.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** GET mediaFile?fileId=: a stored file (the player's video, or a picture or release the records name). */
    static void mediaFile(HttpExchange ex, StubServer server) throws IOException {
        StoredFile f = server.store().file(StubServer.query(ex).get("fileId"));
        if (f == null) {
            StubServer.send(ex, 404, "text/plain;charset=utf-8", "no such video".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(ex, 200, f.contentType == null ? "video/mp4" : f.contentType, f.bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
