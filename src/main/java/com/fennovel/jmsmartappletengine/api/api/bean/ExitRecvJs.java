/*
 * Holds two values for a page close: the onWillClosePage string and the isOpenListen flag, each
 * with a getter and setter.
 */
package com.fennovel.jmsmartappletengine.api.api.bean;

public class ExitRecvJs {
    private String onWillClosePage;
    private boolean isOpenListen;

    public String getOnWillClosePage() {
        return onWillClosePage;
    }

    public boolean isOpenListen() {
        return isOpenListen;
    }

    public void setOnWillClosePage(String onWillClosePage) {
        this.onWillClosePage = onWillClosePage;
    }

    /**
     * The setter is named setOpenListen, without the is prefix of the field.
     */
    public void setOpenListen(boolean openListen) {
        isOpenListen = openListen;
    }
}
