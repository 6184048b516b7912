// Stand-in for com.north.light.librxffmpeg.FFmpegFunCallback (librxffmpeg, native FFmpeg; not
// published): how an FFmpeg job ended.
package com.north.light.librxffmpeg;

public interface FFmpegFunCallback {
    void success(String message);

    void failed(String message);

    void cancel();
}
