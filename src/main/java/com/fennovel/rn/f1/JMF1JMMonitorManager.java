/*
 * React Native view manager of the F1 dash-cam's monitor: each view is a frame that JMF1Manager
 * connects the device's stream into.
 */
package com.fennovel.rn.f1;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.fennovel.app.common.JMF1Manager;

public class JMF1JMMonitorManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "JMF1JMMonitor";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        FrameLayout frame = new FrameLayout(reactContext);
        JMF1Manager.getInstance().connDevice(reactContext.getCurrentActivity(), frame);
        return frame;
    }
}
