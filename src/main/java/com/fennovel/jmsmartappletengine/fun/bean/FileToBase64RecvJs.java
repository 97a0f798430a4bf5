/*
 * fileToBase64 request: the image file, the largest width and height kept, and the JPEG
 * quality 0-100.
 */
package com.fennovel.jmsmartappletengine.fun.bean;

public class FileToBase64RecvJs {
    private String filepath;
    private int width;
    private int height;
    private int compress;

    public String getFilepath() {
        return filepath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCompress() {
        return compress;
    }
}
