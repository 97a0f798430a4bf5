/*
 * Plays the app's start from SplashActivity through the agreement, the sign-in screen, automatic
 * sign-in and the main screen's tabs, using AppTest's helpers and backend. Each test sets the
 * saved preferences that pick the route, starts a screen, and waits for the next screen's intent,
 * which it checks by short class name.
 */
package com.fennovel.app;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, played from its launcher screen against the backend stand-in. */
public class AppStartTest extends AppTest {
    @Test
    public void firstStartShowsTheAgreementThenSignIn() throws Exception {
        // A new install with no saved preferences goes from the splash to the agreement screen.
        Intent guide = nextStarted(start(SplashActivity.class, null));
        assertEquals(".GuideV2Activity", screen(guide));
        GuideV2Activity agreement = start(GuideV2Activity.class, guide);
        agreement.findViewById(R.id.guide_agree).performClick();
        // Agreeing clears the flag that shows the agreement, so later starts skip it.
        assertFalse(prefs.getShowXieyi());
        assertEquals(".modules.user.LoginActivity", screen(nextStarted(agreement)));

        // A later start with no saved sign-in ends on the sign-in screen.
        SplashActivity again = start(SplashActivity.class, null);
        // Four seconds of app clock let the splash's delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(".modules.user.LoginActivity", screen(nextStarted(again)));
    }

    @Test
    public void signInOpensTheMainScreenWithTheAccountsDevices() throws Exception {
        prefs.saveShowXieyi(false);
        MainApplication.APP_STATUS = MainApplication.APP_STATUS_NORMAL;
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_account)).setText("dealer");
        login.findViewById(R.id.login_btn).performClick();
        // An empty password is caught on the device, so the toast is there at once without a
        // server reply.
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must not open any screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.login_password)).setText("Dealer888");
        login.findViewById(R.id.login_btn).performClick();
        Intent main = nextStarted(login);
        assertEquals(".MainActivity", screen(main));
        MainActivity activity = start(MainActivity.class, main);
        HomeFragment home = (HomeFragment) activity.mHomeFragment;
        // The map fills in from the server; stepping the clock 200 ms each round lets it draw
        // until at least four markers, one for each device found.
        waitUntil(() -> ((MapView) home.mMapView).getMap().getOverlays(Marker.class).size() >= 4, Duration.ofMillis(200));
    }

    @Test
    public void autoSignInShowsTheStartAdOrTheMainScreen() throws Exception {
        // With ads on, the auto sign-in ends on the ad screen; after disableAds it goes straight
        // to the main screen.
        assertEquals(".AdActivity", screen(autoSignIn()));
        backend.disableAds("5");
        assertEquals(".MainActivity", screen(autoSignIn()));
    }

    @Test
    public void tabsShowTheListTheMessagesAndTheAccount() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_rb_list).performClick();
        // The list tab's All label carries the device count from the server.
        waitUntil(() -> "All (6)".equals(text(main, R.id.tv_tab_all)));
        main.findViewById(R.id.main_rb_alarm).performClick();
        waitUntil(() -> main.findViewById(R.id.common_list) != null
                && ((PullToRefreshListView) main.findViewById(R.id.common_list)).getRefreshableView().getCount() > 1);
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(main, R.id.mine_icon_name).length() > 0);

        // The first back press only warns, and the second one within the wait finishes the main
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void anExpiredSessionTurnsAutoSignInOffAndOpensSignIn() throws Exception {
        MainActivity main = mainScreen();
        backend.expireSessions();
        // The configuration request goes out directly through the service proxy; with the sessions
        // expired its reply must send the user to sign in.
        ServiceProcessProxy.getInstance().Method("GetConfigure", prefs.getUserID());
        Intent[] login = new Intent[1];
        // The sign-in screen is started from the application context, not an activity, and other
        // intents are skipped until it arrives.
        waitUntil(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && login[0].getComponent() != null && login[0].getComponent().getClassName().endsWith("LoginActivity"));
        // An expired session also turns automatic sign-in off, so the next start will not retry
        // it.
        assertFalse(prefs.getAutoLogin());
    }
}
