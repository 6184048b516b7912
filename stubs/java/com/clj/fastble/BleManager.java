// Stand-in for com.clj.fastble.BleManager (FastBle 2.x, not served by any registry). Scanning only, over
// the Android Bluetooth LE scanner: scan() reports start (false when there is no adapter, it is off,
// or scanning is not permitted), each new device on the main thread, and the end after the rule's
// timeout or cancelScan(). The connection settings are kept; nothing here connects.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final String TAG = "FastBle";
    private static BleManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Application context;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval, connectOverTime, operateTimeout;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private BluetoothLeScanner scanner;
    private ScanCallback systemCallback;
    private BleScanCallback userCallback;
    private final List<BleDevice> found = new ArrayList<>();
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    public static synchronized BleManager getInstance() {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        reConnectCount = count;
        reConnectInterval = intervalMillis;
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        connectOverTime = millis;
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(final BleScanCallback callback) {
        if (callback == null) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null || systemCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        found.clear();
        userCallback = callback;
        systemCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onDevice(result);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                if (log) Log.e(TAG, "scan failed: " + errorCode);
                main.post(timeout);
            }
        };
        try {
            leScanner.startScan(systemCallback);
        } catch (SecurityException | IllegalStateException e) {
            if (log) Log.e(TAG, "scan not started", e);
            systemCallback = null;
            userCallback = null;
            callback.onScanStarted(false);
            return;
        }
        scanner = leScanner;
        callback.onScanStarted(true);
        if (scanRule.getScanTimeOut() > 0) main.postDelayed(timeout, scanRule.getScanTimeOut());
    }

    private void onDevice(ScanResult result) {
        if (userCallback == null || result.getDevice() == null) return;
        String mac = result.getDevice().getAddress();
        for (BleDevice d : found) {
            if (d.getMac().equals(mac)) return;
        }
        String name = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                ? result.getScanRecord().getDeviceName() : safeName(result);
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), name);
        found.add(device);
        userCallback.onScanning(device);
    }

    private static String safeName(ScanResult result) {
        try {
            return result.getDevice().getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Stops a running scan; its callback gets onScanFinished with the devices seen. */
    public void cancelScan() {
        main.removeCallbacks(timeout);
        if (systemCallback == null) return;
        try {
            scanner.stopScan(systemCallback);
        } catch (SecurityException | IllegalStateException e) {
            if (log) Log.e(TAG, "stop scan", e);
        }
        BleScanCallback callback = userCallback;
        systemCallback = null;
        userCallback = null;
        scanner = null;
        if (callback != null) callback.onScanFinished(new ArrayList<>(found));
    }
}
