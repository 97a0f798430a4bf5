package com.fennovel.app.modules.device;

import com.fennovel.app.R;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * Geofences of one device; opened with "latlng", imei, ActivationFlag and ExpireFlag. The list and
 * its fence users work as on FenceManagerActivity, for the device named by imei.
 */
@ContentView(R.layout.activity_fence_manager)
public class FenceApplyActivity extends FenceManagerActivity {
    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.fence));
    }
}
