/*
 * Lists the seven file operations that JMFile exposes, each marked JMEMethod and each taking the
 * raw parameter string plus the JMEBridgeModule that receives its success or failure. JMFile's
 * one-argument JavaScript methods share these names.
 */
package com.fennovel.jmsmartappletengine.api.file;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMFileImp {

    @JMEMethod
    void copy(String params,final JMEBridgeModule bridgeModule);

    @JMEMethod
    void createFolder(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void delete(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void exist(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void getFileList(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void getSmallAppPath(String params, final JMEBridgeModule bridgeModule);

    @JMEMethod
    void move(String params, final JMEBridgeModule bridgeModule);


}
