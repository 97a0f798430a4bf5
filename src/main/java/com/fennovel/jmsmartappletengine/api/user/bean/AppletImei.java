/*
 * Answer of jm_user.getImei: the IMEI of the device the applet serves.
 */
package com.fennovel.jmsmartappletengine.api.user.bean;

public class AppletImei {
    private String imei;

    public AppletImei(String imei) {
        this.imei = imei;
    }
}
