package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Control center of one device; opened with its position, flags and device list (MoreOperationActivity). */
public class DeviceControlActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.control_center);
    }
}
