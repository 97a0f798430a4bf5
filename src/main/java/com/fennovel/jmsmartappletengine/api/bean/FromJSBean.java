/*
 * Collects the arguments a script call can send, such as request URL, data, method and headers,
 * file paths, phone number, screen and audio settings, on top of the callback fields from
 * BaseFromJSBean.
 */
package com.fennovel.jmsmartappletengine.api.bean;

import java.io.Serializable;

public class FromJSBean extends BaseFromJSBean implements Serializable {
    public String url;
    public String data, userData;
    public String value;
    public String method;
    public String accept;
    public String contentType;

    public String count;
    public String orientation;
    public String phoneNumber;

    public String filePath;
    public String[] filePaths;
    public String dstFilePath;
    public String path;
    public String mode;
    public boolean keepScreenOn;
    public String content;
    public String audioPath;
    public String srcFilePath;



    /**
     * Returns accept as given, or application/json when it is null or empty; for example "" gives
     * application/json.
     */
    public String getAccept() {
        if (accept == null || accept.length() == 0) {
            return "application/json";
        }
        String s = "getAccept" + accept;
        return accept;
    }

    /**
     * Same fallback for contentType: null or empty yields application/json, anything else is
     * returned unchanged.
     */
    public String getContentType() {
        if (contentType == null || contentType.length() == 0) {
            return "application/json";
        }
        String s = "getContentType" + contentType;
        return contentType;
    }

}
