/*
 * Request values for writing to one characteristic: device id, service UUID and characteristic
 * UUID locate it, and value holds what to write as a string.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleCharacteristicWriteRecvJs {
    //蓝牙设备id
    private String deviceId;
    //蓝牙特征值对应服务的uuid
    private String serviceId;
    //蓝牙特征值的uuid
    private String characteristicId;
    //蓝牙特征值的值
    private String value;

    public String getCharacteristicId() {
        return characteristicId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getValue() {
        return value;
    }

    public void setCharacteristicId(String characteristicId) {
        this.characteristicId = characteristicId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The value is stored as given, with no check or conversion here.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order; unset ones show as null.
        return "BleCharacteristicWriteRecvJs{" +
                "deviceId='" + deviceId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", characteristicId='" + characteristicId + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
