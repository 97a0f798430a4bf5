/*
 * Stand-in for the AnyThink ad SDK's core holder (core.common.b.i): a() the instance, e() the
 * application context (here the host's application), p() the app id (none here), a(Runnable)
 * runs work on the main thread.
 */
package com.anythink.core.common.b;

import android.app.AppGlobals;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i {
    private static final i INSTANCE = new i();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static i a() {
        return INSTANCE;
    }

    public Context e() {
        return AppGlobals.getInitialApplication();
    }

    public String p() {
        return "";
    }

    public void a(Runnable runnable) {
        main.post(runnable);
    }
}
