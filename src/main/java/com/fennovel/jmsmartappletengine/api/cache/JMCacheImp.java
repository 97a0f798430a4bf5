package com.fennovel.jmsmartappletengine.api.cache;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

/**
 *@describe：管理小程序缓存
 */
public interface JMCacheImp {

    /**
     *清空缓存
     */
    @JMEMethod
    void clear(String data, final JMEBridgeModule bridgeModule);

    /**
     *删除key-value
     */
    @JMEMethod
    void delete(String data, final JMEBridgeModule bridgeModule);

    /**
     *获取key-value
     */
    @JMEMethod
    void get(String data, final JMEBridgeModule bridgeModule);

    /**
     *写入key-value
     */
    @JMEMethod
    void set(String data, final JMEBridgeModule bridgeModule);
}
