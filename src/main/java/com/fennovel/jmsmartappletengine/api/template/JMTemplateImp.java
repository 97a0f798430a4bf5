/*
 * Declares the bridge calls for reading a configuration, listing endpoints and binding a user;
 * each takes the raw params string, carries @JMEMethod, and answers through the JMEBridgeModule
 * passed with it.
 */
package com.fennovel.jmsmartappletengine.api.template;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMTemplateImp {


    /**
     * 获取配置
     *
     * @param params
     * @param result
     */
    @JMEMethod
    void getConfig(String params, JMEBridgeModule result);

    /**
     * 获取端点列表
     *
     * @param params
     * @param result
     */
    @JMEMethod
    void listEndpoint(String params, JMEBridgeModule result);

    /**
     * 设备绑定
     *
     * @param params
     * @param result
     */
    @JMEMethod
    void simulatorBindUser(String params, JMEBridgeModule result);
}
