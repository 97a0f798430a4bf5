/*
 * Stand-in for the AnyThink ad SDK's logger (core.common.i.c): writes to logcat.
 */
package com.anythink.core.common.i;

import android.util.Log;

public class c {
    public static void a(String tag, String msg, String appId) {
        Log.e("anythink", tag + ": " + msg + " " + appId);
    }
}
