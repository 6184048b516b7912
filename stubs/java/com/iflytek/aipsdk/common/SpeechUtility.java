// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
// The engine set-up: here it creates nothing but the mt_scylla stand-in, which refuses every call.
package com.iflytek.aipsdk.common;

import android.content.Context;

import com.iflytek.mt_scylla.mt_scylla;

public class SpeechUtility {
    private static SpeechUtility utility;
    private static final mt_scylla MT_SCYLLA = new mt_scylla();

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static mt_scylla get_mt_scylla() {
        return MT_SCYLLA;
    }
}
