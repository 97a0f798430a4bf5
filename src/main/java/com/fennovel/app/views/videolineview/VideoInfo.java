/*
 * One recorded span on the replay timeline: when it starts and ends.
 */
package com.fennovel.app.views.videolineview;

import java.util.Date;

public class VideoInfo {
    public final Date startTime;
    public final Date endTime;

    public VideoInfo(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
