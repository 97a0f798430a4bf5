/*
 * A plain holder with public fields and no logic; the adapter sets each field once per inflated
 * row and reads them when binding, which avoids repeated view lookups.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Views of one device_searchlist_item row, looked up once by DeviceSearchResultListViewAdapter. */
public class DeviceSearchResultListViewHolder {
    public View ll_car;
    public ImageView icon;
    public TextView tv_name;
    public TextView tv_account;
    public TextView tv_state;
    public TextView tv_imei;
    public TextView tv_distance;
    public TextView tv_track;
    public TextView tv_history;
    public TextView tv_command;
    public ImageView tv_more;
    public TextView tv_recharge;
    public TextView tv_device_search_customer;
    public View recharge_layout;
}
