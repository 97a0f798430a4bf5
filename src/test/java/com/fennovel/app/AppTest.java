package com.fennovel.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.common.SharedPre;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's own tests: a new install in MainApplication against the backend stand-in,
 * with the screens it starts, waits for server replies and the saved sign-in of a returning user.
 */
@Config(application = MainApplication.class)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected SharedPre prefs;
    protected final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        Constant.setServer(backend.url());
        OkHttp3Utils.clearSession();
        // A new install in a new process: SharedPre's statics don't hold an earlier test's file.
        java.lang.reflect.Field share = SharedPre.class.getDeclaredField("share");
        share.setAccessible(true);
        share.set(null, null);
        SharedPre.mSharedPre = null;
        prefs = SharedPre.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Replies still on their way belong to this app, not to the next test's.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }

    /** Starts the screen with a copy of the intent, as Android hands one over, so no extra's array is shared. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(intent, 0);
        parcel.setDataPosition(0);
        ActivityController<T> c = Robolectric.buildActivity(screen, parcel.readParcelable(Intent.class.getClassLoader()));
        parcel.recycle();
        started.add(c);
        return c.setup().get();
    }

    /** The controller that started this screen, to move it through its life as the system does. */
    protected ActivityController<?> controller(Activity screen) {
        return started.stream().filter(c -> c.get() == screen).findFirst().get();
    }

    void waitUntil(Callable<Boolean> done) throws Exception {
        waitUntil(done, Duration.ZERO);
    }

    /**
     * Waits for server replies, letting the app's clock run on by step each round; screens that
     * finished are destroyed, as the system does.
     */
    void waitUntil(Callable<Boolean> done, Duration step) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(step);
        }
    }

    /** Lets the app's clock run on by step; screens that finished are destroyed, as the system does. */
    void idle(Duration step) {
        shadowOf(Looper.getMainLooper()).idleFor(step);
        for (ActivityController<?> c : started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    Intent nextStarted(Activity from) throws Exception {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    /** The next screen started from that is of the given class, skipping others. */
    protected Intent nextStarted(Activity from, Class<?> screen) throws Exception {
        Intent intent;
        do intent = nextStarted(from);
        while (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    static String screen(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    /** A start after consent with a saved account: SplashActivity signs in by itself. */
    protected Intent autoSignIn() throws Exception {
        return autoSignIn("dealer", "Dealer888");
    }

    protected Intent autoSignIn(String account, String password) throws Exception {
        prefs.saveShowXieyi(false);
        prefs.saveJustInstall(false);
        prefs.saveAccount(account);
        prefs.saveUserPswd(password);
        prefs.saveAutoLogin(true);
        return nextStarted(start(SplashActivity.class, null));
    }

    protected MainActivity mainScreen() throws Exception {
        return mainScreen("dealer", "Dealer888");
    }

    /** The main screen after an auto sign-in of that account, without the start-up ad. */
    protected MainActivity mainScreen(String account, String password) throws Exception {
        backend.disableAds("5");
        Intent main = autoSignIn(account, password);
        assertEquals(".MainActivity", screen(main));
        MainActivity activity = start(MainActivity.class, main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The first view of that type in the tree under root. */
    protected static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
