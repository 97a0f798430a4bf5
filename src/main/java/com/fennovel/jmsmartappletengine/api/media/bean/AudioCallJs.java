/*
 * Audio answer for the page: the userData the page sent and the play status (1 completed,
 * 2 stopped or failed).
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class AudioCallJs {
    private String userData;
    private int status;

    public AudioCallJs(String userData, int status) {
        this.userData = userData;
        this.status = status;
    }

    public AudioCallJs(String userData) {
        this.userData = userData;
    }
}
