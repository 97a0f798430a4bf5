/*
 * changeSreenDirection request: landscapeRight, landscapeLeft, portrait or automatic_induction.
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class ScreenOrientationRecvJs {
    private String orientation;

    public String getOrientation() {
        return orientation;
    }
}
