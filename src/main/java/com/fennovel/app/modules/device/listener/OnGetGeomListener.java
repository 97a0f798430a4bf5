package com.fennovel.app.modules.device.listener;

import com.fennovel.app.entitys.Geom;

import java.util.List;

/** Receives the geofences that came with a track reply, and the state of the fence switch. */
public interface OnGetGeomListener {
    void onGeomList(List<Geom> geomList);

    void isOpenFence(boolean isOpen);
}
