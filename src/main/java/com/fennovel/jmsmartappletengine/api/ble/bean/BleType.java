/*
 * Data of the bleType command: how notified values are turned into text (utf8, Hex, WMUTF8).
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleType {
    private String dataType;

    public String getDataType() {
        return dataType;
    }
}
