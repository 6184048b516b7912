// Stand-in for com.hw.videoprocessor.VideoProcessor (VideoProcessor, not served by any registry; it
// re-encodes with the device's MediaCodec hardware codecs). Plain stand-in: no codec can run here,
// so process() reports failure by throwing (the caller then uploads the original file unchanged).
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

public class VideoProcessor {

    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {
        private final Context context;
        private String input, output;
        private int outWidth, outHeight, frameRate, bitrate;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int width) {
            outWidth = width;
            return this;
        }

        public Processor outHeight(int height) {
            outHeight = height;
            return this;
        }

        public Processor frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Always fails: video re-encoding (device MediaCodec) is not available here; nothing is written. */
        public void process() throws Exception {
            throw new UnsupportedOperationException("video compression not available: " + input);
        }
    }
}
