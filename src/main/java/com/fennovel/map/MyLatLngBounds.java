package com.fennovel.map;

import com.baidu.mapapi.model.LatLngBounds;

/** The visible part of a {@link Map} (null bounds before the map has a size). */
public class MyLatLngBounds {
    public final LatLngBounds mLatLngBounds;

    MyLatLngBounds(LatLngBounds bounds) {
        mLatLngBounds = bounds;
    }
}
