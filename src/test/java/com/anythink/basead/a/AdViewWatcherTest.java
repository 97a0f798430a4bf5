/*
 * One activity holds a shown view and a GONE view. a_2 instances built on these views bump
 * counters in fired while the main looper is advanced by exact milliseconds. The application's
 * lifecycle-callback list is counted before the instances are added and after each one has had b()
 * called.
 */
package com.anythink.basead.a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.anythink.core.common.e.i;
import com.anythink.core.common.e.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** a_2 watches an ad view in its activity: the shown-for-a-delay callback, pausing, the at-once mode, unregistering. */
@RunWith(RobolectricTestRunner.class)
public class AdViewWatcherTest {
    /**
     * One counter per a_2 instance: index 0 for the shown view, 1 for the GONE view and 2 for the
     * mode-3 instance.
     */
    final int[] fired = new int[3];

    @Test
    public void firesOnceAfterDelayWhileShown() {
        ActivityController<Activity> ctl = Robolectric.buildActivity(Activity.class).create();
        Activity act = ctl.get();
        LinearLayout root = new LinearLayout(act);
        View shown = new View(act), hidden = new View(act);
        hidden.setVisibility(View.GONE);
        root.addView(shown);
        root.addView(hidden);
        act.setContentView(root);
        Application app = RuntimeEnvironment.getApplication();
        int callbacks = lifecycleCallbacks(app);
        a_2 watcher = new a_2(shown, offer(2, 1000), () -> fired[0]++);
        a_2 hiddenWatcher = new a_2(hidden, offer(2, 1000), () -> fired[1]++);
        ctl.start().resume().visible();

        watcher.a();
        hiddenWatcher.a();
        idle(400);
        ctl.pause();          // the tracked activity pauses: the timers hold
        idle(2000);
        assertEquals(0, fired[0]);
        ctl.resume();
        // 400 ms ran before the pause, and the 2000 ms spent paused does not count, so 600 ms of
        // the 1000 ms delay remain: nothing happens at 599 ms and one call comes at 600 ms.
        idle(599);
        assertEquals(0, fired[0]);
        idle(1);
        assertEquals(1, fired[0]);
        idle(5000);
        // Another 5 s brings no second call, and the GONE view's counter stays at zero.
        assertArrayEquals(new int[]{1, 0, 0}, fired);

        a_2 atOnce = new a_2(shown, offer(3, 1000), () -> fired[2]++);
        atOnce.c();
        // idle(0) runs only work that is already due, so with mode 3 the call comes without any of
        // the 1000 ms passing.
        idle(0);
        assertEquals(1, fired[2]);

        // Together the three instances add three lifecycle callbacks, and calling b() on all of
        // them brings the count back to where it started.
        assertEquals(callbacks + 3, lifecycleCallbacks(app));
        watcher.b();
        hiddenWatcher.b();
        atOnce.b();
        assertEquals(callbacks, lifecycleCallbacks(app));
    }

    static i offer(int mode, long delay) {
        i offer = new i();
        offer.l = new j(mode, delay);
        return offer;
    }

    /**
     * Counts the registered callbacks by reading Application's private mActivityLifecycleCallbacks
     * list through reflection.
     */
    static int lifecycleCallbacks(Application app) {
        return ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks").size();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
