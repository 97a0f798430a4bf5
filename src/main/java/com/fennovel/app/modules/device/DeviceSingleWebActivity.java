package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;

/**
 * One device on the web map, chosen instead of DeviceSingleActivity when the "is_show_web_map"
 * preference is set; opened with "device", "arraylist" and "type". Titled with the device's name.
 */
public class DeviceSingleWebActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        Device device = (Device) getIntent().getSerializableExtra("device");
        return device != null ? device.deviceName : getString(R.string.devlist_device);
    }
}
