/*
 * Bridges network queries from page script. GetType and setStatusChange forward the raw data
 * string to JMEBridgeModule.bridgeMethodToRun under a "jm_device_net.<name>" key, and the
 * two-argument overloads answer through the supplied JMEBridgeModule. GetType asks the
 * FunSystemNet singleton and passes its success data, or its failure code, back to the page.
 * The constructor registers the instance with JMEGlobalData as a delegate, so it must be created
 * before bridged calls arrive.
 */
package com.fennovel.jmsmartappletengine.api.device.net;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartappletengine.fun.FunSystemNet;

public class JMDeviceNet implements JMDeviceNetImp {


    private Activity context;

    public JMDeviceNet(Context context){
        // Throws ClassCastException unless the Context passed in is an Activity.
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public void getType(String data) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_net.getType", data, null);
    }

    /**
     * 监听网络状态改变
     */
    @JavascriptInterface
    public void setStatusChange(String data) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_net.setStatusChange", data, null);
    }

    @Override
    public void getType(String data, final JMEBridgeModule bridgeModule) {
        FunSystemNet.getInstance().getType(data, new FunCallBack() {
            @Override
            public void success(Object jsCallData, Object msg) {
                bridgeModule.success(jsCallData);
            }

            @Override
            public void failure(int jsCallErrorCode, Object msg) {
                bridgeModule.failure(jsCallErrorCode);
            }
        });
    }

    @Override
    public void setStatusChange(String data, JMEBridgeModule bridgeModule) {

    }
}
