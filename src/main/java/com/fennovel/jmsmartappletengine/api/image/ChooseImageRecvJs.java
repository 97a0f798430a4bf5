/*
 * jm_image.choose request: how many images may be chosen.
 */
package com.fennovel.jmsmartappletengine.api.image;

public class ChooseImageRecvJs {
    private int count;

    public int getCount() {
        return count;
    }
}
