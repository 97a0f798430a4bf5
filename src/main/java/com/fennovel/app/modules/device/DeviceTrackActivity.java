/*
 * Opens the map and, once it is ready, starts a REFRESH loop through BaseActivity's message
 * handling. Each REFRESH sends GetLocation and queues the next REFRESH INTERVAL later. Replies
 * arrive on EventBus and are converted with gpsConversion. A point is appended only when it
 * differs from the last, then the marker moves or is created and the whole polyline is redrawn.
 * The map view gets resume, pause and destroy from the activity's own lifecycle.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Live tracking of one device (extras imei, devicename, userid): asks for its position
 * (GetLocation) every 10 seconds while shown, keeps the marker on it and draws the way it has
 * gone since the screen opened.
 */
public class DeviceTrackActivity extends BaseActivity implements OnMapReadyCallback {
    private static final int REFRESH = 0;
    /**
     * Milliseconds between GetLocation requests: 10000 ms is 10 s.
     */
    private static final long INTERVAL = 10000;
    /**
     * Converted positions in arrival order with repeats in a row dropped; the polyline is rebuilt
     * from all of them.
     */
    private final List<MyLatLng> mPoints = new ArrayList<>();
    private Map mMap;
    private String mImei, mUserId;
    private MyMarker mMarker;
    private MyPolyline mLine;
    /**
     * Arrow texture loaded once from assets and reused for every redraw.
     */
    private BitmapDescriptor mTexture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_track_activity);
        Bundle extras = getIntent().getExtras();
        mImei = extras.getString("imei", "");
        // Read as Serializable so a number or a string both become text; absent gives "".
        mUserId = extras.getSerializable("userid") == null ? "" : String.valueOf(extras.getSerializable("userid"));
        String name = extras.getString("devicename");
        // Falls back to the imei when no device name was passed.
        getNavigation().setNavTitle(TextUtils.isEmpty(name) ? mImei : name);
        EventBus.getDefault().register(this);
        mTexture = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
        mMap = new Map();
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
    }

    @Override
    public void onMapReady() {
        mMap.hideZoomControls();
        // The loop starts only here, because markers and lines need a ready map.
        sendMsg(REFRESH);
    }

    @Override
    protected void msgManagement(int what) {
        if (what == REFRESH) {
            mSProxy.Method("GetLocation", mUserId, mImei, "", "");
            // Rescheduled whatever the reply, so requests keep coming every 10 s even after
            // failures.
            sendMsg(REFRESH, INTERVAL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mMap.onDestroy();
        super.onDestroy();
    }

    public void onEventMainThread(EventBusModel message) {
        // Other callers, failures and error-free non-success flags are dropped silently.
        if (!"DeviceTrackActivity.msgManagement".equals(message.caller)
                || !C.message.getSuccessFlag("GetLocation").equals(message.flag)) return;
        if (message.getCode() != 0) {
            showToast(RetCode.getCodeMsg(this, message.getCode()));
            return;
        }
        PackageModel mode = message.getData();
        // A null record or a missing position changes nothing.
        MyLatLng point = mode.isNullRecord ? null : ((DeviceLocation) mode.getData()).getMyLatLng();
        if (point == null) return;
        point = point.gpsConversion(point);
        MyLatLng last = mPoints.isEmpty() ? null : mPoints.get(mPoints.size() - 1);
        // Exact comparison: the same fix twice adds only one point.
        if (last == null || last.latitude != point.latitude || last.longitude != point.longitude) mPoints.add(point);
        if (mMarker == null) {
            // The first fix creates the marker and zooms to level 17; later fixes move it and pan
            // without changing the zoom.
            mMarker = mMap.addMarker(new MyMarkerOptions().position(point).icon(
                    new MyBitmapDescriptor(R.drawable.device_home_mark_bg_online)));
            mMap.animateCamera(new MyCameraUpdate().newLatLng(point), 17);
        } else {
            mMarker.setPosition(point);
            mMap.animateCamera(new MyCameraUpdate().newLatLng(point));
        }
        // A line needs at least two points; the old polyline is removed first, or each redraw
        // would stack another.
        if (mPoints.size() > 1) {
            if (mLine != null) mLine.remove();
            // One texture index per point, all 0, pointing at the single arrow texture.
            mLine = mMap.addPolyline(new MyPolylineOptions().width(8).addAll(mPoints,
                    Collections.singletonList(mTexture), Collections.nCopies(mPoints.size(), 0)));
        }
    }
}
