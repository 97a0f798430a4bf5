/*
 * Replacement for OkGo's model.Progress (OkGo is not served by Maven Central): the state of one upload
 * or download. add() counts written bytes and says when to report: every OkGo.REFRESH_TIME ms and
 * when the last byte of a known size is in; finish() marks the end for a size that was unknown.
 */
package com.lzy.okgo.model;

import com.lzy.okgo.OkGo;

import java.io.Serializable;

public class Progress implements Serializable {
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** Share done, 0 to 1 (0 while the size is unknown). */
    public float fraction;
    /** Bytes in all, -1 when the server did not say. */
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second over the last reporting interval. */
    public transient long speed;
    private transient long lastRefreshTime;
    private transient long tempSize;

    public boolean add(long bytes) {
        currentSize += bytes;
        tempSize += bytes;
        long now = System.nanoTime() / 1000000;
        if (now - lastRefreshTime >= OkGo.REFRESH_TIME || currentSize == totalSize) {
            refresh(now);
            return true;
        }
        return false;
    }

    /** True when a final report is still due. */
    public boolean finish() {
        boolean due = tempSize > 0 || totalSize != currentSize;
        totalSize = currentSize;
        refresh(System.nanoTime() / 1000000);
        return due;
    }

    /** A copy of the state now, handed to the main thread while the transfer goes on. */
    public Progress copy() {
        Progress p = new Progress();
        p.url = url;
        p.folder = folder;
        p.filePath = filePath;
        p.fileName = fileName;
        p.fraction = fraction;
        p.totalSize = totalSize;
        p.currentSize = currentSize;
        p.speed = speed;
        return p;
    }

    private void refresh(long now) {
        long interval = Math.max(1, now - lastRefreshTime);
        speed = tempSize * 1000 / interval;
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
        lastRefreshTime = now;
        tempSize = 0;
    }

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize + ", currentSize=" + currentSize
                + ", speed=" + speed + ", filePath=" + filePath + ", url=" + url + '}';
    }
}
