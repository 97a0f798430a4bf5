/*
 * Declares the three @JMEMethod screen operations (get, set and keep-on brightness), each taking
 * the raw param and a bridge module.
 */
package com.fennovel.jmsmartappletengine.api.device.screen;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDeviceScreenImp {
    @JMEMethod
    void getBrightness(String param, JMEBridgeModule bridgeModule);

    @JMEMethod
    void setBrightness(String param, JMEBridgeModule bridgeModule);

    @JMEMethod
    void setKeepOnBrightness(String param, JMEBridgeModule bridgeModule);
}
