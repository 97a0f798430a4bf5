package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

/**
 * History playback on the web map (the is_show_web_map setting). No file shows its page, so it
 * shows its title and the device it was given (extras devicename, imei).
 */
public class DevicePointWebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_plain_page);
        showDevice(this, getNavigation(), mLanguageUtil.getString("common_trace"));
    }

    /** Title and the device's name and IMEI from the extras, for the web-map screens. */
    static void showDevice(BaseActivity activity, com.fennovel.app.views.NavigationBar bar, String title) {
        bar.setNavTitle(title);
        Bundle extras = activity.getIntent().getExtras();
        String name = extras == null ? null : extras.getString("devicename");
        String imei = extras == null ? "" : extras.getString("imei", "");
        ((TextView) activity.findViewById(R.id.device_plain_text)).setText((name == null ? "" : name + "\n") + imei);
    }
}
