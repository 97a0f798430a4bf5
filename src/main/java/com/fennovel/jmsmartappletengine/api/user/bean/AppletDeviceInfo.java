/*
 * Carries the device details sent back to script as one success result: name, status, icon URL,
 * encoding, device type, share flag, owning user id and app type, all filled by a single
 * constructor call.
 */
package com.fennovel.jmsmartappletengine.api.user.bean;

public class AppletDeviceInfo {

    private String deviceName;
    private String status;
    private String iconUrl;
    private String encoding;
    /**
     * Starts as "", but the constructor always assigns it, so a null argument leaves it null.
     */
    private String deviceType = "";
    /**
     * Set from the constructor's isFansShare argument, read through isShare() and changed through
     * setShare().
     */
    private boolean isShare;
    private String deviceUserId;
    private int appType;

    /**
     * The parameter order is not the field order; keep it in step with the call in
     * JMUser.getDeviceInfo that builds this object from the applet configs.
     */
    public AppletDeviceInfo(String deviceName, String status, String iconUrl, String encoding, int appType, String deviceType, boolean isFansShare, String deviceUserId) {
        this.deviceName = deviceName;
        this.status = status;
        this.iconUrl = iconUrl;
        this.encoding = encoding;
        this.appType = appType;
        this.deviceType = deviceType;
        this.isShare = isFansShare;
        this.deviceUserId = deviceUserId;
    }

    public int getAppType() {
        return appType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStatus() {
        return status;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
