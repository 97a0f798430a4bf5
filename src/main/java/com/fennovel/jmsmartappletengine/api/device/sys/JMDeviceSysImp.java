/*
 * Declares the @JMEMethod system info query, taking the raw param and a bridge module.
 */
package com.fennovel.jmsmartappletengine.api.device.sys;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDeviceSysImp {
    @JMEMethod
    void getInfo(String param, JMEBridgeModule bridgeModule);
}
