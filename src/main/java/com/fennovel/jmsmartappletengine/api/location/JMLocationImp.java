/*
 * Declares the location calls the bridge can invoke, each marked JMEMethod and taking a JSON
 * string and a JMEBridgeModule.
 */
package com.fennovel.jmsmartappletengine.api.location;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMLocationImp {
    @JMEMethod
    void navigation(String json, JMEBridgeModule bridgeModule);

    @JMEMethod
    void get(String json, JMEBridgeModule bridgeModule);
}
