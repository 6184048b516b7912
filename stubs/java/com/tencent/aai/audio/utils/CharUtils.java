// Stand-in for com.tencent.aai.audio.utils.CharUtils (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). PCM sample conversion.
package com.tencent.aai.audio.utils;

public class CharUtils {
    /** 16-bit samples to bytes, little-endian (the PCM byte order of Android's AudioRecord). */
    public static byte[] shortArray2ByteArray(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }
}
