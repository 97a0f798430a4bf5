/*
 * One track point (TrackByTime, DeviceLocation.gpsPoint) or one stop (GetStopFlag: startTime,
 * endTime, durSecond). Coordinates are WGS-84; posType is GPS, WIFI or LBS.
 */
package com.fennovel.app.entitys;

public class Track {
    public double lat;
    public double lng;
    public String gpsTime = "";
    public String addr = "";
    public int direction;
    public int gpsSpeed;
    public String posType = "GPS";
    public String startTime;
    public String endTime;
    public String durSecond;

    public String getSpeed() {
        return gpsSpeed + "km/h";
    }

    /**
     * True for a point located without GPS (WiFi or base station), drawn with the second texture.
     */
    public boolean getPosMethod() {
        return !"GPS".equalsIgnoreCase(posType);
    }
}
