/*
 * Opens the app's applets under Robolectric and checks which bundle and configuration the applet
 * engine loads. The applet helper plays each launch: a loader WebViewActivityV2 downloads the
 * applet, closes itself, and the applet screen is started from the main screen. ownerScreen taps
 * the owner's car on the map to open its panel, and dashCamApplet goes through More to the video
 * tile. JMEGlobalData and JMRNEngineManager are shared singletons: tests read the current bundle
 * and config from them and call bridge methods on them as the applet's JS would, then read the JS
 * calls sent back.
 */
package com.fennovel.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.facebook.react.bridge.ReactContext;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncherActivity;
import com.fennovel.jmsmartappletengine.rn.JMRNEngineManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applets opened from the app: the recharge applet, its pay route, the dash-cam applet and its video screen. */
public class AppletsTest extends AppTest {
    /** Plays the applet screen the intent opens: it downloads the applet and opens it from the main screen. */
    private JMEAppletLauncherActivity applet(MainActivity main, Intent open) throws Exception {
        // The download writes to storage, so both storage permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        WebViewActivityV2 loader = start(WebViewActivityV2.class, open);
        // The applet screen is started from the main screen, not from the loader; other intents
        // are skipped until it comes.
        Intent page = nextStarted(main, JMEAppletLauncherActivity.class);
        // The loader closes itself once it has opened the applet.
        assertTrue(loader.isFinishing());
        return start(JMEAppletLauncherActivity.class, page);
    }

    private static String bundle() {
        // The bundle path shows which applet was loaded.
        return JMEGlobalData.shared().getmReactInstanceManager().getJSBundleFile();
    }

    /** The owner's main screen with the car's panel open: it has a dash-cam and three days of smart service left. */
    private MainActivity ownerScreen() throws Exception {
        MainActivity main = mainScreen("owner", "Owner888");
        MapView map = (MapView) ((HomeFragment) main.mHomeFragment).mMapView;
        // The marker appears only after the server reply, so the clock is stepped until it does.
        waitUntil(() -> !map.getMap().getOverlays(Marker.class).isEmpty(), Duration.ofMillis(200));
        // The marker's map position is projected to screen pixels, and the tap goes two pixels
        // above it.
        Point at = map.getMap().getProjection().toScreenLocation(map.getMap().getOverlays(Marker.class).get(0).getPosition());
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 2, 0));
        // The tap must open the car's panel with its renewal banner.
        waitUntil(() -> main.findViewById(R.id.renewLay).isShown(), Duration.ofMillis(200));
        return main;
    }

    /** The owner's More → Video: the dash-cam applet opened for the car. */
    private JMEAppletLauncherActivity dashCamApplet(MainActivity main) throws Exception {
        main.findViewById(R.id.more).performClick();
        MoreOperationActivity tiles = start(MoreOperationActivity.class, nextStarted(main, MoreOperationActivity.class));
        GridView grid = tiles.findViewById(R.id.fgv_more_operation);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The tile is found by its label from the app's strings, not by its position in the
            // grid.
            if (main.getString(R.string.video).equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
        return applet(main, nextStarted(tiles, WebViewActivityV2.class));
    }

    @Test
    public void valueAddedServicesOpenTheRechargeAppletAndItsExitClosesIt() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_value_added_services).performClick();
        JMEAppletLauncherActivity applet = applet(main, nextStarted(main, WebViewActivityV2.class));
        // The Me tab's value-added services open the recharge applet.
        assertTrue(bundle(), bundle().endsWith("/appRecharge/index.android.jsbundle"));
        applet.findViewById(com.fennovel.jmsmartappletengine.R.id.ivExit).performClick();
        assertTrue(applet.isFinishing());
    }

    /** Bluetooth answers from the applet that is open now, sent to JS; a second launch's applet gets each answer once. */
    @Test
    public void openAdapterAnswersTheAppletWithTheUsersChoice() throws Exception {
        MainActivity main = mainScreen();
        // The BLE feature and Bluetooth permissions let the applet's Bluetooth commands get past
        // their checks.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        main.findViewById(R.id.main_rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String command = "{\"jmDeviceBlueCallback\":\"bleAnswer\",\"command\":";
        JMEAppletLauncherActivity applet = null;
        // Two launches, the first one closed by its exit button, each with initBle, check that the
        // second applet is the only one that answers.
        for (int launch = 0; launch < 2; launch++) {
            if (applet != null) applet.findViewById(com.fennovel.jmsmartappletengine.R.id.ivExit).performClick();
            main.findViewById(R.id.iv_value_added_services).performClick();
            applet = applet(main, nextStarted(main, WebViewActivityV2.class));
            JMRNEngineManager.shared().bridgeMethodToRun("jm_dev_blue.command", command + "\"initBle\"}", null);
        }
        JMRNEngineManager.shared().bridgeMethodToRun("jm_dev_blue.command", command + "\"openAdapter\"}", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The enable request must come from the applet screen that is open now.
        Intent ask = shadowOf(applet).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        assertTrue("Android answers the screen that asked", ReflectionHelpers.<Boolean>getField(applet, "mStartedActivity"));
        ReactContext js = JMEGlobalData.shared().getmReactInstanceManager().getCurrentReactContext();
        // Counting the JS calls before the result lets the test see exactly what the result adds.
        int before = js.getJSCalls().size();
        shadowOf(applet).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<ReactContext.JSCall> calls = js.getJSCalls();
        // One answer despite initBle on two launches; a code of 1000 in it reports the user's OK.
        assertEquals(before + 1, calls.size());
        assertTrue(calls.get(before).args[1].toString(), calls.get(before).args[1].toString().contains("\\\"code\\\":1000"));
    }

    @Test
    public void theRenewalBannerOpensThePayRoute() throws Exception {
        MainActivity main = ownerScreen();
        main.findViewById(R.id.rennewBt).performClick();
        applet(main, nextStarted(main, WebViewActivityV2.class));
        assertTrue(bundle().endsWith("/appRecharge/index.android.jsbundle"));
        // The renewal banner opens the recharge applet at its pay route, for the owner's device
        // number.
        assertTrue(JMEGlobalData.shared().getAppletConfig().getRouterData().contains("\"routerName\":\"pay\""));
        assertEquals("868120000000031", JMEGlobalData.shared().getAppletConfig().encoding);
    }

    @Test
    public void videoOpensTheDashCamAppletWithTheDevice() throws Exception {
        dashCamApplet(ownerScreen());
        assertTrue(bundle(), bundle().endsWith("/appMedia/index.android.jsbundle"));
        // The dash-cam applet is booted with the car's name and the same device number.
        assertEquals("My car", JMEGlobalData.shared().getAppletBootConfig().deviceName);
        assertEquals("868120000000031", JMEGlobalData.shared().getAppletConfig().encoding);
    }

    @Test
    public void theVideoScreenQueriesAPickedDayAndGoesBackToTheApplet() throws Exception {
        MainActivity main = ownerScreen();
        dashCamApplet(main);
        // informSkip sets the callback name skip, and skipWifiPage with type replay opens the
        // video screen.
        JMRNEngineManager.shared().bridgeMethodToRun("jm_f1.informSkip", "{\"onSuccess\":\"skip\"}", null);
        JMRNEngineManager.shared().bridgeMethodToRun("jm_f1.skipWifiPage",
                "{\"type\":\"replay\",\"pageSource\":\"to_f1Home\",\"deviceWifiName\":\"F1-CAM\"}", null);
        TestFiActivity video = start(TestFiActivity.class, nextStarted(main, TestFiActivity.class));

        video.findViewById(R.id.tv_calendar).performClick();
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView months = calendar.findViewById(R.id.calendar_list);
        // The last month in the list is used, and clicking each of its days leaves the last day
        // picked.
        View month = months.getAdapter().getView(months.getCount() - 1, null, months);
        AdapterView<?> days = month.findViewById(R.id.gv_days);
        for (int i = 0; i < days.getCount(); i++) days.performItemClick(null, i, i); // ends on today
        calendar.findViewById(R.id.tv_center).performClick();
        // Confirming the day starts a query shown by a dialog, which closes when the reply comes.
        Dialog querying = ShadowDialog.getLatestDialog();
        assertTrue(querying.isShowing());
        waitUntil(() -> !querying.isShowing());
        // After the query the video screen shows this toast, checked against the app's own text.
        assertEquals("找不到回放,跳转至实时直播", ShadowToast.getTextOfLatestToast());

        // Back closes the video screen, and its last JS call must pass the skip callback and the
        // pageSource given above.
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(video.isFinishing());
        List<ReactContext.JSCall> calls = JMEGlobalData.shared().getmReactInstanceManager().getCurrentReactContext().getJSCalls();
        String answer = calls.get(calls.size() - 1).args[1].toString();
        assertTrue(answer, answer.contains("skip") && answer.contains("to_f1Home"));
    }
}
