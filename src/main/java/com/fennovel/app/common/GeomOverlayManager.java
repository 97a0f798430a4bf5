/*
 * Draws a device's geofences (Geom) on the Baidu map: circles round their centre, polygons as a
 * closed line through their points. Positions are converted from GPS to map coordinates.
 */
package com.fennovel.app.common;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.app.entitys.Geom;
import com.fennovel.map.MyLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the fence list given to setData and the overlays it has put on the BaiduMap, so addToMap
 * can take down its previous overlays before drawing again and removeFromMap can clear them.
 * zoomToSpan works from the fence list, not from the overlays, so it can fit the camera whether or
 * not the fences are drawn. Every position reaches the map through toMap.
 */
public class GeomOverlayManager {
    /**
     * ARGB colour; the alpha byte 0x33 (51 of 255) leaves the circle fill mostly see-through.
     */
    private static final int FILL_COLOR = 0x333E7FFF;
    private static final int LINE_WIDTH = 4;
    /** Metres in one degree of latitude. */
    private static final double METRES_PER_DEGREE = 111320;
    private final BaiduMap mBaiduMap;
    /**
     * The overlays addToMap created, kept so that removeFromMap can take exactly these off the
     * map.
     */
    private final List<Overlay> mOverlays = new ArrayList<>();
    /**
     * Never null, because setData turns null into an empty list; the caller's list is stored as
     * given, so later changes to it show up at the next addToMap or zoomToSpan.
     */
    private List<Geom> mData = new ArrayList<>();

    public GeomOverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(List<Geom> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    /** Replaces the fences drawn before with those of setData. */
    public void addToMap() {
        // Clearing first stops repeated calls from stacking duplicate overlays.
        removeFromMap();
        for (Geom g : mData) {
            if (g.isCircle()) {
                // The cast drops the fraction, so a radius of 150.9 m is drawn as 150 m.
                mOverlays.add(mBaiduMap.addOverlay(new CircleOptions().center(toMap(g.lat, g.lng))
                        .radius((int) g.radius).fillColor(FILL_COLOR)));
            } else if (g.points != null && g.points.size() > 1) {
                List<LatLng> line = new ArrayList<>();
                for (Geom.Point p : g.points) {
                    line.add(toMap(p.lat, p.lng));
                }
                // Repeating the first point closes the outline; three corners become a four-point
                // line that ends where it began.
                line.add(line.get(0));
                mOverlays.add(mBaiduMap.addOverlay(new PolylineOptions().points(line).width(LINE_WIDTH)));
            }
        }
    }

    public void removeFromMap() {
        for (Overlay o : mOverlays) {
            o.remove();
        }
        mOverlays.clear();
    }

    /** Moves the camera so that every fence is in view. */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Geom g : mData) {
            if (g.isCircle()) {
                double dLat = g.radius / METRES_PER_DEGREE;
                // A degree of longitude shrinks with cos(latitude). With radius 1113.2 m, dLat is
                // 0.01; at latitude 60 the cosine is 0.5, so dLng is 0.02. The 0.01 floor keeps
                // the division finite near the poles and caps dLng at 100 times dLat.
                double dLng = dLat / Math.max(Math.cos(Math.toRadians(g.lat)), 0.01);
                // The two opposite corners of the circle's box are converted separately and added
                // to the bounds.
                builder.include(toMap(g.lat - dLat, g.lng - dLng)).include(toMap(g.lat + dLat, g.lng + dLng));
                any = true;
            } else if (g.points != null) {
                for (Geom.Point p : g.points) {
                    builder.include(toMap(p.lat, p.lng));
                    any = true;
                }
            }
        }
        // When the list is empty or holds only polygons without points, the camera is left where
        // it is.
        if (any) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    private static LatLng toMap(double lat, double lng) {
        MyLatLng p = new MyLatLng(lat, lng);
        return p.gpsConversion(p).mLatLng;
    }
}
