/*
 * jm_edi_file.stopUpload request: the id of the transfer to stop and the status callback's name.
 */
package com.fennovel.jmsmartappletengine.uploader;

public class UploadAbortBean {
    public String id;
    public String onStatue;

    @Override
    public String toString() {
        return "UploadAbortBean{id='" + id + "'}";
    }
}
