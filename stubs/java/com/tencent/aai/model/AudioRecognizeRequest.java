// Stand-in for com.tencent.aai.model.AudioRecognizeRequest (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). One recognition: its audio source and options.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecognizeRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();
    private PcmAudioDataSource source;
    private int filterModal, filterPunc, convertNumMode, vadSilenceTime, needVad;

    public int getRequestId() {
        return requestId;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return source;
    }

    public static class Builder {
        private final AudioRecognizeRequest request = new AudioRecognizeRequest();

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            request.source = source;
            return this;
        }

        public Builder setFilterModal(int value) {
            request.filterModal = value;
            return this;
        }

        public Builder setFilterPunc(int value) {
            request.filterPunc = value;
            return this;
        }

        public Builder setConvert_num_mode(int value) {
            request.convertNumMode = value;
            return this;
        }

        public Builder setVadSilenceTime(int millis) {
            request.vadSilenceTime = millis;
            return this;
        }

        public Builder setNeedvad(int value) {
            request.needVad = value;
            return this;
        }

        public AudioRecognizeRequest build() {
            return request;
        }
    }
}
