/*
 * Request values for listing characteristics: the device id and the service UUID to look under,
 * each with a getter and setter, and a toString for logging.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleCharacteristicGetRecvJs {
    //蓝牙设备 id
    private String deviceId;
    //蓝牙服务 uuid
    private String serviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return "BleCharacteristicGetRecvJs{" +
                "deviceId='" + deviceId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                '}';
    }
}
