package com.fennovel.app.modules.rn;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

/**
 * F1 rn接口文件
 */
public interface JMF1Imp {
    //链接RN跳转监听
    @JMEMethod
    void informSkip(String arguments, JMEBridgeModule bridgeModule);

    //获取文件列表
    @JMEMethod
    void getSDCardFile(String arguments, JMEBridgeModule bridgeModule);

    //删除文件
    @JMEMethod
    void deleteFile(String arguments, JMEBridgeModule bridgeModule);

    //下载文件（图片和视频）
    @JMEMethod
    void startDownload(String arguments, JMEBridgeModule bridgeModule);

    //跳转页 F1播放页（单个文件播放 多个文件播放）
    @JMEMethod
    void skipWifiPage(String arguments, JMEBridgeModule bridgeModule);

    //文件下载进度监听
    @JMEMethod
    void setDownLoadListener(String arguments, JMEBridgeModule bridgeModule);
}
