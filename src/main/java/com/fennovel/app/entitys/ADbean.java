/*
 * One ad of the saved ad list (ADListBean): its kind (2 = home-screen dialog), the period it may
 * show in (ms), the page a tap opens and its picture path, whose last segment names the cached file.
 */
package com.fennovel.app.entitys;

public class ADbean {
    private int type;
    private long startTime;
    private long endTime;
    private String clickUrl;
    private String pics;

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getPics() {
        return pics;
    }
}
