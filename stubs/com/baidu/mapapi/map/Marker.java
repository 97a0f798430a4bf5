// Stand-in for the Baidu map SDK's Marker: an icon at a point, with alpha, anchor and rotation
// (counter-clockwise degrees, as the SDK has it).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float alpha = 1f, anchorX = 0.5f, anchorY = 1f, rotate;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        changed();
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    /** The icon's rectangle on screen, unrotated; a 20 px square for a marker without a bitmap. */
    RectF screenRect(Projection projection) {
        Point p = projection.toScreenLocation(position);
        Bitmap b = icon == null ? null : icon.getBitmap();
        float w = b == null ? 20 : b.getWidth(), h = b == null ? 20 : b.getHeight();
        float left = p.x - w * anchorX, top = p.y - h * anchorY;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        Bitmap b = icon == null ? null : icon.getBitmap();
        if (position == null || b == null || b.isRecycled()) return;
        Point p = projection.toScreenLocation(position);
        RectF r = screenRect(projection);
        canvas.save();
        canvas.rotate(-rotate, p.x, p.y);
        paint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(b, r.left, r.top, paint);
        paint.setAlpha(255);
        canvas.restore();
    }
}
