package com.fennovel.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * A point. Device positions arrive as WGS-84 (GPS) and are shown on the map as BD09 through
 * gpsConversion; convertBaiduToGPS goes back, and wgs2gcj gives the GCJ-02 form navigation apps
 * take. mLatLng is the map's form of latitude/longitude.
 */
public class MyLatLng {
    private static final double A = 6378245.0, EE = 0.00669342162296594323, X_PI = Math.PI * 3000.0 / 180.0;
    public double latitude;
    public double longitude;
    public LatLng mLatLng;
    public String address;
    private int trackIndex;

    public MyLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        mLatLng = new LatLng(latitude, longitude);
    }

    /** WGS-84 to BD09: to GCJ-02 here, then to BD09 by the map's converter. */
    public MyLatLng gpsConversion(MyLatLng p) {
        double[] gcj = wgs2gcj(p.latitude, p.longitude);
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(gcj[0], gcj[1])).convert();
        return new MyLatLng(bd.latitude, bd.longitude);
    }

    /**
     * BD09 to WGS-84: the inverse BD09 formula gives GCJ-02, and the GCJ-02 offset measured at that
     * point is taken off again (within a metre or so inside China).
     */
    public MyLatLng convertBaiduToGPS(MyLatLng p) {
        double x = p.longitude - 0.0065, y = p.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double lat = z * Math.sin(theta), lng = z * Math.cos(theta);
        double[] gcj = wgs2gcj(lat, lng);
        return new MyLatLng(2 * lat - gcj[0], 2 * lng - gcj[1]);
    }

    /** WGS-84 to GCJ-02 as {lat, lng}, by the published formula; points outside China stay as they are. */
    public static double[] wgs2gcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0, y = lat - 35.0, pi = Math.PI;
        double common = (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * pi;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat), sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * pi);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * pi);
        return new double[]{lat + dLat, lng + dLng};
    }

    /** Tags the point with the index of the track record it belongs to. */
    public MyLatLng setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
        return this;
    }

    public int getTrackIndex() {
        return trackIndex;
    }
}
