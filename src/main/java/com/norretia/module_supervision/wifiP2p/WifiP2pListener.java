/*
 * Callbacks from the Wi-Fi P2P layer to its user. WifiP2pBroadcastReceiver drives the enabled,
 * peers, own-device and connection info callbacks.
 */
package com.norretia.module_supervision.wifiP2p;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;

import java.util.Collection;

public interface WifiP2pListener {
    void onWifiP2pEnabled(boolean enable);

    void onCreateGroup(boolean isSuccess);

    void onRemoveGroup(boolean isSuccess);

    void onDiscoverServices(boolean isSuccess);

    void onConnectCallChanged(boolean isSuccess);

    void onDisConnectCallChanged(boolean isSuccess);

    void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice);

    void onPeersAvailable(Collection<WifiP2pDevice> devices);

    /**
     * A null info means no connection, and the broadcast receiver sends it whenever the link is
     * not connected.
     */
    void onConnectionInfoAvailable(WifiP2pInfo info);

    void onGroupInfoAvailable(WifiP2pGroup group);

}
