/*
 * Holds the arguments of a page-navigation request sent from JavaScript, filled from JSON by
 * FunUinav and again by JMEChildWebViewController before it goes to the controller's newPage.
 * Fields are public and also have getters and setters. When a key is missing from the JSON, the
 * strings stay null, playType stays 0 and navigationBarHidden stays false.
 */
package com.fennovel.jmsmartappletengine.fun.bean;

import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;

public class PageNavigationRecvJs extends BaseFromJSBean {

    public String url;

    public String param;

    public String title;

    public int playType;

    /**
     * Typed as a String, unlike navigationBarHidden, so its value reaches callers as text rather
     * than as a flag.
     */
    public String isReload;

    public String navigationBarTextStyle;

    public String navigationBarBackgroundColor;


    /**
     * Primitive, so a request that omits this key reads as false.
     */
    public boolean navigationBarHidden;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getIsReload() {
        return isReload;
    }

    public void setIsReload(String isReload) {
        this.isReload = isReload;
    }

    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        this.navigationBarTextStyle = navigationBarTextStyle;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    public boolean isNavigationBarHidden() {
        return navigationBarHidden;
    }

    public void setNavigationBarHidden(boolean navigationBarHidden) {
        this.navigationBarHidden = navigationBarHidden;
    }



}
