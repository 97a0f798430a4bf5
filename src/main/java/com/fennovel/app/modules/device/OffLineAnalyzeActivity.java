package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** Offline analysis of one device; opened with imei and iccid. */
public class OffLineAnalyzeActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.off_line_analyze);
    }
}
