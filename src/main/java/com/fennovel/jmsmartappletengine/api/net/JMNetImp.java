/*
 * Bridge call of jm_net, implemented by the host app: an HTTP request made for the applet with the
 * host's session.
 */
package com.fennovel.jmsmartappletengine.api.net;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMNetImp {

    @JMEMethod
    void request(String params, JMEBridgeModule bridgeModule);
}
