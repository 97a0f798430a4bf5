package com.fennovel.map;

import com.baidu.mapapi.map.Circle;

/** A circle on a {@link Map}, drawn by {@link Map#drawCircle}. */
public class MyCircleOverlay {
    public final Circle mCircle;

    MyCircleOverlay(Circle circle) {
        mCircle = circle;
    }

    public void remove() {
        mCircle.remove();
    }
}
