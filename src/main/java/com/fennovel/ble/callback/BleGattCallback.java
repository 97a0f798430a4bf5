/*
 * Answers one connection: onStartConnect, then onConnectSuccess once the services are discovered
 * or onConnectFail after the last attempt, and later onDisConnected (isActiveDisConnected when the
 * app asked for it).
 */
package com.fennovel.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.fennovel.ble.data.BleDevice;
import com.fennovel.ble.exception.BleException;

public interface BleGattCallback {
    void onStartConnect();

    void onConnectFail(BleDevice bleDevice, BleException exception);

    void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status);
}
