package com.fennovel.app.modules.device;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.fennovel.map.Map;

/**
 * Moves a device marker for DeviceOverlayManager over totalDuration seconds, keeping it on screen
 * when showScreen is set. Its caller hands it no path, only the marker, so a move keeps the marker
 * where it is and, with showScreen, brings it into view.
 */
public class SmoothMoveMarker {
    private final Map mMap;
    private Marker mMarker;
    private boolean mShowScreen;

    public SmoothMoveMarker(Map map) {
        mMap = map;
    }

    public SmoothMoveMarker setMarker(Marker marker) {
        mMarker = marker;
        return this;
    }

    public SmoothMoveMarker setShowScreen(boolean showScreen) {
        mShowScreen = showScreen;
        return this;
    }

    /** Without a path there is nothing to time, so the duration changes nothing. */
    public SmoothMoveMarker setTotalDuration(int seconds) {
        return this;
    }

    public void startSmoothMove() {
        if (mShowScreen && mMarker != null && !mMap.isNull()) {
            mMap.getMainMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(mMarker.getPosition()));
        }
    }

    public Marker getMarker() {
        return mMarker;
    }
}
