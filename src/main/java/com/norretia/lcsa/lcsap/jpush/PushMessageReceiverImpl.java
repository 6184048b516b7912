/*
 * Receives vivo push SDK callbacks; only the registration-id callback is overridden, and it just
 * logs the id.
 */
package com.norretia.lcsa.lcsap.jpush;

import android.content.Context;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regId){
        Log.e("PushMessageReceiver", "onReceiveRegId: " + regId);
    }
}
