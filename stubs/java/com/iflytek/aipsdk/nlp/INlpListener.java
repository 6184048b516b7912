// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
package com.iflytek.aipsdk.nlp;

public interface INlpListener {
    /** The engine's answer text (empty on failure) and its return code (0 on success). */
    void onNlpResult(String result, int code);
}
