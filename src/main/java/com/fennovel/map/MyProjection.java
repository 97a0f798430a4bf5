package com.fennovel.map;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

/** Screen pixels and map points of a {@link Map}; mProjection is null until the map has a size. */
public class MyProjection {
    public final Projection mProjection;

    MyProjection(Projection projection) {
        mProjection = projection;
    }

    public Point toScreenLocation(MyLatLng latLng) {
        return mProjection.toScreenLocation(latLng.mLatLng);
    }

    public MyLatLng fromScreenLocation(Point point) {
        LatLng p = mProjection.fromScreenLocation(point);
        return new MyLatLng(p.latitude, p.longitude);
    }
}
