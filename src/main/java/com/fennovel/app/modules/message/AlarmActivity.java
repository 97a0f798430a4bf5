/* A device's alarms, opened from the device's more-operations grid with the device's "imei". */
package com.fennovel.app.modules.message;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class AlarmActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView imei = new TextView(this);
        imei.setText(getIntent().getStringExtra("imei"));
        setContentView(imei);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.alarm_title));
    }
}
