/*
 * Registers the player bridge with React Native: each time the framework asks, it gets one native
 * module and one view manager.
 */
package com.fennovel.rn.f1;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class JMF1PlayerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
            new JMF1PlayerManager(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The view manager is built without the reactContext that the module above receives.
        return Arrays.<ViewManager>asList(
                new JMF1JMMonitorManager()
        );
    }
}
