/*
 * Declares the @JMEMethod operations that open the main settings screen and the Wi-Fi settings
 * screen.
 */
package com.fennovel.jmsmartappletengine.api.device.setting;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;

public interface JMDeviceSettingImp {
    @JMEMethod
    void openHomePage(String param, JMEBridgeModule bridgeModule);

    @JMEMethod
    void openWifiPage(String param, JMEBridgeModule bridgeModule);
}
