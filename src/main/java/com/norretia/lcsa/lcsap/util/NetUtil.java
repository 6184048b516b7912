package com.norretia.lcsa.lcsap.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the network the phone is on.
 */
public class NetUtil {
    public static final int NETWORK_NONE = -1;

    /**
     * -1 without a connection, else the connected network's type (ConnectivityManager.TYPE_MOBILE
     * = 0 for mobile data, TYPE_WIFI = 1 for Wi-Fi).
     */
    public static int getConnectedType(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType();
    }
}
