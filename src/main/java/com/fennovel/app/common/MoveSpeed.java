/*
 * Points along the straight line between two map points, for smooth marker moves and track
 * playback.
 */
package com.fennovel.app.common;

import com.fennovel.map.MyLatLng;

import java.util.ArrayList;
import java.util.List;

public class MoveSpeed {

    /**
     * The points after a up to and including b, about step degrees apart, each marked with
     * trackIdx, the track record they belong to. Example: a and b 0.00035 degrees apart with step
     * 0.0001 give three points, the last one b; equal points give only b.
     */
    public static List<MyLatLng> calcContinuityPoint(MyLatLng a, MyLatLng b, double step, int trackIdx) {
        List<MyLatLng> points = new ArrayList<>();
        double dLat = b.latitude - a.latitude, dLng = b.longitude - a.longitude;
        int n = Math.max(1, (int) (Math.sqrt(dLat * dLat + dLng * dLng) / step));
        for (int k = 1; k <= n; k++) {
            points.add(new MyLatLng(a.latitude + dLat * k / n, a.longitude + dLng * k / n).setTrackIndex(trackIdx));
        }
        return points;
    }
}
