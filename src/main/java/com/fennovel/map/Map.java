package com.fennovel.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;

import java.util.List;

/**
 * The map the screens show, over the Baidu map: created into a container by getMap, then camera,
 * overlays (markers, lines, circles, one info window), listeners and the user's own position.
 * Positions are map (BD09) coordinates; MyLatLng converts device (GPS) positions.
 */
public class Map {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(MyMarker marker);
    }

    /** Radius in metres of the circle drawCircle puts round a cell-tower (LBS) fix. */
    private static final int LBS_RADIUS = 500;
    public View mMapView;
    /** Label drawn at the user's position by myLocation(); null draws a plain dot. */
    public String locationString;
    private MapView mView;
    private BaiduMap mBaiduMap;
    private MyLocation mMyLocation;
    private OnLocationListener mOnLocationListener;

    public static void init(Context context) {
        SDKInitializer.initialize(context);
    }

    /** Creates the map filling container and returns its view. */
    public View getMap(Context context, View container, Bundle savedInstanceState) {
        mView = new MapView(context);
        ((ViewGroup) container).addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mBaiduMap = mView.getMap();
        mMapView = mView;
        return mView;
    }

    /** The callback runs on the next turn of the main loop, once the caller's setup is done. */
    public void setOnMapReadyCallback(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapReady);
    }

    public boolean isNull() {
        return mBaiduMap == null;
    }

    public BaiduMap getMainMap() {
        return mBaiduMap;
    }

    public void onResume() {
        if (mView != null) mView.onResume();
    }

    public void onPause() {
        if (mView != null) mView.onPause();
    }

    public void onDestroy() {
        if (mMyLocation != null) mMyLocation.stop();
        if (mView != null) mView.onDestroy();
    }

    public void clear() {
        mBaiduMap.clear();
    }

    public void location(MyLatLng latLng) {
        if (latLng != null) mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng.mLatLng));
    }

    public void animateCamera(MyCameraUpdate update) {
        mBaiduMap.animateMapStatus(update.mMapStatusUpdate);
    }

    /** Moves as update says, at the given zoom level. */
    public void animateCamera(MyCameraUpdate update, int zoom) {
        moveCamera(update);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    public void moveCamera(MyCameraUpdate update) {
        mBaiduMap.setMapStatus(update.mMapStatusUpdate);
    }

    /** Centres and zooms so that every point is in view. */
    public void setCenter(List<MyLatLng> points) {
        if (points == null || points.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MyLatLng p : points) builder.include(p.mLatLng);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    public float getZoom() {
        return mBaiduMap.getMapStatus().zoom;
    }

    public float getMaxZoomLevel() {
        return mBaiduMap.getMaxZoomLevel();
    }

    public MyLatLngBounds getLatLngBounds() {
        return new MyLatLngBounds(mBaiduMap.getMapStatus().bound);
    }

    public MyProjection getProjection() {
        return new MyProjection(mBaiduMap == null ? null : mBaiduMap.getProjection());
    }

    /** Null before the map exists. */
    public MyMarker addMarker(MyMarkerOptions options) {
        if (mBaiduMap == null) return null;
        MyMarker marker = new MyMarker();
        marker.mMarker = (Marker) mBaiduMap.addOverlay(options.mMarkerOptions);
        marker.mMyLatLng = options.mPosition;
        return marker;
    }

    public MyPolyline addPolyline(MyPolylineOptions options) {
        return new MyPolyline((Polyline) mBaiduMap.addOverlay(options.mPolylineOptions));
    }

    /** The accuracy circle of a cell-tower fix round center. */
    public MyCircleOverlay drawCircle(MyLatLng center) {
        return new MyCircleOverlay((Circle) mBaiduMap.addOverlay(new CircleOptions().center(center.mLatLng)
                .radius(LBS_RADIUS).fillColor(0x333E7FFF)));
    }

    /** Metres between two map points. */
    public double getDistance(LatLng start, LatLng end) {
        return DistanceUtil.getDistance(start, end);
    }

    /** Shows view above latLng, yOffset pixels further down (negative: up); a null view hides the window. */
    public void showWindowInfo(MyLatLng latLng, View view, int yOffset) {
        if (view == null) mBaiduMap.hideInfoWindow();
        else mBaiduMap.showInfoWindow(new InfoWindow(view, latLng.mLatLng, yOffset));
    }

    public void setOnMapStatusChangeCallBack(OnMapStatusChangeCallBack callBack) {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                callBack.onMapStatusChangeStart(new MapChange(status));
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                callBack.onMapStatusChange(new MapChange(status));
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                callBack.onMapStatusChangeFinish(new MapChange(status));
            }
        });
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mBaiduMap.setOnMapLoadedCallback(callback::onMapLoaded);
    }

    /** The listener gets the tapped marker with its current position. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mBaiduMap.setOnMarkerClickListener(marker -> {
            MyMarker m = new MyMarker();
            m.mMarker = marker;
            m.mMyLatLng = new MyLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            return listener.onMarkerClick(m);
        });
    }

    /** Receives the fixes that myLocation() brings. */
    public void setOnLocationListener(OnLocationListener listener) {
        mOnLocationListener = listener;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(enabled);
    }

    public void hideZoomControls() {
        mView.showZoomControls(false);
    }

    /** Whether the user's own position is drawn on the map. */
    public void setIsShowPhone(boolean show) {
        mBaiduMap.setMyLocationEnabled(show);
    }

    /** Starts following the user's position: each fix goes to the map's my-location layer and the location listener. */
    public void myLocation() {
        if (locationString != null) {
            TextView label = new TextView(mView.getContext());
            label.setText(locationString);
            mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, false, BitmapDescriptorFactory.fromView(label)));
        }
        if (mMyLocation == null) {
            mMyLocation = new MyLocation(mView.getContext(), (latLng, address) -> {
                mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(latLng.latitude)
                        .longitude(latLng.longitude).build());
                if (mOnLocationListener != null) mOnLocationListener.onLocationResult(latLng, address);
            });
            mMyLocation.start(false);
        }
    }
}
