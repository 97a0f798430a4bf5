package com.fennovel.app.modules.device.listener;

/** Told by the track screen's host when the time range of the track changes. */
public interface ChangeTimeCallBack {
    void ChangeTime(boolean isChangeTime);
}
