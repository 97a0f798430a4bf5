/*
 * Reply of CheckAppPlatformService: checkResult 1 means the platform service of the device (or of
 * the first such device of the account) has expired (type 1) or expires soon (any other type).
 */
package com.fennovel.app.entitys;

public class PlatformServiceEntity {
    private int checkResult;
    private int type;
    private String expiredTime;//yyyy-MM-dd HH:mm:ss
    private String imei;

    public int getCheckResult() {
        return checkResult;
    }

    public int getType() {
        return type;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getImei() {
        return imei;
    }
}
