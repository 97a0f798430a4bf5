package com.fennovel.map.listener;

import com.fennovel.map.MyLatLng;

/** A fix of the phone's position, in map (BD09) coordinates, with its address when one is known. */
public interface OnLocationListener {
    void onLocationResult(MyLatLng latLng, String address);
}
