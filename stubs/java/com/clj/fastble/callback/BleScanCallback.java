// Stand-in for com.clj.fastble.callback.BleScanCallback (FastBle 2.x, not served by any registry): the
// scan's start, each newly seen device, and the end (timeout or cancelScan) with all devices seen.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
