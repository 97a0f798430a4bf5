/*
 * Exposes reading, setting and keeping on screen brightness to a web page. Each JavaScript entry
 * forwards its raw param under a "jm_device_screen." name, and the matching two-argument method
 * passes it to FunScreen, whose callback is relayed to the bridge module. On success, FunScreen's
 * result object is handed on unchanged; on failure, only the numeric code is kept and the
 * description is dropped.
 */
package com.fennovel.jmsmartappletengine.api.device.screen;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartappletengine.fun.FunScreen;

public class JMDeviceScreen implements JMDeviceScreenImp {
    private Activity context;

    public JMDeviceScreen(Context activity) {
        // Cast without a check, so the Context passed in must be an Activity; the calls act on the
        // window of the page in front (the top activity), not on this one.
        context = (Activity) activity;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void getBrightness(String param) {
        // The JavaScript call returns nothing itself; any result goes back through the bridge
        // module given to the two-argument overload.
        JMEBridgeModule.bridgeMethodToRun("jm_device_screen.getBrightness", param, null);
    }

    @JavascriptInterface
    public void setBrightness(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_screen.setBrightness", param, null);
    }

    @JavascriptInterface
    public void setKeepOnBrightness(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_screen.setKeepOnBrightness", param, null);
    }

    @Override
    public void getBrightness(String param, JMEBridgeModule bridgeModule) {
        // callbackData is ignored; only the object given to success is passed to
        // bridgeModule.success, as is.
        FunScreen.getInstance(JMEAppletLauncher.shared().getTopActivity()).getBrightness(param, new FunCallBack() {
            @Override
            public void success(Object object, Object callbackData) {
                bridgeModule.success(object);
            }

            @Override
            public void failure(int errorCode, Object errorDesc) {
                bridgeModule.failure(errorCode);
            }
        });
    }

    @Override
    public void setBrightness(String param, JMEBridgeModule bridgeModule) {
        FunScreen.getInstance(JMEAppletLauncher.shared().getTopActivity()).setBrightness(param, new FunCallBack() {
            @Override
            public void success(Object object, Object callbackData) {
                bridgeModule.success(object);
            }

            @Override
            public void failure(int ecode, Object emsg) {
                bridgeModule.failure(ecode);
            }
        });
    }

    @Override
    public void setKeepOnBrightness(String param, JMEBridgeModule bridgeModule) {
        FunScreen.getInstance(JMEAppletLauncher.shared().getTopActivity()).setKeepOnBrightness(param, new FunCallBack() {
            @Override
            public void success(Object object, Object callbackData) {
                bridgeModule.success(object);
            }

            @Override
            public void failure(int ecode, Object emsg) {
                bridgeModule.failure(ecode);
            }
        });
    }
}
