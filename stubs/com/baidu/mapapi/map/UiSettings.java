// Stand-in for the Baidu map SDK's UiSettings: the gesture switches (this map only takes taps).
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean overlooking = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlooking;
    }
}
