/*
 * Shows a centered loading animation over an activity. The constructor builds the animation view
 * with an image resource, startLoading attaches it to the activity's content and starts it, and
 * stopLoading stops only the animation.
 */
package com.fennovel.jmsmartappletengine.entrance;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class JMELoadingManager {

    private JMEAppletLoadAnimationView loadAnimationView;
    private Activity activity;

    public JMELoadingManager(Activity activity, int resId) {
        if (loadAnimationView == null){
            loadAnimationView = new JMEAppletLoadAnimationView(activity);
            loadAnimationView.setImageSource(resId);
        }
        this.activity = activity;
    }


    public void startLoading() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // addContentView layers the view over the existing content; the same view cannot be added
        // twice, so startLoading should run once per manager.
        activity.addContentView(loadAnimationView,layoutParams);
        loadAnimationView.startLoadingAnimation();
    }

    public void stopLoading() {
        // The view stays attached after this; only its animation stops.
        loadAnimationView.stopLoadingAnimation();
    }

}
