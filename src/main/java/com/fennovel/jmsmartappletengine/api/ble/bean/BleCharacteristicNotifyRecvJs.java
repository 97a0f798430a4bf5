/*
 * Request values for change notifications on one characteristic, found by device id, service UUID
 * and characteristic UUID, plus a boolean state.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleCharacteristicNotifyRecvJs {
    //蓝牙设备id
    private String deviceId;
    //蓝牙特征值对应服务的uuid
    private String serviceId;
    //蓝牙特征值的uuid
    private String characteristicId;
    /**
     * Defaults to false when not set.
     */
    private boolean state;

    public String getCharacteristicId() {
        return characteristicId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * The getter uses the is prefix, so bean-style tools see the property as state.
     */
    public boolean isState() {
        return state;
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

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Prints all four fields; an id that was never set shows as null.
        return "BleCharacteristicNotifyRecvJs{" +
                "deviceId='" + deviceId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", characteristicId='" + characteristicId + '\'' +
                ", state=" + state +
                '}';
    }
}
