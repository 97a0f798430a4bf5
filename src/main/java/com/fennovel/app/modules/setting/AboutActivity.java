/* The "about us" screen, opened from the me tab and from the settings without extras. */
package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.about_title));
    }
}
