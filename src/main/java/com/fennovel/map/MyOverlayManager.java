package com.fennovel.map;

import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of overlays drawn together on a {@link Map}: subclasses say what to draw in
 * getOverlayOptions and answer taps; addToMap draws them and keeps them in mOverlayList.
 */
public abstract class MyOverlayManager {
    protected Map mMap;
    protected List<MyOverlay> mOverlayList = new ArrayList<>();

    public MyOverlayManager(Map map) {
        mMap = map;
    }

    public abstract List<MyOverlayOptions> getOverlayOptions();

    public abstract boolean onMarkerClick(MyMarker marker);

    public abstract boolean onPolylineClick(Polyline polyline);

    /** Replaces the overlays this manager drew before with those of getOverlayOptions(). */
    public void addToMap() {
        for (MyOverlay o : mOverlayList) o.mOverlay.remove();
        mOverlayList.clear();
        for (MyOverlayOptions o : getOverlayOptions()) {
            mOverlayList.add(new MyOverlay(mMap.getMainMap().addOverlay(o.mOverlayOptions)));
        }
    }
}
