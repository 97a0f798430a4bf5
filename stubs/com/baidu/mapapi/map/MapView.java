// Stand-in for the Baidu map SDK's MapView, a renderer: a plain view with no tiles that draws its
// BaiduMap's overlays and my-location point, shows the info window as a live child view, and passes
// taps on markers to the map's marker listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This map draws no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here, while the SDK's MapView pauses and resumes its map rendering in these calls,
     * made from the activity's lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.onSizeChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        Projection p = map.getProjection();
        if (window != null && p != null) {
            Point pt = p.toScreenLocation(window.position);
            View v = window.view;
            int x = pt.x - v.getMeasuredWidth() / 2, y = pt.y + window.yOffset - v.getMeasuredHeight();
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF5F3F0);
        Projection p = map.getProjection();
        if (p == null) return;
        for (Overlay o : map.drawOrder()) if (o.visible) o.draw(canvas, p, paint);
        MyLocationData d = map.locationData;
        if (map.myLocationEnabled && d != null) {
            Point pt = p.toScreenLocation(new LatLng(d.latitude, d.longitude));
            Bitmap icon = map.locationConfig == null || map.locationConfig.customMarker == null
                    ? null : map.locationConfig.customMarker.getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, pt.x - icon.getWidth() / 2f, pt.y - icon.getHeight() / 2f, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF3E7FFF);
                canvas.drawCircle(pt.x, pt.y, 12, paint);
            }
        }
    }

    /**
     * Consumes every event but acts only when a finger lifts, treating it as a tap, while the
     * SDK's map also pans and zooms by touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) map.tap(event.getX(), event.getY());
        return true;
    }
}
