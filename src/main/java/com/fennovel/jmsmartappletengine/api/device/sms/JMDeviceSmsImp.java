/*
 * Declares the @JMEMethod SMS send, taking the raw param and a bridge module.
 */
package com.fennovel.jmsmartappletengine.api.device.sms;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDeviceSmsImp {
    @JMEMethod
    void send(String param, JMEBridgeModule bridgeModule);
}
