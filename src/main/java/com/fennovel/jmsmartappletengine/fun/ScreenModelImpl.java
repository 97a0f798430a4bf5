/*
 * Sets or reads the brightness override of the Activity window behind the context, so the Context
 * passed in must be an Activity or the cast fails.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.fennovel.jmsmartappletengine.fun.bean.ScreenRecvJs;

public class ScreenModelImpl implements ScreenModel {
    @Override
    public boolean setBrightness(Context context, ScreenRecvJs data) {
        // For example "0.5" becomes 0.5f; null or non-numeric text throws before the window
        // changes.
        float value = Float.parseFloat(data.getValue());
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = value;
        window.setAttributes(lp);
        return true;
    }

    @Override
    public float getBrightness(Context context, String json) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        return lp.screenBrightness;
    }
}
