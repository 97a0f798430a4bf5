/*
 * Subclass of the Nordic DFU base service that turns on debug mode and sets the app's launcher
 * screen, SplashActivity, as the notification target, so a tap on the update's notification
 * opens the app.
 */
package com.fennovel.jmsmartappletengine.api.ble;

import android.app.Activity;

import com.fennovel.app.SplashActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected boolean isDebug() {
        return true;
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return SplashActivity.class;
    }
}
