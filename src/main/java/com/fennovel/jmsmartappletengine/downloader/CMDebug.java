/*
 * Debug log of the applet downloader.
 */
package com.fennovel.jmsmartappletengine.downloader;

import android.util.Log;

public class CMDebug {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
