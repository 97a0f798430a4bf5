/* Shown after a registration has set its password; gets the new "account" (and its "pwd"). */
package com.fennovel.app.modules.user;

import com.fennovel.app.R;
import com.fennovel.app.modules.SimpleScreenActivity;

public class RegisterSuccessActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.register_success_title);
    }
}
