// Stand-in for Xiaomi push's MiPushClient (no push server here): registering logs and does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        if (Logger.logger != null) Logger.logger.log("registerPush: no Xiaomi push service on this host");
    }
}
