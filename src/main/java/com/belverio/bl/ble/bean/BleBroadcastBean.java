/*
 * Plain holder for values read from a BLE advertisement. Each field is public and also has a
 * getter and setter, so direct field access and the accessors read and write the same state, and
 * toString prints all five fields for logging.
 */
package com.belverio.bl.ble.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleBroadcastBean {
    public String localName;//蓝牙设备本地名字
    public short manufacturer;// 厂商id
    public byte flags; //广播标志
    /**
     * Starts as an empty list, so getUuids returns a usable list until setUuids replaces the
     * reference, possibly with null.
     */
    public List<UUID> uuids = new ArrayList<>(); //服务
    public String serviceData; //可变的数据

    public byte getFlags() {
        return flags;
    }

    public String getLocalName() {
        return localName;
    }

    public short getManufacturer() {
        return manufacturer;
    }

    public String getServiceData() {
        return serviceData;
    }

    public List<UUID> getUuids() {
        return uuids;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setManufacturer(short manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public void setUuids(List<UUID> uuids) {
        this.uuids = uuids;
    }

    @Override
    public String toString() {
        // Wraps localName and serviceData in single quotes; a null field prints as null.
        return "BleBroadcastBean{" +
                "localName='" + localName + '\'' +
                ", manufacturer=" + manufacturer +
                ", flags=" + flags +
                ", uuids=" + uuids +
                ", serviceData='" + serviceData + '\'' +
                '}';
    }
}
