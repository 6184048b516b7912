// Stand-in for com.north.light.librxffmpeg.FFmpegFunc (librxffmpeg over the native FFmpeg library; not
// published). Plain stand-in: FFmpeg can't run here, so every job reports failure and writes nothing.
package com.north.light.librxffmpeg;

public class FFmpegFunc {
    private static FFmpegFunc instance;

    public static synchronized FFmpegFunc getInstance() {
        if (instance == null) instance = new FFmpegFunc();
        return instance;
    }

    /** Overlays the picture on the video into outputPath: always answers failed (FFmpeg not available). */
    public void addTxt(String videoPath, String picPath, String outputPath, FFmpegFunCallback callback) {
        if (callback != null) callback.failed("FFmpeg not available: watermark not added");
    }
}
