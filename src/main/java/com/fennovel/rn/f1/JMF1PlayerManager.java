/*
 * React Native module of the F1 dash-cam's stream player: it exports JMF1JSConstant's event names
 * and status codes, starts and stops the stream through JMF1Manager, and reports each change as a
 * kOnStreamPlayerPlayStatus event carrying the videoStatus code.
 */
package com.fennovel.rn.f1;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fennovel.app.common.JMF1Manager;

import java.util.Map;

public class JMF1PlayerManager extends ReactContextBaseJavaModule {

    public JMF1PlayerManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JMF1PlayerManager";
    }

    @Override
    public Map<String, Object> getConstants() {
        return JMF1JSConstant.constantsToExport();
    }

    @ReactMethod
    public void startPlay() {
        JMF1Manager.getInstance().startPlay();
        sendPlayStatus((Integer) JMF1JSConstant.constantsToExport().get("videoStatusStart"));
    }

    @ReactMethod
    public void stopPlay() {
        JMF1Manager.getInstance().stopPlay();
        sendPlayStatus((Integer) JMF1JSConstant.constantsToExport().get("videoStatusStop"));
    }

    private void sendPlayStatus(int status) {
        WritableMap map = Arguments.createMap();
        map.putInt("status", status);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(JMF1JSConstant.kOnStreamPlayerPlayStatus, map);
    }
}
