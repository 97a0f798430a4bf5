/*
 * Holds one row's looked-up views so the adapter can bind a recycled row without searching its
 * view tree again; the fields are package-private, for adapters in this package.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.views.BatteryView;

/** Views of one device_list_item row of DeviceListAdapter's expandable list. */
class ChildHolder {
    View ll_car;
    ImageView icon;
    TextView tv_name;
    TextView tv_state;
    TextView tv_imei;
    TextView tv_distance;
    TextView tv_track;
    TextView tv_history;
    TextView tv_command;
    ImageView tv_more;
    TextView tv_recharge;
    LinearLayout recharge_layout;
    TextView tv_recharge_tip;
    BatteryView batteryView;
    LinearLayout battery_layout;
    TextView batteryText;
}
