/*
 * Answers enabling notifications on a characteristic, then gets every value the device sends.
 */
package com.fennovel.ble.callback;

import com.fennovel.ble.exception.BleException;

public interface BleNotifyCallback {
    void onNotifySuccess();

    void onNotifyFailure(BleException exception);

    void onCharacteristicChanged(byte[] data);
}
