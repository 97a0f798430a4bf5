/* The feedback screen, opened from the me tab and the settings without extras. */
package com.fennovel.app.modules.user;

import com.fennovel.app.R;
import com.fennovel.app.modules.SimpleScreenActivity;

public class NewOpinionActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.opinion_title);
    }
}
