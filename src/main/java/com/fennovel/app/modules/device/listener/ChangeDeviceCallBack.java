package com.fennovel.app.modules.device.listener;

/** Told by DevicePointActivity the name of the device whose track is shown. */
public interface ChangeDeviceCallBack {
    void ChangeDevice(String devName);
}
