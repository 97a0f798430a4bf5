package com.fennovel.map;

import android.os.Bundle;

import com.baidu.mapapi.map.Marker;

/** A marker on a {@link Map}; mMyLatLng is its position as the app gave it. */
public class MyMarker {
    private static final int TOP_Z = 1;
    public Marker mMarker;
    public MyLatLng mMyLatLng;

    public Bundle getExtraInfo() {
        return mMarker.getExtraInfo();
    }

    public void setExtraInfo(Bundle extraInfo) {
        mMarker.setExtraInfo(extraInfo);
    }

    public void setIcon(MyBitmapDescriptor icon) {
        mMarker.setIcon(icon.mBitmapDescriptor);
    }

    public void setAlpha(float alpha) {
        mMarker.setAlpha(alpha);
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        mMarker.setZIndex(TOP_Z);
    }

    /** Puts the marker back among the others. */
    public void removeToTop() {
        mMarker.setZIndex(0);
    }

    public void setPosition(MyLatLng position) {
        mMyLatLng = position;
        mMarker.setPosition(position.mLatLng);
    }

    /** Turns the icon clockwise by the heading in degrees (the map turns markers counter-clockwise). */
    public void setRotation(int degrees) {
        mMarker.setRotate((360 - degrees % 360) % 360);
    }

    /** The window itself is shown by Map.showWindowInfo; the marker it belongs to comes to the top. */
    public void showInfoWindow() {
        setToTop();
    }
}
