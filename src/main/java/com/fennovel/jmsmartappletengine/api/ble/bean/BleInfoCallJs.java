/*
 * Describes one discovered device for a reply: name, id, signal strength, and advertising fields
 * for manufacturer data, service UUIDs, local name and service data. All fields are public and
 * also have getters and setters, so either route reads the same values.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

import java.util.Arrays;

public class BleInfoCallJs {
    //蓝牙设备名称，某些设备可能没有
    public String name;
    //蓝牙设备 id
    public String deviceId;
    //当前蓝牙设备的信号强度
    public int RSSI;
    //当前蓝牙设备的广播数据段中的ManufacturerData数据段
    public String advertisData;
    //当前蓝牙设备的广播数据段中的ServiceUuids数据段
    public String[] advertisServiceUUIDs;
    //当前蓝牙设备的广播数据段中的LocalName数据段
    public String localName;
    //当前蓝牙设备的广播数据段中的ServiceData数据段
    public String serviceData;

    public String getAdvertisData() {
        return advertisData;
    }

    public String[] getAdvertisServiceUUIDs() {
        return advertisServiceUUIDs;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocalName() {
        return localName;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns RSSI as stored; it is 0 if setRSSI was never called.
     */
    public int getRSSI() {
        return RSSI;
    }

    public String getServiceData() {
        return serviceData;
    }

    public void setAdvertisData(String advertisData) {
        this.advertisData = advertisData;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array show here too.
     */
    public void setAdvertisServiceUUIDs(String[] advertisServiceUUIDs) {
        this.advertisServiceUUIDs = advertisServiceUUIDs;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString for the UUID array so its elements print, for example [a, b],
        // rather than the array's identity; a null array prints as null.
        return "BleInfoCallJs{" +
                "name='" + name + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", RSSI=" + RSSI +
                ", advertisData='" + advertisData + '\'' +
                ", advertisServiceUUIDs=" + Arrays.toString(advertisServiceUUIDs) +
                ", localName='" + localName + '\'' +
                ", serviceData='" + serviceData + '\'' +
                '}';
    }
}
