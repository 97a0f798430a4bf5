/*
 * The newest app version the update check reports: its code and name, the download address and
 * the change notes.
 */
package com.fennovel.app.entitys;

public class DetectUpdateInfo {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String content;
}
