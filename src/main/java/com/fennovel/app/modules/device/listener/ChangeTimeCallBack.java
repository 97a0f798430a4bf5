package com.fennovel.app.modules.device.listener;

/**
 * Told by DevicePointActivity before a new track request, so the track view can drop what it drew
 * for the previous one (true) or keep it (false).
 */
public interface ChangeTimeCallBack {
    void ChangeTime(boolean isChangeTime);
}
