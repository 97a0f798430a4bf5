/*
 * WeChat share request: type (web, image or video), images, link, title, text, and state
 * "pyq" for the moments timeline.
 */
package com.fennovel.jmsmartappletengine.api.api.bean;

public class WechatShareRecvJs extends ThirdPartyShareBean {
    private String[] images;
    private String url;
    private String title;
    private String text;

    public String[] getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
