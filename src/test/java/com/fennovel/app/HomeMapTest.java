/*
 * Exercises the home map tab of MainActivity: tapping device markers to fill the bottom panel,
 * switching between a dealer account and its sub-account, and the overview with more than 50
 * devices. home() binds the map field to the fragment's map view and waits for markers, and
 * markers() and tap() read that field. Whenever the home fragment is rebuilt, the field has to be
 * bound again. switchTo hands the switch screen's result back to main by hand while main is
 * paused, then resumes it.
 */
package com.fennovel.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.SwitchUserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home map of the main screen, played from sign-in against the backend stand-in. */
public class HomeMapTest extends AppTest {
    /**
     * Shared by markers() and tap(); it must point at the current home fragment's map view.
     */
    private MapView map;

    private HomeFragment home(MainActivity main) throws Exception {
        HomeFragment home = (HomeFragment) main.mHomeFragment;
        map = (MapView) home.mMapView;
        // Waits for at least four markers before any marker is tapped; the 200 ms Duration is
        // passed to waitUntil.
        waitUntil(() -> markers().size() >= 4, Duration.ofMillis(200));
        return home;
    }

    private List<Marker> markers() {
        return map.getMap().getOverlays(Marker.class);
    }

    private void tap(String imei) {
        for (Marker m : markers()) {
            // Markers carry their IMEI under the marker key of their extra info; a marker without
            // extra info would throw a NullPointerException here.
            if (imei.equals(m.getExtraInfo().getString("marker"))) {
                // The marker's position is projected to screen pixels, and an ACTION_UP at that
                // point serves as the tap on the marker.
                Point p = map.getMap().getProjection().toScreenLocation(m.getPosition());
                map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
                return;
            }
        }
        // No marker carries that IMEI.
        throw new AssertionError("no marker " + imei);
    }

    @Test
    public void markerTapShowsEachDevicesPanel() throws Exception {
        MainActivity main = mainScreen();
        home(main);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // 3 × 86,400,000 ms is three days, so Van 03's locate and heartbeat times date from three
        // days before today.
        String today = day.format(new Date()), daysAgo = day.format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        // imei, name, locate time, heartbeat time, battery, ACC, address
        String[][] seed = {
                {"868120000000011", "Truck 01", today + " 17:40:00", today + " 17:40:00", "86%", "ACC on", "Futian District"},
                {"868120000000012", "Truck 02", today + " 15:02:10", today + " 17:55:00", "64%", "ACC off", "Luohu District"},
                {"868120000000013", "Van 03", daysAgo, daysAgo, "5%", "", "Nanshan District"},
                {"868120000000021", "Wang's car", today + " 17:50:00", today + " 17:50:00", "90%", "ACC on", "Futian District"}};
        for (String[] d : seed) {
            tap(d[0]);
            waitUntil(() -> d[1].equals(text(main, R.id.main_home_foot_title))
                    && text(main, R.id.main_home_foot_locate_time).startsWith(d[2]), Duration.ofMillis(200));
            assertTrue(text(main, R.id.main_home_foot_communicate_time).startsWith(d[3]));
            assertEquals(d[4], text(main, R.id.device_detail_batteryView_tv));
            String info = text(main, R.id.vehicle_info);
            // An empty ACC value means the info line must not mention ACC at all; otherwise the
            // line must start with it, e.g. ACC on.
            assertTrue(info, d[5].isEmpty() ? !info.contains("ACC") : info.startsWith(d[5]));
            // The address appears only after the see-address link is clicked, so its wait follows
            // the click.
            main.findViewById(R.id.main_home_foot_see_addr).performClick();
            waitUntil(() -> text(main, R.id.main_home_foot_addr).startsWith(d[6]), Duration.ofMillis(200));
        }
    }

    /** Picks the account at that row of the switch screen and comes back to the map. */
    private void switchTo(MainActivity main, int row) throws Exception {
        // main's controller is paused while the switch screen is in front and resumed once the
        // result is delivered.
        ActivityController<?> screen = controller(main);
        main.mHomeFragment.getView().findViewById(R.id.iv_account_switch).performClick();
        Intent request = nextStarted(main);
        screen.pause();
        SwitchUserActivity switchUser = start(SwitchUserActivity.class, request);
        ListView accounts = switchUser.findViewById(android.R.id.list);
        waitUntil(() -> accounts.getCount() == 2); // the dealer and its driver
        // Row 0 is the dealer and row 1 its driver; picking a row finishes the switch screen at
        // once.
        accounts.performItemClick(null, row, row);
        assertTrue(switchUser.isFinishing());
        // The result is delivered before main resumes, so the resume sees the chosen account.
        shadowOf(main).receiveResult(request, shadowOf(switchUser).getResultCode(), shadowOf(switchUser).getResultIntent());
        screen.resume();
    }

    @Test
    public void dealerSwitchesToTheSubAccountAndBack() throws Exception {
        MainActivity main = mainScreen();
        HomeFragment home = home(main);
        assertEquals("Fleet Dealer", home.getNavigation().getNavTitleView().getText().toString());
        waitUntil(() -> markers().size() == 4, Duration.ofSeconds(1));
        // Four markers for the dealer, then only the driver's single car after switching to row 1.
        switchTo(main, 1);
        waitUntil(() -> markers().size() == 1, Duration.ofSeconds(1));
        assertEquals("868120000000021", markers().get(0).getExtraInfo().getString("marker"));
        assertEquals("Driver Wang", home.getNavigation().getNavTitleView().getText().toString());
        assertTrue(home.getNavigation().isShown());
        // Settings → Map mode → the web map and back: the home tab is built anew.
        for (boolean web : new boolean[] {true, false}) {
            // Each flag value is written with apply before the pause and resume that follow it.
            main.getSharedPreferences("web_map_shared", Context.MODE_PRIVATE).edit().putBoolean("is_show_web_map", web).apply();
            controller(main).pause().resume();
        }
        // The list tab, opened for the first time, lists the shown account's devices.
        main.findViewById(R.id.main_rb_list).performClick();
        waitUntil(() -> "All (1)".equals(text(main, R.id.tv_tab_all)));
        ExpandableListView list = find(main.mListFragment.requireView(), ExpandableListView.class);
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals("Wang's car", text(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), R.id.device_list_item_car_name));
        main.findViewById(R.id.main_rb_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map-mode toggling rebuilt the home fragment, so it and its map view are read again
        // for markers().
        home = (HomeFragment) main.mHomeFragment;
        map = (MapView) home.mMapView;
        waitUntil(() -> markers().size() == 1, Duration.ofSeconds(1));
        assertEquals("Driver Wang", home.getNavigation().getNavTitleView().getText().toString());
        switchTo(main, 0);
        waitUntil(() -> markers().size() == 4, Duration.ofSeconds(1));
        assertEquals("Fleet Dealer", home.getNavigation().getNavTitleView().getText().toString());
    }

    @Test
    public void moreThan50DevicesKeepTheOverview() throws Exception {
        // Fifty copies of Truck 01 plus the four seeded devices give the 54 markers waited for
        // below.
        backend.copyDevice("868120000000011", 50);
        // Both location permissions are granted before the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = mainScreen();
        home(main);
        waitUntil(() -> markers().size() == 54, Duration.ofMillis(200));
        // The user zooms in on Shenzhen and looks at the list: back on the map, the fetch holds
        // only the devices in view.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(22.545, 114.0), 12));
        // Switching to the list and back fetches again under the zoomed map status; fewer than 10
        // markers shows the fetch kept to the view.
        main.findViewById(R.id.main_rb_list).performClick();
        main.findViewById(R.id.main_rb_home).performClick();
        waitUntil(() -> markers().size() < 10, Duration.ofSeconds(1));
        // The location button goes to the user first, then shows every device fetched so far.
        main.findViewById(R.id.location).performClick();
        // The two presses are 600 ms apart; after the second, the map holds all 54 markers again.
        Thread.sleep(600);
        main.findViewById(R.id.location).performClick();
        assertEquals(54, markers().size());
    }
}
