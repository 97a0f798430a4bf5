package com.fennovel.app.modules.device.listener;

/** Told by the track screen's host when the user picks another device; devName is its name. */
public interface ChangeDeviceCallBack {
    void ChangeDevice(String devName);
}
