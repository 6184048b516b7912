// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
// Speech synthesis: there is no engine here, so initialisation reports
// SpeechError.ERROR_ENGINE_NOT_AVAILABLE and startSpeaking returns that code without speaking.
package com.iflytek.aipsdk.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.util.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();
    private String newParams;

    public SpeechSynthesizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.ERROR_ENGINE_NOT_AVAILABLE);
                }
            });
        }
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public void setNewParams(String params) {
        newParams = params;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
    }

    public boolean destroy() {
        return true;
    }
}
