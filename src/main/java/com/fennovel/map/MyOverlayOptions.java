package com.fennovel.map;

import com.baidu.mapapi.map.OverlayOptions;

/** What a {@link MyOverlayManager} draws for one item. */
public class MyOverlayOptions {
    final OverlayOptions mOverlayOptions;

    public MyOverlayOptions(OverlayOptions options) {
        mOverlayOptions = options;
    }
}
