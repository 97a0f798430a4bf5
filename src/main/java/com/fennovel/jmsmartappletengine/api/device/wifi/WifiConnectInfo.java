/*
 * Wi-Fi connect request: network name, password and the capabilities string from a scan.
 */
package com.fennovel.jmsmartappletengine.api.device.wifi;

public class WifiConnectInfo {
    private String ssid;
    private String password;
    private String capabilities;

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getCapabilities() {
        return capabilities;
    }
}
