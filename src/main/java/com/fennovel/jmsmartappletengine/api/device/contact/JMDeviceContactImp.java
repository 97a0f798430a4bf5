/*
 * Declares the two bridged address-book operations, add and select; each receives the page's raw
 * data and answers through the given JMEBridgeModule.
 */
package com.fennovel.jmsmartappletengine.api.device.contact;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDeviceContactImp {

    /**
     * 手机通信录增加联系人
     */
    @JMEMethod
    void add(String data, final JMEBridgeModule bridgeModule);

    /**
     * 获取手机通信录联系人
     */
    @JMEMethod
    void select(String data, final JMEBridgeModule bridgeModule);
}
