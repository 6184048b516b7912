// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure). The served
// com.umeng.umsdk:common:9.3.8 does not load under Robolectric (its classes fail bytecode
// verification once instrumented), and the real SDK reports to Umeng's servers. Here set-up does
// nothing; nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
