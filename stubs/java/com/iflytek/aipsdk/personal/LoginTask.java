// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
// The personal-resource login request, run on its own thread: without the engine it answers
// SpeechError.ERROR_ENGINE_NOT_AVAILABLE through the listener, once.
package com.iflytek.aipsdk.personal;

import com.iflytek.aipsdk.util.SpeechError;

class LoginTask implements Runnable {
    final PersRes persRes;
    final String key;
    final byte[] data;
    final IPersResListener resultListener;

    LoginTask(PersRes persRes, String key, byte[] data, IPersResListener resultListener) {
        this.persRes = persRes;
        this.key = key;
        this.data = data;
        this.resultListener = resultListener;
    }

    @Override
    public void run() {
        resultListener.onLoginResult("", SpeechError.ERROR_ENGINE_NOT_AVAILABLE);
    }
}
