/*
 * Receives Wi-Fi state, scan-result and network-state broadcasts and turns them into
 * HotspotListener callbacks, dropping events while no listener is set. Registration is guarded by
 * a flag, so repeated register or unregister calls do nothing. On scan results it asks the
 * HotspotService singleton for the target hotspot. On a CONNECTED state it compares the connected
 * SSID with HotspotService.WIFI_NAME: a match is reported to the listener with the current
 * WifiInfo, and any other network is disconnected and removed through the service.
 */
package com.norretia.module_supervision.hotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class HotspotBroadcastReceiver extends BroadcastReceiver {
    private static String TAG = "HotspotBroadcast";

    /**
     * 服务
     */
    private WifiManager wifiManager;
    /**
     * wifi监听
     */
    private HotspotListener hotspotListener;
    /**
     * 是否注册广播
     */
    private boolean isReceiverRegistered;
    public HotspotBroadcastReceiver(WifiManager wifiManager) {
        super();
        this.wifiManager = wifiManager;
    }

    public void setListener(HotspotListener listener){
        hotspotListener = listener;
    }

    /**
     * 注册
     *
     * @param context
     */
    public void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        // The flag stops a second call from registering this receiver again. It is true only
        // between a register and an unregister made through these two methods.
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            // 监听无线网卡状态
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // 搜索结果
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // 网络状态改变
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(this, intentFilter);
            isReceiverRegistered = true;
        }
    }

    /**
     * 解注册
     *
     * @param context
     */
    public void unRegisterReceiver(Context context) {
        if (context == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag makes repeated or early calls harmless.
        if (isReceiverRegistered) {
            context.unregisterReceiver(this);
            isReceiverRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        //无线网卡状态改变
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra reads as 0, which is neither WIFI_STATE_ENABLED nor
            // WIFI_STATE_DISABLED. That case, like the enabling and disabling states, falls
            // through without a callback.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                //Wifi已开启
                if (null != hotspotListener) {
                    hotspotListener.onWifiEnabled();
                }
            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                //Wifi已关闭
                if (null != hotspotListener) {
                    hotspotListener.onWifiDisabled();
                }
            }
        } else if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            // This is null when the latest scan has no network named HotspotService.WIFI_NAME, and
            // the listener is still called with that null.
            ScanResult result=HotspotService.getInstance(context).getScanResult();
            if (null!=hotspotListener){
                hotspotListener.onScanResult(result);
            }
        } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            //连接状态发生改变
            NetworkInfo mNetworkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != mNetworkInfo) {
                // Only CONNECTED and DISCONNECTED are acted on; intermediate states such as
                // CONNECTING are ignored.
                if (mNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    //当前连接的热点
                    String connectedSSID=HotspotService.getInstance(context).getConnectedSSID();
                    // getConnectedSSID strips the quotes around the SSID, so it can be compared
                    // with the bare name. Any other connected network is disconnected, and its
                    // saved configuration is removed.
                    if (connectedSSID.equals(HotspotService.WIFI_NAME)){
                        //当前连接wifi、向服务器链接
                        if (hotspotListener != null) {
                            WifiInfo mWifiInfo=HotspotService.getInstance(context).getWifiInfo();
                            hotspotListener.onWifiConnected(mWifiInfo);
                        }
                    }else{
                        //不是当前设备需要链接的热点、去掉连接wifi
                        HotspotService.getInstance(context).disconnectWifi(connectedSSID);
                    }
                } else if (mNetworkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    //wifi链接断开
                    if (hotspotListener != null) {
                        hotspotListener.onWifiDisconnected();
                    }
                }
            }
        }
    }
}
