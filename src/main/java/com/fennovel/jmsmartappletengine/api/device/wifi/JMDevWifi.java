/*
 * Connects mini-applet JavaScript calls to device Wi-Fi control. Each method decodes the JSON
 * request body with JMJson, acts through WifiManager.getInstance on the launcher's top activity,
 * and answers through a JMEBridgeModule. command, scan, connect and openWifi store their module in
 * bridgeModule, so later replies go to whichever of them ran last: permission results, scan output
 * and receiver status changes. Scanning asks for location and Wi-Fi permissions on the UI thread
 * and reports results only after all three are granted. Connecting starts a 30-second timer that
 * compares the connected SSID with the requested one. WifiBroadcastReceiver turns system Wi-Fi
 * broadcasts into status calls and completes a pending disconnect.
 */
package com.fennovel.jmsmartappletengine.api.device.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.string.JMJson;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi
 */

public class JMDevWifi implements JMDevWifiImp {



    /**
     * Starts as the constructor's context. checkLocationPermission replaces it with the current
     * top activity. It is used for runOnUiThread and startActivity.
     */
    private Activity activity;
    public static final int REQUEST_SETTING = 101;
    private String TAG = "JMDeviceWifi";

    /**
     * Created once and reused each time initWifiBroadcastReceiver registers it.
     */
    private WifiBroadcastReceiver wifiReceiver;
    /**
     * Holds the running connect countdown; connect cancels it before starting a new one, so only
     * one check is pending at a time.
     */
    private CountDownTimer timer;
    /**
     * The cast needs an Activity; any other Context throws ClassCastException here.
     */
    public JMDevWifi(Context mActivity) {
        this.activity = (Activity) mActivity;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void command(String requestBody) {

        // The body is not parsed here; it is handed to the bridge under the name
        // "jm_dev_wifi.command" with a null third argument.
        JMEBridgeModule.bridgeMethodToRun("jm_dev_wifi.command", requestBody, null);

    }



    /**
     * This is the shared reply target, replaced by each call to command, scan, connect or
     * openWifi. The broadcast receiver and the permission observer read it when they fire, so they
     * answer the most recent caller.
     */
    private JMEBridgeModule bridgeModule;

    @Override
    public void command(String requestBody, JMEBridgeModule module) {
        bridgeModule = module;
        // A body with no command field leaves getCommand null, and a switch on a null String
        // throws NullPointerException.
        BaseCommand baseCommand = JMJson.jsonToBean(requestBody, new TypeToken<BaseCommand>() {
        });

        // init runs before every branch, including unknown commands that fall through to default.
        WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).init();
        switch (baseCommand.getCommand()) {
            //wifi 状态
            case "getWiFiState":
                // This branch replies through wifi() with a code and message pair, not through
                // status as getWiFiState does.
                if (WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isOpenWifi()) {
                    this.bridgeModule.wifi(new JsCallCodeData<>(1001, "wifi已打开"));
                } else {
                    this.bridgeModule.wifi(new JsCallCodeData<>(1003, "wifi已关闭"));
                }
                break;
            // 扫描
            case "scan":
                // Wi-Fi is switched on before the permission check. With freqLevel 0 the filter is
                // turned off (setNotFilter(true)); any other level keeps it on.
                WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).openWifi();
                if (baseCommand.getFreqLevel() == 0 ) {
                    WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).setNotFilter(true);
                } else {
                    WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).setNotFilter(false);
                }
                // The check is posted to the UI thread because RxPermissions shows a system
                // dialog. If the activity is null or finishing, nothing runs and no reply is sent.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkLocationPermission();

                        }
                    });
                }
                break;

            //连接wifi
            case "connect":
                WifiConnectInfo wifiConnectInfo = JMJson.jsonToBean(requestBody, new TypeToken<WifiConnectInfo>() {});
                String ssID = wifiConnectInfo.getSsid();
                String message = "CONNECT   " + ssID;
                String capabilities = wifiConnectInfo.getCapabilities();
                // A password connect happens only when capabilities is non-empty and does not map
                // to WIFICIPHER_NOPASS. Empty or missing capabilities always take the open-network
                // path.
                if (!TextUtils.isEmpty(capabilities) && WifiManager.getWifiCipher(capabilities) != WifiManager.WifiCipherType.WIFICIPHER_NOPASS) {
                    connectWifiByPassword(wifiConnectInfo.getSsid(), wifiConnectInfo.getPassword(), wifiConnectInfo.getCapabilities());
                } else {
                    // A configuration already saved for this SSID is reused, so a second open
                    // entry is not created.
                    WifiConfiguration exsits = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isExsits(wifiConnectInfo.getSsid());
                    if (exsits == null) {
                        WifiConfiguration wc = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).createWifiConfig(wifiConnectInfo.getSsid(), null, WifiManager.WifiCipherType.WIFICIPHER_NOPASS);
                        WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).addNetWork(wc);
                    } else {
                        WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).addNetWork(exsits);
                    }
                }
                break;
            case "getWiFiInfo":
                // A connected network gives code 1300 with a one-element WifiScanInfo array.
                // Without a network, the reply is code 1201 with a message.
                WifiInfo wifiInfo = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).getConnectedWifiInfo();
                if (wifiInfo != null) {
                    WifiScanInfo info = new WifiScanInfo();
                    info.setBssid(wifiInfo.getBSSID());
                    String wifiSid = wifiInfo.getSSID();
                    // If the SSID holds a quote anywhere, the first and last characters are
                    // dropped, e.g. "\"Home\"" becomes Home.
                    if (wifiSid != null && wifiSid.length() > 0) {
                        if (wifiSid.contains("\"")) {
                            wifiSid = wifiSid.substring(1, wifiInfo.getSSID().length() - 1);
                        }
                    }
                    // Android reports "<unknown ssid>" when it hides the name. In that case the
                    // saved configuration with the same networkId supplies the SSID, and its
                    // quotes are stripped with replace. If no configuration matches, the unknown
                    // text is kept.
                    if (wifiSid.contains("unknown")) {
                        int i = wifiInfo.getNetworkId();
                        List<WifiConfiguration> list = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).getConfigurations();
                        for (WifiConfiguration wc : list) {
                            if (wc.networkId == i) {
                                wifiSid = wc.SSID;
                                break;
                            }
                        }
                        if (wifiSid.contains("\"")) {
                            wifiSid = wifiSid.replace("\"", "");
                        }
                    }
                    info.setSsid(wifiSid);
                    WifiScanInfo[] data = { info };
                    String wifiInfoStr = "wifiCommand: wifi信息"+wifiSid;
                    this.bridgeModule.wifi(new JsCallCodeData<>(1300, data));
                } else {
                    this.bridgeModule.wifi(new JsCallCodeData<>(1201, "获取已连接的wifi信息失败,请检查是否已连接wifi"));
                }
                break;
            case "closeWifi":
                //关闭wifi
                if (WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isOpenWifi()) {
                    WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).closeWifi();
                }
                break;
            // This branch stops after the 1004 reply but not after the 1002 reply, so the receiver
            // is registered whenever Wi-Fi is supported. The separate openWifi method stops early
            // in both cases.
            case "openWifi":
                //初始化校验
                if (!WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isSupported()) {
                    this.bridgeModule.wifi(new JsCallCodeData<>(1004, ""));
                    break;
                }

                // 判断wifi是否开启
                if (!WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isOpenWifi()) {
                    this.bridgeModule.wifi(new JsCallCodeData<>(1002, ""));
                    WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).openWifi();
                }


                initWifiBroadcastReceiver();

                break;
            case "clearWifi":
                WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).destory();
                break;

            case "disconnect":
                WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).disConnect();
                break;
            default:
                break;
        }
    }

    /**
     * An existing saved configuration for ssID wins, and the given password is then ignored. The
     * password and the cipher from capabilities are used only when no configuration exists yet.
     */
    public void connectWifiByPassword(String ssID, String password, String capabilities) {

        WifiConfiguration tempConfig = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isExsits(ssID);
        if (tempConfig == null) {
            WifiConfiguration wifiConfig = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).createWifiConfig(ssID, password, WifiManager.getWifiCipher(capabilities));
            WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).addNetWork(wifiConfig);
        } else {
            WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).addNetWork(tempConfig);
        }

    }

    /**
     * Counts the granted permissions for the current request and is reset at its start. Scanning
     * begins once it reaches 3.
     */
    private int permissCount;
    /**
     * 申请权限
     */
    private void checkLocationPermission() {
        // The top activity is read again so that the permission dialog attaches to the screen now
        // shown.
        activity = JMEAppletLauncher.shared().getTopActivity();
        permissCount = 0;
        List<String> permissionList = new ArrayList<>();
        permissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(android.Manifest.permission.CHANGE_WIFI_STATE);
        // 如果wifi关闭了就返回失败
        if (!WifiManager.getInstance(activity).isWifiEnable()) {
            this.bridgeModule.failure(JMEngineErrType.JME_ErrNo_WIFI_GPSNoOpen);
            return;
        }
        String[] permissions = permissionList.toArray(new String[3]);
        // requestEach emits one Permission per requested name. Each denial sends its own
        // failure(JMEngineErrType.JME_ErrNo_WIFI_GPSNoPermission), so one request can produce several failures and still never scan.
        new RxPermissions(activity).requestEach(permissions)
                .subscribe(new Observer<Permission>() {
                    private Disposable d;
                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }
                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            //检查相应权限
                            permissCount++;
                            // Both denial branches send the same code; the rationale flag does not
                            // change the reply.
                            if(permissCount >= 3) {
                                //开始wifi扫描
                                wifiStartDiscovery();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //用户未选择不再提醒
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_WIFI_GPSNoPermission);
                        } else {
                            //用户已经拒绝授权并且同时拒绝了不再提醒
                            bridgeModule.failure(JMEngineErrType.JME_ErrNo_WIFI_GPSNoPermission);
                        }
                    }
                    @Override public void onError(Throwable e) {
                        // onError and onComplete both dispose the stored subscription; the
                        // d.isDisposed check keeps this to a single dispose call.
                        if (null != d && !d.isDisposed()) {
                            d.dispose();
                        }
                    }
                    @Override
                    public void onComplete() {
                        if (null != d && !d.isDisposed()) {
                            d.dispose();
                        }
                    }
                });
    }

    /**
     * 开始搜索
     */
    private void wifiStartDiscovery() {
        // noSameName keeps one result per name. Each remaining ScanResult is copied into a
        // WifiScanInfo, and the array goes back through success. A null or empty list gives
        // success(null).
        List<ScanResult> results = WifiManager.noSameName(WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).getWifiScanResult());
        if (results != null && results.size() > 0) {
            //扫描到的wifi
            WifiScanInfo[] data = new WifiScanInfo[results.size()];
            for (int i = 0; i < results.size(); i++) {
                ScanResult scanResult = results.get(i);
                WifiScanInfo info = new WifiScanInfo();
                info.setSsid(scanResult.SSID);
                info.setBssid(scanResult.BSSID);
                info.setCapabilities(scanResult.capabilities);
                // The signal level is sent as a string, e.g. -65 becomes "-65".
                info.setLevel("" + scanResult.level);
                data[i] = info;
            }
            this.bridgeModule.success(data);
        } else {
            this.bridgeModule.success(null);
        }
    }

    /**
     * 初始化接收者
     */
    private void initWifiBroadcastReceiver() {
        if (wifiReceiver == null) {
            wifiReceiver = new WifiBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        //监听wifi是开关变化的状态
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        //监听wifi连接状态广播,是否连接了一个有效路由
        filter.addAction("android.net.wifi.STATE_CHANGE");
        //wifi扫描完成广播
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        // Registered on the applet page on top, so the receiver goes with that page when it is
        // destroyed and never answers a closed applet.
        JMEAppletLauncher.shared().getTopActivity().registerReceiver(wifiReceiver, filter);
    }

    /**
     * Holds the module of a pending disconnect. The receiver answers it once with success("") and
     * then clears it, so later broadcasts do not answer it again.
     */
    private JMEBridgeModule disconnectWifiBridge;


    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                //这个监听wifi的打开与关闭，与wifi的连接无关
                int wifiState = intent.getIntExtra("wifi_state", 0);
                switch (wifiState) {
                    // The Android states map to status codes 4, 0, 5, 1 and -1. Disabling or
                    // disabled also completes a pending disconnect, since the connection is gone
                    // either way.
                    case 0:
                        // 正在关闭wifi
                        bridgeModule.status(4);
                        if (disconnectWifiBridge != null){
                            disconnectWifiBridge.success("");
                            disconnectWifiBridge = null;
                        }
                        break;
                    case 1:
                        // 关闭wifi；
                        bridgeModule.status(0);
                        if (disconnectWifiBridge != null){
                            disconnectWifiBridge.success("");
                            disconnectWifiBridge = null;
                        }
                        break;
                    case 2:
                        // 正在打开wifi
                        bridgeModule.status(5);
                        break;
                    case 3:
                        //打开wifi；
                        bridgeModule.status(1);
                        break;
                    case 4:
                        // 未知状态
                        bridgeModule.status(-1);
                        break;
                    default:
                        break;
                }
            } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                //wifi连接变化广播
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                // Connection changes map to status 0 for disconnected, 1 for connected and 2 for
                // connecting. A pending disconnect is completed on DISCONNECTED and also on
                // CONNECTING.
                if (NetworkInfo.State.DISCONNECTED == info.getState()) {//wifi没连接上
                    bridgeModule.status(0);
                    if (disconnectWifiBridge != null) {
                        disconnectWifiBridge.success("");
                        disconnectWifiBridge = null;
                    }
                } else if (NetworkInfo.State.CONNECTED == info.getState()) {//wifi连接上了
                    bridgeModule.status(1);
                } else if (NetworkInfo.State.CONNECTING == info.getState()) {//正在连接
                    // The returned WifiInfo is not kept; only the status(2) below reaches
                    // JavaScript.
                    WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).getConnectedWifiInfo();
                    bridgeModule.status(2);

                    if (disconnectWifiBridge != null) {
                        disconnectWifiBridge.success("");
                        disconnectWifiBridge = null;
                    }

                }
            } else if ("android.net.wifi.SCAN_RESULTS".equals(action)) {
                //扫描完成，不做处理
            }
        }
    }


    public static ConnectivityManager connectivityManager;

    public static ConnectivityManager.NetworkCallback networkCallback;


    @Override
    public void openWifi(String requestBody, JMEBridgeModule module) {
        // Unsupported hardware gets failure(JMEngineErrType.JME_ErrNo_WIFI_NotSupported). If Wi-Fi is off, the reply is failure(JMEngineErrType.JME_ErrNo_WIFI_Closed),
        // Wi-Fi is switched on, and the method returns before the receiver is registered. Only
        // when Wi-Fi is already on are the receiver registered and success("") sent.
        this.bridgeModule = module;

        //初始化校验
        if (!WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isSupported()) {
            module.failure(JMEngineErrType.JME_ErrNo_WIFI_NotSupported);
            return;
        }

        // 判断wifi是否开启
        if (!WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isOpenWifi()) {
            module.failure(JMEngineErrType.JME_ErrNo_WIFI_Closed);
            WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).openWifi();
            return;
        }

        initWifiBroadcastReceiver();
        this.bridgeModule.success("");

    }

    @Override
    public void closeWifi(String requestBody, JMEBridgeModule module) {
        // success("") is sent whether or not Wi-Fi was on.
        if (WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isOpenWifi()) {
            WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).closeWifi();
        }
        module.success("");
    }

    @Override
    public void disconnect(String requestBody, JMEBridgeModule module) {

        // On API 29 (Q) and above, status(-2) is sent and the connection is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //安卓10及以上不支持断开wifi
            module.status(-2);
            return;
        }

        // The module is stored before disConnect so that the resulting broadcast can find it and
        // reply.
        disconnectWifiBridge = module;
        WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).disConnect();
    }

    public static JMEBridgeModule listenNotificationModule;

    @Override
    public void listenNotification(String requestBody, JMEBridgeModule module) {

        // Stored in a static field shared by all instances; each call replaces the previous
        // module.
        listenNotificationModule = module;

    }

    @Override
    public void scan(String requestBody, JMEBridgeModule module) {
        // Follows the same steps as the "scan" branch of command, with init run first.
        WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).init();
        bridgeModule = module;
        BaseCommand baseCommand = JMJson.jsonToBean(requestBody, new TypeToken<BaseCommand>() {
        });
        WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).openWifi();
        if (baseCommand.getFreqLevel() == 0 ) {
            WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).setNotFilter(true);
        } else {
            WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).setNotFilter(false);
        }
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkLocationPermission();
                }
            });
        }
    }

    @Override
    public void stopScan(String requestBody, JMEBridgeModule module) {


    }

    @Override
    public void connect(String requestBody, JMEBridgeModule module) {
        bridgeModule = module;
        WifiConnectInfo wifiConnectInfo = JMJson.jsonToBean(requestBody, new TypeToken<WifiConnectInfo>() {
        });
        String ssID = wifiConnectInfo.getSsid();
        String message = "CONNECT   " + ssID;
        String capabilities = wifiConnectInfo.getCapabilities();

        // On API 29 (Q) and above, status(-2) is sent before any timer or network change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //安卓10及以上不支持此方式连接wifi
            module.status(-2);
            return;
        }


        // Any earlier countdown is cancelled so that its onFinish cannot report on a newer
        // request.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        //倒计时30S 如果此时没有连接上wifi就失败
        timer = new CountDownTimer(30*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                WifiInfo info = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).getConnectedWifiInfo();
                if (info != null){
                    WifiScanInfo wifiInfo =  new WifiScanInfo();
                    wifiInfo.setBssid(info.getBSSID());
                    String wifiSid = info.getSSID();
                    if (wifiSid != null && wifiSid.length() > 0) {
                        if (wifiSid.contains("\"")){
                            wifiSid = wifiSid.substring(1, info.getSSID().length() - 1);
                        }
                    }
                    if (wifiSid.contains("unknown")) {
                        int i = info.getNetworkId();
                        List<WifiConfiguration> list = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).getConfigurations();
                        for (WifiConfiguration wc : list) {
                            if (wc.networkId == i) {
                                wifiSid = wc.SSID;
                                break;
                            }
                        }
                        if (wifiSid.contains("\"")){
                            wifiSid = wifiSid.replace("\"", "");
                        }
                    }
                    //比较当前连接的wifi是不是我们设置的wifi
                    if (wifiSid.equalsIgnoreCase(wifiConnectInfo.getSsid())){
                        //连接wifi成功

                        module.status(1);



                    }else {
                        //连接wifi失败
                        module.status(-3);
                    }
                } else {
                    module.status(-3);
                }

            }
        };

        // The timer starts before the network is added, so the 30 s include the whole connection
        // attempt.
        timer.start();



        // Chooses between a password and an open connection using the same rule as the "connect"
        // branch of command.
        if (!TextUtils.isEmpty(capabilities) && WifiManager.getWifiCipher(capabilities) != WifiManager.WifiCipherType.WIFICIPHER_NOPASS) {
            connectWifiByPassword(wifiConnectInfo.getSsid(), wifiConnectInfo.getPassword(), wifiConnectInfo.getCapabilities());
        } else {
            WifiConfiguration exsits = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isExsits(wifiConnectInfo.getSsid());
            if (exsits == null) {
                WifiConfiguration wc = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).createWifiConfig(wifiConnectInfo.getSsid(), null, WifiManager.WifiCipherType.WIFICIPHER_NOPASS);
                WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).addNetWork(wc);
            } else {
                WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).addNetWork(exsits);
            }
        }
    }

    @Override
    public void getWiFiState(String requestBody, JMEBridgeModule module) {
        // status(1) means Wi-Fi is on and status(0) means it is off.
        WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).init();
        if (WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).isOpenWifi()) {
            module.status(1);
        } else {
            module.status(0);
        }

    }

    @Override
    public void getWiFiInfo(String requestBody, JMEBridgeModule module) {
        // Success carries a one-element array with the cleaned SSID and the BSSID. When no
        // WifiInfo is returned, the module gets failure(JMEngineErrType.JME_ErrNo_WIFI_Disconnect), Wi-Fi not connected.
        WifiInfo wifiInfo = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).getConnectedWifiInfo();
        if (wifiInfo != null) {
            WifiScanInfo info = new WifiScanInfo();
            info.setBssid(wifiInfo.getBSSID());
            String wifiSid = wifiInfo.getSSID();
            if (wifiSid != null && wifiSid.length() > 0) {
                if (wifiSid.contains("\"")) {
                    wifiSid = wifiSid.substring(1, wifiInfo.getSSID().length() - 1);
                }
            }
            if (wifiSid.contains("unknown")) {
                int i = wifiInfo.getNetworkId();
                List<WifiConfiguration> list = WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).getConfigurations();
                for (WifiConfiguration wc : list) {
                    if (wc.networkId == i) {
                        wifiSid = wc.SSID;
                        break;
                    }
                }
                if (wifiSid.contains("\"")) {
                    wifiSid = wifiSid.replace("\"", "");
                }
            }
            info.setSsid(wifiSid);
            WifiScanInfo[] data = { info };
            String wifiInfoStr = "wifiCommand: wifi信息"+wifiSid;
            module.success(data);
        } else {
            module.failure(JMEngineErrType.JME_ErrNo_WIFI_Disconnect);
        }
    }

    @Override
    public void skipSetting(String requestBody, JMEBridgeModule module) {
        // Opens the system Wi-Fi settings screen using the activity field; the module gets no
        // reply.
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void clearWifi(String requestBody, JMEBridgeModule module) {
        // success("") is sent right after destory returns.
        WifiManager.getInstance(JMEAppletLauncher.shared().getTopActivity()).destory();
        module.success("");
    }
}
