/*
 * The app's OPPO push credentials. The build carries placeholders in their place, as it does for
 * the other push services.
 */
package com.fennovel.app.push.oppo;

public class AppParam {
    public static final String appKey = "YOUR_OPPO_APP_KEY";
    public static final String appSecret = "YOUR_OPPO_APP_SECRET";
}
