/*
 * Lets a web page send an SMS: the JavaScript send forwards its raw param as "jm_device_sms.send".
 * The two-argument send hands it to FunSms and relays the callback's success object or error code
 * to the bridge module.
 */
package com.fennovel.jmsmartappletengine.api.device.sms;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartappletengine.fun.FunSms;

public class JMDeviceSms implements JMDeviceSmsImp {
    private Activity context;

    public JMDeviceSms(Context activity) {
        // The Context must be an Activity, as it is cast without a check.
        context = (Activity) activity;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void send(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_sms.send", param, null);
    }

    @Override
    public void send(String param, JMEBridgeModule bridgeModule) {
        FunSms.getInstance(context).sendSms(param, new FunCallBack() {
            @Override
            public void success(Object object, Object callbackData) {
                bridgeModule.success(object);
            }

            @Override
            public void failure(int errorCode, Object errorDesc) {
                // Only the numeric code reaches the bridge; the error description is dropped.
                bridgeModule.failure(errorCode);
            }
        });
    }
}
