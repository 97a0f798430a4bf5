/*
 * Bridges a web page's phone request to the Android dialer: the JavaScript call forwards the raw
 * param as "jm_device_phone.call", and the two-argument call parses it, opens the dialer with the
 * number and reports back through the bridge module.
 */
package com.fennovel.jmsmartappletengine.api.device.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.string.JMJson;

public class JMDevicePhone implements JMDevicePhoneImp {
    private Activity context;

    public JMDevicePhone(Context activity) {
        // The Context must be an Activity, as it is cast without a check.
        context = (Activity) activity;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void call(String param) {
        JMEBridgeModule.bridgeMethodToRun("jm_device_phone.call", param, null);
    }

    @Override
    public void call(String param, JMEBridgeModule bridgeModule) {
        PhoneRecvJs phoneRecvJs = JMJson.jsonToBean(param, new TypeToken<PhoneRecvJs>() {
        });
        if (phoneRecvJs.getPhoneNumber().isEmpty()) {
            //参数错误
            bridgeModule.failure(JMEngineErrType.JME_ErrNo_ParaInvalid);
            return;
        }
        // ACTION_DIAL only fills in the number, so the user still places the call; a number
        // "12345" becomes the URI "tel:12345".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneRecvJs.getPhoneNumber()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Success means the dialer was launched, not that a call was made.
        bridgeModule.success("");
    }
}
