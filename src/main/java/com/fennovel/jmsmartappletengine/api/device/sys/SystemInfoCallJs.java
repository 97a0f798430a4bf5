/*
 * System information sent to the page by jm_device_sys.getInfo.
 */
package com.fennovel.jmsmartappletengine.api.device.sys;

/**
 * Only setters, so the object is filled field by field before it is sent; a field never set stays
 * null.
 */
public class SystemInfoCallJs {
    private String model;
    /**
     * Screen sizes are strings like the other fields, so numeric values must be converted to text
     * before they are set.
     */
    private String screenWidth;
    private String screenHeight;
    private String version;
    private String systemVersion;
    private String platform;
    private String encoding;

    public void setModel(String model) {
        this.model = model;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
