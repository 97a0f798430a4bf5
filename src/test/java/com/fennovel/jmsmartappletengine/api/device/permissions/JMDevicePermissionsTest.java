/*
 * Tests drive the device bridge objects from an opened applet page through AppletPage.call, with
 * Robolectric shadows standing in for the window, vibrator, permissions, location and started
 * activities. Each call passes a JSON argument and names the callbacks ok and fail. fn and arg
 * split the returned page URL into the callback name and its JSON argument. Screen and vibrate
 * results are checked on the page window and the vibrator shadow. Permission answers are reduced
 * to a code by answerCode. Settings calls are checked by the intents they start.
 */
package com.fennovel.jmsmartappletengine.api.device.permissions;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import com.fennovel.jmsmartappletengine.h5.AppletPage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * jm_device_screen brightness and keep-on, jm_device_vibrate, jm_device_permissions and
 * jm_device_setting, on the page in front.
 */
@RunWith(RobolectricTestRunner.class)
public class JMDevicePermissionsTest {
    /**
     * Closes the JSON object and names the callbacks; callers pass their JSON without its closing
     * brace, e.g. {"x":1 becomes {"x":1,"onSuccess":"ok","onFail":"fail"}.
     */
    private static final String CB = ",\"onSuccess\":\"ok\",\"onFail\":\"fail\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    private String call(String object, String method, String json) throws Exception {
        return applet.call(object, method, json + CB);
    }

    /**
     * Successful answers carry the result in "code" and failed ones in "errCode", so both map to
     * one int, e.g. a fail answer with errCode -11 gives -11.
     */
    private static int answerCode(String url) throws Exception {
        JSONObject answer = new JSONObject(arg(url));
        return "ok".equals(fn(url)) ? answer.getInt("code") : answer.getInt("errCode");
    }

    @Test
    public void screenAndVibrate() throws Exception {
        applet.open("screen-app");
        Activity page = applet.page();
        // Before any value is set, getBrightness answers this fixed text instead of a number.
        assertEquals("跟随系统亮度", new JSONObject(arg(call("jm_device_screen", "getBrightness", "{\"x\":1"))).getString("value"));
        assertEquals("ok", fn(call("jm_device_screen", "setBrightness", "{\"value\":\"0.3\"")));
        // setBrightness takes the value as a string and applies it as a float to the page window's
        // attributes.
        assertEquals(0.3f, page.getWindow().getAttributes().screenBrightness, 0.001f);
        // After a set, getBrightness reports the stored value back as the same string.
        assertEquals("0.3", new JSONObject(arg(call("jm_device_screen", "getBrightness", "{\"x\":1"))).getString("value"));
        JSONObject keepOn = new JSONObject(arg(call("jm_device_screen", "setKeepOnBrightness", "{\"keepScreenOn\":true")));
        assertEquals("屏幕设置常亮", keepOn.getString("data"));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        Vibrator vibrator = (Vibrator) applet.host.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals("ok", fn(call("jm_device_vibrate", "longShake", "{\"x\":1")));
        // The shadow keeps only the last vibration length: 400 ms for a long shake, then 15 ms for
        // a short one.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        assertEquals("ok", fn(call("jm_device_vibrate", "shortShake", "{\"x\":1")));
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void permissionsAndSettingsPages() throws Exception {
        applet.open("permission-app");
        // Grants and denials on the application shadow decide what the permission checks see for
        // this app.
        org.robolectric.shadows.ShadowApplication app = shadowOf(applet.host.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        app.denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, answerCode(call("jm_device_permissions", "album", "{\"ask\":0")));
        assertEquals(0, answerCode(call("jm_device_permissions", "contact", "{\"ask\":0")));
        // A denied permission with ask 0 answers through fail with errCode -11.
        assertEquals(-11, answerCode(call("jm_device_permissions", "microphone", "{\"ask\":0")));

        // asked (ask 1) and granted: code 0
        app.grantPermissions(Manifest.permission.CAMERA);
        assertEquals(0, answerCode(call("jm_device_permissions", "camera", "{\"ask\":1")));

        // gps: location on through the GPS provider alone
        LocationManager lm = (LocationManager) applet.host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are off and fine location is still denied here, so gps fails; turning GPS
        // alone on and granting the permission is enough for code 0.
        assertEquals(-11, answerCode(call("jm_device_permissions", "gps", "{\"ask\":0")));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, answerCode(call("jm_device_permissions", "gps", "{\"ask\":0")));

        // missing permission with ask 2, and openSettings: the app's permission settings, no answer
        Uri appDetails = Uri.fromParts("package", applet.host.getPackageName(), null);
        // With the permission missing and ask 2, the host starts the app details settings screen
        // and the page gets no answer, which call returns as about:blank.
        assertEquals("about:blank", call("jm_device_permissions", "microphone", "{\"ask\":2"));
        Intent details = shadowOf(applet.host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(appDetails, details.getData());
        assertEquals("about:blank", call("jm_device_permissions", "openSettings", "{\"x\":1"));
        assertEquals(appDetails, shadowOf(applet.host).getNextStartedActivity().getData());
        // No third activity was started from the host, so each of the two calls above started
        // exactly one.
        assertNull(shadowOf(applet.host).getNextStartedActivity());

        // settings pages, opened from the page in front
        assertEquals("about:blank", call("jm_device_setting", "openHomePage", "{\"x\":1"));
        // Settings pages are started from the page in front, so the intent is read from the page's
        // shadow rather than the host's.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(applet.page()).getNextStartedActivity().getAction());
        assertEquals("about:blank", call("jm_device_setting", "openWifiPage", "{\"x\":1"));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(applet.page()).getNextStartedActivity().getAction());
    }
}
