/*
 * A device's marker on the map: its name on a status-coloured label above its icon, which turns
 * with the device's heading. The map takes it as a picture (MyBitmapDescriptor), so a later change
 * shows once the marker is given a new picture of it.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MarkerView extends LinearLayout {
    /** Built-in icons of an offline, a static and a moving (online) device. */
    public static int mOffineDevice = R.drawable.marker_device_offline;
    public static int mStaticDevice = R.drawable.marker_device_static;
    public static int mOnlineDevice = R.drawable.marker_device_online;
    private final TextView mContent;
    private final ImageView mIcon;

    public MarkerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mContent.setSingleLine();
        mContent.setPadding(2 * pad, pad, 2 * pad, pad);
        mIcon = new ImageView(context);
        mIcon.setPadding(pad, pad, pad, pad);
        addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setIcon(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
    }

    /** Shows the picture at url: at once when it is cached, else the icon set before stays. */
    public void setIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            loader().displayImage(url, mIcon);
        }
    }

    /** Fetches the picture at url for listener, which sets it and redraws the marker. */
    public void setIcon(String url, SimpleImageLoadingListener listener) {
        if (!TextUtils.isEmpty(url)) {
            loader().loadImage(url, listener);
        }
    }

    public void setMarkerContent(String text, int backgroundRes, int colorRes) {
        mContent.setText(text);
        mContent.setBackgroundResource(backgroundRes);
        mContent.setTextColor(getResources().getColor(colorRes));
    }

    /** Turns the icon to the heading, in degrees clockwise from north. */
    public void setDegree(int degree) {
        mIcon.setRotation(degree);
    }

    /** The share of the marker's height from its bottom to the icon's centre (map anchor). */
    public float getAnchor() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getMeasuredHeight() == 0 ? 0.5f : mIcon.getMeasuredHeight() / 2f / getMeasuredHeight();
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        synchronized (ImageLoader.class) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
            }
        }
        return loader;
    }
}
