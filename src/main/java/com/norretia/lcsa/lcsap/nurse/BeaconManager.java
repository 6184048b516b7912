/*
 * Singleton around the FastBle BleManager that scans for BLE beacons. Construction initialises
 * BleManager with the application and asks the Bluetooth adapter to turn on if it is off. One
 * startScan overload looks for a single beacon whose name or colon-stripped MAC matches a number
 * and reports it, or null, to an OnBluetoothScanListener. The other marks each TaskItemBean whose
 * beacon number matches a MAC seen during the scan with flag "3" and hands back the list when the
 * scan ends. Both overloads first cancel any running scan, and they share mBleScanStarted and
 * useStopScan, which decide whether a cancelled scan still reports its finish.
 */
package com.norretia.lcsa.lcsap.nurse;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;

import java.util.List;

/**
 * 搜索beacon 蓝牙管理类
 */

public class BeaconManager {

    private static String TAG = BeaconManager.class.getSimpleName();

    private static BeaconManager sManager;

    /**
     * The instance is created lazily, so the constructor's Bluetooth setup runs on the first call.
     */
    public static BeaconManager getInstance() {
        if (sManager == null) {
            synchronized (BeaconManager.class) {
                if (sManager == null) {
                    sManager = new BeaconManager();
                }
            }
        }
        return sManager;
    }

    private BeaconManager() {
        BleManager.getInstance().init(MyApplication.getInstance());
        initBluetooth();
    }

    private BluetoothAdapter mBluetoothAdapter;//bluetooth manager

    /**
     * Sets one reconnect attempt after 5000 ms, a 20000 ms connect timeout and a 5000 ms operation
     * timeout.
     */
    private void initBluetooth() {
        //蓝牙相关的操作
        BleManager.getInstance().enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // A null adapter means the device has no Bluetooth; after this toast, every startScan
        // returns early without calling its listener.
        if (mBluetoothAdapter == null) {
            // 设备不支持蓝牙
            ToastUtil.show("当前手机设备不支持蓝牙");
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                // enable() only starts turning the radio on and returns before the adapter is
                // ready.
                mBluetoothAdapter.enable();
            }
        }
    }

    /**
     * True from a successful scan start until onScanFinished; stopScan cancels only while it is
     * true.
     */
    boolean mBleScanStarted;

    public void startScan(String beaconNumber, final OnBluetoothScanListener listener) {
        // Cleared after stopScan, so the new scan's finish is reported.
        stopScan();
        useStopScan = false;

        //confirm beacon connection state by mac encode
        mBeaconNumber = beaconNumber.replaceAll(":", "").toLowerCase();
        mScanListener = listener;
        // Cleared so that a scan with no match reports null when it finishes.
        mScanBleDevice = null;
        // Returns without calling the listener when there is no adapter or classic discovery is
        // running.
        if (mBluetoothAdapter == null || mBluetoothAdapter.isDiscovering()) {
            return;
        }
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(30000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // A failed start reports null to the listener at once.
                if (!success) {
                    if (mScanListener != null) {
                        mScanListener.onScanFinished(null);
                    }
                    mBleScanStarted = false;
                } else {
                    mBleScanStarted = true;
                }
                Log.e(TAG, "onScanStarted: " + success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.e(TAG, "onScanning: " + bleDevice.getName());
                String mac = bleDevice.getMac().replaceAll(":", "");
                // A match on either the lowercased name or the MAC reports the device. stopScan
                // then sets useStopScan, so onScanFinished does not report a second time.
                if ((bleDevice.getName() != null && bleDevice.getName().toLowerCase().equals(mBeaconNumber)) || mac.toLowerCase().equals(mBeaconNumber)) {
                    mScanBleDevice = bleDevice;
                    if (mScanListener != null) {
                        mScanListener.onScanFinished(bleDevice);
                    }
                    stopScan();
                }
            }


            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.e(TAG, "onScanFinished: finish " + " " + mScanBleDevice);

                Log.e(TAG, "onScanFinished " + " useStopScan : " + useStopScan);
                // Reports the found device, or null after a timeout with no match, unless stopScan
                // cancelled this scan.
                if (mScanListener != null && !useStopScan) {
                    mScanListener.onScanFinished(mScanBleDevice);
                }
                mBleScanStarted = false;
            }
        });
    }


    /**
     * Set when stopScan cancels a running scan; it suppresses the finish report of the
     * single-beacon scan.
     */
    private boolean useStopScan;

    public void stopScan() {

        if (mBluetoothAdapter != null) {
            // Stops classic discovery, which would otherwise make the next startScan return early.
            mBluetoothAdapter.cancelDiscovery();
        }
        Log.e(TAG, "stopScan " + " mBleScanStarted : " + mBleScanStarted);
        if (mBleScanStarted) {
            useStopScan = true;
            BleManager.getInstance().cancelScan();
        }

        Log.e(TAG, "stopScan " + " useStopScan : " + useStopScan);
    }

    /**
     * when the beacon founded
     */
    public interface OnBluetoothScanListener {
        void onScanFinished(BleDevice scanResult);
    }

    BleDevice mScanBleDevice;//save the beacon founded
    OnBluetoothScanListener mScanListener;//scan listener
    private String mBeaconNumber; //the beacon number
    public interface OnScanListener {
        /**
         * scan beacon finished
         *
         * @param taskList
         */
        void onScanFinished(List<TaskItemBean> taskList);
    }
    OnScanListener mListener;

    public void startScan(final List<TaskItemBean> taskItemList, final OnScanListener listener) {
        // Here the flag is reset before stopScan, so it ends up true if a running scan was
        // cancelled. This overload's finish callback does not read it.
        useStopScan = false;
        stopScan();
        mListener = listener;
        // Same early return as the single-beacon scan; the listener is not called.
        if (mBluetoothAdapter == null || mBluetoothAdapter.isDiscovering()) {
            return;
        }
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(30000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (!success) {
                    if (mListener != null) {
                        mListener.onScanFinished(null);
                    }
                    mBleScanStarted = false;
                } else {
                    mBleScanStarted = true;
                }
                Log.e(TAG, "onScanStarted: " + success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.e(TAG, "onScanning: " + bleDevice.getName());
                String mac = bleDevice.getMac().replaceAll(":", "");
                // Only named devices are checked. A device's MAC can match several tasks, each of
                // which gets flag "3". The scan does not stop on a match and runs until the
                // timeout or a cancel.
                if (bleDevice.getName() != null) {
                    for (int i = 0; i < taskItemList.size(); i++) {
                        String beaconNumber = taskItemList.get(i).getBeaconNumber();
                        if (!TextUtils.isEmpty(beaconNumber)) {
                            String toLowerCase = beaconNumber.replaceAll(":", "").toLowerCase();
                            mac = mac.toLowerCase();
                            if(TextUtils.equals(toLowerCase, mac)){
                                taskItemList.get(i).setBeginDeviceLinkFlag("3");
                            }
                        }
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.e(TAG, "onScanFinished: finish " + " " + mScanBleDevice);
                Log.e(TAG, "onScanFinished " + " useStopScan : " + useStopScan);
                // Returns the same list that was passed in, with the matched tasks' flags changed.
                // This also runs when the scan was cancelled.
                if (mListener!=null){
                    mListener.onScanFinished(taskItemList);
                }
                mBleScanStarted = false;
            }
        });
    }
}
