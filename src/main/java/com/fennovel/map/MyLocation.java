package com.fennovel.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.fennovel.map.listener.OnLocationListener;

/**
 * The phone's position from the system location providers, converted from WGS-84 to map (BD09)
 * coordinates: onLocation() gives one fix (the last known one when there is one); Map.myLocation
 * keeps the fixes coming. Without the location permission no fix comes. The providers give no
 * address, so the address passed on is empty.
 */
public class MyLocation implements LocationListener {
    private static final long INTERVAL_MS = 5000;
    private final Context mContext;
    private final OnLocationListener mListener;
    private boolean mOnce;

    public MyLocation(Context context, OnLocationListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void onLocation() {
        start(true);
    }

    void start(boolean once) {
        mOnce = once;
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                if (once && last != null) {
                    onLocationChanged(last);
                    return;
                }
            }
            for (String provider : lm.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    lm.requestLocationUpdates(provider, INTERVAL_MS, 0, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
    }

    void stop() {
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mOnce) stop();
        MyLatLng gps = new MyLatLng(location.getLatitude(), location.getLongitude());
        mListener.onLocationResult(gps.gpsConversion(gps), "");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
