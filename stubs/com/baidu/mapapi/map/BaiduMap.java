// Stand-in for the Baidu map SDK's BaiduMap: the map behind a MapView. It keeps the overlays, the
// info window, the my-location data and the camera (centre, zoom), applies camera updates at once
// (no animation) and reports them to the status listener, and passes marker taps from the view on.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 4, MAX_ZOOM = 21;
    final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.915168, 116.403875);
    private float zoom = 12;
    private LatLngBounds pendingBounds;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData locationData;
    MyLocationConfiguration locationConfig;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.newOverlay();
        o.map = this;
        overlays.add(o);
        view.invalidate();
        return o;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
        view.invalidate();
    }

    /** Removes every overlay and the info window, as the SDK does. */
    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        hideInfoWindow();
        view.invalidate();
    }

    /** Not in the SDK: the overlays of one kind on the map, in the order added, for tests to read. */
    public <T extends Overlay> List<T> getOverlays(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Overlay o : overlays) if (type.isInstance(o)) list.add(type.cast(o));
        return list;
    }

    /** Not in the SDK: the info window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Not in the SDK: the last position given to the my-location layer. */
    public MyLocationData getLocationData() {
        return locationData;
    }

    /** The overlays by z-index, later ones on top among equals. */
    List<Overlay> drawOrder() {
        List<Overlay> list = new ArrayList<>(overlays);
        Collections.sort(list, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return list;
    }

    /** A tap at view pixels (x, y): the topmost visible marker under it goes to the listener. */
    boolean tap(float x, float y) {
        Projection p = getProjection();
        if (p == null || markerClickListener == null) return false;
        List<Overlay> order = drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            Overlay o = order.get(i);
            if (o instanceof Marker && o.visible && ((Marker) o).position != null) {
                RectF r = ((Marker) o).screenRect(p);
                if (r.contains(x, y)) return markerClickListener.onMarkerClick((Marker) o);
            }
        }
        return false;
    }

    public MapStatus getMapStatus() {
        Projection p = getProjection();
        LatLngBounds bound = p == null ? null : new LatLngBounds(
                p.fromScreenLocation(new Point(view.getWidth(), 0)), p.fromScreenLocation(new Point(0, view.getHeight())));
        return new MapStatus(target, zoom, bound);
    }

    /** Null until the view has a size, as the SDK's is before the map is drawn. */
    public Projection getProjection() {
        return view.getWidth() > 0 && view.getHeight() > 0
                ? new Projection(target, zoom, view.getWidth(), view.getHeight()) : null;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (statusListener != null) statusListener.onMapStatusChangeStart(getMapStatus());
        if (update.bounds != null) fit(update.bounds);
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = clampZoom(update.zoom);
        view.requestLayout();
        view.invalidate();
        if (statusListener != null) {
            MapStatus s = getMapStatus();
            statusListener.onMapStatusChange(s);
            statusListener.onMapStatusChangeFinish(s);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    private static float clampZoom(double z) {
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    /**
     * Centres on the bounds and takes the largest zoom that shows them with a tenth of the view to
     * spare; before the view has a size it only centres, and fits again once sized.
     */
    private void fit(LatLngBounds b) {
        double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
        double y1 = Projection.y(b.southwest.latitude), y2 = Projection.y(b.northeast.latitude);
        target = Projection.point((x1 + x2) / 2, (y1 + y2) / 2);
        int w = view.getWidth(), h = view.getHeight();
        pendingBounds = w > 0 && h > 0 ? null : b;
        if (pendingBounds == null) {
            double scale = 0.9 * Math.min(w / Math.max(x2 - x1, 1e-6), h / Math.max(y2 - y1, 1e-6));
            zoom = clampZoom(18 + Math.log(scale) / Math.log(2));
        }
    }

    void onSizeChanged() {
        if (pendingBounds != null) setMapStatus(MapStatusUpdateFactory.newLatLngBounds(pendingBounds));
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** There are no tiles to load: the callback runs on the next turn of the main loop. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window.view.getParent() instanceof ViewGroup) ((ViewGroup) window.view.getParent()).removeView(window.view);
        infoWindow = window;
        view.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow.view);
        infoWindow = null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfig = configuration;
        view.invalidate();
    }
}
