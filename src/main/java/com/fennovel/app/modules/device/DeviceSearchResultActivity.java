/*
 * Hosts the search results: on first creation it adds DeviceSearchResultListViewFragment to
 * fl_search_result, passing the keyword and the search type. The type is 2 when the intent carries
 * none.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

/**
 * Results of a device search: hosts DeviceSearchResultListViewFragment for the "KeyWord" and
 * "type" extras that DeviceSearchActivity passes.
 */
public class DeviceSearchResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search_result);
        // After recreation the fragment manager restores the fragment it already has, so adding
        // again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_search_result, DeviceSearchResultListViewFragment.newInstance(
                            getIntent().getStringExtra("KeyWord"), getIntent().getIntExtra("type", 2)))
                    .commit();
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.devlist_search_result));
    }
}
