package com.fennovel.map.listener;

import com.fennovel.map.MapChange;

/** Camera moves of a {@link com.fennovel.map.Map}: start, each step, and the end. */
public interface OnMapStatusChangeCallBack {
    void onMapStatusChangeStart(MapChange mapChange);

    void onMapStatusChange(MapChange mapChange);

    void onMapStatusChangeFinish(MapChange mapChange);
}
