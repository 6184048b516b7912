/*
 * Stand-in for the AndroidPicker (qqtheme) library's ConvertUtils (cn.qqtheme.framework, not served by
 * any Maven registry). Written from the app's calls: toString(InputStream) reads a whole stream as
 * UTF-8 text (the app reads its JSON assets with it).
 */
package cn.qqtheme.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** Reads the stream to its end, closes it and returns its UTF-8 text; "" when it cannot be read. */
    public static String toString(InputStream is) {
        if (is == null) return "";
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
