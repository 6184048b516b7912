// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder (JPush SDK, not served by any
// registry): the look of push notifications (icon, defaults, flags). Kept only; no push arrives here.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults;
    public int notificationFlags;
    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
