/*
 * Cache clear request: the path of the file to delete.
 */
package com.fennovel.jmsmartappletengine.api.cache;

public class FileRecvJs {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
