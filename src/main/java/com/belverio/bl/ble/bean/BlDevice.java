/*
 * One device seen in a scan, as BleManager reports it through searchBleDevice: its address, name,
 * RSSI and the advertisement fields read by ParsedAdUtils, all kept as text.
 */
package com.belverio.bl.ble.bean;

public class BlDevice {
    public String deviceId; // MAC address
    public String name;
    public int RSSI;
    public String advertisData; // manufacturer (company) id
    public String advertisServiceUUIDs;
    public String serviceData;

    public BlDevice() {
    }

    public BlDevice(String address) {
        this.deviceId = address;
    }
}
