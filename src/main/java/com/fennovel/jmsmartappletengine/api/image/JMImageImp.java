/*
 * Declares the four image operations that JMImage implements, each marked JMEMethod and each
 * answering through the JMEBridgeModule passed with the raw parameter string.
 */
package com.fennovel.jmsmartappletengine.api.image;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMImageImp{

    @JMEMethod
    void choose(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void fileToBase64(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void savaBase64File(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void saveToAlbum(String params, final JMEBridgeModule bridgeModule);
}
