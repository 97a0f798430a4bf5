/*
 * What BleManager tells the app: scan progress and results, connection state, received data and
 * adapter state.
 */
package com.belverio.bl.ble.listener;

import com.belverio.bl.ble.bean.BlDevice;

public interface OnBleManagerListener {
    /** A message sent through BleManager.getHandler(); what is the command id. */
    void cmdTimeTimeOut(int what);

    /** Decoded command reply. */
    void getData(String data);

    /** {hex data, service UUID, characteristic UUID, device MAC}. */
    void getData(String[] data);

    void connectionFailed(boolean timeout);

    void connectionSuccess();

    void disconnect(boolean byHand);

    void startScanDevice();

    void endScanDevice();

    void scanTimeOut();

    void searchBleDevice(BlDevice device);

    void bluetoothOn();

    void bluetoothOff();
}
