package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Editing of one device; opened with imei, deviceType and "editbean" (and from DeviceAddActivity with isAddDeviceFlag). */
public class DeviceEditActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.devlist_edit_device);
    }
}
