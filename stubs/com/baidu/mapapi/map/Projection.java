// Stand-in for the Baidu map SDK's Projection: screen pixels <-> points, on a spherical Mercator
// plane at one metre per pixel at zoom 18 (the SDK's scale), centred on the map status target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double R = 6378137.0;
    private final double cx, cy, scale;
    private final int w, h;

    Projection(LatLng target, float zoom, int w, int h) {
        cx = x(target.longitude);
        cy = y(target.latitude);
        scale = Math.pow(2, zoom - 18);
        this.w = w;
        this.h = h;
    }

    static double x(double lng) {
        return Math.toRadians(lng) * R;
    }

    static double y(double lat) {
        lat = Math.max(-85, Math.min(85, lat));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * R;
    }

    static LatLng point(double x, double y) {
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2), Math.toDegrees(x / R));
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(w / 2.0 + (x(p.longitude) - cx) * scale),
                (int) Math.round(h / 2.0 - (y(p.latitude) - cy) * scale));
    }

    public LatLng fromScreenLocation(Point p) {
        return point(cx + (p.x - w / 2.0) / scale, cy - (p.y - h / 2.0) / scale);
    }

    double metersToPixels(double meters, double lat) {
        return meters * scale / Math.cos(Math.toRadians(lat));
    }
}
