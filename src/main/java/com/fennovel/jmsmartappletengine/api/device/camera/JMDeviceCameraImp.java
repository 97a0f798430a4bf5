package com.fennovel.jmsmartappletengine.api.device.camera;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

/**
 * @describe：调起摄像头
 */

public interface JMDeviceCameraImp {

    /**
     * 调用扫一扫
     */
    @JMEMethod
    void scanCode(String data, final JMEBridgeModule bridgeModule);
}
