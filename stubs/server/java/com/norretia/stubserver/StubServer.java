// Stand-in backend (stubs/server): a small working replacement of the app's backend server, for
// tests and the start. It listens on 127.0.0.1 and speaks the app's protocol: POST
// {host}/s/standard/{evaluate|visit|assess|agency} with {"requestJson": DES(envelope),
// "outputDesFlag": "1"}; the envelope holds requestType, sessionId and reqBizInfo. It decrypts
// with the app's own Des class, answers {status, message, data} (as responseJson = DES of it when
// outputDesFlag is "1"), stores multipart uploads (fileUpload, file) and returns them (fileDown).
// Replies are computed by the handlers of RequestTable from the records of Store.
// Run alone: java ... com.norretia.stubserver.StubServer [port] [data.json]
package com.norretia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norretia.androidbase.common.des.Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    /** The system property that points the app at a server (read by HttpConstant). */
    public static final String HOST_PROPERTY = "lcsap.api.host";
    /** The outer status with which the app opens its maintenance screen (HttpConstant.SYSTEM_MAINTAIN). */
    static final String SYSTEM_MAINTAIN = "80010";

    private final HttpServer http;
    private final Store store;
    private final RequestTable table = new RequestTable();
    private final boolean verbose;

    private StubServer(int port, Path dataFile, boolean verbose) throws IOException {
        this.store = Store.load(dataFile);
        this.verbose = verbose;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        store.host = host();
    }

    /** Starts a server on 127.0.0.1 at port (0 = any free one) with the records of dataFile. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        return new StubServer(port, dataFile, false);
    }

    /** stubs/server/data.json, or the file named by the system property lcsap.stub.data. */
    public static Path defaultDataFile() {
        return Paths.get(System.getProperty("lcsap.stub.data", "stubs/server/data.json"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's host setting takes: http://127.0.0.1:port */
    public String host() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        StubServer server = new StubServer(port, data, true);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in server at " + server.host() + " with " + data
                + "; point the app at it with -D" + HOST_PROPERTY + "=" + server.host());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            switch (last) {
                case "evaluate":
                case "visit":
                case "assess":
                case "agency":
                    api(ex, last);
                    break;
                case "fileUpload":
                case "file":
                    upload(ex, last);
                    break;
                case "fileDown":
                    download(ex);
                    break;
                default:
                    PathHandler handler = table.pathHandler(last);
                    if (handler != null) {
                        handler.handle(ex, this);
                    } else {
                        send(ex, 404, "text/plain;charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                    }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain;charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String target) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject outer;
        try {
            outer = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(ex, "?", Reply.bareFail(Reply.ERROR, "请求报文不是JSON"), false);
            return;
        }
        boolean encryptReply = "1".equals(Json.str(outer, "outputDesFlag"));
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(Des.decryptDES(Json.str(outer, "requestJson"))).getAsJsonObject();
        } catch (Exception e) {
            reply(ex, "?", Reply.bareFail(Reply.ERROR, "请求报文无法解密"), encryptReply);
            return;
        }
        String type = Json.str(envelope, "requestType");
        JsonElement biz = envelope.get("reqBizInfo");
        Reply r = dispatch(type, target, Json.str(envelope, "sessionId"),
                biz != null && biz.isJsonObject() ? biz.getAsJsonObject() : null, envelope, null);
        reply(ex, type, r, encryptReply);
    }

    private void upload(HttpExchange ex, String target) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        List<Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (parts == null) {
            reply(ex, target, Reply.bareFail(Reply.ERROR, "需要multipart/form-data"), false);
            return;
        }
        Map<String, String> fields = query(ex);
        if (maintenance() != null) {
            reply(ex, target, maintenance(), false);
            return;
        }
        List<Multipart.Part> fileParts = new ArrayList<>();
        for (Multipart.Part p : parts) {
            if (p.fileName != null) fileParts.add(p);
            else if (p.name != null) fields.put(p.name, p.text());
        }
        String type = fields.get("requestType");
        Session session = store.session(fields.get("sessionId"));
        RequestTable.Entry entry = table.entry(type);
        if (session == null && (entry == null || entry.needsSession)) { // open types upload without log-in
            reply(ex, type, Reply.tokenFail(), false);
            return;
        }
        List<StoredFile> stored = new ArrayList<>();
        for (Multipart.Part p : fileParts) {
            stored.add(store.putFile(p.fileName, p.contentType, p.body, session == null ? null : session.userCd));
        }
        Reply r;
        if (entry != null) { // an area answers this upload type itself
            r = dispatch(type, target, session == null ? null : session.id, Json.GSON.toJsonTree(fields).getAsJsonObject(), null, stored);
        } else {
            List<JsonObject> list = new ArrayList<>();
            for (StoredFile f : stored) {
                list.add(Json.of("fileId", f.fileId, "fileName", f.fileName, "contentType", f.contentType,
                        "fileSize", f.bytes.length));
            }
            r = "file".equals(target) ? Reply.bare(list) : Reply.ok(list);
        }
        reply(ex, type, r, false);
    }

    /** fileDown: the stored bytes of the file named by remoteId (or fileId). */
    private void download(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> fields = query(ex);
        List<Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (parts != null) {
            for (Multipart.Part p : parts) if (p.name != null && p.fileName == null) fields.put(p.name, p.text());
        }
        if (store.session(fields.get("sessionId")) == null) {
            reply(ex, "fileDown", Reply.tokenFail(), false);
            return;
        }
        String id = fields.containsKey("remoteId") ? fields.get("remoteId") : fields.get("fileId");
        StoredFile f = store.file(id);
        if (f == null) {
            send(ex, 404, "text/plain;charset=utf-8", ("no file " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, f.contentType == null ? "application/octet-stream" : f.contentType, f.bytes);
    }

    private Reply dispatch(String type, String target, String sessionId, JsonObject biz, JsonObject envelope,
                           List<StoredFile> files) {
        Reply down = maintenance();
        if (down != null) return down;
        RequestTable.Entry entry = table.entry(type);
        if (entry == null) {
            return Reply.bareFail(Reply.ERROR, "未知的请求类型：" + type);
        }
        Session session = store.session(sessionId);
        if (entry.needsSession && session == null) {
            return Reply.tokenFail();
        }
        try {
            return entry.handler.handle(new ApiRequest(type, target, sessionId, session, biz, envelope, files, store));
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.bareFail(Reply.ERROR, "服务器处理出错：" + e);
        }
    }

    /** With settings.maintenance (its message) set, every request answers the app's maintenance status. */
    private Reply maintenance() {
        String message = Json.str(store.settings(), "maintenance");
        return Json.isEmpty(message) ? null : Reply.bareFail(SYSTEM_MAINTAIN, message);
    }

    private void reply(HttpExchange ex, String type, Reply r, boolean encrypt) throws IOException {
        String json = Json.GSON.toJson(r.toJson());
        if (verbose) System.out.println(type + " -> " + r.status());
        if (encrypt) {
            try {
                JsonObject wrapped = new JsonObject();
                wrapped.addProperty("responseJson", Des.encryptDES(json));
                json = wrapped.toString();
            } catch (Exception e) {
                throw new IOException("can't encrypt the reply", e);
            }
        }
        send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a whole response (for PathHandlers too). */
    public static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The query parameters of the request (for PathHandlers too). */
    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return out;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
                // a malformed pair is left out
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
