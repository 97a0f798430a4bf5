/*
 * getVideoTime request: video paths separated by commas.
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class VideoInfoBean {
    public String videoPaths;
}
