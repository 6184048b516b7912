// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
// One understanding request, run on its own thread: without the engine it answers
// SpeechError.ERROR_ENGINE_NOT_AVAILABLE.
package com.iflytek.aipsdk.nlp;

import com.iflytek.aipsdk.util.SpeechError;

class NlpRequestTask implements Runnable {
    final NlpHelper nlpHelper;
    final String text;
    final String params;
    final INlpListener listener;

    NlpRequestTask(NlpHelper nlpHelper, String text, String params, INlpListener listener) {
        this.nlpHelper = nlpHelper;
        this.text = text;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onNlpResult("", SpeechError.ERROR_ENGINE_NOT_AVAILABLE);
        }
    }
}
