/*
 * Holds a single filePath and an array of filePaths for a delete request. Neither field is checked
 * here, so either may be null.
 */
package com.fennovel.jmsmartappletengine.api.file.bean;

public class FileDeleteRecvJs{

    private String filePath;
    private String[] filePaths;

    public String getFilePath() {
        return filePath;
    }

    public String[] getFilePaths() {
        return filePaths;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFilePaths(String[] filePaths) {
        this.filePaths = filePaths;
    }
}
