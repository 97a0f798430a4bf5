package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Control center of a V50+ device; opened with the extras of DeviceControlActivity. */
public class V50ControlActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.control_center);
    }
}
