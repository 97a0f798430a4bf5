/*
 * Records where one applet package sits on disk and the config read from it. RNConfigUtil fills
 * it, turns it into JSON and stores it in shared preferences under the applet key held in
 * deviceId.
 */
package com.fennovel.app.modules.rn.entitys;

import com.fennovel.jmsmartappletengine.downloader.bean.ConfigBean;

public class LocalPackageBean {

    public String deviceId;
    public String versionNo;
    public String versionTest;
    public String localZipPath;
    public String localParentPath;
    /**
     * Set only after unzipping: the folder that holds entrance.json.
     */
    public String localUnZipPath;
    /**
     * Parsed from entrance.json; its versions field is compared with the server version.
     */
    public ConfigBean configBean;


    @Override
    public String toString() {
        return "LocalPackageBean{" +
                "deviceId='" + deviceId + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", versionTest='" + versionTest + '\'' +
                ", localZipPath='" + localZipPath + '\'' +
                ", localParentPath='" + localParentPath + '\'' +
                ", localUnZipPath='" + localUnZipPath + '\'' +
                ", configBean=" + configBean +
                '}';
    }
}
