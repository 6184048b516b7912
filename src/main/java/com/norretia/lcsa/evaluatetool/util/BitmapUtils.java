package com.norretia.lcsa.evaluatetool.util;

import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image file's type from its content.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The type from the file's first bytes: "jpg", "png", "bmp", "gif", or "" when unknown or
     * unreadable.
     */
    public static String getFileType(String filePath) {
        byte[] head = new byte[8];
        int read;
        try (InputStream in = new FileInputStream(filePath)) {
            read = in.read(head);
        } catch (IOException | RuntimeException e) {
            return "";
        }
        if (read >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (read >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (read >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        if (read >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        return "";
    }

    /**
     * The MIME type the image decoder reads from the file (e.g. "image/jpeg"), or "" when it is
     * not an image.
     */
    public static String getFileType2(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outMimeType == null ? "" : options.outMimeType;
    }
}
