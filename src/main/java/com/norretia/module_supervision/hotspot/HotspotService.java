/*
 * Process-wide singleton around WifiManager that finds and joins one fixed hotspot, WIFI_NAME,
 * using WIFI_PWD. Construction registers a HotspotBroadcastReceiver on the application context and
 * starts a scan; the receiver calls back into getInstance for the scan result, the connected SSID
 * and connection info. The listener set here is shared with the receiver, so the service's own
 * callbacks (scan started, Wi-Fi unavailable) and the broadcast-driven ones reach the same object.
 * onDestroy unregisters the receiver and clears the instance.
 */
package com.norretia.module_supervision.hotspot;

import android.content.ContentResolver;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.norretia.module_supervision.wifitools.WifiUtil;

import java.util.List;

public class HotspotService {
    private static String TAG = HotspotService.class.getSimpleName();
    public static String WIFI_NAME = "Tai-care-lite";
    public static String WIFI_PWD = "YOUR_WIFI_PASSWORD";
    /**
     * Wifi操作对象
     */
    private WifiManager wifiManager;
    /**
     * 热点监听
     */
    private HotspotListener hotspotListener;
    /**
     * 广播
     */
    private HotspotBroadcastReceiver broadcastReceiver;
    private Context mApplicationContext;
    /**
     * 单例模式
     */
    private volatile static HotspotService instance;

    /**
     * Synchronized, so concurrent first calls build only one instance. The context matters only on
     * the first call; later calls just check that it is non-null.
     */
    public static synchronized HotspotService getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Parameter context is null exception.");
        }
        if (instance == null) {
            instance = new HotspotService(context);
        }
        return instance;
    }

    private HotspotService(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            throw new IllegalArgumentException("context is null exception.");
        }
        // The application context is kept because the static instance outlives any Activity it was
        // created from; the receiver is registered on it as well.
        mApplicationContext=context.getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        broadcastReceiver = new HotspotBroadcastReceiver(wifiManager);
        broadcastReceiver.registerReceiver(mApplicationContext);
        /**
         * 搜索无线
         */
        startScan();
    }

    public void setListener(HotspotListener listener) {
        hotspotListener = listener;
        // The receiver gets the same listener, so broadcast events and this class's startScan
        // callbacks reach one object.
        if (broadcastReceiver != null) {
            broadcastReceiver.setListener(listener);
        }
    }

    /**
     * 从搜索结果中获取目标热点
     *
     * @return
     */
    public ScanResult getScanResult() {
        // ScanResult.SSID is unquoted, so it is compared directly with WIFI_NAME. The first match
        // is returned, and null means the hotspot was not seen.
        List<ScanResult> list = wifiManager.getScanResults();
        if (list != null && list.size() > 0) {
            for (ScanResult result : list) {
                if (result.SSID.equals(WIFI_NAME)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 获取已经连接的wifi名
     *
     * @return
     */
    public String getConnectedSSID() {
        String SSID = "";
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            // WifiInfo reports the SSID wrapped in double quotes; removing them lets callers
            // compare it with the bare WIFI_NAME. The result stays empty when there is no
            // connection info.
            SSID = connectionInfo.getSSID().replaceAll("\"", "");
        }
        return SSID;
    }

    /**
     * wifi开启
     *
     * @return
     */
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 搜索新wifi
     *
     * @return
     */
    public boolean startScan() {
        // When Wi-Fi is on, the listener hears onWifiStartConnect, and the scan's results arrive
        // later as a SCAN_RESULTS_AVAILABLE broadcast. When Wi-Fi is off, the listener hears
        // onWifiConnectFailed and no scan is requested.
        if (isWifiEnabled()) {
            if (null != hotspotListener) {
                hotspotListener.onWifiStartConnect();
            }
            return wifiManager.startScan();
        }
        // wifi不可用
        if (null!=hotspotListener) {
            hotspotListener.onWifiConnectFailed("无线不可用");
        }
        return false;
    }

    /**
     * 连接wifi
     *
     * @return
     */
    public boolean connectWifi(ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        }
        boolean result = false;
        String encryOld = WifiUtil.ConfigSec.getScanResultSecurity(scanResult);
        WifiConfiguration wc = WifiUtil.getWifiConfiguration(wifiManager, scanResult, encryOld);
        // With no saved configuration for this hotspot, a new one is added with WIFI_PWD. The cap
        // on kept open networks comes from the secure setting and defaults to 10 when the setting
        // is unset.
        if (wc == null) {
            Log.e(TAG, "connectWifi: 连接新WiFi");
            int ANDROID_MARSHMALLOW_NUMBER_OF_SAVED_HOTSPOTS_LIMIT = 10;
            ContentResolver resolver = mApplicationContext.getContentResolver();
            int maxNumOpenNetworksAllowed = Settings.Secure.getInt(resolver, "wifi_num_open_networks_kept",
                    ANDROID_MARSHMALLOW_NUMBER_OF_SAVED_HOTSPOTS_LIMIT);
            result = WifiUtil.connectToNewNetwork(mApplicationContext, wifiManager, scanResult, WIFI_PWD, maxNumOpenNetworksAllowed);
        } else {
            // With a saved configuration, true is returned without acting if it is already current
            // or the device is on this exact SSID and BSSID. Otherwise the saved configuration is
            // looked up and connected to.
            boolean isCurrentConfig = (wc.status == WifiConfiguration.Status.CURRENT);
            boolean isConnectedToThisNetwork = false;
            WifiInfo info = wifiManager.getConnectionInfo();
            // WifiInfo's SSID is quoted, so the scan SSID is wrapped in quotes before the
            // comparison.
            if (info != null &&
                    TextUtils.equals(info.getSSID(), "\"" + scanResult.SSID + "\"") &&
                    TextUtils.equals(info.getBSSID(), scanResult.BSSID)) {
                isConnectedToThisNetwork = true;
            }
            if (!isCurrentConfig && !isConnectedToThisNetwork) {
                String encryNew = WifiUtil.ConfigSec.getScanResultSecurity(scanResult);
                Log.e(TAG, "connectWifi: "+encryNew);
                WifiConfiguration newWc = WifiUtil.getWifiConfiguration(wifiManager, scanResult, encryNew);
                if (newWc != null) {
                    result = WifiUtil.connectToConfiguredNetwork(mApplicationContext, wifiManager, newWc, false);
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    private WifiConfiguration getExistingConfig(String SSID) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null && existingConfigs.size() > 0) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Saved configurations normally hold the SSID in quotes, but both forms are
                // accepted.
                if (existingConfig.SSID.equals(SSID) || existingConfig.SSID.equals("\"" + SSID + "\"")) {
                    return existingConfig;
                }
            }
        }
        return null;
    }

    /**
     * 获取热点的网关ip地址
     * @return
     */
    public String getIpAddressFromHotspot() {
        String ipString = null;
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            int address = dhcpInfo.gateway;
            ipString = ((address & 0xFF)
                    + "." + ((address >> 8) & 0xFF)
                    + "." + ((address >> 16) & 0xFF)
                    + "." + ((address >> 24) & 0xFF));
        }
        return ipString;
    }

    public int getNetworkIdBySSID(String SSID) {
        if (TextUtils.isEmpty(SSID)) {
            // Returns -1 when the SSID is empty or has no saved configuration.
            return -1;
        }
        WifiConfiguration config = getExistingConfig(SSID);
        if (config != null) {
            return config.networkId;
        }
        return -1;
    }

    /**
     * 去掉wifi
     *
     * @return
     */
    public boolean disconnectWifi(String SSID) {
        // The && means the saved network is removed only if disconnect returns true. An SSID with
        // no saved configuration passes -1 to removeNetwork.
        return wifiManager.disconnect() && wifiManager.removeNetwork(getNetworkIdBySSID(SSID));
    }

    /**
     * 获取连接的wifi
     */
    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * 广播解注册
     */
    public void unRegisterReceiver(){
        if (broadcastReceiver != null) {
            broadcastReceiver.unRegisterReceiver(mApplicationContext);
        }
    }

    /**
     * 服务销毁
     */
    public void onDestroy(){
        unRegisterReceiver();
        // Clearing the instance lets the next getInstance build a fresh service, including its
        // constructor scan and receiver registration.
        instance = null;
    }
}
