/*
 * The engine's Wi-Fi helper over android.net.wifi.WifiManager for jm_dev_wifi: switching Wi-Fi,
 * scanning, saved networks and joining one. getInstance keeps one helper per process and takes the
 * newest non-null activity; init fetches the system service. Scan results are limited to 2.4 GHz
 * networks unless setNotFilter(true) was called (freqLevel 0).
 */
package com.fennovel.jmsmartappletengine.api.device.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppressed MissingPermission check means no method here tests for Wi-Fi or location
 * permission; callers must hold it before calling.
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("deprecation")
public class WifiManager {

    /**
     * getWifiCipher picks one of these from a scan's capabilities, and createWifiConfig sets the
     * keys from it; INVALID and NOPASS both get an open network.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /**
     * Shared by every getInstance caller until destory sets it back to null.
     */
    private static WifiManager instance;
    private Context context;
    private android.net.wifi.WifiManager wifi;
    private boolean notFilter;

    public static synchronized WifiManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WifiManager();
        }
        if (activity != null) {
            // The application context keeps no activity alive; a null activity leaves the previous
            // context in place.
            instance.context = activity.getApplicationContext();
        }
        return instance;
    }

    public void init() {
        // Fetched once; until a context is set, wifi stays null and every method acts as if Wi-Fi
        // were unsupported.
        if (wifi == null && context != null) {
            wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * Every method goes through this, so the service is fetched lazily and init need not be called
     * first.
     */
    private android.net.wifi.WifiManager wifi() {
        init();
        return wifi;
    }

    public boolean isSupported() {
        return wifi() != null;
    }

    public boolean isWifiEnable() {
        // isSupported runs first, so wifi is never dereferenced while null.
        return isSupported() && wifi.isWifiEnabled();
    }

    public boolean isOpenWifi() {
        return isWifiEnable();
    }

    public void openWifi() {
        if (isSupported() && !wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (isSupported() && wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(false);
        }
    }

    public void setNotFilter(boolean notFilter) {
        this.notFilter = notFilter;
    }

    public WifiInfo getConnectedWifiInfo() {
        return isSupported() ? wifi.getConnectionInfo() : null;
    }

    public List<WifiConfiguration> getConfigurations() {
        // getConfiguredNetworks can return null, and that becomes an empty list so callers can
        // always iterate.
        List<WifiConfiguration> list = isSupported() ? wifi.getConfiguredNetworks() : null;
        return list != null ? list : new ArrayList<WifiConfiguration>();
    }

    /** The saved configuration for ssid, or null. */
    public WifiConfiguration isExsits(String ssid) {
        for (WifiConfiguration config : getConfigurations()) {
            // Saved SSIDs are stored in quotes, so "Home" is compared as "\"Home\"".
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    public WifiConfiguration createWifiConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // Quoted in the same form that isExsits compares against.
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WEP) {
            // Quoted keys are taken as text, not hex; the key goes in slot 0, which is also the
            // transmit key.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** Saves config when it is new and joins it; false when the system refuses. */
    public boolean addNetWork(WifiConfiguration config) {
        if (!isSupported() || config == null) {
            return false;
        }
        // A networkId of 0 or more means the network is already saved, e.g. from isExsits; a new
        // configuration has -1, so addNetwork saves it and assigns an id.
        int id = config.networkId >= 0 ? config.networkId : wifi.addNetwork(config);
        // A negative id means the save was refused; enableNetwork with true also disables the
        // other saved networks so this one is joined.
        return id >= 0 && wifi.enableNetwork(id, true);
    }

    public List<ScanResult> getWifiScanResult() {
        List<ScanResult> results = new ArrayList<>();
        if (!isSupported()) {
            return results;
        }
        // startScan only asks for a scan; getScanResults returns the latest results the system
        // holds, which can predate this request.
        wifi.startScan();
        List<ScanResult> found = wifi.getScanResults();
        if (found != null) {
            for (ScanResult result : found) {
                // Frequency is in MHz: 2.4 GHz channels (2412 to 2484) pass, while 5 GHz ones
                // (5180 and up) are dropped unless notFilter is set.
                if (notFilter || result.frequency < 3000) {
                    results.add(result);
                }
            }
        }
        return results;
    }

    public void disConnect() {
        if (isSupported()) {
            wifi.disconnect();
        }
    }

    /** Drops the helper; the next getInstance starts afresh. */
    public void destory() {
        // Locks the class, the same lock that static synchronized getInstance takes; helpers
        // already handed out keep working.
        synchronized (WifiManager.class) {
            instance = null;
        }
    }

    /** One result per network name, the strongest kept; hidden (empty) names left out. */
    public static List<ScanResult> noSameName(List<ScanResult> results) {
        Map<String, ScanResult> byName = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                ScanResult kept = byName.get(result.SSID);
                // Null or empty SSIDs are skipped; for "Home" at -70 and then at -50, the -50
                // result replaces the other and keeps the first one's position.
                if (!TextUtils.isEmpty(result.SSID) && (kept == null || kept.level < result.level)) {
                    byName.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(byName.values());
    }

    public static WifiCipherType getWifiCipher(String capabilities) {
        // WEP is tested before WPA: "[WPA2-PSK-CCMP][ESS]" gives WPA, "[ESS]" gives NOPASS, and
        // empty or null gives INVALID.
        if (TextUtils.isEmpty(capabilities)) {
            return WifiCipherType.WIFICIPHER_INVALID;
        } else if (capabilities.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        } else if (capabilities.contains("WPA")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }
}
