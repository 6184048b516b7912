// Stand-in for com.tencent.aai.listener.AudioRecognizeTimeoutListener (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). No voice came in time.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeTimeoutListener {
    void onFirstVoiceFlowTimeout(AudioRecognizeRequest request);

    void onNextVoiceFlowTimeout(AudioRecognizeRequest request);
}
