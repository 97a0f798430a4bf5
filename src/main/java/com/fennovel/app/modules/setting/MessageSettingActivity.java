/* The message settings screen, opened from the settings without extras. */
package com.fennovel.app.modules.setting;

import com.fennovel.app.R;
import com.fennovel.app.modules.SimpleScreenActivity;

public class MessageSettingActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.message_setting_title);
    }
}
