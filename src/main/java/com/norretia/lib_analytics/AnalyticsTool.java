/*
 * Wraps the Umeng analytics SDK in static calls. preInit and init configure UMConfigure, the login
 * and logout methods tag the user profile, and the track methods send custom events. init must run
 * before trackEvent or trackPageShow, because both pass the Context that init stores.
 */
package com.norretia.lib_analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTool {
    private static Context mContext;

    public static void preInit(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "android");
    }

    public static void init(Context context) {
        mContext = context;
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "android", UMConfigure.DEVICE_TYPE_PHONE, "");
        // AUTO mode lets the SDK record page views on its own, separately from the pageShow
        // events.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void onUserLogin(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    public static void onUserLogout() {
        MobclickAgent.onProfileSignOff();
    }

    public static void trackEvent(String eventId) {
        // The map is left empty, so the event is sent with no attributes.
        Map<String, Object> params = new HashMap<>();
        MobclickAgent.onEventObject(mContext, eventId, params);
    }

    public static void trackPageShow(String pageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageName", pageName);
        MobclickAgent.onEventObject(mContext, "pageShow", params);
    }

    public void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}
