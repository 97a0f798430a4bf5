/* The fuel offer page of the home tab's banner: the web page given as "mUrl". */
package com.fennovel.app.modules.oil.view;

import com.fennovel.app.R;

public class GasActivityH5Activity extends WebViewActivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("mUrl");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.gas_stations_title));
    }
}
