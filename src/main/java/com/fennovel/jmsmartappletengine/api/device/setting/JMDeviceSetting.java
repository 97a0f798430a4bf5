/*
 * Opens system settings screens for a web page. The JavaScript entries forward their raw param
 * under "jm_device_setting." names, and the two-argument methods start the matching settings
 * intent from the top activity that JMEAppletLauncher reports.
 */
package com.fennovel.jmsmartappletengine.api.device.setting;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;

/**
 * 描述:跳转到系统设置界面
 */
public class JMDeviceSetting implements JMDeviceSettingImp {

    /**
     * No context is stored, since each launch uses whatever activity is on top at that moment.
     */
    public JMDeviceSetting(Context context) {
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void openHomePage(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_setting.openHomePage", param, null);
    }

    @JavascriptInterface
    public void openWifiPage(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_setting.openWifiPage", param, null);
    }

    @Override
    public void openHomePage(String param, JMEBridgeModule bridgeModule) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // The intent is started from an activity, so unlike the dialer launch it needs no
        // FLAG_ACTIVITY_NEW_TASK.
        JMEAppletLauncher.shared().getTopActivity().startActivity(intent);
    }

    @Override
    public void openWifiPage(String param, JMEBridgeModule bridgeModule) {
        // ACTION_WIFI_SETTINGS goes straight to the Wi-Fi screen, while ACTION_SETTINGS opens the
        // main settings screen.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        JMEAppletLauncher.shared().getTopActivity().startActivity(intent);
    }
}
