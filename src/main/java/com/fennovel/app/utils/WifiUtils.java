/*
 * Wi-Fi of a device reached over its own access point (the dash-cam). From Android 10 the app
 * joins such a network through a network suggestion, so leaving it means withdrawing that
 * suggestion.
 */
package com.fennovel.app.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;

import java.util.Collections;

public class WifiUtils {

    /** Withdraws the suggestion for ssid, which drops the connection to it; nothing before Android 10. */
    public static void disConnectAfterQ(String ssid, String password, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiNetworkSuggestion suggestion = new WifiNetworkSuggestion.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .build();
        wm.removeNetworkSuggestions(Collections.singletonList(suggestion));
    }
}
