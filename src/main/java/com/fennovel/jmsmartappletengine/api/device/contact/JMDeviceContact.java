/*
 * Bridges page requests for the phone's address book. Add and select take the raw data string from
 * script and forward it to JMEBridgeModule.bridgeMethodToRun under "jm_device_contact.add" or
 * "jm_device_contact.select". The matching two-argument overloads call FunContact, obtained for
 * the stored Activity, to write or look up contacts, and relay the result to the given
 * JMEBridgeModule. The constructor registers the instance with JMEGlobalData, so it must exist
 * before bridged calls arrive.
 */
package com.fennovel.jmsmartappletengine.api.device.contact;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartappletengine.fun.FunContact;

public class JMDeviceContact implements JMDeviceContactImp {

    private Activity context;

    public JMDeviceContact(Context context) {
        // The Context must be an Activity, or this cast throws ClassCastException.
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    /**
     * 手机通信录增加联系人
     */
    @JavascriptInterface
    public void add(String data) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_contact.add", data, null);
    }

    /**
     * 获取手机通信录联系人
     */
    @JavascriptInterface
    public void select(String data) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_contact.select", data, null);
    }

    @Override
    public void add(String data, final JMEBridgeModule bridgeModule) {
        FunContact.getInstance(context).writeContacts(data, new FunCallBack() {
            @Override
            public void success(Object jsCallData, Object Extensions) {
                bridgeModule.success(jsCallData);
            }

            // Only the error code reaches the page; jsCallFailTip is discarded.
            @Override
            public void failure(int jsCallErrorCode, Object jsCallFailTip) {
                bridgeModule.failure(jsCallErrorCode);
            }

        });
    }

    @Override
    public void select(String data, final JMEBridgeModule bridgeModule) {
        FunContact.getInstance(context).select(data, new FunCallBack() {
            @Override
            public void success(Object jsCallData, Object Extensions) {
                bridgeModule.success(jsCallData);
            }

            @Override
            public void failure(int jsCallErrorCode, Object jsCallFailTip) {
                bridgeModule.failure(jsCallErrorCode);
            }
        });
    }
}
