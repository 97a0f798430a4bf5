/*
 * Drives long and short vibrations for a web page. Each JavaScript entry forwards its raw param
 * under a "jm_device_vibrate." name, and the matching two-argument method asks FunVibrate to
 * vibrate, then reports success to the bridge module.
 */
package com.fennovel.jmsmartappletengine.api.device.vibrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartappletengine.fun.FunVibrate;

public class JMDeviceVibrate implements JMDeviceVibrateImp {
    private Activity context;

    public JMDeviceVibrate(Context activity) {
        // The Context must be an Activity, as it is cast without a check.
        context = (Activity) activity;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void longShake(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_vibrate.longShake", param, null);
    }

    @JavascriptInterface
    public void shortShake(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_vibrate.shortShake", param, null);
    }

    /**
     * The annotation only silences Android lint's missing-permission check and changes nothing at
     * run time, so any permission the vibration needs must still be granted to the app.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void longShake(String param, JMEBridgeModule bridgeModule) {
        FunVibrate.getInstance(context).longShake(param, new FunCallBack() {
            @Override
            public void success(Object object, Object callbackData) {
                // An empty string is reported whatever object FunVibrate passes, so the page
                // learns only that the call succeeded, with no payload.
                bridgeModule.success("");
            }

            @Override
            public void failure(int ecode, Object emsg) {

            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void shortShake(String param, JMEBridgeModule bridgeModule) {
        FunVibrate.getInstance(context).shortShake(param, new FunCallBack() {
            @Override
            public void success(Object object, Object callbackData) {
                bridgeModule.success("");
            }

            @Override
            public void failure(int ecode, Object emsg) {

            }
        });
    }
}
