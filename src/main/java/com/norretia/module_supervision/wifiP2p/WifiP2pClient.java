/*
 * Client side of a Wi-Fi Direct link that ends in a socket connection. The constructor puts the
 * WifiP2pService singleton in client mode and subscribes to it. When peers appear, any device
 * named WifiP2pService.DEVICE_NAME is connected, and when connection info shows a formed group,
 * the group owner's address is handed to ClientSocketService. Socket events and disconnect calls
 * are passed on to IClientListener as numeric status codes, and onDestroy detaches the listeners
 * and shuts the socket service.
 */
package com.norretia.module_supervision.wifiP2p;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.util.Log;

import com.norretia.module_supervision.listener.IClient;
import com.norretia.module_supervision.listener.IClientListener;
import com.norretia.module_supervision.socket.ClientSocketService;

import java.util.Collection;

public class WifiP2pClient implements IClient {
    private static String TAG = "WifiP2pClient";
    private Context mContext;
    private IClientListener mClientListener;
    private WifiP2pService mWifiP2pService;
    private ClientSocketService mClientSocketService;
    /**
     * Group owner address from the last connection info, or null after a failed one.
     */
    private String serverIP;

    public WifiP2pClient(Context context, IClientListener listener) {
        this.mContext = context;
        this.mClientListener = listener;

        mWifiP2pService = WifiP2pService.getInstance(context);
        mWifiP2pService.createClient();
        // The field initializer of mWifiP2pListener runs before this constructor body, so a
        // non-null listener is registered here even though the field is declared further down.
        mWifiP2pService.setListener(mWifiP2pListener);

        mClientSocketService = new ClientSocketService();
        // Status codes passed on: 200 when a connect starts, 201 when connected, and 202 with the
        // message when not connected. Bytes and messages are passed through unchanged.
        mClientSocketService.setOnClientSocketListener(new ClientSocketService.OnClientSocketListener() {
            @Override
            public void onStartConnect() {
                if (mClientListener != null) {
                    mClientListener.onConnectStatusChanged(200, "");

                }
            }

            @Override
            public void onConnectChanged(boolean isConnected, String message) {
                if (mClientListener != null) {
                    if (isConnected) {
                        mClientListener.onConnectStatusChanged(201, "");

                    } else {
                        mClientListener.onConnectStatusChanged(202, message);
                    }

                }

            }

            @Override
            public void onReceivedBytes(byte[] data) {
                if (mClientListener != null) {
                    mClientListener.onReceivedBytes(data);
                }

            }

            @Override
            public void onReceiveMessage(int messageCode, String message) {
                if (mClientListener != null) {
                    mClientListener.onReceiveMessage(messageCode, message);
                }
            }
        });
    }

    private WifiP2pListener mWifiP2pListener = new WifiP2pListener() {
        @Override
        public void onDiscoverServices(boolean isSuccess) {
            Log.e(TAG, "onDiscoverServices: " + (isSuccess ? "扫描设备成功" : "扫描设备失败"));

        }

        @Override
        public void onWifiP2pEnabled(boolean isEnable) {
            Log.e(TAG, "onWifiP2pEnabled: " + (isEnable ? "wifi p2p 可用" : "wifi p2p 不可用"));

        }

        @Override
        public void onCreateGroup(boolean isSuccess) {
            Log.e(TAG, "onCreateGroup: " + (isSuccess ? "创建群组成功" : "创建群组失败"));

        }

        @Override
        public void onRemoveGroup(boolean isSuccess) {
            Log.e(TAG, "onRemoveGroup: " + (isSuccess ? "移除群组成功" : "移除群组失败"));

        }

        @Override
        public void onConnectCallChanged(boolean isSuccess) {
            String message = isSuccess ? "调用连接成功" : "调用连接失败";
            Log.e(TAG, "onConnectCallChanged: " + message);
        }

        @Override
        public void onDisConnectCallChanged(boolean isSuccess) {
            String message = isSuccess ? "断开连接成功" : "断开连接失败";

            Log.e(TAG, "onDisConnectCallChanged: " + message);
            if (mClientListener != null) {
                // Reports 102 with the text for both success and failure of the disconnect call.
                mClientListener.onConnectStatusChanged(102, message);
            }
        }

        @Override
        public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice) {
            String msg = "当前设备信息 " + wifiP2pDevice.deviceAddress;
            Log.e(TAG, "onSelfDeviceAvailable: " + msg);
        }

        @Override
        public void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList) {
            //更新设备列表
            for (WifiP2pDevice wifiP2pDevice : wifiP2pDeviceList) {
                // Every matching device in the list gets a connect call, because the loop does not
                // stop at the first match.
                if (wifiP2pDevice.deviceName.equals(WifiP2pService.DEVICE_NAME)) {
                    //连接设备
                    mWifiP2pService.connectDevice(wifiP2pDevice);
                }
            }
        }

        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
            // Only a formed group with a resolvable owner address leads to a socket connection.
            // Null info, which the broadcast receiver sends when not connected, falls into the
            // reconnect branch.
            if (wifiP2pInfo != null && wifiP2pInfo.groupFormed && wifiP2pInfo.groupOwnerAddress != null
                    && wifiP2pInfo.groupOwnerAddress.getHostAddress() != null) {
                serverIP = wifiP2pInfo.groupOwnerAddress.getHostAddress();
                mClientSocketService.connectServer(serverIP);
                Log.e(TAG, "onConnectionInfoAvailable:连接成功 serverIP = " + serverIP);
            } else {
                Log.e(TAG, "onConnectionInfoAvailable: 连接失败");
                serverIP = null;
                //尝试重新连接
                mWifiP2pService.reconnect();
            }
        }

        @Override
        public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {

        }
    };


    /**
     * The socket service is torn down here and the listener set on WifiP2pService is
     * cleared.
     */
    @Override
    public void onDestroy() {
        // Cleared first so any late socket callback hits the null checks and reports nothing.
        mClientListener = null;
        if (mWifiP2pService != null) {
            mWifiP2pService.setListener(null);
        }
        if (mClientSocketService != null) {
            mClientSocketService.onDestroy();
        }
    }
}
