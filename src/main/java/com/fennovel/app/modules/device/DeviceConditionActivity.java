package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Vehicle condition of one device; opened with devicename and imei. */
public class DeviceConditionActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.car_condition);
    }
}
