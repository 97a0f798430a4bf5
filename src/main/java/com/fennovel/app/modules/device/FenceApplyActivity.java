package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Geofences of one device; opened with "latlng", imei, ActivationFlag and ExpireFlag. */
public class FenceApplyActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.fence);
    }
}
