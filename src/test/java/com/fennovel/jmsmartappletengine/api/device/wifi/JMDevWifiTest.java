/*
 * Tests drive jm_dev_wifi.command from an applet page, with the WifiManager shadow as the radio.
 * Each command names its callbacks: wifiAnswer for state and info answers, status for state
 * broadcasts, and ok/fail for scan results. The single test runs in order, from Wi-Fi off through
 * opening Wi-Fi, a state broadcast, scans with and without the frequency filter, and a connect,
 * then reads connection info and closes Wi-Fi. Each step relies on the radio state left by the one
 * before.
 */
package com.fennovel.jmsmartappletengine.api.device.wifi;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.fennovel.jmsmartappletengine.h5.AppletPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

/** jm_dev_wifi.command played by an applet page, with Robolectric's Wi-Fi shadow as the radio. */
@RunWith(RobolectricTestRunner.class)
public class JMDevWifiTest {
    @Rule
    public AppletPage applet = new AppletPage();

    /**
     * fields must start with a comma, or be empty, since it is spliced right after the command
     * value.
     */
    private String wifi(String command, String fields) throws Exception {
        return applet.call("jm_dev_wifi", "command", "{\"command\":\"" + command + "\"" + fields + ",\"jmDeviceWifiCallback\":\"wifiAnswer\",\"onStatus\":\"status\",\"onSuccess\":\"ok\",\"onFail\":\"fail\"}");
    }

    /**
     * Fails the test unless the answer went to the wifiAnswer callback, then returns its argument.
     */
    private static JSONObject answer(String url) throws Exception {
        assertEquals("wifiAnswer", fn(url));
        return new JSONObject(arg(url));
    }

    @Test
    public void stateOpenScanInfoConnectAndClose() throws Exception {
        applet.open("wifi-app");
        WifiManager radio = (WifiManager) applet.host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        radio.setWifiEnabled(false);
        // With the radio off, the state query answers code 1003; once on, it answers 1001.
        assertEquals(1003, answer(wifi("getWiFiState", "")).getInt("code"));

        // openWifi while off answers 1002, switches Wi-Fi on and reports its state broadcasts.
        assertEquals(1002, answer(wifi("openWifi", "")).getInt("code"));
        assertTrue(radio.isWifiEnabled());
        // The broadcast is only delivered to the registered receiver when the main looper is idled
        // below, and that receiver calls status on the page.
        applet.host.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        String status = lastUrl(applet.page());
        assertEquals("status", fn(status));
        // The enabled-state broadcast reaches the page as the string "1".
        assertEquals("1", arg(status));
        assertEquals(1001, answer(wifi("getWiFiState", "")).getInt("code"));

        // Scan: one network per name, the strongest; freqLevel 1 keeps 2.4 GHz networks only.
        shadowOf(radio).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:01", "[WPA2-PSK-CCMP][ESS]", -70, 2412),
                ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Office-5G", "aa:bb:cc:dd:ee:03", "[ESS]", -40, 5180)));
        // Location and Wi-Fi change permissions are granted before the scan is called.
        shadowOf(applet.host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        String scan = wifi("scan", ",\"freqLevel\":1");
        assertEquals("ok", fn(scan));
        JSONArray networks = new JSONArray(arg(scan));
        assertEquals(1, networks.length());
        assertEquals("Home", networks.getJSONObject(0).getString("ssid"));
        // Two results share the SSID Home; the one at -50 dBm is kept over the one at -70. The
        // 5180 MHz network is dropped by freqLevel 1.
        assertEquals("aa:bb:cc:dd:ee:02", networks.getJSONObject(0).getString("bssid"));
        assertEquals("-50", networks.getJSONObject(0).getString("level"));
        assertEquals("[WPA2-PSK-CCMP][ESS]", networks.getJSONObject(0).getString("capabilities"));
        // With freqLevel 0 the 5 GHz network stays, giving Home plus Office-5G.
        assertEquals(2, new JSONArray(arg(wifi("scan", ",\"freqLevel\":0"))).length());

        // Connect with a password: the network is saved with its key and enabled; no answer.
        wifi("connect", ",\"ssid\":\"Home\",\"password\":\"secret123\",\"capabilities\":\"[WPA2-PSK-CCMP][ESS]\"");
        // The connect call answers nothing, so its effect is read from the saved configuration,
        // whose SSID and key are stored in quotes.
        WifiConfiguration saved = radio.getConfiguredNetworks().get(0);
        assertEquals("\"Home\"", saved.SSID);
        assertEquals("\"secret123\"", saved.preSharedKey);
        // The network the shadow last saw enabled is the saved one.
        assertEquals(saved.networkId, (int) shadowOf(radio).getLastEnabledNetwork().first);

        // The shadow reports this info as the current connection for getWiFiInfo.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:02");
        shadowOf(radio).setConnectionInfo(info);
        JSONObject connected = answer(wifi("getWiFiInfo", ""));
        // When connected, the info answer is code 1300 with the network in a data array.
        assertEquals(1300, connected.getInt("code"));
        assertEquals("Home", connected.getJSONArray("data").getJSONObject(0).getString("ssid"));
        assertEquals("aa:bb:cc:dd:ee:02", connected.getJSONArray("data").getJSONObject(0).getString("bssid"));

        // closeWifi's answer is not checked, only that the radio is off afterwards.
        wifi("closeWifi", "");
        assertFalse(radio.isWifiEnabled());
    }
}
