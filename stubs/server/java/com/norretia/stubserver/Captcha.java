// Stand-in backend (stubs/server): the log-in captcha, a PNG picture of a random 4-digit code.
// The digits are drawn from a 3x5 dot font and written with a plain PNG encoder, so no fonts or
// AWT are needed.
package com.norretia.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Captcha {
    static final int WIDTH = 100;
    static final int HEIGHT = 40;
    private static final int SCALE = 5;
    // rows of 3 dots, top to bottom, for 0..9
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    private Captcha() {
    }

    static String randomCode(Store store) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) s.append(store.randomInt(10));
        return s.toString();
    }

    static byte[] png(String code, Store store) {
        int[] rgb = new int[WIDTH * HEIGHT];
        java.util.Arrays.fill(rgb, 0xF2F2F2);
        for (int i = 0; i < 60; i++) { // light noise
            rgb[store.randomInt(rgb.length)] = 0xB0B0B0 + store.randomInt(0x30) * 0x010101;
        }
        for (int d = 0; d < code.length(); d++) {
            String glyph = DIGITS[code.charAt(d) - '0'];
            int x0 = 10 + d * 22 + store.randomInt(4);
            int y0 = 4 + store.randomInt(8);
            int colour = (store.randomInt(0x60) << 16) | (store.randomInt(0x60) << 8) | store.randomInt(0x90);
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if (glyph.charAt(row * 3 + col) != '1') continue;
                    for (int y = 0; y < SCALE; y++) {
                        for (int x = 0; x < SCALE; x++) {
                            rgb[(y0 + row * SCALE + y) * WIDTH + x0 + col * SCALE + x] = colour;
                        }
                    }
                }
            }
        }
        return encodePng(WIDTH, HEIGHT, rgb);
    }

    private static byte[] encodePng(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0); // filter: none
                    for (int x = 0; x < w; x++) {
                        int p = rgb[y * w + x];
                        z.write(p >> 16 & 0xFF);
                        z.write(p >> 8 & 0xFF);
                        z.write(p & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
