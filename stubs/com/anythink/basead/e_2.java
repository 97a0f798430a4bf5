/*
 * Stand-in for the AnyThink ad SDK's internal countdown timer (renamed e_2 in the ad-view
 * watcher): runs its task once after the delay on the main thread; a() starts or resumes, b()
 * pauses keeping the time left, c() stops for good.
 */
package com.anythink.basead;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class e_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private long left;
    private long startedAt = -1;
    private boolean over;

    public e_2(long delay, final Runnable runnable) {
        this.left = delay;
        this.task = new Runnable() {
            @Override
            public void run() {
                over = true;
                runnable.run();
            }
        };
    }

    public void a() {
        if (over || startedAt >= 0) return;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(task, left);
    }

    public void b() {
        if (over || startedAt < 0) return;
        handler.removeCallbacks(task);
        left = Math.max(0, left - (SystemClock.uptimeMillis() - startedAt));
        startedAt = -1;
    }

    public void c() {
        handler.removeCallbacks(task);
        over = true;
    }
}
