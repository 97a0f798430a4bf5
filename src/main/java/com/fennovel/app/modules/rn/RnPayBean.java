/*
 * Serializable holder for values read from a JS payload: an app id, a URL, a title, navigation bar
 * colour and text style, and a referer. Every field starts as an empty string, so each getter
 * returns "" unless a setter stored something else.
 */
package com.fennovel.app.modules.rn;

import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;

import java.io.Serializable;

public class RnPayBean extends BaseFromJSBean implements Serializable {

    /**
     * A shared key string; nothing in this class reads it.
     */
    public static String PAY_INFO_JSON = "payInfoJson";

    private String appId = "";
    private String url = "";
    private String title = "";
    private String navigationBarBackgroundColor = "";
    private String navigationBarTextStyle = "";
    private String wxReferer = "";

    public String getAppId() {
        return appId;
    }
    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }
    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
    public String getWxReferer() {
        return wxReferer;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        this.navigationBarTextStyle = navigationBarTextStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWxReferer(String wxReferer) {
        this.wxReferer = wxReferer;
    }

}
