// Stand-in backend (stubs/server): the records, held in memory. They are loaded at start from a
// plain JSON data file (stubs/server/data.json): one object whose keys name tables (arrays of
// records in the field names the app's beans read) plus "settings". Sessions, captcha codes and
// uploaded files live here too; "storedFiles" names pictures shipped beside the data file. The
// server runs one request at a time, so no locking is needed.
package com.norretia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    private final JsonObject root;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;
    /** The server's own address (http://127.0.0.1:port), for replies that name a page on it. */
    String host = "";

    /** An address kept in the records: one beginning with "/" is a path on this server, answered with its host. */
    public String url(String address) {
        return address != null && address.startsWith("/") ? host + address : address;
    }

    private Store(JsonObject root) {
        this.root = root;
    }

    public static Store load(Path dataFile) throws IOException {
        Store store = new Store(dated(read(dataFile), java.time.LocalDate.now()).getAsJsonObject());
        // pictures shipped beside the data file ("storedFiles": fileId, fileName, contentType, path)
        for (JsonObject f : store.where("storedFiles", f -> true)) {
            byte[] bytes = Files.readAllBytes(dataFile.toAbsolutePath().resolveSibling(Json.str(f, "path")));
            store.files.put(Json.str(f, "fileId"), new StoredFile(Json.str(f, "fileId"), Json.str(f, "fileName"),
                    Json.str(f, "contentType"), bytes, null));
        }
        return store;
    }

    /**
     * The records of a data file. A file that names a "base" file (beside it) holds only what it
     * adds: its tables' records follow the base's, its settings replace the base's of that name.
     */
    private static JsonObject read(Path dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        // a table named twice would silently lose the first: refuse the file instead
        new com.google.gson.Gson().fromJson(text, java.util.Map.class);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        JsonElement base = root.remove("base");
        if (base == null) return root;
        JsonObject out = read(dataFile.toAbsolutePath().resolveSibling(base.getAsString()));
        for (Map.Entry<String, JsonElement> t : root.entrySet()) {
            JsonElement had = out.get(t.getKey());
            if (had != null && had.isJsonArray() && t.getValue().isJsonArray()) {
                had.getAsJsonArray().addAll(t.getValue().getAsJsonArray());
            } else if (had != null && had.isJsonObject() && t.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> s : t.getValue().getAsJsonObject().entrySet()) {
                    had.getAsJsonObject().add(s.getKey(), s.getValue());
                }
            } else {
                out.add(t.getKey(), t.getValue());
            }
        }
        return out;
    }

    private static final java.util.regex.Pattern DAY =
            java.util.regex.Pattern.compile("\\{(ms |id (\\d{6}) )?d([+-]\\d+)?(?: y([+-]\\d+))?(?: (\\d{3}))?\\}(.*)");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Dates that stay current: a string "{d+N}rest" becomes the day N days from load (yyyy-MM-dd)
     * followed by rest, e.g. "{d-1} 09:00:00"; "{ms d+N} HH:mm[:ss]" becomes that moment in epoch ms.
     * " y-M" moves the day M years back ("{d+4 y-84}": a birthday in four days, 84 years ago), and
     * "{id RRRRRR d+N y-M SSS}" is the identity number of someone born then: region, yyyyMMdd,
     * sequence and its check character.
     */
    static JsonElement dated(JsonElement e, java.time.LocalDate today) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(dated(f.getValue(), today));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, dated(a.get(i), today));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            java.util.regex.Matcher m = DAY.matcher(e.getAsString());
            if (!m.matches()) return e;
            java.time.LocalDate day = today.plusDays(m.group(3) == null ? 0 : Long.parseLong(m.group(3).replace("+", "")))
                    .plusYears(m.group(4) == null ? 0 : Long.parseLong(m.group(4).replace("+", "")));
            if (m.group(2) != null) {
                String id = m.group(2) + day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + m.group(5);
                int sum = 0;
                for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
                return new com.google.gson.JsonPrimitive(id + "10X98765432".charAt(sum % 11) + m.group(6));
            }
            if (m.group(1) == null) return new com.google.gson.JsonPrimitive(day + m.group(6));
            String time = m.group(6).trim();
            java.time.LocalTime t = time.isEmpty() ? java.time.LocalTime.MIDNIGHT : java.time.LocalTime.parse(time);
            return new com.google.gson.JsonPrimitive(day.atTime(t).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        return e;
    }

    /** The table of that name; an absent one is created empty, so saves can add to it. */
    public JsonArray table(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    public JsonObject settings() {
        return Json.obj(root, "settings");
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The first record whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : where(table, r -> value.equals(Json.str(r, field)))) return o;
        return null;
    }

    public JsonObject insert(String table, JsonObject record) {
        table(table).add(record);
        return record;
    }

    /** A new id, unique in this run: prefix + a rising number. */
    public String newId(String prefix) {
        return prefix + (++seq);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    public JsonObject employee(String userCd) {
        return find("employees", "userCd", userCd);
    }

    public JsonObject org(String orgCd) {
        return find("organisations", "orgCd", orgCd);
    }

    // ---- sessions ----

    public Session openSession(JsonObject employee) {
        Session s = new Session(randomHex(16), Json.str(employee, "userCd"), randomHex(16));
        s.orgCd = Json.str(employee, "orgCd");
        s.deptCd = Json.str(employee, "deptCd");
        s.careAreaCd = Json.str(employee, "careAreaCd");
        sessions.put(s.id, s);
        return s;
    }

    /** The live session of that id, or null when unknown or idle longer than settings.sessionIdleMinutes. */
    public Session session(String id) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        long idle = Json.integer(settings(), "sessionIdleMinutes", 120) * 60_000L;
        if (now - s.lastSeen > idle) {
            sessions.remove(id);
            return null;
        }
        s.lastSeen = now;
        return s;
    }

    public void closeSession(String id) {
        sessions.remove(id);
    }

    // ---- captcha codes (verificationCodeSP), each good for one log-in attempt ----

    String putCaptcha(String code) {
        String key = randomHex(8);
        captchas.put(key, code);
        return key;
    }

    /** The code issued under key, removed so it can't be tried twice; null if none. */
    String takeCaptcha(String key) {
        return key == null ? null : captchas.remove(key);
    }

    // ---- files ----

    /** File ids are lower case: the app uses them as disk-cache keys, which take [a-z0-9_-] only. */
    public StoredFile putFile(String fileName, String contentType, byte[] bytes, String userCd) {
        StoredFile f = new StoredFile(newId("f"), fileName, contentType, bytes, userCd);
        files.put(f.fileId, f);
        return f;
    }

    public StoredFile file(String fileId) {
        return fileId == null ? null : files.get(fileId);
    }
}
