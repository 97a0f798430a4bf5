/*
 * Declares the @JMEMethod long and short vibration operations, each taking the raw param and a
 * bridge module.
 */
package com.fennovel.jmsmartappletengine.api.device.vibrate;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDeviceVibrateImp {
    @JMEMethod
    void longShake(String param, JMEBridgeModule bridgeModule);

    @JMEMethod
    void shortShake(String param, JMEBridgeModule bridgeModule);
}
