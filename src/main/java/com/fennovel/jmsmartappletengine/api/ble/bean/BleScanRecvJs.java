/*
 * Data of startDevicesDiscovery: the service UUIDs that a scan is limited to.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleScanRecvJs {
    private String[] services;

    public String[] getServices() {
        return services;
    }
}
