/*
 * Describes one applet package on the device: its id, release and test version strings, the paths
 * of its zip file, parent folder and unzipped folder, and its ConfigBean.
 */
package com.fennovel.jmsmartappletengine.downloader.bean;

public class LocalPackageBean {
    /**
     * 小程序Id
     */
    public String deviceId;
    /**
     * 当前最新版本号
     */
    public String versionNo;

    /**
     * 测试版本
     */
    public String versionTest;

    /**
     * 本地Zip文件地址
     */
    public String localZipPath;

    /**
     * 本地父级目录地址
     */
    public String localParentPath;

    /**
     * 本地解压缩目录
     */
    public String localUnZipPath;
    /**
     * 小程序Config数据
     */
    public ConfigBean configBean;

    /**
     * Nests configBean's own toString, so one log line shows every config field too.
     */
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
