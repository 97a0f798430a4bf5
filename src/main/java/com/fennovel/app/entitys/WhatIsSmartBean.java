/*
 * Reply of WhatIsSmart: a device's smart service; lifeTime "1" means it never expires, otherwise
 * smartTime is its end date.
 */
package com.fennovel.app.entitys;

public class WhatIsSmartBean {
    private String imei;
    private String deviceName;
    private String lifeTime;
    private String smartTime;

    public String getImei() {
        return imei;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLifeTime() {
        return lifeTime;
    }

    public String getSmartTime() {
        return smartTime;
    }
}
