/*
 * Carries the inputs of one applet download as public mutable fields that callers fill in
 * directly; toString prints the five string fields for logging.
 */
package com.fennovel.jmsmartappletengine.downloader.bean;

public class DownLoadSmallAppBean {

    public String mDownUrl;
    public String mAppId;
    public String mAesKey;
    public String mReleaseVersion;
    public String mTestVersion;
    public boolean isSuperSmall;


    @Override
    public String toString() {
        return "DownLoadSmallAppBean{" +
                "mDownUrl='" + mDownUrl + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", mAesKey='" + mAesKey + '\'' +
                ", mReleaseVersion='" + mReleaseVersion + '\'' +
                ", mTestVersion='" + mTestVersion + '\'' +
                '}';
    }
}
