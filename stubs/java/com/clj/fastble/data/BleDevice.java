// Stand-in for com.clj.fastble.data.BleDevice (FastBle 2.x, not served by any registry): a device seen
// by a Bluetooth LE scan, with its signal strength.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final String name;

    public BleDevice(BluetoothDevice device, int rssi, String name) {
        this.device = device;
        this.rssi = rssi;
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    /** The address, "AA:BB:CC:DD:EE:FF". */
    public String getMac() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }
}
