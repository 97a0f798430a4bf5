/*
 * One geofence of a TrackByTime reply (TrackGeom.geozones), as Functions.getGeomListByGeozoneMapJson
 * reads it: a "circle" round lat/lng with radius in metres, or else a polygon through points.
 * Positions are GPS (WGS-84) degrees.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class Geom {
    public String name;
    public String type;
    public double lat;
    public double lng;
    public double radius;
    public List<Point> points;

    public static class Point {
        public double lat;
        public double lng;
    }

    public boolean isCircle() {
        return "circle".equalsIgnoreCase(type);
    }
}
