package com.fennovel.map;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/** A marker icon, rendered from a view as it is now, or from a drawable resource. */
public class MyBitmapDescriptor {
    final BitmapDescriptor mBitmapDescriptor;

    public MyBitmapDescriptor(View view) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromView(view);
    }

    public MyBitmapDescriptor(int resId) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
    }
}
