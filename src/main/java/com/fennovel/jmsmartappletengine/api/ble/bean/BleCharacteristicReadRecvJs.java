/*
 * Request values for reading one characteristic: device id, service UUID and characteristic UUID,
 * all strings with plain getters and setters.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleCharacteristicReadRecvJs {
    private String deviceId;
    private String serviceId;
    private String characteristicId;

    public String getCharacteristicId() {
        return characteristicId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServiceId() {
        return serviceId;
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

    @Override
    public String toString() {
        // Prints the three ids in device, service, characteristic order, for example
        // BleCharacteristicReadRecvJs{deviceId='A', serviceId='B', characteristicId='C'}.
        return "BleCharacteristicReadRecvJs{" +
                "deviceId='" + deviceId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", characteristicId='" + characteristicId + '\'' +
                '}';
    }
}
