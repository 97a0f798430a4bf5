/*
 * Camera moves over a map: fitting a set of points, and bringing an info window into the middle.
 */
package com.fennovel.app.common;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyProjection;

import java.util.List;

public class MapUtil {

    /** Moves the camera so that every point is in view, gliding there when animate is set. */
    public static void setLatLngBounds(List<MyLatLng> points, Map map, boolean animate) {
        if (points == null || points.isEmpty() || map == null || map.isNull()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MyLatLng p : points) {
            builder.include(p.mLatLng);
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        if (animate) {
            map.getMainMap().animateMapStatus(update);
        } else {
            map.getMainMap().setMapStatus(update);
        }
    }

    /**
     * Centres the map on the info window shown above latLng: the window stands markerHeight pixels
     * above the point, so the centre goes that far up plus half the window's height.
     */
    public static void moveMapWindowCenter(Map map, MyLatLng latLng, View window, int markerHeight) {
        MyProjection projection = map.getProjection();
        if (projection.mProjection == null || latLng == null) {
            return;
        }
        int windowHeight = window == null ? 0 : window.getMeasuredHeight();
        if (window != null && windowHeight == 0) {
            window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            windowHeight = window.getMeasuredHeight();
        }
        Point p = projection.toScreenLocation(latLng);
        map.location(projection.fromScreenLocation(new Point(p.x, p.y - markerHeight - windowHeight / 2)));
    }
}
