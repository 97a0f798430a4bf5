package com.fennovel.app.modules.device;

import android.os.Bundle;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

/**
 * Account switch, opened by the home map's account button for accounts with sub-accounts. No file
 * shows its list or a call that fetches one, so it is the titled screen alone; going back returns
 * no result, which leaves the home map as it was.
 */
public class SwitchUserActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_plain_page);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.switch_account));
    }
}
