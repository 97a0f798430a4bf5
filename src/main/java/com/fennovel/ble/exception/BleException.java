/*
 * Why a BLE operation failed, as text for the callbacks.
 */
package com.fennovel.ble.exception;

public class BleException extends Exception {
    public BleException(String description) {
        super(description);
    }

    public String getDescription() {
        return getMessage();
    }
}
