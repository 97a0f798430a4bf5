/*
 * Answer of savaBase64File: the path of the image file written.
 */
package com.fennovel.jmsmartappletengine.fun.bean;

public class Base64ToFileCallJs {
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
