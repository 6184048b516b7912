// Stand-in backend (stubs/server): the shared UI's plain paths. GET .../app/lcsap.apk serves the
// installer of the newest android release in "appVersions" (what UpdateApkManager downloads):
// a small zip whose version.txt names that release, sent as an APK.
package com.norretia.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SharedUiRequests {
    static final String APK_PATH = "lcsap.apk";

    private SharedUiRequests() {
    }

    static void register(RequestTable t) {
        t.path(APK_PATH, (ex, server) -> {
            List<JsonObject> releases = server.store().where("appVersions", v -> "android".equals(Json.str(v, "sysType")));
            JsonObject newest = null;
            for (JsonObject v : releases) {
                if (newest == null || AppRequests.compareVersions(Json.str(v, "versionNumber"), Json.str(newest, "versionNumber")) > 0) {
                    newest = v;
                }
            }
            if (newest == null) {
                StubServer.send(ex, 404, "text/plain;charset=utf-8", "no release".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StubServer.send(ex, 200, "application/vnd.android.package-archive", installer(newest));
        });
    }

    private static byte[] installer(JsonObject release) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((Json.str(release, "appId") + " " + Json.str(release, "versionNumber") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
