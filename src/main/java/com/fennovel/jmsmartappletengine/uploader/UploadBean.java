/*
 * jm_edi_file.upload request: the transfer id, the server URL, the file to send and the names of
 * the page's callbacks.
 */
package com.fennovel.jmsmartappletengine.uploader;

public class UploadBean {
    public String id;
    public String url;
    public String filePath;
    public String onDone;
    public String onFail;
    public String onProgressUpdate;
    public String onStatue;
}
