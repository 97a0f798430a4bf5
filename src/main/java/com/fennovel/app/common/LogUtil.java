/*
 * The app's log: debug and error lines under one tag, or the caller's tag.
 */
package com.fennovel.app.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "fennovel";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
