/*
 * The engine's log: one-argument debug, info and error lines under the tag "JMLog".
 */
package com.fennovel.jmlog;

import android.util.Log;

public class JMLog {
    private static final String TAG = "JMLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
