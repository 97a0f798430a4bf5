/*
 * Carries a brightness request from JavaScript: value is the brightness as text, which
 * ScreenModelImpl.setBrightness parses, and keepScreenOn is false until set.
 */
package com.fennovel.jmsmartappletengine.fun.bean;

import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;

public class ScreenRecvJs extends BaseFromJSBean {
    private String value;
    private boolean keepScreenOn;

    public ScreenRecvJs(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
