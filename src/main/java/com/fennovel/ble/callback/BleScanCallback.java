/*
 * Answers one scan: onScanStarted says whether it began, onLeScan sees every advertisement,
 * onScanning each device the first time it is seen, and onScanFinished the devices found when the
 * scan times out (a cancelled scan reports nothing).
 */
package com.fennovel.ble.callback;

import com.fennovel.ble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
