package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Driving score of one device; opened with imei. */
public class AchieveCarActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.driver_grade);
    }
}
