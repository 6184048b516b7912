// Stand-in for the in-house native_libyuv JNI module (libyuv, not served by any registry): the one
// call the code makes, NV12 scaling, done in plain Java.
package com.taicare.native_libyuv;

public class NativeYUV {

    /**
     * Scales an NV12 frame (a full Y plane, then one interleaved U/V byte pair per 2x2 block) of
     * srcWidth x srcHeight into dst at dstWidth x dstHeight, picking the nearest source sample.
     * dst must hold dstWidth * dstHeight * 3 / 2 bytes.
     */
    public static void NV12Scale(byte[] src, int srcWidth, int srcHeight,
                                 byte[] dst, int dstWidth, int dstHeight) {
        for (int y = 0; y < dstHeight; y++) {
            int sy = y * srcHeight / dstHeight;
            int srcRow = sy * srcWidth;
            int dstRow = y * dstWidth;
            for (int x = 0; x < dstWidth; x++) {
                dst[dstRow + x] = src[srcRow + x * srcWidth / dstWidth];
            }
        }
        int srcUv = srcWidth * srcHeight;
        int dstUv = dstWidth * dstHeight;
        int srcPairs = srcWidth / 2;
        int dstPairs = dstWidth / 2;
        int srcRows = srcHeight / 2;
        int dstRows = dstHeight / 2;
        for (int y = 0; y < dstRows; y++) {
            int srcRow = srcUv + (y * srcRows / dstRows) * srcWidth;
            int dstRow = dstUv + y * dstWidth;
            for (int x = 0; x < dstPairs; x++) {
                int sx = (x * srcPairs / dstPairs) * 2;
                dst[dstRow + 2 * x] = src[srcRow + sx];
                dst[dstRow + 2 * x + 1] = src[srcRow + sx + 1];
            }
        }
    }
}
