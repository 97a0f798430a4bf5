/*
 * Watches ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when the Home or recent-apps key
 * is pressed, and logs which of them sent the app to the background.
 */
package com.fennovel.app.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovel.app.common.LogUtil;

public class HomeWatcherReceiver extends BroadcastReceiver {
    private static final String REASON = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(REASON);
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                LogUtil.d("left by " + reason);
            }
        }
    }
}
