/*
 * Contract for Bluetooth commands: command takes a string key and a JMEBridgeModule, marked with
 * JMEMethod.
 */
package com.fennovel.jmsmartappletengine.api.ble;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDevBlueImp {
    @JMEMethod
    public void command(String key, JMEBridgeModule module);
}
