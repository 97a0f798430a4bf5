/*
 * Declares the bridge calls for the engine version, the current user info, the device info, and
 * the device's encoding and IMEI; each method takes the raw params string and answers through the
 * JMEBridgeModule passed with it.
 */
package com.fennovel.jmsmartappletengine.api.user;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMUserImp {


    /**
     * 获取引擎版本
     */
    @JMEMethod
    void getEngineVersion(String params, JMEBridgeModule bridgeModule);

    /**
     * 获取用户信息(userId、phone)
     */
    @JMEMethod
    void getUserInfo(String params, JMEBridgeModule bridgeModule);

    /**
     * 获取设备信息
     */
    @JMEMethod
    void getDeviceInfo(String params, JMEBridgeModule bridgeModule);

    /**
     * 获取端点id
     */
    @JMEMethod
    void getEncoding(String params, JMEBridgeModule bridgeModule);

    /**
     * 获取端点imei
     */
    @JMEMethod
    void getImei(String params, JMEBridgeModule bridgeModule);

}
