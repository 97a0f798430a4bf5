/*
 * Holds one camera move for Map to apply. Each builder call replaces the stored update and returns
 * this, so the last call wins, and with no call the update stays null.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/** A camera move for {@link Map#animateCamera} and {@link Map#moveCamera}. */
public class MyCameraUpdate {
    MapStatusUpdate mMapStatusUpdate;

    public MyCameraUpdate newLatLng(MyLatLng target) {
        mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(target.mLatLng);
        return this;
    }

    public MyCameraUpdate newLatLngZoom(MyLatLng target, float zoom) {
        mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(target.mLatLng, zoom);
        return this;
    }
}
