// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
// The personal-resource downloadEx request, run on its own thread: without the engine it answers
// SpeechError.ERROR_ENGINE_NOT_AVAILABLE through the listener, once.
package com.iflytek.aipsdk.personal;

import com.iflytek.aipsdk.util.SpeechError;

class DownloadExTask implements Runnable {
    final PersRes persRes;
    final String key;
    final byte[] data;
    final IPersResListener resultListener;

    DownloadExTask(PersRes persRes, String key, byte[] data, IPersResListener resultListener) {
        this.persRes = persRes;
        this.key = key;
        this.data = data;
        this.resultListener = resultListener;
    }

    @Override
    public void run() {
        resultListener.onDownloadResult(null, SpeechError.ERROR_ENGINE_NOT_AVAILABLE);
    }
}
