/*
 * Checks the List tab's device rows and the device screens they lead to: battery and idle text,
 * service dialogs, name sorting, editing through the detail page, the live map's marker heading,
 * and the history track's stop markers. list() signs in, opens the List tab and returns the
 * ExpandableListView of its All page, and truck() also expands group 1. Both set the main field
 * that nextStarted later needs, so one of them must run before a row is tapped. Row views are
 * built directly from the adapter, and map state is read from the map's overlay lists.
 */
package com.fennovel.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.device.DeviceDetailActivity;
import com.fennovel.app.modules.device.DeviceEditActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.ListItemFragmentAll;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list tab's rows and the device screens they open, against the backend stand-in. */
public class DeviceScreensTest extends AppTest {
    /**
     * Set by list(); tests that open a screen from a row pass it to nextStarted as the parent.
     */
    private MainActivity main;

    /** The "all" page of the list tab, with its first group (Van 03, Spare 04, Bus 05) open. */
    private ExpandableListView list() throws Exception {
        main = mainScreen();
        main.findViewById(R.id.main_rb_list).performClick();
        // Six devices in all for the default account; waiting for the title waits for the fetch.
        waitUntil(() -> "All (6)".equals(text(main, R.id.tv_tab_all)));
        for (Fragment f : main.mListFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof ListItemFragmentAll) {
                // The pull-to-refresh wrapper holds the real ExpandableListView, which
                // getRefreshableView returns.
                return ((PullToRefreshExpandableListView) f.requireView().findViewById(R.id.device_list_refresh)).getRefreshableView();
            }
        }
        // Reached only when no child of the list fragment is a ListItemFragmentAll.
        throw new AssertionError("no list");
    }

    private static View row(ExpandableListView list, int group, int child) {
        // No recycled view is passed, so each call builds a row from the adapter's current data.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Truck 01's row: the Trucks group opened as a tap opens it. */
    private View truck() throws Exception {
        ExpandableListView list = list();
        View header = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        // getPackedPositionForGroup and getFlatListPosition turn group 1, the Trucks group, into
        // the list index a header click needs, so the group expands as a user tap would.
        list.performItemClick(header, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        // Waits until group 1 holds its two devices before returning row 0, Truck 01.
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
        return row(list, 1, 0);
    }

    /** The next screen the main screen opens of this class. */

    private String dialogAfterTap(View row) throws Exception {
        // The previous latest dialog is remembered so the wait below accepts only a new dialog;
        // without it, a second tap could return the text of the first one.
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.ll_car).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void rowsShowBatteryAndIdleTimeAndTheServiceDialogs() throws Exception {
        ExpandableListView list = list();
        View van = row(list, 0, 0);
        // Van 03's battery renders with one decimal and a percent sign, so 5 becomes 5.0%; its
        // idle state is the dormant days in parentheses, here 3.
        assertEquals("5.0%", text(van, R.id.device_list_item_batteryView_tv));
        assertEquals("(Dormant3d)", text(van, R.id.device_list_item_car_state));
        // Van 03's smart service has run out: the renewal reminder; Bus 05's account is closed.
        assertTrue(dialogAfterTap(van).contains("请尽快续费"));
        String closed = dialogAfterTap(row(list, 0, 2));
        // The dialog text is also the failure message; the null check catches a field printed into
        // the text as null.
        assertTrue(closed, closed.contains("销户") && !closed.contains("null"));
    }

    @Test
    public void sortByNameReordersTheGroup() throws Exception {
        ExpandableListView list = list();
        assertEquals("Van 03", text(row(list, 0, 0), R.id.device_list_item_car_name));
        // Sorting by name turns the first group's Van 03, Spare 04, Bus 05 into Bus 05, Spare 04,
        // Van 03, so Van 03 moves from index 0 to index 2.
        main.findViewById(R.id.tv_sort_name).performClick();
        assertEquals("Bus 05", text(row(list, 0, 0), R.id.device_list_item_car_name));
        assertEquals("Van 03", text(row(list, 0, 2), R.id.device_list_item_car_name));
    }

    @Test
    public void editTheNameAndIconFromTheDetailPage() throws Exception {
        mainScreen();
        // The detail screen is opened directly with Truck 01's IMEI; mainScreen runs first for its
        // sign-in.
        Intent open = new Intent().putExtra("imei", "868120000000011");
        DeviceDetailActivity detail = start(DeviceDetailActivity.class, open);
        waitUntil(() -> "Truck 01".equals(text(detail, R.id.tv_device_name)));
        detail.findViewById(R.id.tv_edit).performClick();
        // The edit intent is kept so the edit result can later be delivered against it.
        Intent editIntent = nextStarted(detail);
        DeviceEditActivity edit = start(DeviceEditActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.et_device_name)).setText("Truck 01 east");
        RadioGroup icons = edit.findViewById(R.id.rg_icon);
        // Clicks the radio button labelled bus; the same string comes back as the icon of the
        // EditBean checked at the end.
        for (int i = 0; i < icons.getChildCount(); i++) {
            if ("bus".equals(((RadioButton) icons.getChildAt(i)).getText().toString())) icons.getChildAt(i).performClick();
        }
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(edit::isFinishing);
        // Saving finishes the edit screen with DeviceDetailActivity.RESULTCODE as its result.
        assertEquals(DeviceDetailActivity.RESULTCODE, shadowOf(edit).getResultCode());

        // The result is delivered to the detail screen by hand with no data intent; the detail
        // then shows the new name.
        shadowOf(detail).receiveResult(editIntent, DeviceDetailActivity.RESULTCODE, null);
        waitUntil(() -> "Truck 01 east".equals(text(detail, R.id.tv_device_name)));
        detail.findViewById(R.id.tv_edit).performClick();
        // Opening edit again sends an EditBean extra, and its icon shows the bus choice has
        // reached the detail screen's data.
        assertEquals("bus", ((EditBean) nextStarted(detail).getSerializableExtra("editbean")).getIcon());
    }

    /** Truck 02 has no smart service: its detail page shows the vehicle rows and the cancelled SIM's operator. */
    @Test
    public void aCarsDetailShowsItsVehicleAndTheCancelledSimsOperator() throws Exception {
        mainScreen();
        DeviceDetailActivity detail = start(DeviceDetailActivity.class, new Intent().putExtra("imei", "868120000000012"));
        waitUntil(() -> "Truck 02".equals(text(detail, R.id.tv_device_name)));
        // isShown is true only when the view and all its ancestors are visible, so the vehicle
        // rows must really be on screen.
        assertTrue(detail.findViewById(R.id.tv_car_number).isShown());
        assertEquals("粤B67890", text(detail, R.id.tv_car_number));
        assertEquals("Chen", text(detail, R.id.tv_driver_name));
        assertTrue(detail.findViewById(R.id.tv_card_operator).isShown());
        assertEquals("4000000002", text(detail, R.id.tv_card_operator));
    }

    @Test
    public void theMarkerOfAMovingDeviceTurnsAndMovesOnRefresh() throws Exception {
        // A tap on the row body of Truck 01 opens its single-device map.
        truck().findViewById(R.id.ll_car).performClick();
        DeviceSingleActivity map = start(DeviceSingleActivity.class, nextStarted(main, DeviceSingleActivity.class));
        // The newest controller in started belongs to the map screen just started; pausing and
        // resuming it below refreshes the position.
        ActivityController<?> controller = started.get(started.size() - 1);
        waitUntil(() -> !markers(map).isEmpty());
        LatLng from = last(markers(map)).getPosition();
        Thread.sleep(300);
        // Back on the screen, it asks for the position again.
        controller.pause().resume();
        waitUntil(() -> !last(markers(map)).getPosition().equals(from));
        LatLng to = last(markers(map)).getPosition();
        // dx scales the longitude change by the cosine of the mean latitude so east and north
        // steps are comparable; near 22.5° latitude the factor is about 0.92.
        double dx = (to.longitude - from.longitude) * Math.cos(Math.toRadians((from.latitude + to.latitude) / 2));
        // atan2(east, north) gives a compass bearing measured clockwise from north. Adding 360
        // before the remainder maps a negative result into range, e.g. −90 becomes 270.
        double bearing = (Math.toDegrees(Math.atan2(dx, to.latitude - from.latitude)) + 360) % 360;
        // mCurrentDevice is private, so reflection reads it to reach the device's MarkerView.
        java.lang.reflect.Field current = DeviceSingleActivity.class.getDeclaredField("mCurrentDevice");
        current.setAccessible(true);
        MarkerView view = ((Device) current.get(map)).markerView;
        // The rotation of the marker view's second child must equal the truncated bearing within
        // one degree.
        assertEquals((int) bearing, view.getChildAt(1).getRotation(), 1);
    }

    @Test
    public void stopMarkersLieOnTheTrackLine() throws Exception {
        truck().findViewById(R.id.device_list_item_history).performClick();
        DevicePointActivity history = start(DevicePointActivity.class, nextStarted(main, DevicePointActivity.class));
        MapView[] map = new MapView[1];
        // The map view is looked up inside the polling lambda and kept in a one-element array,
        // because a lambda can only capture effectively final locals. The wait ends once there are
        // two stop markers and at least one polyline.
        waitUntil(() -> (map[0] = find(history.getWindow().getDecorView(), MapView.class)) != null
                && stops(map[0]).size() == 2 && !map[0].getMap().getOverlays(Polyline.class).isEmpty(), Duration.ofMillis(200));
        MapView mapView = map[0];
        // Only the first polyline's vertices are used, not its segments: each stop must lie within
        // 0.0001 degrees of some vertex, about 11 m of latitude.
        List<LatLng> line = mapView.getMap().getOverlays(Polyline.class).get(0).getPoints();
        for (Marker stop : stops(mapView)) {
            double nearest = Double.MAX_VALUE;
            for (LatLng p : line) nearest = Math.min(nearest, Math.hypot(p.latitude - stop.getPosition().latitude, p.longitude - stop.getPosition().longitude));
            assertTrue("stop " + nearest + " off the line", nearest < 0.0001);
        }
    }

    private static List<Marker> stops(MapView mapView) {
        // Only markers whose extra info holds a dur key count as stops; all other markers are
        // removed from the returned list.
        List<Marker> list = mapView.getMap().getOverlays(Marker.class);
        list.removeIf(m -> m.getExtraInfo() == null || !m.getExtraInfo().containsKey("dur"));
        return list;
    }

    private static List<Marker> markers(Activity map) {
        // Every marker overlay on the screen's map view; last() takes the newest of them as the
        // device marker.
        return find(map.getWindow().getDecorView(), MapView.class).getMap().getOverlays(Marker.class);
    }

    private static Marker last(List<Marker> markers) {
        // Throws on an empty list, so callers wait for a marker first.
        return markers.get(markers.size() - 1);
    }
}
