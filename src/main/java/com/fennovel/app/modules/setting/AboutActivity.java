/* The "about us" screen, opened from the me tab and from the settings without extras. */
package com.fennovel.app.modules.setting;

import com.fennovel.app.R;
import com.fennovel.app.modules.SimpleScreenActivity;

public class AboutActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.about_title);
    }
}
