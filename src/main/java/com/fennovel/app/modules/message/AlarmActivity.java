/* A device's alarms, opened from the device's more-operations grid with the device's "imei". */
package com.fennovel.app.modules.message;

import com.fennovel.app.R;
import com.fennovel.app.modules.SimpleScreenActivity;

public class AlarmActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.alarm_title);
    }
}
