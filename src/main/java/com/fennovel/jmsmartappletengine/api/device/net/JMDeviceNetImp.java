/*
 * Declares the bridged network operations, getType and setStatusChange, each taking the page's raw
 * data and a JMEBridgeModule to answer through.
 */
package com.fennovel.jmsmartappletengine.api.device.net;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDeviceNetImp {

    /**
     * 获取网络类型
     */
    @JMEMethod
    void getType(String data, final JMEBridgeModule bridgeModule);

    /**
     * 监听网络状态改变
     */
    @JMEMethod
    void setStatusChange(String data, final JMEBridgeModule bridgeModule);
}
