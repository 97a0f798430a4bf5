/*
 * Builds a bare ListView in code, sends TrackByTime for the range given in the extras, and fills
 * the list from the reply that EventBus delivers on the main thread. The type filter is read once
 * in onCreate. Every point that passes it becomes one text row.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.TrackGeom;
import com.fennovel.app.modules.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * The points of a played-back track as a list (extras imei, startTime, endTime, selectType = the
 * position-type codes joined by commas): time, position type, speed and address of each.
 */
public class DeviceTraceDetailsActivity extends BaseActivity {
    private ArrayAdapter<String> mAdapter;
    /**
     * Upper-case type codes to keep; empty means every point is kept.
     */
    private List<String> mTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(mAdapter);
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        String types = extras.getString("selectType", "");
        // For example "gps,lbs" gives [GPS, LBS]; only this filter is upper-cased, while posType
        // is compared as it arrives.
        mTypes = types.isEmpty() ? new ArrayList<>() : Arrays.asList(types.toUpperCase(Locale.ROOT).split(","));
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // Sent after registering; the reply is tagged with the caller
        // "DeviceTraceDetailsActivity.onCreate".
        mSProxy.Method("TrackByTime", extras.getString("imei"), extras.getString("startTime"), extras.getString("endTime"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.device_point_details));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(EventBusModel message) {
        if (!"DeviceTraceDetailsActivity.onCreate".equals(message.caller)) return;
        closeProgressDialog();
        if (!C.message.getSuccessFlag("TrackByTime").equals(message.flag)) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        } else if (message.getCode() != 0) {
            showToast(RetCode.getCodeMsg(this, message.getCode()));
        } else {
            PackageModel mode = message.getData();
            // A null record leaves the list empty and ends in the no-data toast.
            List<Track> points = mode.isNullRecord ? null : ((TrackGeom) mode.getData()).points;
            if (points != null) {
                for (Track t : points) {
                    if (!mTypes.isEmpty() && !mTypes.contains(t.posType)) continue;
                    // One row per point: "time  type  speed", then the address on a second line.
                    mAdapter.add(t.gpsTime + "  " + t.posType + "  " + t.getSpeed() + "\n" + t.addr);
                }
            }
            // The toast also shows when the filter removed every point.
            if (mAdapter.isEmpty()) showToast(mLanguageUtil.getString("common_not_data"));
        }
    }
}
