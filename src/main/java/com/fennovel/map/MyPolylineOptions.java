package com.fennovel.map;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Builds a line for {@link Map#addPolyline}: its points, width, and the texture of each segment. */
public class MyPolylineOptions {
    final PolylineOptions mPolylineOptions = new PolylineOptions();

    public MyPolylineOptions width(int width) {
        mPolylineOptions.width(width);
        return this;
    }

    /** textureIndex.get(i) picks, from textures, the texture of the segment starting at points.get(i). */
    public MyPolylineOptions addAll(List<MyLatLng> points, List<BitmapDescriptor> textures, List<Integer> textureIndex) {
        List<LatLng> list = new ArrayList<>(points.size());
        for (MyLatLng p : points) list.add(p.mLatLng);
        mPolylineOptions.points(list).customTextureList(textures).textureIndex(textureIndex);
        return this;
    }
}
