/*
 * Follows the app's activities to log when the app comes to the foreground and goes to the
 * background.
 */
package com.fennovel.app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fennovel.app.common.LogUtil;

/**
 * Counts started activities: each start adds one and each stop takes one away. Going from 0 to 1
 * means the app came to the front, and falling back to 0 means no activity is visible. When one
 * activity opens another, the new one starts before the old one stops, so the count does not pass
 * through 0.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private int mStarted;

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment, so the test sees the count from before this start.
        if (mStarted++ == 0) {
            LogUtil.d("app to foreground: " + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStarted == 0) {
            LogUtil.d("app to background: " + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
