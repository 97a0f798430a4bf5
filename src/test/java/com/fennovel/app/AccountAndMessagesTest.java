/*
 * Drives the Me tab, registration and the messages tab by clicks under Robolectric, and checks
 * what the backend recorded as well as what the screens show. The private helpers chain screens
 * together: open clicks a view, polls for the next started intent that has a component, checks its
 * class and starts that screen through AppTest.start, so every screen joins the started list that
 * tearDown and idle go through. Server replies come in asynchronously, so each step waits with
 * waitUntil, or idles the main looper for work already posted. The default sign-in is the account
 * the backend knows as user 1001.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.modules.device.DisturbWindow;
import com.fennovel.app.modules.device.MineInfoActivity;
import com.fennovel.app.modules.device.MinePhoneModifyActivity;
import com.fennovel.app.modules.setting.MessageSettingActivity;
import com.fennovel.app.modules.setting.SettingActivity;
import com.fennovel.app.modules.user.InputPhoneActivity;
import com.fennovel.app.modules.user.InputPswActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.RegisterSuccessActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's account and settings jobs, registration and the messages tab with its pushes. */
public class AccountAndMessagesTest extends AppTest {

    /** The next screen from started, past the permission requests. */
    private Intent next(Activity from) throws Exception {
        // The one-element array lets the lambda hand back the intent it polled; each poll takes an
        // intent off the queue, so intents without a component are dropped, not returned.
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null && found[0].getComponent() != null);
        return found[0];
    }

    /**
     * Fails at once when the click opened a different screen, and starts the new screen from the
     * real intent so its extras arrive.
     */
    private <T extends Activity> T open(Activity from, int row, Class<T> screen) throws Exception {
        from.findViewById(row).performClick();
        Intent next = next(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /**
     * The list view can only be found after the tab has built it, and its rows come from the
     * server later, so both are polled for.
     */
    private ListView messages(MainActivity main) throws Exception {
        main.findViewById(R.id.main_rb_alarm).performClick();
        waitUntil(() -> main.findViewById(R.id.common_list) != null
                && ((PullToRefreshListView) main.findViewById(R.id.common_list)).getRefreshableView().getCount() > 1);
        return ((PullToRefreshListView) main.findViewById(R.id.common_list)).getRefreshableView();
    }

    @Test
    public void signOutEndsTheServerSession() throws Exception {
        MainActivity main = mainScreen();
        // mainScreen's auto sign-in is checked on the server side before anything is clicked.
        assertTrue(backend.signedIn("1001"));
        main.findViewById(R.id.main_rb_me).performClick();
        // The tab switch posts work to the main looper, and the settings icon exists only after it
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity settings = open(main, R.id.iv_settings, SettingActivity.class);
        settings.findViewById(R.id.setting_about_exit_layout).performClick();
        // The exit row only opens a confirmation dialog; the session ends when the dialog is
        // confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(".modules.user.LoginActivity", screen(next(settings)));
        // The server session must be gone, not just the local screen changed.
        assertFalse(backend.signedIn("1001"));
    }

    @Test
    public void openingTheMessagesMarksThemReadAndLoadsMoreAtTheEnd() throws Exception {
        MainActivity main = mainScreen();
        View badge = main.findViewById(R.id.fl_main_alarm);
        // A visible badge before opening the tab means the backend has unread messages for this
        // user.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        ListView list = messages(main);
        // Opening the tab must clear the unread state on the server and hide the badge.
        waitUntil(() -> !backend.unread("1001") && badge.getVisibility() != View.VISIBLE);

        // The first page holds 20 rows; selecting the last row and flinging must load the next
        // page, which here adds one more row.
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
        // The adapter builds row 3 directly, so no scrolling is needed to reach it.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Data almost used up", text(row, R.id.tv_alarm_name));
        row.findViewById(R.id.rl_recharge).performClick();
        Intent pay = next(main);
        assertEquals(".modules.setting.PayActivity", screen(pay));
        // The pay screen gets the SIM number of the row's device as the simNo extra.
        assertEquals("89860400000000000011", pay.getStringExtra("simNo"));
    }

    @Test
    public void aRowWithoutItsDataOpensItsScreen() throws Exception {
        // This account's messages include a recording row at position 2.
        MainActivity main = mainScreen("owner", "Owner888");
        ListView list = messages(main);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Recording minutes low", text(row, R.id.tv_alarm_name));
        // Tapping the row's title, not a pay button, opens the recording package screen.
        row.findViewById(R.id.rl_title).performClick();
        assertEquals(".modules.device.RecordPackageActivity", screen(next(main)));
    }

    @Test
    public void aPushForTheUserShowsANotificationThatOpensTheMessages() throws Exception {
        MainActivity main = mainScreen();
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's package and carries the current user's id, so the
        // app's push handling shows it; the notification text joins devName and statusName with a
        // colon.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "Overspeed")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"userId\":\"1001\",\"messageType\":\"2\",\"type\":\"alarm\","
                        + "\"imei\":\"868120000000011\",\"devName\":\"Truck 01\",\"statusName\":\"Overspeed\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Truck 01: Overspeed", shadowOf(shown).getContentText().toString());

        // Sending the notification's PendingIntent records the start on the application's shadow,
        // not on an activity's.
        shown.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(".MainActivity", screen(tap));
        ((ActivityController<?>) started.get(started.size() - 1)).newIntent(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.mAlarmFragment.isVisible());

        // A tap that starts the app hands msgType on from the splash: the messages show at once.
        backend.disableAds("5");
        MainActivity cold = start(MainActivity.class, autoSignIn().putExtra("msgType", 1));
        // Three seconds of app clock let the delayed start-up work run before the tab is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(cold.mAlarmFragment.isVisible());
    }

    @Test
    public void thePhoneChangesWithTheRightSmsCodeOnly() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MineInfoActivity info = open(main, R.id.mine_icon_layout, MineInfoActivity.class);
        MinePhoneModifyActivity edit = open(info, R.id.mine_tel_layout, MinePhoneModifyActivity.class);
        ((EditText) edit.findViewById(R.id.mine_phone_edit)).setText("13900000009");
        edit.findViewById(R.id.mine_phone_get_code).performClick();
        // A code exists only once the SMS request has reached the backend.
        waitUntil(() -> backend.codeFor("13900000009") != null);
        String code = backend.codeFor("13900000009");
        ((EditText) edit.findViewById(R.id.mine_phone_code)).setText(code.equals("000000") ? "111111" : "000000");
        edit.findViewById(R.id.mine_phone_confirm).performClick();
        waitUntil(() -> "Wrong verification code".equals(text(edit, R.id.mine_phone_error)));
        // A wrong code must leave the screen open with its error shown.
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.mine_phone_code)).setText(code);
        edit.findViewById(R.id.mine_phone_confirm).performClick();
        // With the right code the edit screen closes itself.
        waitUntil(edit::isFinishing);
        // The screen below the edit screen is the info screen; pausing and resuming it, as happens
        // when the screen on top closes, must make it show the new number.
        started.get(started.size() - 2).pause().resume();
        assertEquals("13900000009", text(info, R.id.mine_tel_tv));
    }

    /** Message settings reopened from the same settings screen, and its sign-in change, send what was saved last. */
    @Test
    public void messageSettingsSavedAreKeptByTheSettingsScreen() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity settings = open(main, R.id.iv_settings, SettingActivity.class);
        // The login type text is filled from the server's configuration reply, so the screen is
        // ready only once it is non-empty.
        waitUntil(() -> !text(settings, R.id.tv_login_type).isEmpty());
        MessageSettingActivity messages = open(settings, R.id.setting_about_msg_layout, MessageSettingActivity.class);
        // The disturb window is started for a result, which the test has to pass back by hand
        // further down.
        DisturbWindow window = open(messages, R.id.message_setting_disturb, DisturbWindow.class);
        ((CheckBox) window.findViewById(R.id.common_msg_notice1_cb)).setChecked(true);
        ListView hours = window.findViewById(R.id.time_listview);
        window.findViewById(R.id.common_msg_time_tv1).performClick();
        // The hour list's position is the hour: 8 gives the start and 23 gives the end, hence
        // 08:00 - 23:00.
        hours.performItemClick(null, 8, 8);
        window.findViewById(R.id.common_msg_time_tv2).performClick();
        hours.performItemClick(null, 23, 23);
        window.findViewById(R.id.confirm).performClick();
        waitUntil(window::isFinishing);
        // Robolectric does not deliver results between screens by itself, so the window's result
        // intent is handed to the screen that started it.
        shadowOf(messages).receiveResult(shadowOf(messages).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(window).getResultIntent());
        assertEquals("08:00 - 23:00", text(messages, R.id.message_setting_disturb_tv));
        messages.findViewById(R.id.message_setting_sound).performClick();
        // Turning the sound off is saved to the preferences as soon as it is clicked.
        waitUntil(() -> !prefs.getNoise());

        messages.finish();
        waitUntil(messages::isDestroyed);
        ((TextView) settings.findViewById(R.id.tv_login_type)).setText(""); // shown again with GetConfigure's reply
        // Clearing the text and then restarting the screen lets the wait prove the configuration
        // was fetched again.
        controller(settings).pause().stop().restart().resume();
        waitUntil(() -> !text(settings, R.id.tv_login_type).isEmpty());
        MessageSettingActivity reopened = open(settings, R.id.setting_about_msg_layout, MessageSettingActivity.class);
        // Reopened from the same settings screen, the messages screen must show the last saved
        // hours and sound choice.
        assertEquals("08:00 - 23:00", text(reopened, R.id.message_setting_disturb_tv));
        assertFalse(((CheckBox) reopened.findViewById(R.id.message_setting_sound)).isChecked());
        reopened.finish();

        settings.findViewById(R.id.login_type_layout).performClick();
        // The login type row opens a popup; choosing the account entry changes the sign-in type on
        // the server.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_account).performClick();
        // Waits until no dialog is showing, so the change has finished.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // A new settings screen opened from the main screen must still pass on the saved message
        // settings.
        SettingActivity again = open(main, R.id.iv_settings, SettingActivity.class);
        waitUntil(() -> !text(again, R.id.tv_login_type).isEmpty());
        MessageSettingActivity kept = open(again, R.id.setting_about_msg_layout, MessageSettingActivity.class);
        assertEquals("08:00 - 23:00", text(kept, R.id.message_setting_disturb_tv));
        assertFalse(((CheckBox) kept.findViewById(R.id.message_setting_sound)).isChecked());
    }

    /** From the sign-in screen's entry through the phone and code step to the password step. */
    private InputPswActivity passwordStep(int entry, String phone) throws Exception {
        // Agreement already accepted and a normal app status let LoginActivity be started
        // directly.
        prefs.saveShowXieyi(false);
        MainApplication.APP_STATUS = MainApplication.APP_STATUS_NORMAL;
        InputPhoneActivity step = open(start(LoginActivity.class, null), entry, InputPhoneActivity.class);
        ((EditText) step.findViewById(R.id.user_enter_account)).setText(phone);
        // String.valueOf turns a missing code into "null", so the wait below also works when this
        // phone has never had a code; it needs a new code, which matters when the same phone goes
        // through this a second time.
        String before = String.valueOf(backend.codeFor(phone));
        step.findViewById(R.id.user_get_code).performClick();
        waitUntil(() -> backend.codeFor(phone) != null && !backend.codeFor(phone).equals(before));
        ((EditText) step.findViewById(R.id.user_psw_number)).setText(backend.codeFor(phone));
        return open(step, R.id.bt_next, InputPswActivity.class);
    }

    @Test
    public void aNewPhoneAccountRegistersSignsInAndResetsItsPassword() throws Exception {
        // The register entry of the sign-in screen starts the new account's flow.
        InputPswActivity password = passwordStep(R.id.login_register, "13900000001");
        ((EditText) password.findViewById(R.id.user_enter_account)).setText("Newuser888");
        ((EditText) password.findViewById(R.id.user_psw_number)).setText("Newuser888");
        // Both password fields are filled with the same value, so the next step accepts them.
        RegisterSuccessActivity done = open(password, R.id.bt_next, RegisterSuccessActivity.class);
        assertEquals("Your account: 13900000001", text(done, R.id.register_success_account));
        done.findViewById(R.id.register_success_next).performClick();
        Intent add = next(done);
        assertEquals(".modules.device.DeviceAddActivity", screen(add));
        // This extra tells the add-device screen where to go afterwards.
        assertEquals("MainActivity", add.getStringExtra("RegisterSuccessActivity"));
        // Registration also signs the new user in, under the id now saved in the preferences.
        assertTrue(backend.signedIn(prefs.getUserID()));
        // Back from adding a device opens the main screen in a new task, which ends these screens.
        for (ActivityController<?> c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();

        // The forgotten-password flow with the same phone gets a new code, because passwordStep
        // waits for one that differs from the last.
        password = passwordStep(R.id.login_forgot, "13900000001");
        ((EditText) password.findViewById(R.id.user_enter_account)).setText("Changed888");
        ((EditText) password.findViewById(R.id.user_psw_number)).setText("Changed888");
        // After the reset the app goes back to the sign-in screen, where only the new password is
        // then entered.
        LoginActivity login = open(password, R.id.bt_next, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_password)).setText("Changed888");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(".MainActivity", screen(next(login)));
    }

    @Test
    public void theInitialPasswordMustBeChangedAfterSignIn() throws Exception {
        // Saved with the initial password, the start signs in and then, when the splash ends, asks for a sign-in.
        prefs.saveJustInstall(false);
        prefs.saveAccount("driver02");
        prefs.saveUserPswd("888888");
        prefs.saveAutoLogin(true);
        prefs.saveShowXieyi(false);
        // The saved account signs in with 888888, which the backend treats as an initial password.
        SplashActivity splash = start(SplashActivity.class, null);
        // The user's name is saved once the sign-in reply has arrived.
        waitUntil(() -> "Driver Li".equals(prefs.getUserName()));
        // Three seconds let the splash end and start its next screen.
        idle(Duration.ofSeconds(3));
        assertEquals(".modules.user.LoginActivity", screen(nextStarted(splash)));

        // A normal status lets the sign-in screen be started directly.
        MainApplication.APP_STATUS = MainApplication.APP_STATUS_NORMAL;
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_account)).setText("driver02");
        ((EditText) login.findViewById(R.id.login_password)).setText("888888");
        login.findViewById(R.id.login_btn).performClick();
        Intent forced = next(login);
        // isFormLogin "0" opens the password change as required, not offered.
        assertEquals("0", forced.getStringExtra("isFormLogin"));
        DeviceMineModifyPwd change = start(DeviceMineModifyPwd.class, forced);
        // The skip button is hidden, so the change cannot be passed by.
        assertEquals(View.GONE, change.findViewById(R.id.bt_skip).getVisibility());
        ((EditText) change.findViewById(R.id.mine_newpwd_tv)).setText("Driver999");
        ((EditText) change.findViewById(R.id.mine_confirmpwd_tv)).setText("Driver999");
        change.findViewById(R.id.bt_confirm).performClick();
        // Only after the new password is saved does the app go on to the main screen.
        assertEquals(".MainActivity", screen(next(change)));
    }
}
