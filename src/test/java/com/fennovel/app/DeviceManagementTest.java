/*
 * Drives the device-management screens end to end under Robolectric. Each test signs in through
 * helpers inherited from AppTest (mainScreen, start, nextStarted, waitUntil, text, find), clicks
 * real views, and checks both the screens and what the backend received or returned. moreOf walks
 * from the List tab to a device row's More screen, and tapTile picks a tile there by its title.
 * Screens are started by hand from the intents the previous screen fired, so each test calls start
 * in the order the app opens them. Activity results are handed back with receiveResult, and back
 * replays a pause and resume so a parent's resume-time work runs.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennovel.app.entitys.DateBean;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.device.FenceManagerActivity;
import com.fennovel.app.modules.device.ListItemFragmentAll;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.modules.device.RelevanceUserActivity;
import com.fennovel.app.modules.recharge.PhoneSmsOrderDetailsActivity;
import com.fennovel.app.modules.user.MyOrderActivity;
import com.fennovel.app.modules.user.NewOpinionActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletBootConfig;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device management from the list row's More, the records calendar, orders, feedback and fence users. */
public class DeviceManagementTest extends AppTest {

    /** The user comes back to screen from one it started: it pauses and resumes. */
    private void back(Activity screen) {
        // Only controllers in started are searched, so screen must have been opened through start;
        // a screen opened any other way is left untouched and nothing fails here.
        for (ActivityController<?> c : started) if (c.get() == screen) c.pause().resume();
    }

    /**
     * Clicks every grid cell whose adapter item equals title, passing the index as both position
     * and id. The match uses title.equals, so it needs an item equal to the localized string. If
     * nothing matches, nothing is clicked and the test fails later at its own check.
     */
    private static void tapTile(MoreOperationActivity more, String title) {
        GridView grid = more.findViewById(R.id.fgv_more_operation);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
    }

    /**
     * Opens the List tab and, once it reads allTitle and its first group holds groupSize devices,
     * the More screen of the device named deviceName in that group.
     */
    private MoreOperationActivity moreOf(MainActivity main, String allTitle, int groupSize, String deviceName) throws Exception {
        // Selecting the List tab starts the device fetch; the All tab's title carries the count,
        // e.g. "All (1)" for one device, so waiting on that text waits for the fetch.
        main.findViewById(R.id.main_rb_list).performClick();
        waitUntil(() -> allTitle.equals(text(main, R.id.tv_tab_all)));
        Fragment all = null;
        // The last ListItemFragmentAll among the list fragment's children is kept; if there is
        // none, all stays null and requireView throws.
        for (Fragment f : main.mListFragment.getChildFragmentManager().getFragments()) if (f instanceof ListItemFragmentAll) all = f;
        ExpandableListView list = find(all.requireView(), ExpandableListView.class);
        // Group 0 fills asynchronously, so the row search below runs only after the group holds
        // exactly groupSize children.
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == groupSize);
        int row = 0;
        while (!deviceName.equals(((Device) list.getExpandableListAdapter().getChild(0, row)).deviceName)) row++;
        // Builds a fresh row view from the adapter rather than taking it from the screen, and
        // clicks its More button; the intent that click fires is what nextStarted picks up.
        list.getExpandableListAdapter().getChildView(0, row, false, null, list).findViewById(R.id.device_list_item_more).performClick();
        return start(MoreOperationActivity.class, nextStarted(main, MoreOperationActivity.class));
    }

    @Test
    public void ownerUnbindsWithTheSmsCodeAndTheDeviceLeavesTheList() throws Exception {
        // Signs in as the owner account, whose list holds exactly one device, My car.
        MainActivity main = mainScreen("owner", "Owner888");
        MoreOperationActivity more = moreOf(main, "All (1)", 1, "My car");

        tapTile(more, more.getString(R.string.unbind));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Requesting the SMS code makes the backend record a code for the owner's phone number;
        // waiting for it ensures the request finished before the code is read below.
        dialog.findViewById(R.id.bt_getcode).performClick();
        waitUntil(() -> backend.codeFor("13800000003") != null);
        // With the code field still empty the confirm is refused with a toast. The check runs
        // without a wait, so the refusal happens synchronously.
        dialog.findViewById(R.id.bt_yes).performClick();
        assertEquals("Enter the verification code", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.ed_code)).setText("wrong");
        dialog.findViewById(R.id.bt_yes).performClick();
        // A wrong code is refused only after a round trip, so the toast is awaited, and the More
        // screen stays open.
        waitUntil(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(more.isFinishing());

        // The dialog is opened again and given the code the backend issued earlier, without
        // requesting a new one.
        tapTile(more, more.getString(R.string.unbind));
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(R.id.ed_code)).setText(backend.codeFor("13800000003"));
        again.findViewById(R.id.bt_yes).performClick();
        waitUntil(more::isFinishing);
        // Resuming main and toggling Online then All lets the list refresh; the test ends once the
        // All title counts zero devices.
        back(main);
        main.findViewById(R.id.tv_tab_online).performClick();
        main.findViewById(R.id.tv_tab_all).performClick();
        waitUntil(() -> "All (0)".equals(text(main, R.id.tv_tab_all)));
    }

    @Test
    public void navigatingToADeviceWithoutAPositionKeepsTheMoreScreen() throws Exception {
        // The default account has six devices, three of them in the first group. A Navigation tap
        // on Spare 04 must leave More open.
        MoreOperationActivity more = moreOf(mainScreen(), "All (6)", 3, "Spare 04");
        tapTile(more, more.getString(R.string.navigation));
        assertFalse(more.isFinishing());
    }

    @Test
    public void recordsCalendarShowsTheMonthAndMarksThePickedDay() throws Exception {
        // The dash-cam applet opens the replay page (JMF1.skipWifiPage) in a running app.
        MainApplication.APP_STATUS = MainApplication.APP_STATUS_NORMAL;
        // The boot config carries the device name and is set on the shared JMEGlobalData before
        // TestFiActivity starts, so it is in place when the page is created.
        JMEAppletBootConfig boot = new JMEAppletBootConfig();
        boot.deviceName = "Dash cam";
        JMEGlobalData.shared().setAppletBootConfig(boot);
        TestFiActivity replay = start(TestFiActivity.class, new Intent().putExtra("type", "replay"));
        replay.findViewById(R.id.tv_calendar).performClick();
        // The calendar opens in a popup window whose list holds one entry per month. The last
        // entry is taken as the current month, and the checks below compare its length with
        // Calendar.
        ListView months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.calendar_list);
        int last = months.getAdapter().getCount() - 1;
        Calendar now = Calendar.getInstance();
        GridView days = months.getAdapter().getView(last, null, months).findViewById(R.id.gv_days);
        int first = 0;
        while ("".equals(((DateBean.DayBean) days.getAdapter().getItem(first)).date)) first++;
        // The cells after the padding are exactly the month's days: a 30-day month with 3 padding
        // cells gives 33 items and 33 − 3 = 30.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.getAdapter().getCount() - first);
        TextView day1 = days.getAdapter().getView(first, null, days).findViewById(R.id.calendar_day);
        // Day 1 shows its number, unless day 1 is today, in which case the adapter shows a
        // single-character mark instead.
        assertEquals(now.get(Calendar.DAY_OF_MONTH) == 1 ? "今" : "1", day1.getText().toString());

        // After day 1 is picked, both adapters are asked for new views, and those reflect the
        // state after the click; a picked day's text is white.
        days.performItemClick(null, first, first);
        days = months.getAdapter().getView(last, null, months).findViewById(R.id.gv_days);
        day1 = days.getAdapter().getView(first, null, days).findViewById(R.id.calendar_day);
        assertEquals(Color.WHITE, day1.getCurrentTextColor());
    }

    @Test
    public void myOrdersListsTheOrdersAndARowOpensItsDetails() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_rb_me).performClick();
        // Idling the main looper lets the Me tab's fragment attach before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_mine_order).performClick();
        MyOrderActivity orders = start(MyOrderActivity.class, nextStarted(main, MyOrderActivity.class));
        ListView list = orders.findViewById(R.id.lv_order);
        // The backend returns two orders; row 0 is the phone-notification order whose details are
        // checked below.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View phone = list.getAdapter().getView(0, null, list);
        assertEquals("PH202400012", ((TextView) phone.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("电话通知服务", ((TextView) phone.findViewById(R.id.tv_order_name)).getText().toString());
        // Prices render with one decimal after the currency sign, so 30 shows as ¥30.0.
        assertEquals("¥30.0", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_price)).getText().toString());

        // The detail link on row 0 opens PhoneSmsOrderDetailsActivity. Each item row there pairs a
        // label with a right-hand value, which rightText reads.
        phone.findViewById(R.id.tv_detail).performClick();
        PhoneSmsOrderDetailsActivity details = start(PhoneSmsOrderDetailsActivity.class, nextStarted(orders, PhoneSmsOrderDetailsActivity.class));
        assertEquals("电话通知服务共300分钟，每月25分钟", rightText(details, R.id.item_order_content));
        assertEquals("支付宝", rightText(details, R.id.item_order_pay_way));
        assertEquals("36.0元", rightText(details, R.id.item_order_price));
        assertEquals("12个月", rightText(details, R.id.item_order_time));
    }

    /**
     * Each detail item is a layout holding its own tv_gas_order_right. Searching inside the given
     * item keeps that id from resolving to another item's value.
     */
    private static String rightText(Activity screen, int item) {
        return ((TextView) screen.findViewById(item).findViewById(R.id.tv_gas_order_right)).getText().toString();
    }

    @Test
    public void feedbackWithTwoPhotosIsSentAndAReplyShowsTheMeTabsDot() throws Exception {
        MainActivity main = mainScreen("owner", "Owner888");
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_feedback).performClick();
        NewOpinionActivity form = start(NewOpinionActivity.class, nextStarted(main, NewOpinionActivity.class));
        ((EditText) form.findViewById(R.id.et_opinion)).setText("The map froze");
        GridView photos = form.findViewById(R.id.gv_photo);
        // Cell 0 of the photo grid is the add cell. Clicking it starts an ACTION_GET_CONTENT
        // request for a result, which Robolectric records instead of launching.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.add_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Two files are returned as one ClipData with two items, as a multi-select picker would;
        // the grid then holds 2 photos + 1 = 3 cells.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(photo(form, "a.jpg")));
        picked.addItem(new ClipData.Item(Uri.fromFile(photo(form, "b.jpg"))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(3, photos.getAdapter().getCount());

        // Submitting finishes the form once the send completes. Only then does the backend hold
        // the feedback, which replyToFeedback returns as sent while adding a reply.
        form.findViewById(R.id.tv_submit).performClick();
        waitUntil(form::isFinishing);
        JsonObject sent = backend.replyToFeedback("owner", "Thanks, fixed in the next release");
        assertEquals("The map froze", sent.get("content").getAsString());
        assertEquals(2, sent.getAsJsonArray("photos").size());
        // Right after the reply the Me tab's dot is still hidden; it becomes visible only after
        // main goes through a pause and resume.
        View dot = main.findViewById(R.id.iv_red_point);
        assertTrue(dot.getVisibility() != View.VISIBLE);
        back(main);
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFenceUserPickedOnTheTreePageComesBackToTheFenceScreen() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_fence_manager).performClick();
        FenceManagerActivity fences = start(FenceManagerActivity.class, nextStarted(main, FenceManagerActivity.class));
        ListView list = fences.findViewById(R.id.lv_fence);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Tapping the only fence starts RelevanceUserActivity for a result, under
        // REQUEST_RELEVANCE_CODE.
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(fences).getNextStartedActivityForResult();
        assertEquals(RelevanceUserActivity.REQUEST_RELEVANCE_CODE, open.requestCode);
        RelevanceUserActivity tree = start(RelevanceUserActivity.class, open.intent);

        // The page the web view loads, fetched with the app's session; a tap on a user runs its call.
        String url = shadowOf((WebView) tree.findViewById(R.id.device_switch_webView)).getLastLoadedUrl();
        String page;
        // try-with-resources closes the response once its body has been read into page.
        try (Response reply = OkHttp3Utils.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            page = reply.body().string();
        }
        // The regex captures the numeric id passed to swithUser in the link whose text begins with
        // the driver's name. The whole page is the failure message if the link is absent.
        Matcher driver = Pattern.compile("JimiApp.swithUser\\('(\\d+)'\\)\">Driver Wang").matcher(page);
        assertTrue(page, driver.find());
        // Calling swithUser directly does what the page's link does through the JavaScript bridge;
        // it sets RESULT_RELEVANCE_CODE as the tree's result.
        tree.swithUser(driver.group(1));
        assertEquals(RelevanceUserActivity.RESULT_RELEVANCE_CODE, shadowOf(tree).getResultCode());
        // The tree's result code and intent are delivered to the fence screen by hand. Row 0 then
        // reads fence name, device in parentheses, and the picked user id on a second line, e.g.
        // "Depot (Truck 01)\nUser: 1002".
        shadowOf(fences).receiveResult(open.intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        assertEquals("Depot (Truck 01)\nUser: 1002", list.getAdapter().getItem(0));
    }

    /**
     * Gives each picked Uri an existing file in the screen's cache dir; the content is just the
     * bytes of the file name.
     */
    private static File photo(Activity screen, String name) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }
}
