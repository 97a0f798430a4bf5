/*
 * Answers one characteristic read.
 */
package com.fennovel.ble.callback;

import com.fennovel.ble.exception.BleException;

/**
 * Gets the bytes read, or the failure's reason as a BleException.
 */
public interface BleReadCallback {
    void onReadSuccess(byte[] data);

    void onReadFailure(BleException exception);
}
