/*
 * Image view that plays a frame animation set as its background. setImageSource installs the
 * drawable, startLoadingAnimation caches and starts it, and stopLoadingAnimation stops it and
 * drops the cache.
 */
package com.fennovel.jmsmartappletengine.entrance;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class JMEAppletLoadAnimationView extends AppCompatImageView {

    private AnimationDrawable ivLoadingAnimation;

    public JMEAppletLoadAnimationView(Context context) {
        super(context);

    }


    public void setImageSource(int id) {
        this.setBackground(ContextCompat.getDrawable(getContext(), id));
    }


    public void startLoadingAnimation() {
        if (ivLoadingAnimation == null) {
            // The background must be an AnimationDrawable or the cast throws; the cached reference
            // is reused until stop clears it.
            ivLoadingAnimation = (AnimationDrawable) getBackground();
        }

        if (ivLoadingAnimation != null && !ivLoadingAnimation.isRunning()) {
            ivLoadingAnimation.start();
        }
    }


    public void stopLoadingAnimation() {
        if (ivLoadingAnimation != null && ivLoadingAnimation.isRunning()) {
            ivLoadingAnimation.stop();
        }
        // Clearing the cache makes the next start read the background again, so a new image source
        // takes effect.
        this.ivLoadingAnimation = null;
    }
}
