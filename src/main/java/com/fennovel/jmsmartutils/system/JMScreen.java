/*
 * Size of the screen in pixels, as the current display metrics give it (so it follows rotation).
 */
package com.fennovel.jmsmartutils.system;

import android.content.res.Resources;

public class JMScreen {

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
