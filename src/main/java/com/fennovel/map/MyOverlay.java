package com.fennovel.map;

import com.baidu.mapapi.map.Overlay;

/** One overlay drawn by a {@link MyOverlayManager}. */
public class MyOverlay {
    public Overlay mOverlay;

    public MyOverlay(Overlay overlay) {
        mOverlay = overlay;
    }
}
