package com.fennovel.app.entitys;

/**
 * A map point (longitude first, as built by the map screens) with the time it was seen, for
 * marker headings (getAngle) and for widening the fetched map region (getEnlargeLatLng).
 */
public class MyAngleLatLng {
    private static final double KM_PER_DEGREE = 111.32;
    private final double lng;
    private final double lat;
    public long addTime;

    public MyAngleLatLng(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /** The point distance km away from p towards angle degrees (0 north, 90 east). */
    public MyAngleLatLng getEnlargeLatLng(MyAngleLatLng p, double distance, double angle) {
        double rad = Math.toRadians(angle);
        double dLat = distance * Math.cos(rad) / KM_PER_DEGREE;
        double dLng = distance * Math.sin(rad) / (KM_PER_DEGREE * Math.cos(Math.toRadians(p.lat)));
        return new MyAngleLatLng(p.lng + dLng, Math.max(-90, Math.min(90, p.lat + dLat)));
    }

    /** Heading in degrees (0 north, clockwise, 0..360) from a to b. */
    public double getAngle(MyAngleLatLng a, MyAngleLatLng b) {
        double dx = (b.lng - a.lng) * Math.cos(Math.toRadians((a.lat + b.lat) / 2));
        double angle = Math.toDegrees(Math.atan2(dx, b.lat - a.lat));
        return angle < 0 ? angle + 360 : angle;
    }
}
