// Stand-in backend (stubs/server): the video call host's GET paths (callMe, createTrtcRoom,
// createTrtcSign, getRoomInfo, changeCallStatus), which the app's TencentManager reaches through
// RetrofitManager under {host}/s/standard/, and the camera box's segment upload (uploadFileIOTsP).
// Calls are records of the table "trtcRooms": localRoomId, streamId (decimal), applyUserId (the
// caller), receiveId/receiveTrueName (the callee), options (URL-encoded, as the caller sent them),
// sig, roomState ("1" open, "2" closed), acceptUserState ("0" calling, "1" found by callMe) and
// callStatus (the last status reported). Segments go to "supervisionSegments". Video replies are
// {status, message, data} with status "200" for success. callMe knows the asker by their video
// token (token(userCd), which tencloudToken hands out); an unknown one is the host's HTTP 403.
package com.norretia.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class VideoRequests {
    public static final String ROOMS = "trtcRooms";
    public static final String SEGMENTS = "supervisionSegments";
    /** changeCallStatus value with which a side hangs up: the room closes. */
    public static final String HANG_UP = "2";

    private VideoRequests() {
    }

    static void register(RequestTable t) {
        t.path("createTrtcRoom", VideoRequests::createTrtcRoom);
        t.path("callMe", VideoRequests::callMe);
        t.path("createTrtcSign", VideoRequests::createTrtcSign);
        t.path("getRoomInfo", VideoRequests::getRoomInfo);
        t.path("changeCallStatus", VideoRequests::changeCallStatus);
        t.session("uploadFileIOTsP", VideoRequests::uploadSegment);
    }

    private static void answer(HttpExchange ex, String status, String message, Object data) throws IOException {
        JsonObject o = Json.of("status", status, "message", message);
        if (data != null) o.add("data", Json.GSON.toJsonTree(data));
        StubServer.send(ex, 200, "application/json;charset=utf-8",
                Json.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject room(StubServer server, String field, String value) {
        return server.store().find(ROOMS, field, value);
    }

    /** The employee's video token: a digest of their user code, the same in every run of the server. */
    public static String token(String userCd) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(("video:" + userCd).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 16; i++) s.append(String.format("%02x", d[i]));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A caller opens a room for receiveId; the reply gives the caller's entry to it. */
    static void createTrtcRoom(HttpExchange ex, StubServer server) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        String receiveId = q.get("receiveId");
        if (Json.isEmpty(receiveId)) {
            answer(ex, "400", "缺少接收人", null);
            return;
        }
        Store store = server.store();
        JsonObject room = Json.of(
                "localRoomId", store.newId("R"),
                "streamId", String.valueOf(100000 + store.randomInt(900000)),
                "applyUserId", store.newId("TU"),
                "receiveId", receiveId,
                "receiveTrueName", q.get("receiveTrueName"),
                "options", q.get("options") == null ? "" : URLEncoder.encode(q.get("options"), "UTF-8"),
                "sig", store.randomHex(16),
                "startTime", String.valueOf(System.currentTimeMillis()),
                "roomState", "1",
                "callUserState", "1",
                "acceptUserState", "0");
        store.insert(ROOMS, room);
        answer(ex, "200", "成功", room);
    }

    /**
     * The oldest call placed to the asker (their tencentUserId or userCd) that is not picked up yet,
     * marked as found; no data when there is none.
     */
    static void callMe(HttpExchange ex, StubServer server) throws IOException {
        String token = StubServer.query(ex).get("token");
        List<JsonObject> askers = server.store().where("employees", e -> token(Json.str(e, "userCd")).equals(token));
        if (askers.isEmpty()) {
            StubServer.send(ex, 403, "text/plain;charset=utf-8", "token invalid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject asker = askers.get(0);
        List<JsonObject> calling = server.store().where(ROOMS, r -> "1".equals(Json.str(r, "roomState"))
                && "0".equals(Json.str(r, "acceptUserState")) && Json.str(r, "receiveId") != null
                && (Json.str(r, "receiveId").equals(Json.str(asker, "tencentUserId"))
                || Json.str(r, "receiveId").equals(Json.str(asker, "userCd"))));
        if (calling.isEmpty()) {
            answer(ex, "200", "暂无呼叫", null);
            return;
        }
        JsonObject room = calling.get(0);
        room.addProperty("acceptUserState", "1");
        answer(ex, "200", "成功", Json.of(
                "roomId", Json.str(room, "localRoomId"),
                "streamId", Json.str(room, "streamId"),
                "callUserId", Json.str(room, "applyUserId"),
                "acceptUserId", Json.str(room, "receiveId"),
                "options", Json.str(room, "options"),
                "callUserTime", Json.str(room, "startTime")));
    }

    /** The callee's entry (its user id and a signature) to the room of streamId. */
    static void createTrtcSign(HttpExchange ex, StubServer server) throws IOException {
        JsonObject room = room(server, "streamId", StubServer.query(ex).get("streamId"));
        if (room == null || !"1".equals(Json.str(room, "roomState"))) {
            answer(ex, "404", "房间不存在或已结束", null);
            return;
        }
        answer(ex, "200", "成功", Json.of(
                "streamId", Json.str(room, "streamId"),
                "localRoomId", Json.str(room, "localRoomId"),
                "applyUserId", Json.str(room, "receiveId"),
                "userId", Json.str(room, "receiveId"),
                "sig", server.store().randomHex(16)));
    }

    static void getRoomInfo(HttpExchange ex, StubServer server) throws IOException {
        JsonObject room = room(server, "localRoomId", StubServer.query(ex).get("localRoomId"));
        if (room == null) {
            answer(ex, "404", "房间不存在", null);
            return;
        }
        answer(ex, "200", "成功", Json.without(room, "options"));
    }

    /** Records the status a side reports; hanging up closes the room. */
    static void changeCallStatus(HttpExchange ex, StubServer server) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        JsonObject room = room(server, "localRoomId", q.get("localRoomId"));
        String status = q.get("callStatus");
        if (room == null || Json.isEmpty(status)) {
            answer(ex, "404", "房间不存在", null);
            return;
        }
        room.addProperty("callStatus", status);
        if (HANG_UP.equals(status)) {
            room.addProperty("roomState", "2");
        }
        answer(ex, "200", "成功", Json.of("localRoomId", Json.str(room, "localRoomId"), "callStatus", status));
    }

    /** One recorded segment of the camera box (multipart): the file and where it belongs. */
    static Reply uploadSegment(ApiRequest r) {
        if (r.files.isEmpty() || Json.isEmpty(r.s("taskId"))) {
            return Reply.fail(Reply.ERROR, "缺少文件或任务");
        }
        StoredFile f = r.files.get(0);
        JsonObject segment = Json.of(
                "taskId", r.s("taskId"),
                "index", r.s("index"),
                "startTime", r.s("startTime"),
                "fileDuration", r.s("fileDuration"),
                "type", r.s("type"),
                "fileId", f.fileId,
                "fileName", f.fileName,
                "userCd", r.session.userCd);
        r.store.insert(SEGMENTS, segment);
        return Reply.ok(Json.of("fileId", f.fileId, "fileName", f.fileName));
    }
}
