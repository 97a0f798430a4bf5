/*
 * Plain carrier of a transfer's progress: an identifier plus a current and a total size. The
 * fields are public and also reachable through the getters and setters, and long keeps sizes
 * beyond the int range.
 */
package com.fennovel.jmsmartappletengine.api.ediFile;

public class DownloadProgressCallJs {
    public long currSize;

    public String id;

    public long totalSize;

    public long getCurrSize() {
        return currSize;
    }

    public String getId() {
        return id;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setCurrSize(long currSize) {
        this.currSize = currSize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
