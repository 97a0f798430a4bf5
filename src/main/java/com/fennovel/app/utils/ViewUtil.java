/*
 * Screen measures for sizing dialogs.
 */
package com.fennovel.app.utils;

import android.content.Context;

public class ViewUtil {

    /** The screen width in pixels. */
    public static int getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
