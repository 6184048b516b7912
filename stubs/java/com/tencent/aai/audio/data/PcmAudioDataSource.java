// Stand-in for com.tencent.aai.audio.data.PcmAudioDataSource (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). Where a recognition reads its 16-bit PCM from;
// the app's TaskAudioSource implements it to hand its recording to the recognizer.
package com.tencent.aai.audio.data;

public interface PcmAudioDataSource {
    /** Reads up to length samples into buffer; returns how many, or -1 at the end. */
    int read(short[] buffer, int length);

    void start() throws Exception;

    void stop();
}
