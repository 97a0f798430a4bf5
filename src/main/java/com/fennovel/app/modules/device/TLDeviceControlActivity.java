package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Control center of a TL310 device; opened with the extras of DeviceControlActivity. */
public class TLDeviceControlActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.control_center);
    }
}
