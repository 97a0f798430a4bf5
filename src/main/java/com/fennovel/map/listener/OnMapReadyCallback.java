package com.fennovel.map.listener;

/** Told once the map behind a {@link com.fennovel.map.Map} can take overlays and camera moves. */
public interface OnMapReadyCallback {
    void onMapReady();
}
