// Stand-in for cn.jpush.android.service.JCommonService (JPush SDK, not served by any registry): the
// service the app declares for the SDK. Plain stand-in: no push connection runs in it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
