/*
 * Answer of jm_image.choose: the (compressed) paths of the chosen images.
 */
package com.fennovel.jmsmartappletengine.api.image;

import java.util.ArrayList;

public class ChooseImageCallJs {
    private ArrayList<String> paths;

    public ChooseImageCallJs(ArrayList<String> paths) {
        this.paths = paths;
    }
}
