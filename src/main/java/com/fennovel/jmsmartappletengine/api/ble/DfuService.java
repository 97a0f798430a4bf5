/*
 * Subclass of the Nordic DFU base service that turns on debug mode and sets LauncherActivity as
 * the notification target.
 */
package com.fennovel.jmsmartappletengine.api.ble;

import android.app.Activity;
import android.app.LauncherActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected boolean isDebug() {
        return true;
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return LauncherActivity.class;
    }
}
