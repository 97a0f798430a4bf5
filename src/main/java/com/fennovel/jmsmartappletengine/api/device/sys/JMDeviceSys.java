/*
 * Supplies system information to a web page: the JavaScript getInfo forwards its raw param as
 * "jm_device_sys.getInfo". The two-argument getInfo then asks FunSysInfo for the data and passes
 * its success object to the bridge module unchanged.
 */
package com.fennovel.jmsmartappletengine.api.device.sys;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartappletengine.fun.FunSysInfo;

/**
 * 描述:系统信息
 */
public class JMDeviceSys implements JMDeviceSysImp {
    private Activity context;

    public JMDeviceSys(Context activity) {
        // The Context must be an Activity, as it is cast without a check; FunSysInfo is fetched
        // from it on each request.
        context = (Activity) activity;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void getInfo(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_sys.getInfo", param, null);
    }

    @Override
    public void getInfo(String param, JMEBridgeModule bridgeModule) {
        FunSysInfo.getInstance(context).getInfo(param, new FunCallBack() {
            @Override
            public void success(Object object, Object callbackData) {
                bridgeModule.success(object);
            }

            @Override
            public void failure(int errorCode, Object errorDesc) {

            }
        });
    }
}
