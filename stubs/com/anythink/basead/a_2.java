/*
 * Stand-in for the AnyThink ad SDK's empty ActivityLifecycleCallbacks adapter (renamed a_2 in
 * the ad-view watcher); subclasses override the events they need.
 */
package com.anythink.basead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class a_2 implements Application.ActivityLifecycleCallbacks {
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    public void onActivityStarted(Activity activity) { }

    public void onActivityResumed(Activity activity) { }

    public void onActivityPaused(Activity activity) { }

    public void onActivityStopped(Activity activity) { }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    public void onActivityDestroyed(Activity activity) { }
}
