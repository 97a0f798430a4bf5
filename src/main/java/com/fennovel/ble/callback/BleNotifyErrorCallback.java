/*
 * The checks a firmware update makes before it starts (com.Ble.update): an empty firmware path,
 * no firmware file there, or no connected device to update.
 */
package com.fennovel.ble.callback;

public interface BleNotifyErrorCallback {
    void emtyPath();

    void fileNotFind();

    void noDevice();
}
