/*
 * Turns Wi-Fi P2P system broadcasts into WifiP2pListener calls. registerReceiver subscribes this
 * receiver to five platform actions and a custom p2pGroupInfo action, and a flag makes repeated
 * register or unregister calls do nothing. onReceive forwards the P2P on/off state, the peer list,
 * this device's info and the connection state to the listener. For peer and connection changes it
 * also asks the WifiP2pService singleton to request peers or connection info.
 */
package com.norretia.module_supervision.wifiP2p;

import static android.net.wifi.p2p.WifiP2pManager.EXTRA_WIFI_P2P_DEVICE;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;

public class WifiP2pBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "WifiP2pReceiver";
    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    /**
     * Guards against registering twice or unregistering when not registered, since
     * Context.unregisterReceiver throws for a receiver that is not registered.
     */
    private boolean isReceiverRegistered;

    public WifiP2pBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        this.mManager = manager;
        this.mChannel = channel;
    }

    /**
     * May be null. Each callback below checks it first, so with no listener set, broadcasts are
     * dropped apart from the service requests.
     */
    private WifiP2pListener mWifiP2pListener;

    public void setListener(WifiP2pListener listener) {
        this.mWifiP2pListener = listener;
    }

    public void registerReceiver(Context context) {
        if (context == null || isReceiverRegistered) {
            return;
        }

        IntentFilter mIntentFilter = new IntentFilter();
        //wifi closed or opened
        mIntentFilter.addAction(WIFI_P2P_STATE_CHANGED_ACTION);
        //device list has changed
        mIntentFilter.addAction(WIFI_P2P_PEERS_CHANGED_ACTION);
        //connection state has changed
        mIntentFilter.addAction(WIFI_P2P_CONNECTION_CHANGED_ACTION);
        //自身设备状态改变
        mIntentFilter.addAction(WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        //监听设备发现状态改变
        mIntentFilter.addAction(WIFI_P2P_DISCOVERY_CHANGED_ACTION);
        //自定义广播
        mIntentFilter.addAction("p2pGroupInfo");
        // From here the receiver gets broadcasts until unRegisterReceiver is called with a
        // context.
        context.registerReceiver(this, mIntentFilter);
        isReceiverRegistered = true;
    }

    public void unRegisterReceiver(Context context) {
        if (context == null || !isReceiverRegistered) {
            return;
        }

        context.unregisterReceiver(this);
        isReceiverRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action, or a receiver built without a manager, is ignored entirely.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction()) || mManager == null) {
            return;
        }
        String action = intent.getAction();
        if (WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // check the wifi action state
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            // A missing extra gives -1, which is not the enabled state, so it is reported as
            // disabled.
            boolean enable = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED;
            if (mWifiP2pListener != null) {
                mWifiP2pListener.onWifiP2pEnabled(enable);
            }
        } else if (WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // The list extra may be absent. Then the listener is skipped, but peers are still
            // requested from the service below.
            WifiP2pDeviceList wifiP2pDeviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
            if (mWifiP2pListener != null && wifiP2pDeviceList != null) {
                mWifiP2pListener.onPeersAvailable(wifiP2pDeviceList.getDeviceList());
            }

            //更新设备列表
            WifiP2pService.getInstance(context).requestPeers();
        } else if (WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            /*
              check whether the connection succeeded;
              if so, request the connection info
             */
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // Connection info is requested only when connected and a listener exists. In every
            // other case, including a missing extra, the listener gets null, which WifiP2pClient
            // treats as a failed connection and answers by reconnecting.
            if (networkInfo != null && networkInfo.isConnected() && mManager != null && mWifiP2pListener != null) {
                WifiP2pService.getInstance(context).requestConnectInfo();
            } else {
                if (mWifiP2pListener != null) {
                    mWifiP2pListener.onConnectionInfoAvailable(null);
                }
            }
        } else if (WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            // The device is forwarded even when the extra is missing and it is null.
            WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(EXTRA_WIFI_P2P_DEVICE);
            if (mWifiP2pListener != null) {
                mWifiP2pListener.onSelfDeviceAvailable(wifiP2pDevice);
            }
        }
    }


}
