/*
 * Stand-in for React Native's DeviceEventManagerModule: only its RCTDeviceEventEmitter JS module.
 * ReactContext.getJSModule hands out a recorder for it, so emitted events go to the context's
 * JSCallListener (see ReactContext) instead of to JS.
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import javax.annotation.Nullable;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
