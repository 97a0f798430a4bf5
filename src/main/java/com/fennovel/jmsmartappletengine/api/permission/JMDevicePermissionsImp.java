/*
 * Bridge calls of jm_device_permissions: check (ask 0), request (ask 1) or send to settings
 * (ask 2) the storage, camera, contacts, location and microphone permissions, and open the app's
 * permission settings.
 */
package com.fennovel.jmsmartappletengine.api.permission;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDevicePermissionsImp {

    @JMEMethod
    void album(String data, JMEBridgeModule bridgeModule);

    @JMEMethod
    void camera(String data, JMEBridgeModule bridgeModule);

    @JMEMethod
    void contact(String data, JMEBridgeModule bridgeModule);

    @JMEMethod
    void gps(String data, JMEBridgeModule bridgeModule);

    @JMEMethod
    void microphone(String data, JMEBridgeModule bridgeModule);

    @JMEMethod
    void openSettings(String data, JMEBridgeModule bridgeModule);
}
