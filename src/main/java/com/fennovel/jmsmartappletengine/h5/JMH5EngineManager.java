/*
 * Turns bridge results into JavaScript events. getMethe picks the JS callback name a module
 * registered for a callback type. The send methods serialize the payload with Gson and post a
 * PostResultBean on the default EventBus for its subscribers to deliver. The most recently
 * constructed instance is the shared one until closeShared clears it.
 */
package com.fennovel.jmsmartappletengine.h5;

import android.content.Context;

import com.google.gson.Gson;
import com.fennovel.jmsmartappletengine.api.bean.PostResultBean;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartutils.string.JMString;

import org.greenrobot.eventbus.EventBus;

public class JMH5EngineManager {

    private static JMH5EngineManager mInstance;


    private static Context mContext;

    /**
     * Stores the context statically and makes this instance the shared one. closeShared clears
     * only the instance, not the context.
     */
    public JMH5EngineManager( Context mContext){
        JMH5EngineManager.mContext = mContext;
        setShared(this);
    }
    public static void closeShared(){
        mInstance = null;
    }

    public static void setShared(JMH5EngineManager engineShared) {
        mInstance = engineShared;
    }

    public static JMH5EngineManager shared() {

        return mInstance;
    }

    /**
     * Returns null when the module has no method name. Success and Failure return their callback
     * only if it is non-empty, otherwise "". Other listed types return the field as stored, and an
     * unlisted type gives "".
     */
    public String getMethe(JMEBridgeModule module,JMEBridgeModule.JMECallbackType type) {
        if (JMString.isEmpty(module.jmMethodName)) {
            return null;
        }

        if (type == JMEBridgeModule.JMECallbackType.Success) {
            if (!JMString.isEmpty(module.jmOnSuccess)) {
                return module.jmOnSuccess;
            }
        } else if (type == JMEBridgeModule.JMECallbackType.Failure) {
            if (!JMString.isEmpty(module.jmOnFailure)) {
                return module.jmOnFailure;
            }
        } else if (type == JMEBridgeModule.JMECallbackType.Complete) {
            return module.jmOnComplete;
        } else if (type == JMEBridgeModule.JMECallbackType.Progress) {
            return module.jmOnProgress;
        } else if (type == JMEBridgeModule.JMECallbackType.Blue) {
            return module.jmOnBlue;
        } else if (type == JMEBridgeModule.JMECallbackType.Done) {
            return module.jmOnDone;
        } else if (type == JMEBridgeModule.JMECallbackType.Status) {
            return module.jmOnStatus;
        } else if (type == JMEBridgeModule.JMECallbackType.WebSocket) {
            return module.jmOnWebSocket;
        } else if (type == JMEBridgeModule.JMECallbackType.Wifi) {
            return module.jmOnWifi;
        }

        return "";
    }

    public void sendEventMsg(JMEBridgeModule module,Object data,JMEBridgeModule.JMECallbackType type) {
        String eventName = getMethe(module,type);
        if (JMString.isEmpty(eventName)) {
            return;
        }
        // Null data is sent as an empty string rather than as Gson's "null".
        String eventData = data != null ? new Gson().toJson(data) : "";
        sendToJs(eventName, eventData, true);
    }

    public void sendEventWithName(String name,Object data){
        if (JMString.isEmpty(name)) {
            return;
        }
        String eventData = data != null ? new Gson().toJson(data) : "";
        sendToJs(name, eventData, true);
    }

    /**
     * Both send methods in this class pass true for isSuccess.
     */
    public void sendToJs(String methdName, String json, boolean isSuccess) {
        EventBus.getDefault().post(new PostResultBean(methdName, isSuccess, json));
    }




}
