/* The feedback screen, opened from the me tab and the settings without extras. */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class NewOpinionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.opinion_title));
    }
}
