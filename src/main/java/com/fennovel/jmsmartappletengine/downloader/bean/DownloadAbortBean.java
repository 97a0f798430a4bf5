/*
 * Plain holder of an id, a url and four callback-name strings.
 */
package com.fennovel.jmsmartappletengine.downloader.bean;

public class DownloadAbortBean {
    public String id;
    public String onComplete;
    public String onFail;
    public String onStatue;
    public String onSuccess;
    public String url;
}
