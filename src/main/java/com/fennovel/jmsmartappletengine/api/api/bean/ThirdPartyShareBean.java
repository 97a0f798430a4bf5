/*
 * Fields common to a share request from the page; the share call answers with it.
 */
package com.fennovel.jmsmartappletengine.api.api.bean;

public class ThirdPartyShareBean {
    private String shareType;
    private String state;

    public String getShareType() {
        return shareType;
    }

    public String getState() {
        return state;
    }
}
