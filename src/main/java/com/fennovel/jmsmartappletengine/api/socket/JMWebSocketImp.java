/*
 * Contract for the websocket module: one command entry taking a JSON string and the bridge module.
 */
package com.fennovel.jmsmartappletengine.api.socket;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMWebSocketImp {

    @JMEMethod
    void command(String commond,JMEBridgeModule bridgeModule);

}
