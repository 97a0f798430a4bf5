package com.fennovel.app.modules.device;

import android.os.Bundle;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

/**
 * Live tracking on the web map (the is_show_web_map setting). No file shows its page, so it shows
 * its title and the device it was given (extras devicename, imei).
 */
public class DeviceTrackWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_plain_page);
        DevicePointWebActivity.showDevice(this, getNavigation(), mLanguageUtil.getString("common_track"));
    }
}
