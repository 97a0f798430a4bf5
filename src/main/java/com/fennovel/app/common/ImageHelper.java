/*
 * Loads device icons and pictures by URL through Universal-Image-Loader, set up on first use with
 * its default memory and disk caches.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageHelper {
    private final ImageLoader mLoader = ImageLoader.getInstance();

    public ImageHelper(Context context) {
        synchronized (ImageHelper.class) {
            if (!mLoader.isInited()) {
                mLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
        }
    }

    /** Fetches the picture before returning; null when it can't be had. Not on the main thread. */
    public Bitmap getBitmap(String url) {
        try {
            return mLoader.loadImageSync(url);
        } catch (Exception e) {
            return null;
        }
    }

    public void loadImage(String url, ImageView imageView) {
        mLoader.displayImage(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, ImageLoadingListener listener) {
        mLoader.displayImage(url, imageView, listener);
    }
}
