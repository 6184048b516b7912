// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
// The JNI bridge to the native engine. No native library is loaded here: every call answers
// SpeechError.ERROR_ENGINE_NOT_AVAILABLE (a session call gives no session string and puts the
// code in its out-parameter).
package com.iflytek.mt_scylla;

import com.iflytek.aipsdk.util.SpeechError;

public class mt_scylla {

    public String SCYMTInitSession(String params, String csid, int[] rc) {
        if (rc != null && rc.length > 0) {
            rc[0] = SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
        }
        return null;
    }

    public int SCYMTUploadData(String uploadKey, byte[] data, int length, byte[] meta) {
        return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
    }

    public int SCYMTUploadDataEx(String uploadKey, byte[] data, int length, byte[] meta) {
        return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
    }

    public int SCYMTUninitializeEx(String params) {
        return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
    }
}
