/*
 * Stand-in for PictureSelector 2's com.luck.picture.lib.config.PictureMimeType: the kinds of media
 * a pick may open.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() { return 1; }

    public static int ofVideo() { return 2; }
}
