/*
 * Bridge call of jm_utils, implemented by the host app: the host's analytics (burying) info.
 */
package com.fennovel.jmsmartappletengine.api.utils;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMUtilsImp {

    @JMEMethod
    void getBuryingInfo(String params, JMEBridgeModule bridgeModule);
}
