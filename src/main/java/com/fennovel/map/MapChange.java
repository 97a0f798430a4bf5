package com.fennovel.map;

import com.baidu.mapapi.map.MapStatus;

/** The camera state handed to {@link com.fennovel.map.listener.OnMapStatusChangeCallBack}. */
public class MapChange {
    public final MapStatus mMapStatus;

    public MapChange(MapStatus mapStatus) {
        mMapStatus = mapStatus;
    }
}
