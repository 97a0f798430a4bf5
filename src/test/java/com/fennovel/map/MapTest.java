/*
 * Robolectric tests of the map layer. The first checks MyLatLng's WGS-84 to GCJ-02 to BD-09
 * conversion against reference numbers, then converts back and checks the result lands within
 * about a metre. The second puts a Map in a 480×800 container, adds three converted markers and
 * fits the camera to them. It then checks the fit is tight: one zoom level closer must leave a
 * marker out of view. The container is measured and laid out before the camera is fitted and the
 * projection is read.
 */
package com.fennovel.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void gpsPositionsConvertToTheMapAndBack() {
        // Published reference values of the WGS-84 -> GCJ-02 -> BD-09 formulas.
        double[] gcj = MyLatLng.wgs2gcj(39.915, 116.404);
        // wgs2gcj returns {latitude, longitude} in that order; 1e-9 degrees is about 0.1 mm, so
        // the match must be exact to the formula.
        assertEquals(39.91640428150164, gcj[0], 1e-9);
        assertEquals(116.41024449916938, gcj[1], 1e-9);
        MyLatLng gps = new MyLatLng(39.915, 116.404);
        // gpsConversion takes the point to convert as its argument and returns a BD-09 point whose
        // plain fields and mLatLng must agree exactly.
        MyLatLng bd = gps.gpsConversion(gps);
        assertEquals(39.922699552216216, bd.latitude, 1e-9);
        assertEquals(116.41662724378733, bd.longitude, 1e-9);
        assertEquals(bd.latitude, bd.mLatLng.latitude, 0);
        // Back to GPS within about a metre; outside China GCJ-02 adds no offset.
        MyLatLng back = bd.convertBaiduToGPS(bd);
        // 1e-5 degrees of latitude is about 1.1 m (1e-5 × 111319 m), which is the bound on the
        // round trip.
        assertEquals(39.915, back.latitude, 1e-5);
        assertEquals(116.404, back.longitude, 1e-5);
        assertEquals(48.8566, MyLatLng.wgs2gcj(48.8566, 2.3522)[0], 0);
    }

    @Test
    public void fittedCameraShowsEveryMarkerAndDistanceIsInMetres() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        Map map = new Map();
        // getMap is given the container, whose size is only set below by measure and layout.
        map.getMap(activity, container, null);
        container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 480, 800);

        List<MyLatLng> points = new ArrayList<>();
        List<MyMarker> markers = new ArrayList<>();
        // Three GPS points under a degree apart, each converted to BD-09 before it becomes a
        // marker position.
        double[][] gps = {{22.543, 114.057}, {23.129, 113.264}, {22.271, 113.576}};
        for (double[] g : gps) {
            MyLatLng p = new MyLatLng(g[0], g[1]);
            p = p.gpsConversion(p);
            points.add(p);
            markers.add(map.addMarker(new MyMarkerOptions().position(p)));
        }
        // setCenter fits the camera to the points; the visible bounds read back must contain each
        // marker's own position.
        map.setCenter(points);
        LatLngBounds bounds = map.getLatLngBounds().mLatLngBounds;
        for (MyMarker m : markers) assertTrue(bounds.contains(m.mMarker.getPosition()));
        // Fitted, not just zoomed far out: one level closer leaves a marker out of view.
        map.moveCamera(new MyCameraUpdate().newLatLngZoom(
                map.getProjection().fromScreenLocation(new Point(240, 400)), map.getZoom() + 1));
        bounds = map.getLatLngBounds().mLatLngBounds;
        boolean allIn = true;
        for (MyMarker m : markers) allIn &= bounds.contains(m.mMarker.getPosition());
        assertFalse(allIn);

        // One degree of latitude on the map's sphere.
        assertEquals(111319.49, map.getDistance(new LatLng(39, 116), new LatLng(40, 116)), 0.01);
    }
}
