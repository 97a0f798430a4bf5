/*
 * Glide transformation that rounds a picture's corners by a radius given in dp.
 */
package com.fennovel.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Converts the dp radius to pixels once and rounds each bitmap by it. equals, hashCode and
 * updateDiskCacheKey depend only on the pixel radius, so Glide treats two instances with the same
 * radius as one transformation in its memory and disk caches.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final int mRadius;

    public GlideRoundTransform(Context context, int dp) {
        // Rounds to the nearest pixel: 5 dp at density 2.75 gives 13.75, plus 0.5 is 14.25, and
        // the cast gives 14.
        mRadius = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return GlideRoundTransform.class.getName().hashCode() + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is the class name followed by the radius, for example ending in
        // GlideRoundTransform14, so each radius gets its own disk cache entry.
        messageDigest.update((GlideRoundTransform.class.getName() + mRadius).getBytes(Charset.forName("UTF-8")));
    }
}
