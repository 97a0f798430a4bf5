/*
 * A device's marker on the map: its name on a status-coloured label above its icon, which turns
 * with the device's heading. The map draws it as a picture (MyBitmapDescriptor), so a change shows
 * once the marker is given a new picture of it.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MarkerView extends LinearLayout {
    /** Built-in icons of an offline, a static and a moving (online) device. */
    public static int mOffineDevice = R.drawable.marker_device_offline;
    public static int mStaticDevice = R.drawable.marker_device_static;
    public static int mOnlineDevice = R.drawable.marker_device_online;
    private final TextView mContent;
    private final ImageView mIcon;
    private final ImageHelper mImageHelper;

    public MarkerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mImageHelper = new ImageHelper(context);
        View.inflate(context, R.layout.views_marker, this);
        mContent = findViewById(R.id.tv_marker_content);
        mIcon = findViewById(R.id.iv_marker_icon);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setIcon(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
    }

    /** Loads the icon from url into the marker; the icon set before stays until it arrives. */
    public void setIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            mImageHelper.loadImage(url, mIcon);
        }
    }

    /** Fetches the icon at url and hands it to listener, which sets it and redraws the marker. */
    public void setIcon(String url, SimpleImageLoadingListener listener) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(url, listener);
        }
    }

    public void setMarkerContent(String text, int backgroundRes, int colorRes) {
        mContent.setText(text);
        mContent.setBackgroundResource(backgroundRes);
        mContent.setTextColor(getResources().getColor(colorRes));
    }

    /** The icon's heading in degrees clockwise from north. */
    public void setDegree(int degree) {
        mIcon.setRotation(degree);
    }

    /** Share of the marker's height from its bottom to the icon's centre, for the map anchor. */
    public float getAnchor() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getMeasuredHeight() == 0 ? 0.5f : mIcon.getMeasuredHeight() / 2f / getMeasuredHeight();
    }
}
