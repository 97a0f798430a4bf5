/* The fuel stations screen, opened from the home tab and from ads without extras. */
package com.fennovel.app.modules.oil.view;

import com.fennovel.app.R;
import com.fennovel.app.modules.SimpleScreenActivity;

public class GasStationsActivity extends SimpleScreenActivity {

    @Override
    protected CharSequence screenTitle() {
        return getString(R.string.gas_stations_title);
    }
}
