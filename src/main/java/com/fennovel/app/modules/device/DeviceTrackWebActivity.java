package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Live tracking on the web map; opened with the same extras as DeviceTrackActivity. */
public class DeviceTrackWebActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.tracking);
    }
}
