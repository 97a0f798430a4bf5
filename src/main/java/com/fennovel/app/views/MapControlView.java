/*
 * The buttons over a map: account switch and search at the top, zoom in and out, "my position"
 * and "locate the device now" at the bottom. A screen may use buttons of its own layout instead
 * (setOutSizeWidge) and route their taps to the *Click methods. Zoom buttons dim at the map's
 * smallest and largest zoom; with setMap(map) the view follows the map's camera for that itself,
 * with setMap(map, false) the screen calls controlZoom.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.fennovel.app.R;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.map.Map;
import com.fennovel.map.MapChange;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;

public class MapControlView extends FrameLayout {

    public interface OnLocationCallback {
        void onLocation();
    }

    /** Side and bottom padding, in pixels, that keep the buttons off the screen's edges. */
    public static int DEFAULTPADDING = 24;
    public static int DEFAULTPADDINGBOTTOM = 48;
    /** The Baidu map's smallest zoom level. */
    private static final float MIN_ZOOM = 4f;
    private final View mAccountSwitch, mIvSearch, mLlQurryLay, mTop, mBottom;
    private View mZoomIn, mZoomOut, mLocation, mLocateNow;
    private Map mMap;
    private int mBuryingSource;
    private OnLocationCallback mLocationCallback, mLocationImmediatelyCallback;

    public MapControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.views_map_control, this);
        mAccountSwitch = findViewById(R.id.iv_account_switch);
        mIvSearch = findViewById(R.id.iv_sousuo);
        mLlQurryLay = findViewById(R.id.ll_query);
        mTop = findViewById(R.id.ll_control_top);
        mBottom = findViewById(R.id.ll_control_bottom);
        mZoomIn = findViewById(R.id.iv_zoom_in);
        mZoomOut = findViewById(R.id.iv_zoom_out);
        mLocation = findViewById(R.id.iv_location);
        mLocateNow = findViewById(R.id.iv_locate_now);
        mZoomIn.setOnClickListener(v -> zoomInClick());
        mZoomOut.setOnClickListener(v -> zoomOutClick());
        mLocation.setOnClickListener(v -> locationClick());
        mLocateNow.setOnClickListener(v -> locateImmediatelyClick());
    }

    public void setMap(Map map) {
        setMap(map, true);
    }

    public void setMap(Map map, boolean followCamera) {
        mMap = map;
        if (followCamera && !map.isNull()) {
            map.setOnMapStatusChangeCallBack(new OnMapStatusChangeCallBack() {
                @Override
                public void onMapStatusChangeStart(MapChange mapChange) {
                }

                @Override
                public void onMapStatusChange(MapChange mapChange) {
                }

                @Override
                public void onMapStatusChangeFinish(MapChange mapChange) {
                    controlZoom();
                }
            });
        }
        controlZoom();
    }

    /** Which screen the buttons are on, for the analytics events of their taps. */
    public void setBuryingSource(int source) {
        mBuryingSource = source;
    }

    public void setLocationCallback(OnLocationCallback callback) {
        mLocationCallback = callback;
    }

    public void setLocationImmediatelyCallback(OnLocationCallback callback) {
        mLocationImmediatelyCallback = callback;
    }

    public View getmAccountSwitch() {
        return mAccountSwitch;
    }

    public View getIv_search() {
        return mIvSearch;
    }

    public View getLlQurryLay() {
        return mLlQurryLay;
    }

    /** Uses the screen's own buttons in place of this view's bottom ones. */
    public void setOutSizeWidge(View zoomIn, View zoomOut, View location, View locateNow) {
        mBottom.setVisibility(GONE);
        mZoomIn = zoomIn;
        mZoomOut = zoomOut;
        mLocation = location;
        mLocateNow = locateNow;
        controlZoom();
    }

    public void zoomInClick() {
        zoomBy(1, "zoom_in");
    }

    public void zoomOutClick() {
        zoomBy(-1, "zoom_out");
    }

    public void locationClick() {
        event("location");
        if (mLocationCallback != null) {
            mLocationCallback.onLocation();
        }
    }

    public void locateImmediatelyClick() {
        event("locate_now");
        if (mLocationImmediatelyCallback != null) {
            mLocationImmediatelyCallback.onLocation();
        }
    }

    public void showBottomIcon() {
        mLocation.setVisibility(VISIBLE);
    }

    public void hideBottomIcon() {
        mLocation.setVisibility(GONE);
    }

    public void setLocateImmediatelyImageviewVisiable(boolean visible) {
        mLocateNow.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Dims the zoom button that would go past the map's zoom range. */
    public void controlZoom() {
        if (mMap == null || mMap.isNull()) {
            return;
        }
        float zoom = mMap.getZoom();
        mZoomIn.setEnabled(zoom < mMap.getMaxZoomLevel());
        mZoomOut.setEnabled(zoom > MIN_ZOOM);
        mZoomIn.setAlpha(mZoomIn.isEnabled() ? 1f : 0.4f);
        mZoomOut.setAlpha(mZoomOut.isEnabled() ? 1f : 0.4f);
    }

    /** Height of the buttons themselves, top group and bottom group, without the space between. */
    public int getChildViewTotalHeight() {
        return mTop.getMeasuredHeight() + (mBottom.getVisibility() == GONE ? 0 : mBottom.getMeasuredHeight());
    }

    private void zoomBy(int step, String action) {
        event(action);
        if (mMap == null || mMap.isNull()) {
            return;
        }
        float zoom = Math.max(MIN_ZOOM, Math.min(mMap.getMaxZoomLevel(), mMap.getZoom() + step));
        mMap.getMainMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
        controlZoom();
    }

    private void event(String action) {
        BuryingPointUtils.onDeviceEvent(getContext(), "map" + mBuryingSource, action);
    }
}
