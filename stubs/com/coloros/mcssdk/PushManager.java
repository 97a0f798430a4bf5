/*
 * Stand-in for OPPO push's PushManager. This host has no OPPO push service: registering answers
 * onRegister with a non-zero code and no id, and getRegister repeats that answer.
 */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        getRegister();
    }

    public void getRegister() {
        if (callback != null) callback.onRegister(-1, null);
    }
}
