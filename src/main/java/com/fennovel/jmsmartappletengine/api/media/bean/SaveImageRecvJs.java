/*
 * saveToAlbum request: the image file to copy into the album.
 */
package com.fennovel.jmsmartappletengine.api.media.bean;

public class SaveImageRecvJs {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
