package com.norretia.androidbase.utils.ZipExtractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unpacksEveryEntryAndSkipsOnesOutsideTheTarget() throws Exception {
        File zip = tmp.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "web/index.html", "<p>hi</p>");
            put(out, "web/js/app.js", "var a = 1;");
            put(out, "../evil.txt", "no");
        }
        File dir = new File(tmp.getRoot(), "out");
        final StringBuilder events = new StringBuilder();
        new ZipExtractorTask(zip.getPath(), dir.getPath(), new ZipExtractorListener() {
            @Override public void onStart() { events.append("start;"); }
            @Override public void onProgress(int progress) { }
            @Override public void onFinish() { events.append("finish;"); }
            @Override public void onFailure(String message) { events.append("fail;"); }
        }).execute();
        for (int i = 0; i < 100 && !events.toString().contains("finish"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("start;finish;", events.toString());
        assertEquals("<p>hi</p>", new String(Files.readAllBytes(new File(dir, "web/index.html").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "web/js/app.js").isFile());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
