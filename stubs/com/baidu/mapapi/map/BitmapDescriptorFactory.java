// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: renders a view, a drawable resource
// or an asset image into a BitmapDescriptor (null when the resource or asset can't be read, as
// the SDK answers).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

import java.io.InputStream;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return new BitmapDescriptor(b);
    }

    public static BitmapDescriptor fromResource(int resId) {
        Context c = SDKInitializer.getContext();
        try {
            Drawable d = c.getResources().getDrawable(resId, c.getTheme());
            if (d instanceof BitmapDrawable) return new BitmapDescriptor(((BitmapDrawable) d).getBitmap());
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(b));
            return new BitmapDescriptor(b);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static BitmapDescriptor fromAsset(String name) {
        try (InputStream in = SDKInitializer.getContext().getAssets().open(name)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b == null ? null : new BitmapDescriptor(b);
        } catch (Exception e) {
            return null;
        }
    }
}
