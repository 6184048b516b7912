package com.norretia.androidbase.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap bytes and image type detection from a file's first bytes.
 */
public class BitmapUtils {

    /** The bitmap as JPEG bytes. */
    public static byte[] covertBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * The image type read from the file's header: "jpg", "png", "bmp", "gif" or "webp"; "" when
     * the file cannot be read or is none of these.
     */
    public static String getFileType(String filePath) {
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(filePath)) {
            n = in.read(head);
        } catch (IOException e) {
            return "";
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) return "jpg";
        if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') return "png";
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') return "bmp";
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') return "gif";
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') return "webp";
        return "";
    }

    /** The MIME type of the image ("image/jpeg", "image/png", ...); "" when unknown. */
    public static String getFileType2(String filePath) {
        String type = getFileType(filePath);
        if (type.isEmpty()) return "";
        return "jpg".equals(type) ? "image/jpeg" : "image/" + type;
    }
}
