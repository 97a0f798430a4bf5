package com.fennovel.jmsmartappletengine.api.api;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

/**
 * 提供给小程序的api
 */
public interface JMApiImp
{
    ////////////////////////////页面相关开始///////////////////////////////////////
    @JMEMethod
    void exitSmallApp(String args, JMEBridgeModule b);
    ////////////////////////////页面相关结束///////////////////////////////////////

    /**
     * 退出监听
     * @param args 传参
     */
    @JMEMethod
    void exitListener(String args, JMEBridgeModule b);

    /**
     * 禁止滑动返回
     * @param args 参数
     */
    @JMEMethod
    void noSlidingScreen(String args, JMEBridgeModule b);

    /**
     * 跳转第三方应用
     * @param args 参数
     */
    @JMEMethod
    void jumpThirdApp(String args, JMEBridgeModule b);

    /**
     * 截图
     * @param args 传参
     */
    @JMEMethod
    void screenshots(String args, JMEBridgeModule b);

    /**
     * 分享
     * @param args 传参
     */
    @JMEMethod
    void onShare(String args, JMEBridgeModule b);
}
