package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/**
 * Account switch, opened by the home map's account button for accounts with sub-accounts. No file
 * shows its list or a call that fetches one, so it is the plain titled screen; going back returns
 * no result, which leaves the home map as it was.
 */
public class SwitchUserActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.switch_account);
    }
}
