/*
 * A builder whose calls write straight into one Baidu MarkerOptions and return this. position also
 * keeps the MyLatLng so that Map.addMarker can hand it to the new MyMarker.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.MarkerOptions;

/** Builds a marker for {@link Map#addMarker}. */
public class MyMarkerOptions {
    public MarkerOptions mMarkerOptions = new MarkerOptions();
    MyLatLng mPosition;

    public MyMarkerOptions position(MyLatLng position) {
        mPosition = position;
        mMarkerOptions.position(position.mLatLng);
        return this;
    }

    public MyMarkerOptions icon(MyBitmapDescriptor icon) {
        // A null icon is passed on as null.
        mMarkerOptions.icon(icon == null ? null : icon.mBitmapDescriptor);
        return this;
    }

    public MyMarkerOptions anchor(float anchorX, float anchorY) {
        mMarkerOptions.anchor(anchorX, anchorY);
        return this;
    }
}
