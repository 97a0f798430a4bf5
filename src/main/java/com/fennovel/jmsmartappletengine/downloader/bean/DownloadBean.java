/*
 * Plain holder of an id, url, file name, target directory and six callback-name strings, all null
 * until set.
 */
package com.fennovel.jmsmartappletengine.downloader.bean;

public class DownloadBean {

    public String id;
    public String url;
    public String fileName;
    public String destFileDir;
    public String onDone;
    public String onFail;
    public String onSuccess;
    public String onComplete;
    public String onStatue;
    public String onProgressUpdate;
}
