package com.norretia.module_supervision.hotspot;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

/**
 * Desc:Wifi监听事件
 */
public interface HotspotListener {
    /**
     * 开始连接
     */
    void onWifiStartConnect();

    /**
     * 打开WiFi
     */
    void onWifiEnabled();

    /**
     * 关闭WiFi
     */
    void  onWifiDisabled();

    /**
     * 搜索结果
     * @param scanResult
     */
    void onScanResult(ScanResult scanResult);

    /**
     * 网络连接
     * @param wifiInfo
     */
    void onWifiConnected(WifiInfo wifiInfo);

    /**
     * 网络断开连接
     */
    void onWifiDisconnected();

    /**
     * 网络连接失败
     * @param msg
     */
    void onWifiConnectFailed(String msg);
}
