/*
 * Reply of TrackByTime: the track points of the period and the device's geofences, each a JSON map
 * that Functions.getGeomListByGeozoneMapJson turns into Geom objects.
 */
package com.fennovel.app.entitys;

import java.util.List;
import java.util.Map;

public class TrackGeom {
    public List<Track> points;
    public List<Map<String, Object>> geozones;
}
