/*
 * Carries a read result back: the characteristic UUID, its service UUID and the value as a string.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleCharacteristicReadCallJs {
    //蓝牙特征值的 uuid
    private String characteristicId;
    //蓝牙服务 uuid
    private String serviceId;
    //特征值的值
    private String value;

    public String getCharacteristicId() {
        return characteristicId;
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

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints value first, then serviceId and characteristicId, the reverse of field order;
        // unset fields show as null.
        return "BleCharacteristicReadCallJs{" +
                "value='" + value + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", characteristicId='" + characteristicId + '\'' +
                '}';
    }
}
