// Stand-in for com.vivo.push.sdk.OpenClientPushMessageReceiver (vivo push SDK, vendor download only).
// Plain stand-in: the vivo push service exists only on vivo phones, so no registration id ever
// arrives and onReceive delivers nothing.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // vivo push not available here
    }

    public abstract void onReceiveRegId(Context context, String regId);
}
