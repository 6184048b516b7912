// Stand-in for com.tencent.aai.model.AudioRecognizeResult (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). A piece of recognized text.
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String text;

    public AudioRecognizeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
