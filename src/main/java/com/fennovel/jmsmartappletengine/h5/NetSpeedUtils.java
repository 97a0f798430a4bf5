/*
 * Measures download speed by polling the device's total received-byte counter once a second on a
 * new background thread. It turns each change in the counter into KB/s and passes that to the
 * listener. closeNetSpeed clears isRun, so the loop exits after its current sleep. The last-sample
 * fields are shared across iterations.
 */
package com.fennovel.jmsmartappletengine.h5;

import android.net.TrafficStats;

public class NetSpeedUtils {
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    private volatile boolean isRun = true;

    public void closeNetSpeed() {
        isRun = false;
    }

    public void showNetSpeed(final NetSpeedListenr listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    long totalRxBytes = TrafficStats.getTotalRxBytes();
                    long nowTimeStamp = System.currentTimeMillis();
                    // For example, 2,048,000 bytes received over 1000 ms gives 2,048,000 bytes per
                    // second, which reports as 2000 KB/s.
                    long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
                    // On the first pass lastTimeStamp is 0, so the difference spans the whole
                    // counter and is not reported. isRun is checked again here so that no value is
                    // reported after closeNetSpeed.
                    if (isRun && lastTimeStamp != 0) {
                        // The cast applies before the division, so the result is truncated integer
                        // KB/s.
                        listener.speed((int) speed / 1024);
                    }
                    String netSpeed = "网速: " + (int) speed / 1024;
                    lastTimeStamp = nowTimeStamp;
                    lastTotalRxBytes = totalRxBytes;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public interface NetSpeedListenr {
        void speed(int speed);
    }
}
