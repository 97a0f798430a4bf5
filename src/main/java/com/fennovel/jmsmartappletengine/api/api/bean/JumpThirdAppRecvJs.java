/*
 * Carries an app URL and a browser URL on top of the callback names and validity flag inherited
 * from BaseFromJSBean.
 */
package com.fennovel.jmsmartappletengine.api.api.bean;

import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;

public class JumpThirdAppRecvJs extends BaseFromJSBean {

    /**
     * Public fields, so the getters and setters are just another way to the same values.
     */
    public String appUrl;
    public String browserUrl;

    public String getAppUrl() {return appUrl;}

    public String getBrowserUrl() {return browserUrl;}

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setBrowserUrl(String browserUrl) {
        this.browserUrl = browserUrl;
    }
}
