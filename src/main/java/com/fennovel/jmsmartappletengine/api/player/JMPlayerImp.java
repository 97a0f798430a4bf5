/*
 * Contract for a player module: one command entry taking a string and the bridge module.
 */
package com.fennovel.jmsmartappletengine.api.player;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMPlayerImp {

    @JMEMethod
    void command(String commond, JMEBridgeModule bridgeModule);

}
