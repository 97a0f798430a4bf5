/*
 * Describes one service for a reply: its UUID and whether it is a primary service, with setPrimary
 * writing the isPrimary field.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleServiceCallJs {
    //蓝牙服务 uuid
    private String uuid;
    //是否为蓝牙主服务
    private boolean isPrimary;

    public String getUuid() {
        return uuid;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
