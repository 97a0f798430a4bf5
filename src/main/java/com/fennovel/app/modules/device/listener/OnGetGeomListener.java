package com.fennovel.app.modules.device.listener;

import com.fennovel.app.entitys.Geom;

import java.util.List;

/** The track view reports its fence switch and the geofences each track reply brings. */
public interface OnGetGeomListener {
    void isOpenFence(boolean isOpen);

    void onGeomList(List<Geom> geomList);
}
