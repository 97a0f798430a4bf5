/*
 * Audio length or play position in milliseconds; for a duration request also the file asked
 * about and a code.
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class MediaDuationJs {
    private double duration;
    private int code;

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String filePath;
}
