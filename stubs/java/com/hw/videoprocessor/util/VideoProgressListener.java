// Stand-in for com.hw.videoprocessor.util.VideoProgressListener (VideoProcessor, not served by any
// registry): progress 0..1 of a re-encode.
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
