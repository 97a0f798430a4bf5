/*
 * Answer of chooseVideo: the path of the chosen video.
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class VideoCallJs {
    private String path;

    public VideoCallJs(String path) {
        this.path = path;
    }
}
