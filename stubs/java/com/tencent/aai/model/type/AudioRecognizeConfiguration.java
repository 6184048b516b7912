// Stand-in for com.tencent.aai.model.type.AudioRecognizeConfiguration (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). Silence and volume settings of a recognition.
package com.tencent.aai.model.type;

public class AudioRecognizeConfiguration {
    private boolean silentDetectTimeOut = true;
    private int audioFlowSilenceTimeOut, minAudioFlowSilenceTime, minVolumeCallbackTime;
    private float sensitive;

    public static class Builder {
        private final AudioRecognizeConfiguration config = new AudioRecognizeConfiguration();

        public Builder setSilentDetectTimeOut(boolean enable) {
            config.silentDetectTimeOut = enable;
            return this;
        }

        public Builder audioFlowSilenceTimeOut(int millis) {
            config.audioFlowSilenceTimeOut = millis;
            return this;
        }

        public Builder minAudioFlowSilenceTime(int millis) {
            config.minAudioFlowSilenceTime = millis;
            return this;
        }

        public Builder minVolumeCallbackTime(int millis) {
            config.minVolumeCallbackTime = millis;
            return this;
        }

        public Builder sensitive(float sensitive) {
            config.sensitive = sensitive;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return config;
        }
    }
}
