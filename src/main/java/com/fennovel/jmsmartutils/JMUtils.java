/*
 * Jumps to another app: opens appUrl (a scheme/deep link of that app); when no installed app
 * handles it, opens browserUrl (if given) in a browser instead.
 */
package com.fennovel.jmsmartutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class JMUtils {

    public static void startAppActivity(Context context, String appUrl, String browserUrl) {
        try {
            context.startActivity(viewIntent(context, appUrl));
        } catch (ActivityNotFoundException e) {
            if (browserUrl != null && browserUrl.length() > 0) {
                context.startActivity(viewIntent(context, browserUrl));
            }
        }
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
