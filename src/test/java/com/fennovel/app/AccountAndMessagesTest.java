package com.fennovel.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fennovel.app.modules.setting.SettingActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's account and settings jobs, registration and the messages tab with its pushes. */
public class AccountAndMessagesTest extends AppTest {

    /** The next screen from started, past the permission requests. */
    private Intent next(Activity from) throws Exception {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null && found[0].getComponent() != null);
        return found[0];
    }

    private <T extends Activity> T open(Activity from, int row, Class<T> screen) throws Exception {
        from.findViewById(row).performClick();
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private ListView messages(MainActivity main) throws Exception {
        main.findViewById(R.id.main_rb_alarm).performClick();
        waitUntil(() -> main.findViewById(R.id.common_list) != null
                && ((PullToRefreshListView) main.findViewById(R.id.common_list)).getRefreshableView().getCount() > 1);
        return ((PullToRefreshListView) main.findViewById(R.id.common_list)).getRefreshableView();
    }

    @Test
    public void signOutEndsTheServerSession() throws Exception {
        MainActivity main = mainScreen();
        assertTrue(backend.signedIn("1001"));
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity settings = open(main, R.id.iv_settings, SettingActivity.class);
        settings.findViewById(R.id.setting_about_exit_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(".modules.user.LoginActivity", screen(next(settings)));
        assertFalse(backend.signedIn("1001"));
    }

    @Test
    public void openingTheMessagesMarksThemReadAndLoadsMoreAtTheEnd() throws Exception {
        MainActivity main = mainScreen();
        View badge = main.findViewById(R.id.fl_main_alarm);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        ListView list = messages(main);
        waitUntil(() -> !backend.unread("1001") && badge.getVisibility() != View.VISIBLE);

        assertEquals(20, list.getCount());
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        list.fling(2000);
        waitUntil(() -> list.getCount() == 21);
    }

    @Test
    public void aPayRowOpensItsPayScreen() throws Exception {
        MainActivity main = mainScreen();
        ListView list = messages(main);
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Data almost used up", text(row, R.id.tv_alarm_name));
        row.findViewById(R.id.rl_recharge).performClick();
        Intent pay = next(main);
        assertEquals(".modules.setting.PayActivity", screen(pay));
        assertEquals("89860400000000000011", pay.getStringExtra("simNo"));
    }

    @Test
    public void aPushForTheUserShowsANotificationThatOpensTheMessages() throws Exception {
        MainActivity main = mainScreen();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "Overspeed")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"userId\":\"1001\",\"messageType\":\"2\",\"type\":\"alarm\","
                        + "\"imei\":\"868120000000011\",\"devName\":\"Truck 01\",\"statusName\":\"Overspeed\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_main_alarm).getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Truck 01: Overspeed", shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(".MainActivity", screen(tap));
        ((ActivityController<?>) started.get(started.size() - 1)).newIntent(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mAlarmFragment.isVisible());
    }

    private static String text(View parent, int id) {
        android.widget.TextView view = parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
