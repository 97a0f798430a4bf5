/*
 * Answers a write: onWriteSuccess once per packet acknowledged (current counts from 1 to total,
 * justWrite is that packet), or onWriteFailure, after which no further packet is sent.
 */
package com.fennovel.ble.callback;

import com.fennovel.ble.exception.BleException;

public interface BleWriteCallback {
    void onWriteSuccess(int current, int total, byte[] justWrite);

    void onWriteFailure(BleException exception);
}
