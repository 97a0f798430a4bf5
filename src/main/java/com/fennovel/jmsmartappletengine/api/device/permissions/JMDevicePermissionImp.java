package com.fennovel.jmsmartappletengine.api.device.permissions;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

/**
 *@describe ：权限
 */
public interface JMDevicePermissionImp {

    /**
     * 跳转到权限设置页
     */
    @JMEMethod
    void openSettings(String data, final JMEBridgeModule bridgeModule);
}
