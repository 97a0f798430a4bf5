/*
 * Reply of IsShowGas: whether the home screen shows the fuel icon (showLogo) and the fuel banner
 * (showTitle, title, titleUrl), the fuel page address and how it opens.
 */
package com.fennovel.app.entitys.gas;

public class GasActivity {
    private boolean showLogo;
    private boolean showTitle;
    private String title;
    private String appUrl;
    private String titleUrl;
    private int showClose;//0 hides the banner's close icon
    private int internalBrowser;//1 in-app page, 2 browser, 3 appUrl first

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public int getShowClose() {
        return showClose;
    }

    public int getInternalBrowser() {
        return internalBrowser;
    }
}
