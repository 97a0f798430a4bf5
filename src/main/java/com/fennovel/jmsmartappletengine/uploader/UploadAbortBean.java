/*
 * jm_edi_file.stopUpload request: the id of the transfer to stop.
 */
package com.fennovel.jmsmartappletengine.uploader;

public class UploadAbortBean {
    public String id;

    @Override
    public String toString() {
        return "UploadAbortBean{id='" + id + "'}";
    }
}
