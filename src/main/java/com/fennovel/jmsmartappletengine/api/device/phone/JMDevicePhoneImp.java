/*
 * Declares the @JMEMethod phone call, taking the JSON param and a bridge module.
 */
package com.fennovel.jmsmartappletengine.api.device.phone;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDevicePhoneImp {
    @JMEMethod
    void call(String param, JMEBridgeModule bridgeModule);
}
