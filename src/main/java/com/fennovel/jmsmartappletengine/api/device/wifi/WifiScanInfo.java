/*
 * One Wi-Fi network as sent to the page by scan and getWiFiInfo.
 */
package com.fennovel.jmsmartappletengine.api.device.wifi;

public class WifiScanInfo {
    private String ssid;
    private String bssid;
    private String capabilities;
    private String level;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
