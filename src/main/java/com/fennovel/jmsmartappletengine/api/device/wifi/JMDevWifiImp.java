package com.fennovel.jmsmartappletengine.api.device.wifi;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

/**
 * wifi设备接口
 */
public interface JMDevWifiImp {

    /**
     * 执行wifi命令
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void command(String requestBody, JMEBridgeModule module);


    /**
     * 连接wifi
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void connect(String requestBody, JMEBridgeModule module);

    /**
     * 打开wifi
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void openWifi(String requestBody, JMEBridgeModule module);

    /**
     * 关闭wifi
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void closeWifi(String requestBody, JMEBridgeModule module);


    /**
     * 断开连接
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void disconnect(String requestBody, JMEBridgeModule module);


    /**
     * 监听通知
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void listenNotification(String requestBody, JMEBridgeModule module);

    /**
     * 扫描wifi
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void scan(String requestBody, JMEBridgeModule module);

    /**
     * 停止扫描wifi
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void stopScan(String requestBody, JMEBridgeModule module);


    /**
     * 获取当前连接的wifi信息
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void getWiFiInfo(String requestBody, JMEBridgeModule module);

    /**
     * 获取wifi状态
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void getWiFiState(String requestBody, JMEBridgeModule module);



    /**
     * 跳转设置页
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void skipSetting(String requestBody, JMEBridgeModule module);

    /**
     * 清除wifi
     * @param requestBody
     * @param module
     */
    @JMEMethod
    void clearWifi(String requestBody, JMEBridgeModule module);
}
