package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Track playback on the web map; opened with imei, icon, devicename, tripflag and isobd. */
public class DevicePointWebActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.trace);
    }
}
