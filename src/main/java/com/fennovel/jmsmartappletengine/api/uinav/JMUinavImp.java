/*
 * Declares the four navigation calls the bridge can route to: going back, closing a page, opening
 * a new page and returning home; each gets the raw params string and answers through the
 * JMEBridgeModule.
 */
package com.fennovel.jmsmartappletengine.api.uinav;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMUinavImp {


    /**
     * 页面返回
     *
     * @param params
     * @param result
     */
    @JMEMethod
    void back(String params, JMEBridgeModule result);

    /**
     * 关闭页面
     *
     * @param params
     * @param result
     */
    @JMEMethod
    void closePage(String params, JMEBridgeModule result);

    /**
     * 打开新页面
     *
     * @param params
     * @param result
     */
    @JMEMethod
    void newPage(String params, JMEBridgeModule result);

    /**
     * 返回首页
     */
    @JMEMethod
    void toHome(String params, JMEBridgeModule result);

}
