/*
 * A screen that shows only its title; everything it needs arrives as the four string extras that
 * start packs into the intent.
 */
package com.fennovel.app.modules.device.platform;

import com.fennovel.app.modules.SimpleScreenActivity;

import android.content.Context;
import android.content.Intent;

import com.fennovel.app.R;

/** The platform service of one device (its renewal), with the device's name, IMEI and service dates. */
public class PlatformServiceActivity extends SimpleScreenActivity {

    /**
     * Readers of the intent must use the same keys: deviceName, imei, activeTime and
     * expirationTime. No new-task flag is set, so context is expected to be an Activity.
     */
    public static void start(Context context, String deviceName, String imei, String activeTime, String expirationTime) {
        Intent intent = new Intent(context, PlatformServiceActivity.class);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("imei", imei);
        intent.putExtra("activeTime", activeTime);
        intent.putExtra("expirationTime", expirationTime);
        context.startActivity(intent);
    }

    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.devlist_platform_service);
    }
}
