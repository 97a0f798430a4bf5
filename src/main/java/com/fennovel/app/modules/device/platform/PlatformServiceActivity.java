package com.fennovel.app.modules.device.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

/**
 * A device's platform service, opened from the map panels and the detail page when the service
 * check allows renewal. No file shows how it renews, so it shows the device and its service period.
 */
public class PlatformServiceActivity extends BaseActivity {

    public static void start(Context context, String deviceName, String imei, String activeTime, String expirationTime) {
        context.startActivity(new Intent(context, PlatformServiceActivity.class).putExtra("deviceName", deviceName)
                .putExtra("imei", imei).putExtra("activeTime", activeTime).putExtra("expirationTime", expirationTime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_plain_page);
        Intent in = getIntent();
        ((TextView) findViewById(R.id.device_plain_text)).setText(getString(R.string.platform_service_text,
                text(in.getStringExtra("deviceName")), text(in.getStringExtra("imei")),
                text(in.getStringExtra("activeTime")), text(in.getStringExtra("expirationTime"))));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.platform_service));
    }
}
