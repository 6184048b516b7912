package com.norretia.module_supervision.wifitools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Joins a scanned Wi-Fi network: finds its saved configuration, or saves a new one with the
 * password, then enables it.
 */
@SuppressLint("MissingPermission")
public class WifiUtil {
    private static final String TAG = "WifiUtil";

    private static String quoted(String s) {
        return "\"" + s + "\"";
    }

    /** The saved configuration of this network with this security, or null. */
    public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult scanResult, String security) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null || scanResult == null || TextUtils.isEmpty(scanResult.SSID)) {
            return null;
        }
        String ssid = quoted(scanResult.SSID);
        for (WifiConfiguration config : configs) {
            if (ssid.equals(config.SSID) && TextUtils.equals(security, ConfigSec.getWifiConfigurationSecurity(config))) {
                return config;
            }
        }
        return null;
    }

    /**
     * Saves the network with the password and connects to it. Saved open networks beyond
     * maxNumOpenNetworks are removed first, oldest (lowest priority) first.
     */
    public static boolean connectToNewNetwork(Context context, WifiManager wifiManager, ScanResult scanResult,
                                              String password, int maxNumOpenNetworks) {
        String security = ConfigSec.getScanResultSecurity(scanResult);
        if (ConfigSec.OPEN.equals(security)) {
            checkForExcessOpenNetworkAndSave(wifiManager, maxNumOpenNetworks);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(scanResult.SSID);
        config.BSSID = scanResult.BSSID;
        ConfigSec.setupSecurity(config, security, password);
        int id = wifiManager.addNetwork(config);
        if (id == -1) {
            Log.e(TAG, "addNetwork failed for " + scanResult.SSID);
            return false;
        }
        wifiManager.saveConfiguration();
        config.networkId = id;
        return connectToConfiguredNetwork(context, wifiManager, config, true);
    }

    /** Enables the saved network (disabling the others) and connects to it. */
    public static boolean connectToConfiguredNetwork(Context context, WifiManager wifiManager,
                                                     WifiConfiguration config, boolean reassociate) {
        if (config == null || config.networkId == -1) {
            return false;
        }
        if (!wifiManager.enableNetwork(config.networkId, true)) {
            Log.e(TAG, "enableNetwork failed for " + config.SSID);
            return false;
        }
        return reassociate ? wifiManager.reassociate() : wifiManager.reconnect();
    }

    private static void checkForExcessOpenNetworkAndSave(WifiManager wifiManager, int maxNumOpenNetworks) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        List<WifiConfiguration> open = new ArrayList<>();
        for (WifiConfiguration config : configs) {
            if (ConfigSec.OPEN.equals(ConfigSec.getWifiConfigurationSecurity(config))) {
                open.add(config);
            }
        }
        Collections.sort(open, new Comparator<WifiConfiguration>() {
            @Override
            public int compare(WifiConfiguration a, WifiConfiguration b) {
                return Integer.compare(a.priority, b.priority);
            }
        });
        // One place is kept for the network about to be added.
        for (int i = 0; i < open.size() - maxNumOpenNetworks + 1; i++) {
            wifiManager.removeNetwork(open.get(i).networkId);
        }
    }

    /** Security type of a network: OPEN, WEP, PSK or EAP. */
    public static class ConfigSec {
        public static final String OPEN = "OPEN";
        public static final String WEP = "WEP";
        public static final String PSK = "PSK";
        public static final String EAP = "EAP";

        public static String getScanResultSecurity(ScanResult scanResult) {
            String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
            if (cap.contains(WEP)) {
                return WEP;
            } else if (cap.contains(PSK) || cap.contains("SAE")) {
                return PSK;
            } else if (cap.contains(EAP)) {
                return EAP;
            }
            return OPEN;
        }

        static String getWifiConfigurationSecurity(WifiConfiguration config) {
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                return PSK;
            }
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                    || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return EAP;
            }
            return config.wepKeys[0] != null ? WEP : OPEN;
        }

        static void setupSecurity(WifiConfiguration config, String security, String password) {
            config.allowedKeyManagement.clear();
            if (PSK.equals(security)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = quoted(password);
            } else if (WEP.equals(security)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepKeys[0] = quoted(password);
                config.wepTxKeyIndex = 0;
            } else if (EAP.equals(security)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
        }
    }
}
