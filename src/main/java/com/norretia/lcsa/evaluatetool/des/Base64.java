package com.norretia.lcsa.evaluatetool.des;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text of bytes (standard alphabet, with padding, one line) and back; decoding skips line
 * breaks and other characters outside the alphabet.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return new String(java.util.Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
