/*
 * Upload done answer for the page: the transfer id and the uploaded file path (both spellings).
 */
package com.fennovel.jmsmartappletengine.fun.bean;

public class DownloadDoneCallJs {
    public String id;
    public String filepath;
    public String filePath;
}
