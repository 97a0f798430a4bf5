package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Remote control of one device; opened with "imei" and the rvc, photo, camera, video and c18 flags. */
public class RemoteControlActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.remote_control);
    }
}
