/*
 * Gathers the string keys for Bluetooth operations: adapter setup, opening and clearing, device
 * discovery start and stop, connecting and disconnecting, listing connected devices, services and
 * characteristics, notify, read and write, adapter state, a callback name, a DFU update and a type
 * key.
 */
package com.fennovel.jmsmartappletengine.api.ble;

public class BleFunction {
    public static final String BLUETOOTH_INIT = "initBle";
    public static final String BLUETOOTH_OPEN = "openAdapter";
    public static final String BLUETOOTH_CLEAR = "clearAdapter";
    public static final String BLUETOOTH_START_DISCOVERY = "startDevicesDiscovery";
    public static final String BLUETOOTH_STOP_DISCOVERY = "stopDevicesDiscovery";
    public static final String BLUETOOTH_CONNECT_DEVICES = "createBLEConnection";
    public static final String BLUETOOTH_DISCONNECT_DEVICES = "closeBLEConnection";
    public static final String BLUETOOTH_GET_CONNECT_DEVICES = "getConnectedDevices";
    public static final String BLUETOOTH_GET_DEVICE_SERVICES = "getBLEDeviceServices";
    public static final String BLUETOOTH_GET_DEVICE_CHARACTERISTICS = "getBLEDeviceCharacteristics";
    public static final String BLUETOOTH_NOTIFY_DEVICE_CHARACTERISTICS = "notifyBLECharacteristicValueChange";
    public static final String BLUETOOTH_READ_DEVICE_CHARACTERISTICS = "readBLECharacteristicValue";
    public static final String BLUETOOTH_WRITE_DEVICE_CHARACTERISTICS = "writeBLECharacteristicValue";
    public static final String BLUETOOTH_GET_ADAPTER_STATE = "getAdapterState";
    public static final String BLUETOOTH_CALLBACK_JM = "jmDeviceBlueCallback";
    /**
     * The constant name and its value are spelled differently; code refers to the constant, while
     * dfuUpdate is the text actually carried.
     */
    public static final String BLUETOOTH_DFU_UPDATA = "dfuUpdate";
    public static final String BLUETOOTH_TYPE = "bleType";
}
