/*
 * Declares the four file-transfer operations that JMEdiFile implements, each marked JMEMethod and
 * each taking the raw parameter string plus the JMEBridgeModule through which it answers.
 */
package com.fennovel.jmsmartappletengine.api.ediFile;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMEdiFileImp {

    @JMEMethod
    void download(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void stopDownload(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void stopUpload(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void upload(String params, final JMEBridgeModule bridgeModule);

}
