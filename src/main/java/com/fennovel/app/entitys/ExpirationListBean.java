/*
 * One device whose platform service has expired or soon expires, as the platform-expiration list
 * shows it: name, imei, expiry time, the sub-account holding it, and whether it can be renewed here.
 */
package com.fennovel.app.entitys;

public class ExpirationListBean {
    private String deviceName;
    private String imei;
    private String expiration;
    private String account;
    private boolean isRenewal;

    public String getDeviceName() {
        return deviceName;
    }

    public String getImei() {
        return imei;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getAccount() {
        return account;
    }

    public boolean isRenewal() {
        return isRenewal;
    }
}
