package com.fennovel.app.modules.device;

import com.fennovel.app.modules.SimpleScreenActivity;

import com.fennovel.app.R;

/** The account's service provider (the "me" tab and the settings open it). */
public class MineServerProviderActivity extends SimpleScreenActivity {
    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.devlist_server_provider);
    }
}
