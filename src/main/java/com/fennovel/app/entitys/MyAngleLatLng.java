/*
 * A map point, longitude first as the map screens build it, with the time it was seen (addTime,
 * ms): gives a marker's heading between two sightings (getAngle) and widens the fetched map region
 * (getEnlargeLatLng).
 */
package com.fennovel.app.entitys;

public class MyAngleLatLng {
    /** Kilometres in one degree of latitude. */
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

    /** The point distance km from p in the direction angle (degrees, 0 north, 90 east). */
    public MyAngleLatLng getEnlargeLatLng(MyAngleLatLng p, double distance, double angle) {
        double rad = Math.toRadians(angle);
        double dLat = distance * Math.cos(rad) / KM_PER_DEGREE;
        double dLng = distance * Math.sin(rad) / (KM_PER_DEGREE * Math.max(Math.cos(Math.toRadians(p.lat)), 0.01));
        return new MyAngleLatLng(p.lng + dLng, Math.max(-90, Math.min(90, p.lat + dLat)));
    }

    /** The heading from a to b in degrees clockwise from north, 0 to 360. */
    public double getAngle(MyAngleLatLng a, MyAngleLatLng b) {
        double dx = (b.lng - a.lng) * Math.cos(Math.toRadians((a.lat + b.lat) / 2));
        double angle = Math.toDegrees(Math.atan2(dx, b.lat - a.lat));
        return angle < 0 ? angle + 360 : angle;
    }
}
