/*
 * Reply of GetLatestAppletVersion: the latest package of an applet, its version and where to
 * download its zip.
 */
package com.fennovel.app.modules.rn.entitys;

public class RNAppletInfo {
    private String appletKey;
    private String version;
    private String versionName;
    private String downloadUrl;

    public String getAppletKey() {
        return appletKey;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        return "RNAppletInfo{appletKey='" + appletKey + "', version='" + version + "', versionName='"
                + versionName + "', downloadUrl='" + downloadUrl + "'}";
    }
}
