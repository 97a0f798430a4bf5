/*
 * The engine's React Native module. JS calls bridgeMethodToRun("jm_xxx.method", json) and the call
 * goes through JMEBridgeModule like an H5 call. Answers go back as the device event
 * kRNSendJSEventMethod carrying JSON text {method, callback, data}: callback is the JS callback
 * name the call registered for that kind of answer (onSuccess, onFail, ...), data the answer as
 * Gson writes it. An answer whose callback name is empty is not sent, as in H5. The most recently
 * created module is the shared one.
 */
package com.fennovel.jmsmartappletengine.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;

import org.json.JSONException;
import org.json.JSONObject;

public class JMRNEngineManager extends ReactContextBaseJavaModule {

    private static JMRNEngineManager mInstance;

    public JMRNEngineManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mInstance = this;
    }

    public static JMRNEngineManager shared() {
        return mInstance;
    }

    @Override
    public String getName() {
        return "JMRNEngineManager";
    }

    @ReactMethod
    public void bridgeMethodToRun(String method, String json, Promise promise) {
        JMEBridgeModule.bridgeMethodToRun(method, json, promise);
    }

    public void sendEventMsg(JMEBridgeModule module, Object data, JMEBridgeModule.JMECallbackType type) {
        String callback = callbackName(module, type);
        if (callback == null || callback.isEmpty()) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put(JMEBridgeModule.kJMEKeyMethod, module.jmMethodName);
            event.put(JMEBridgeModule.kJMEKeyCallback, callback);
            event.put(JMEBridgeModule.kJMEKeyData, data != null ? new Gson().toJson(data) : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventWithName(JMEBridgeModule.kRNSendJSEventMethod, event.toString());
    }

    public void sendEventWithName(String name, Object data) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, data);
    }

    private static String callbackName(JMEBridgeModule module, JMEBridgeModule.JMECallbackType type) {
        switch (type) {
            case Success: return module.jmOnSuccess;
            case Failure: return module.jmOnFailure;
            case Complete: return module.jmOnComplete;
            case Progress: return module.jmOnProgress;
            case Blue: return module.jmOnBlue;
            case Done: return module.jmOnDone;
            case Wifi: return module.jmOnWifi;
            case Status: return module.jmOnStatus;
            default: return module.jmOnWebSocket;
        }
    }
}
