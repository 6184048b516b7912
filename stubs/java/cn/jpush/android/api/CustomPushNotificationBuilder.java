// Stand-in for cn.jpush.android.api.CustomPushNotificationBuilder (JPush SDK, not served by any
// registry): a notification look from the app's own layout and view ids. Kept only.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
    public int layoutIconDrawable;
    public final int layout, iconId, titleId, textId, timeId;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId, int timeId) {
        super(context);
        this.layout = layout;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
        this.timeId = timeId;
    }
}
