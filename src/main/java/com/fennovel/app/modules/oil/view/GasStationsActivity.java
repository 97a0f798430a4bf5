/* The fuel stations screen, opened from the home tab and from ads without extras. */
package com.fennovel.app.modules.oil.view;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class GasStationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.gas_stations_title));
    }
}
