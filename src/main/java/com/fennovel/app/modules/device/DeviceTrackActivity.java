package com.fennovel.app.modules.device;

import com.fennovel.app.R;

/** Live tracking of one device; opened with imei, devicename, speedType, ActivationFlag, ExpireFlag, arraylist and userid. */
public class DeviceTrackActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.tracking);
    }
}
