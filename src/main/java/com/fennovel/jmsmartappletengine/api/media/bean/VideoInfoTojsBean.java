/*
 * One entry of the getVideoTime answer: a video path and its length in seconds.
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class VideoInfoTojsBean {
    private String videoPath;
    private String videoTime;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
}
