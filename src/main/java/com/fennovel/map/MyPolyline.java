/*
 * Forwards visibility changes, visibility queries and removal to the wrapped map-library Polyline;
 * the package-private constructor leaves creating one to code in the same package.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.Polyline;

/** A line on a {@link Map}. */
public class MyPolyline {
    public final Polyline mPolyline;

    MyPolyline(Polyline polyline) {
        mPolyline = polyline;
    }

    public void setVisible(boolean visible) {
        mPolyline.setVisible(visible);
    }

    public boolean isVisible() {
        return mPolyline.isVisible();
    }

    public void remove() {
        mPolyline.remove();
    }
}
