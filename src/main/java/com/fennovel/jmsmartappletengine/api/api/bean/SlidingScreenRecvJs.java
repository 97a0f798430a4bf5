/*
 * Holds one flag, isOpenSlidingScreen, read by isOpenSlidingScreen and written by
 * setOpenSlidingScreen, defaulting to false.
 */
package com.fennovel.jmsmartappletengine.api.api.bean;

public class SlidingScreenRecvJs {
    private boolean isOpenSlidingScreen;

    public boolean isOpenSlidingScreen() {
        return isOpenSlidingScreen;
    }

    public void setOpenSlidingScreen(boolean openSlidingScreen) {
        isOpenSlidingScreen = openSlidingScreen;
    }
}
