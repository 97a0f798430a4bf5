/*
 * Bridges JSON commands from a web page's JavaScript to the shared Ble manager and reports each
 * outcome back through the bridge module as a numeric code. Commands arrive through the
 * JavaScript-visible command(String), which routes back through the bridge, or through
 * command(json, bridgeModule), which stores the bridge and dispatches on the command name. Most
 * handlers parse the command's data string into a request bean, check its ids, call the manager
 * and reply from the manager's callbacks. Scanning and connecting run on the UI thread. Calls
 * share state: the bridge used for replies, the data-type setting used by notifications, the
 * upper-cased scan filter, and the firmware update progress that tells a finished update from a
 * broken one.
 */
package com.fennovel.jmsmartappletengine.api.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.Ble;
import com.belverio.bl.ble.bean.BleBroadcastBean;
import com.google.gson.reflect.TypeToken;
import com.fennovel.ble.callback.BleGattCallback;
import com.fennovel.ble.callback.BleNotifyCallback;
import com.fennovel.ble.callback.BleNotifyErrorCallback;
import com.fennovel.ble.callback.BleReadCallback;
import com.fennovel.ble.callback.BleScanCallback;
import com.fennovel.ble.callback.BleWriteCallback;
import com.fennovel.ble.data.BleDevice;
import com.fennovel.ble.exception.BleException;
import com.fennovel.ble.scan.BleScanRuleConfig;
import com.fennovel.ble.utils.ParsedAdUtils;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.api.bean.JsCallResult;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleCharacteristicGetCallJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleCharacteristicGetRecvJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleCharacteristicNotifyRecvJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleCharacteristicReadCallJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleCharacteristicReadRecvJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleCharacteristicWriteRecvJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleConnectRecvJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleInfoCallJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleRecvJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleScanRecvJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleServiceCallJs;
import com.fennovel.jmsmartappletengine.api.ble.bean.BleType;
import com.fennovel.jmsmartappletengine.api.ble.bean.JsCallCodeData;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.eventbus.EventBusResultModel;
import com.fennovel.jmsmartutils.string.JMJson;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuProgressListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves every Bluetooth command from the page and also receives the firmware update
 * listener events and the adapter-open result event.
 */
public class JMDevBlue implements JMDevBlueImp {
    private String TAG = "JMDevBlue";
    /**
     * Data format for notification payloads, set by the "bleType" command; while null or empty,
     * notifications are sent as lowercase hex.
     */
    private BleType bleType = null;
    /**
     * Upper-cased service UUID filter from the last discovery command, read by the scan callback
     * for every device found.
     */
    private String[] bleScanServices;
    /**
     * Replaced on every command call, and every callback replies through whichever bridge was
     * stored last, so command(json, bridgeModule) must run before any callback can report.
     */
    private JMEBridgeModule bridgeModule;
    /**
     * Counts permissions granted in the current request; reset at the start of each check.
     */
    private int permissCount = 0;
    /**
     * Reset to null by every command, so handlers that need a device look it up again from the
     * request.
     */
    private BleDevice bleDevice = null;
    private DfuProgressListener progressCallback;
    private Activity context;
    /**
     * Last reported upload percent; the disconnect handler compares it with 100 to decide whether
     * the update broke off.
     */
    private int dfuUpdateProgress = 0;

    /**
     * The context is cast to Activity because the permission request and runOnUiThread both need
     * one, so passing any other Context fails here. The DFU listener is
     * built once and handed to the shared manager, so every later firmware update reports through
     * this instance.
     */
    public JMDevBlue(Context context) {
        this.context = (Activity) context;
        // Each launch builds a new instance; the one it replaces stops taking results.
        Object previous = JMEGlobalData.shared().getBridgeDelegate("JMDevBlue");
        if (previous != null) EventBus.getDefault().unregister(previous);
        JMEGlobalData.shared().registerDelegate(this);
        EventBus.getDefault().register(this);

        //升级进度回调
        progressCallback = new DfuProgressListener() {
            // Reports 8000 while the update connects to the device; the connected,
            // process-starting and disconnecting steps send nothing.
            @Override
            public void onDeviceConnecting(String deviceAddress) {
                //正在连接设备
                bridgeModule.blue(new JsCallResult<>(8000, "", ""));
            }

            @Override
            public void onDeviceConnected(String deviceAddress) {
                //设备已经连接
            }

            @Override
            public void onDfuProcessStarting(String deviceAddress) {
                //正在启动 DFU 进程
            }

            @Override
            public void onDfuProcessStarted(String deviceAddress) {
                //DFU 进程已成功启动
                bridgeModule.blue(new JsCallResult<>(8001, "", ""));
            }

            @Override
            public void onEnablingDfuMode(String deviceAddress) {
                //设备准备进入引导加载程序模式
                bridgeModule.blue(new JsCallResult<>(8002, "", ""));
            }

            // Stores the percent before sending so a later disconnect can tell a complete upload
            // from a partial one.
            @Override
            public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
                //当前上传进度已更改 - 百分比、当前速度、平均速度
                dfuUpdateProgress = percent;
                // The payload goes out as JSON text, for example
                // {"progress":42,"currentSpeedBytesPerSecnd":1500.0,"avgSpeedBytesPerSecond":1200.0};
                // the first speed key is spelled exactly as the page expects it.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("progress", percent);
                    jsonObject.put("currentSpeedBytesPerSecnd", speed);
                    jsonObject.put("avgSpeedBytesPerSecond", avgSpeed);
                    bridgeModule.blue(new JsCallResult<>(8003, "", jsonObject.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFirmwareValidating(String deviceAddress) {
                //开始验证上传的固件
                bridgeModule.blue(new JsCallResult<>(8004, "", ""));
            }

            @Override
            public void onDeviceDisconnecting(String deviceAddress) {
                //DFU Target 正在断开连接
            }

            // A disconnect at 73% sends 8005, and one at 100% sends nothing. Completion, abort and
            // error reset the progress to 0, so a disconnect after any of them sends 8005.
            @Override
            public void onDeviceDisconnected(String deviceAddress) {
                //设备已断开，进度未到 100 时视为升级失败
                if (dfuUpdateProgress != 100) {
                    bridgeModule.blue(new JsCallResult<>(8005, "", ""));
                }
            }

            @Override
            public void onDfuCompleted(String deviceAddress) {
                //DFU 已完成
                dfuUpdateProgress = 0;
                bridgeModule.blue(new JsCallResult<>(8006, "", ""));
            }

            // Abort and error both send 8007, so the page cannot tell them apart from the code
            // alone.
            @Override
            public void onDfuAborted(String deviceAddress) {
                //  操作已被中止
                dfuUpdateProgress = 0;
                bridgeModule.blue(new JsCallResult<>(8007, "", ""));
            }

            @Override
            public void onError(String deviceAddress, int error, int errorType, String message) {
                //升级各个环节出错都会进入此回调
                dfuUpdateProgress = 0;
                bridgeModule.blue(new JsCallResult<>(8007, "", ""));
            }
        };
        // Registers the listener on the shared manager, which serves every update started later.
        Ble.getManager().setProgressCallback(progressCallback);

    }


    /**
     * The command field picks the handler. An unknown name falls to the empty default, so nothing
     * runs and no reply is sent.
     */
    @Override
    public void command(String json, JMEBridgeModule bridgeModule) {
        this.bridgeModule = bridgeModule;
        BleRecvJs bleRecvJs = JMJson.jsonToBean(json, new TypeToken<BleRecvJs>() {
        });
        // Clears the device chosen by the previous command so no handler reuses it by accident.
        bleDevice = null;
        switch (bleRecvJs.getCommand()) {
            case "bleType":
                setType(bleRecvJs);
                break;
            case "initBle"://初始化蓝牙模块
                init();
                break;
            case "getAdapterState"://获取蓝牙是否打开
                getStatus();
                break;
            case "openAdapter"://打开蓝牙
                goOpen();
                break;
            case "clearAdapter": // 关闭蓝牙模块
                clear();
                break;
            case "startDevicesDiscovery": // 开启搜索
                search(bleRecvJs);
                break;
            case "stopDevicesDiscovery": // 停止搜索
                // Stopping discovery replies 2001, the same code the scan callback sends when a
                // scan ends on its own.
                Ble.getManager().cancelScan();
                bridgeModule.blue(new JsCallCodeData<>(2001, ""));
                break;
            case "getConnectedDevices":// 获取蓝牙连接的设备
                getConnectDevice();
                break;
            case "createBLEConnection"://连接蓝牙设备
                connectDevice(bleRecvJs);
                break;
            case "closeBLEConnection"://断开设备连接
                disConnect(bleRecvJs);
                break;
            case "getBLEDeviceServices"://获取蓝牙设备所有服务
                getDeviceServices(bleRecvJs);
                break;
            case "getBLEDeviceCharacteristics":// 获取蓝牙设备Characteristic
                getDeviceCharacteristics(bleRecvJs);
                break;
            case "readBLECharacteristicValue"://读取蓝牙设备Characteristic
                readCharacteristics(bleRecvJs);
                break;
            case "writeBLECharacteristicValue": // 写入蓝牙设备Characteristic
                writeCharacteristics(bleRecvJs);
                break;
            case "notifyBLECharacteristicValueChange":// 启用低功耗蓝牙设备特征值变化时的 notify 功能
                nofityCharacteristics(bleRecvJs);
                break;
            case "dfuUpdate": // 升级
                update(bleRecvJs);
                break;
            default:
        }

    }

    /**
     * Called by page JavaScript on a WebView background thread; the raw string is handed to the
     * bridge under the name "jm_dev_blue.command" and this method sends no reply itself.
     */
    @JavascriptInterface
    public void command(String command) {
        JMEBridgeModule.bridgeMethodToRun("jm_dev_blue.command", command, null);
    }


    /**
     * 检查权限
     */
    private void checkLocationPermission() {

        // Reset per request, or grants from an earlier request would count toward this one.
        permissCount = 0;
        List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.BLUETOOTH);
        permissionsList.add(Manifest.permission.BLUETOOTH_ADMIN);
        if (!Ble.getManager().isBlueEnable()) {

            bridgeModule.blue(new JsCallCodeData<>(1007, ""));
            return;
        }


        String[] permissions = permissionsList.toArray(new String[0]);
        RxPermissions rxPermissions = new RxPermissions(context);
        rxPermissions
                .requestEach(permissions)
                .subscribe(new Observer<Permission>() {
                    // The Disposable from onSubscribe is kept so the completion and error
                    // callbacks can release the subscription.
                    io.reactivex.disposables.Disposable d;
                    @Override
                    public void onComplete() {
                        if(d != null && !d.isDisposed()){
                            d.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(d != null && !d.isDisposed()){
                            d.dispose();
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            permissCount++;
                            if (permissCount >= permissions.length) {//全部权限获取
                                blueToothStartDiscovery(true);
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            bridgeModule.blue(new JsCallCodeData<>(1009, ""));
                        }
                    }
                });
    }


    /**
     * 初始化蓝牙模块
     */
    private void init() {

        if (Ble.getManager().init(context.getApplication())) {
            Ble.getManager().enableLog(true)
                    .setReConnectCount(1, 5000)
                    .setConnectOverTime(20000)
                    .setOperateTimeout(5000);
            bridgeModule.blue(new JsCallCodeData<>(1000, ""));

        } else {
            bridgeModule.blue(new JsCallCodeData<>(1001, ""));

        }

    }

    /**
     * 获取搜索服务的UUid-->开启蓝牙搜索
     *
     * @param bleRecvJs
     */
    private void search(BleRecvJs bleRecvJs) {


        BleScanRecvJs bleScanRecvJs = JMJson.jsonToBean(bleRecvJs.getData(), new TypeToken<BleScanRecvJs>() {
        });
        if (bleScanRecvJs != null) {
            //由于匹配uuid时都是需要大写的
            bleScanServices = bleScanRecvJs.getServices();
            // Upper-cases each entry in place, since the scan callback compares them with
            // upper-cased advertised UUIDs; "fff0" becomes "FFF0". When the parsed data is null,
            // the filter from the previous search stays.
            for (int i = 0; bleScanServices != null && i < bleScanServices.length; i++) {
                bleScanServices[i] = bleScanServices[i].toUpperCase();
            }
        }
        if (context != null && !context.isFinishing()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkLocationPermission();
                }
            });

        }


    }


    /**
     * 打开蓝牙
     */
    private void goOpen() {


        // Request code 104 must match the one checked in onMessageEvent. No reply is sent here
        // when BLE is supported; the result arrives later as an event, which only the applet
        // screen in front posts, so it asks.
        if (Ble.getManager().isSupportBle()) {
            Ble.getManager().toOpenBle(JMEAppletLauncher.shared().getTopActivity(), Constant.REQUEST_BLUE_OPEN);
        } else {
            bridgeModule.blue(new JsCallCodeData<>(1005, ""));
        }


    }


    /**
     * 关闭adapter
     */

    private void clear() {
        // Scanning is cancelled before the manager is destroyed, then 1002 is sent.
        Ble.getManager().cancelScan();
        Ble.getManager().destroy();
        bridgeModule.blue(new JsCallCodeData<>(1002, ""));
    }


    /**
     * Passing false only sends 1010. Otherwise a scan rule with auto-connect on and a 30000 ms
     * timeout is installed before the scan starts, so the scan uses that rule.
     */
    public void blueToothStartDiscovery(boolean isEnable) {



        if (!isEnable) {//设备没有打开
            bridgeModule.blue(new JsCallCodeData<>(1010, ""));
            return;
        }


        // 扫描规则
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setAutoConnect(true).setScanTimeOut(30000).build();
        Ble.getManager().initScanRule(scanRuleConfig);

        Ble.getManager().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                //开始扫描
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                //每扫描到一个蓝牙设备的时候触发
                super.onLeScan(bleDevice);

            }

            // Keeps a device only if it advertises at least one service UUID that passes the
            // filter. With filter {"FFF0"}, an advertised UUID upper-cased to "0000FFF0-…"
            // contains "FFF0" and matches. Devices with no advertised UUIDs or no parsed record
            // are always dropped.
            @Override
            public void onScanning(BleDevice result) {
                // 扫描到符合规则的设备
                if (result == null) {
                    return;
                }
                // Parses the raw scan record for UUIDs, local name, service data and manufacturer
                // value; a null result is handled by every read below.
                BleBroadcastBean localBroadcastData = ParsedAdUtils.parseData(result.getScanRecord());//解析map数据获取name，uuid的信息


                BleInfoCallJs bleInfoCallJs = new BleInfoCallJs();
                boolean isService = false;//是否有搜索的服务
                //如果有services
                if (localBroadcastData != null) {
                    List<UUID> findUuid = localBroadcastData.getUuids();
                    if (findUuid != null && findUuid.size() > 0) {
                        String[] uuids = new String[findUuid.size()];
                        for (int i = 0; i < findUuid.size(); i++) { //设备可以提多个服务
                            uuids[i] = findUuid.get(i).toString().toUpperCase().trim();

                            // An empty filter array accepts any device that advertises at least
                            // one UUID.
                            if (bleScanServices == null || bleScanServices.length <= 0) {
                                isService = true;
                                bleInfoCallJs.setAdvertisServiceUUIDs(uuids);
                            } else {
                                for (int k = 0; k < bleScanServices.length; k++) {
                                    // Matching is by substring, so a short id matches a full
                                    // 128-bit UUID. An empty filter entry matches every UUID.
                                    if (bleScanServices[k].isEmpty() || uuids[i].contains(bleScanServices[k].trim())) {
                                        isService = true;
                                        bleInfoCallJs.setAdvertisServiceUUIDs(uuids);
                                    }
                                }

                            }

                        }
                    }
                }

                // Drops devices that did not match, so they are never reported.
                if (!isService) {//没有搜索的服务

                    return;
                }


                bleInfoCallJs.setName(TextUtils.isEmpty(result.getName()) ? "" : result.getName().trim());
                bleInfoCallJs.setDeviceId(TextUtils.isEmpty(result.getMac()) ? "" : result.getMac().trim());

                bleInfoCallJs.setRSSI(result.getRssi());
                // The manufacturer value is cast to int and sent as decimal text.
                bleInfoCallJs.setAdvertisData(localBroadcastData == null ? "" : (int) localBroadcastData.getManufacturer() + "");
                bleInfoCallJs.setLocalName(localBroadcastData == null || TextUtils.isEmpty(localBroadcastData.getLocalName()) ? "" : localBroadcastData.getLocalName().trim());
                bleInfoCallJs.setServiceData(localBroadcastData == null || TextUtils.isEmpty(localBroadcastData.getServiceData()) ? "" : localBroadcastData.getServiceData().trim());


                // Sends 2000 once for every device that passes the filter, so one scan can produce
                // many replies.
                bridgeModule.blue(new JsCallCodeData<>(2000, bleInfoCallJs));
            }

            // Sent when the scan ends, for example after the 30000 ms timeout.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // 扫描结束
                bridgeModule.blue(new JsCallCodeData<>(2001, ""));


            }
        });


    }


    /**
     * 连接蓝牙设备
     *
     * @param bleRecvJs
     */
    private void connectDevice(BleRecvJs bleRecvJs) {
        // The MAC comes from the deviceId in the request data. An empty one ends the call with no
        // reply.
        String mac = getDeviceMac(bleRecvJs);
        boolean isFrist = getIsFristConnect(bleRecvJs);

        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (context != null && !context.isFinishing()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Skips a device that is already connected, with no reply. Otherwise scanning
                    // is cancelled before connecting.
                    if (!Ble.getManager().isConnected(mac)) {
                        Ble.getManager().cancelScan();
                        connectBluetoothDevice(mac, isFrist);
                    }

                }
            });

        }


    }

    /**
     * Empty request data gives false; otherwise the isFristConnect flag from the same bean
     * getDeviceMac reads.
     */
    private boolean getIsFristConnect(BleRecvJs bleRecvJs) {
        String datas = bleRecvJs.getData();
        if (TextUtils.isEmpty(datas)) {
            return false;
        }
        BleConnectRecvJs connectRecvJs = JMJson.jsonToBean(datas, new TypeToken<BleConnectRecvJs>() {
        });

        return connectRecvJs.isFristConnect();
    }

    /**
     * Each missing piece (request, data, parsed bean, deviceId) gives "", which connectDevice
     * treats as "do nothing".
     */
    private String getDeviceMac(BleRecvJs bleRecvJs) {
        if (bleRecvJs == null) {
            return "";
        }
        String datas = bleRecvJs.getData();
        if (TextUtils.isEmpty(datas)) {
            return "";
        }
        BleConnectRecvJs connectRecvJs = JMJson.jsonToBean(datas, new TypeToken<BleConnectRecvJs>() {
        });

        if (connectRecvJs == null) {
            return "";
        } else {
            if (TextUtils.isEmpty(connectRecvJs.getDeviceId())) {
                return "";
            } else {
                return connectRecvJs.getDeviceId();
            }
        }
    }

    /**
     * Finds the device by exact, case-sensitive MAC equality among the controller's device list.
     * Returns null if the request has no data or no entry matches.
     */
    private BleDevice getBleDevice(BleRecvJs bleRecvJs) {
        if (bleRecvJs == null) {
            return null;
        }
        String datas = bleRecvJs.getData();
        if (TextUtils.isEmpty(datas)) {
            return null;
        }
        BleConnectRecvJs connectRecvJs = JMJson.jsonToBean(datas, new TypeToken<BleConnectRecvJs>() {
        });

        BleDevice bleDevices = null;
        List<BleDevice> scanResultList = Ble.getManager().getMultipleBluetoothController().getDeviceList();

        for (int i = 0; i < scanResultList.size(); i++) {
            if (scanResultList.get(i).getMac().equals(connectRecvJs.getDeviceId())) {
                bleDevices = scanResultList.get(i);
                break;
            }
        }

        return bleDevices;

    }

    /**
     * 连接蓝牙设备
     */
    public void connectBluetoothDevice(String mac, boolean isFrist) {

        Ble.getManager().connect(mac, isFrist, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // 开始连接
                bridgeModule.blue(new JsCallCodeData<>(3000, ""));

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // 连接失败
                bridgeModule.blue(new JsCallCodeData<>(3002, ""));

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 连接成功
                bridgeModule.blue(new JsCallCodeData<>(3001, ""));

            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 连接中断
                bridgeModule.blue(new JsCallCodeData<>(3005, "")); //断开连接




            }
        });




    }


    /**
     * 断开设备连接
     *
     * @param bleRecvJs
     */
    private void disConnect(BleRecvJs bleRecvJs) {
        // The looked-up device may be null and is passed to the manager as it is. 3005 is sent
        // right away without waiting for the disconnect to finish.
        bleDevice = getBleDevice(bleRecvJs);

        Ble.getManager().disConnectBle(bleDevice);
        bridgeModule.blue(new JsCallCodeData<>(3005, ""));

    }


    /**
     * 获取当前连接的设备信息
     */
    private void getConnectDevice() {

        List<BleDevice> deviceList = Ble.getManager().getAllConnectedDevice();
        if (deviceList != null && deviceList.size() != 0) {
            bleDevice = deviceList.get(0);//默认获取一个连接设备

            BleBroadcastBean localBroadcastData = ParsedAdUtils.parseData(bleDevice.getScanRecord());//解析map数据获取name，uuid的信息

            BleInfoCallJs bleInfoCallJs = new BleInfoCallJs();
            bleInfoCallJs.setName(bleDevice.getName());
            bleInfoCallJs.setDeviceId(bleDevice.getMac());
            bleInfoCallJs.setRSSI(bleDevice.getRssi());
            bleInfoCallJs.setAdvertisData(localBroadcastData == null ? "" : (int) localBroadcastData.getManufacturer() + "");
            bleInfoCallJs.setLocalName(localBroadcastData == null ? "" : localBroadcastData.getLocalName());
            bleInfoCallJs.setServiceData(localBroadcastData == null ? "" : localBroadcastData.getServiceData());


            bridgeModule.blue(new JsCallCodeData<>(3006, bleInfoCallJs));
        } else {
            bridgeModule.blue(new JsCallCodeData<>(3006, ""));

        }


    }

    /**
     * Builds one entry per GATT service of the looked-up device, with its UUID upper-cased and
     * primary set only for SERVICE_TYPE_PRIMARY, and replies 4001.
     */
    private void getDeviceServices(BleRecvJs bleRecvJs) {
        bleDevice = getBleDevice(bleRecvJs);

        List<BluetoothGattService> bluetoothGattServiceList = Ble.getManager().getServices(bleDevice);
        BleServiceCallJs[] services = new BleServiceCallJs[bluetoothGattServiceList.size()];

        for (int i = 0; i < bluetoothGattServiceList.size(); i++) {
            BleServiceCallJs bleServiceCallJs = new BleServiceCallJs();
            bleServiceCallJs.setUuid(bluetoothGattServiceList.get(i).getUuid().toString().toUpperCase());
            if (bluetoothGattServiceList.get(i).getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY) {//设置一个uuid获取是主要的还是从属的
                bleServiceCallJs.setPrimary(true);
            } else {
                bleServiceCallJs.setPrimary(false);
            }

            services[i] = bleServiceCallJs;
        }


        bridgeModule.blue(new JsCallCodeData<>(4001, services));
    }


    /**
     * 获取蓝牙设备Characteristic
     *
     * @param bleRecvJs 此处认为一个设备如果连接上，服务和特征值都不会随意变化
     */
    private void getDeviceCharacteristics(BleRecvJs bleRecvJs) {

        List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList = getCharacteristics(bleRecvJs);


        if (bluetoothGattCharacteristicList == null || bluetoothGattCharacteristicList.size() == 0) {
            bridgeModule.blue(new JsCallCodeData<>(5001, ""));
            return;
        }

        BleCharacteristicGetCallJs[] bleCharacteristicGetCallJs = new BleCharacteristicGetCallJs[bluetoothGattCharacteristicList.size()];
        for (int i = 0; i < bluetoothGattCharacteristicList.size(); i++) {
            int charaProp = bluetoothGattCharacteristicList.get(i).getProperties();
            UUID uuid = bluetoothGattCharacteristicList.get(i).getUuid();
            BleCharacteristicGetCallJs.Property property = new BleCharacteristicGetCallJs.Property();

            //Property 该characteristic的属性
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                property.setRead(true);
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0 || (charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 || (charaProp & BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE) > 0) {
                property.setWrite(true);
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                property.setNotify(true);
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                property.setIndicate(true);
            }


            BleCharacteristicGetCallJs bleCharacteristicGetCallJs1 = new BleCharacteristicGetCallJs();
            bleCharacteristicGetCallJs1.setUuid(uuid.toString().toUpperCase());
            bleCharacteristicGetCallJs1.setProperties(property);

            bleCharacteristicGetCallJs[i] = bleCharacteristicGetCallJs1;
        }

        bridgeModule.blue(new JsCallCodeData<>(5001, bleCharacteristicGetCallJs));


    }

    /**
     * Looks up characteristics by deviceId and serviceId strings; returns null whenever the
     * request, its data or either id is missing.
     */
    private List<BluetoothGattCharacteristic> getCharacteristics(BleRecvJs bleRecvJs) {
        if (bleRecvJs == null) {
            return null;
        }
        String datas = bleRecvJs.getData();
        if (TextUtils.isEmpty(datas)) {
            return null;
        }
        BleCharacteristicGetRecvJs bleCharacteristicGetRecvJs = JMJson.jsonToBean(datas, new TypeToken<BleCharacteristicGetRecvJs>() {
        });

        if (bleCharacteristicGetRecvJs == null ||
                TextUtils.isEmpty(bleCharacteristicGetRecvJs.getDeviceId()) ||
                TextUtils.isEmpty(bleCharacteristicGetRecvJs.getServiceId())) {
            return null;
        }
        return Ble.getManager().getCharacteristics(bleCharacteristicGetRecvJs.getDeviceId(), bleCharacteristicGetRecvJs.getServiceId());

    }


    /**
     * 读取蓝牙设备Characteristic
     *
     * @param bleRecvJs
     */
    private void readCharacteristics(BleRecvJs bleRecvJs) {
        if (bleRecvJs == null) {
            return;
        }
        String datas = bleRecvJs.getData();
        if (TextUtils.isEmpty(datas)) {
            return;
        }
        BleCharacteristicReadRecvJs characteristicReadRecvJs = JMJson.jsonToBean(datas, new TypeToken<BleCharacteristicReadRecvJs>() {
        });

        if (characteristicReadRecvJs == null ||
                TextUtils.isEmpty(characteristicReadRecvJs.getDeviceId()) ||
                TextUtils.isEmpty(characteristicReadRecvJs.getServiceId()) ||
                TextUtils.isEmpty(characteristicReadRecvJs.getCharacteristicId())) {
            return;
        }


        // The manager's read and write calls take the characteristic id before the service id.
        Ble.getManager().readCharacteristics(characteristicReadRecvJs.getDeviceId(),
                characteristicReadRecvJs.getCharacteristicId(),
                characteristicReadRecvJs.getServiceId(), new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        BleCharacteristicReadCallJs bleCharacteristicReadCallJs = new BleCharacteristicReadCallJs();
                        bleCharacteristicReadCallJs.setValue(Arrays.toString(data));
                        bleCharacteristicReadCallJs.setCharacteristicId(characteristicReadRecvJs.getCharacteristicId());
                        bleCharacteristicReadCallJs.setServiceId(characteristicReadRecvJs.getServiceId());


                        // A successful read replies 5001, the same code as the characteristic
                        // list, and a failure replies 5002 with a null payload.
                        bridgeModule.blue(new JsCallResult<>(5001, "", bleCharacteristicReadCallJs));

                    }

                    @Override
                    public void onReadFailure(BleException exception) {

                        bridgeModule.blue(new JsCallResult<>(5002, "", null));

                    }
                });
    }


    /**
     * 写入蓝牙设备Characteristic
     *
     * @param bleRecvJs
     */
    private void writeCharacteristics(BleRecvJs bleRecvJs) {
        if (bleRecvJs == null) {
            return;
        }
        String datas = bleRecvJs.getData();
        if (TextUtils.isEmpty(datas)) {
            return;
        }
        BleCharacteristicWriteRecvJs characteristicWriteRecvJs = JMJson.jsonToBean(datas, new TypeToken<BleCharacteristicWriteRecvJs>() {
        });

        if (characteristicWriteRecvJs == null ||
                TextUtils.isEmpty(characteristicWriteRecvJs.getDeviceId()) ||
                TextUtils.isEmpty(characteristicWriteRecvJs.getServiceId()) ||
                TextUtils.isEmpty(characteristicWriteRecvJs.getCharacteristicId())) {
            return;
        }


        Ble.getManager().writeCharacteristics(characteristicWriteRecvJs.getValue(), characteristicWriteRecvJs.getDeviceId(),
                characteristicWriteRecvJs.getCharacteristicId(), characteristicWriteRecvJs.getServiceId(), new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // Sends 6001 on every onWriteSuccess call, whatever current and total are.
                        bridgeModule.blue(new JsCallResult<>(6001, "", ""));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // 操作失败信息
                        bridgeModule.blue(new JsCallResult<>(6002, "", ""));

                    }
                });
    }


    /**
     * 是否启用 notify
     *
     * @param bleRecvJs
     */
    private void nofityCharacteristics(BleRecvJs bleRecvJs) {
        if (bleRecvJs == null) {
            return;
        }
        String datas = bleRecvJs.getData();
        if (TextUtils.isEmpty(datas)) {
            return;
        }
        BleCharacteristicNotifyRecvJs characteristicRecvJs = JMJson.jsonToBean(datas, new TypeToken<BleCharacteristicNotifyRecvJs>() {
        });

        if (characteristicRecvJs == null ||
                TextUtils.isEmpty(characteristicRecvJs.getDeviceId()) ||
                TextUtils.isEmpty(characteristicRecvJs.getServiceId()) ||
                TextUtils.isEmpty(characteristicRecvJs.getCharacteristicId())) {
            return;
        }

        BleDevice bleDevices = null;
        List<BleDevice> scanResultList = Ble.getManager().getMultipleBluetoothController().getDeviceList();

        for (int i = 0; i < scanResultList.size(); i++) {
            if (scanResultList.get(i).getMac().equals(characteristicRecvJs.getDeviceId())) {
                bleDevices = scanResultList.get(i);
                break;
            }
        }
        if (bleDevices == null) {

            return;
        }

        // Enabling replies 5004 or 5005 with the failure's description. Each changed value later
        // arrives as 5003 with the service and characteristic ids.
        if (characteristicRecvJs.isState()) {

            Ble.getManager().notify(bleDevices,
                    characteristicRecvJs.getServiceId(),
                    characteristicRecvJs.getCharacteristicId(),
                    new BleNotifyCallback() {
                        @Override
                        public void onNotifySuccess() {
                            bridgeModule.blue(new JsCallCodeData<>(5004, ""));
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {

                            bridgeModule.blue(new JsCallCodeData<>(5005, exception.getDescription()));
                        }

                        // The format is read from bleType on every notification, so a later
                        // "bleType" command changes the output of notifications that are already
                        // on. Only "utf8", in any letter case, gives UTF-8 text.
                        @Override
                        public void onCharacteristicChanged(byte[] bytes) {
                            String datas = null;
                            if (bleType == null || TextUtils.isEmpty(bleType.getDataType())) {
                                datas = bleByte2Str(bytes);
                            } else {

                                if (bleType.getDataType().equalsIgnoreCase("utf8")) {
                                    datas = new String(bytes, StandardCharsets.UTF_8);
                                } else if (bleType.getDataType().equalsIgnoreCase("Hex")) {
                                    datas = bleByte2Str(bytes);
                                } else if (bleType.getDataType().equalsIgnoreCase("Hex")) {
                                    byte[] decode = BleDataUtil.Decrypt(bytes, BleDataUtil.KEY);
                                    datas = bleByte2Str(decode); //返回字符串
                                } else if (bleType.getDataType().equalsIgnoreCase("WMUTF8")) {
                                    datas = bleByte2Str(bytes);
                                } else {
                                    datas = bleByte2Str(bytes);
                                }

                            }

                            // A null value sends nothing.
                            if (bytes != null) {
                                BleCharacteristicReadCallJs bleCharacteristicReadCallJs = new BleCharacteristicReadCallJs();
                                bleCharacteristicReadCallJs.setValue(datas);
                                bleCharacteristicReadCallJs.setCharacteristicId(characteristicRecvJs.getCharacteristicId());
                                bleCharacteristicReadCallJs.setServiceId(characteristicRecvJs.getServiceId());

                                bridgeModule.blue(new JsCallCodeData<>(5003, bleCharacteristicReadCallJs));

                            }
                        }
                    });

        } else {
            // Disabling replies 5006 at once, without any callback from the manager.
            Ble.getManager().stopNotify(bleDevices,
                    characteristicRecvJs.getServiceId(),
                    characteristicRecvJs.getCharacteristicId());
            bridgeModule.blue(new JsCallCodeData<>(5006, ""));


        }


    }


    /**
     * Writes two lowercase hex digits per byte, with no separators. {0x0A, (byte)0xFF} gives
     * "0aff". Null or empty input gives "".
     */
    public String bleByte2Str(byte[] byteArray) {

        if (byteArray == null || byteArray.length == 0) {
            return "";
        }
        // 转为16进制数
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; ++i) {

            // Masking with 0xFF drops sign extension: byte -1 becomes 255 and prints "ff", not
            // "ffffffff".
            int tmp = byteArray[i] & 0xFF;
            String tmpStr = Integer.toHexString(tmp);
            // Pads single-digit values so 0x0A prints as "0a" and every byte keeps two characters.
            if (tmpStr.length() == 1) {
                tmpStr = "0" + tmpStr;
            }
            hexString.append(tmpStr);

        }

        return hexString.toString();
    }

    /**
     * 是否有打开蓝牙
     */
    private void getStatus() {
        if (Ble.getManager().isBlueEnable()) {
            bridgeModule.blue(new JsCallCodeData<>(1008, ""));

        } else {
            bridgeModule.blue(new JsCallCodeData<>(1007, ""));
        }


    }

    /**
     * 升级
     *
     * @param bleRecvJs
     */
    private void update(BleRecvJs bleRecvJs) {

        dfuUpdateProgress = 0;
        String fileName = bleRecvJs.getData(); // the firmware zip's name in the applet
        fileName = JMEGlobalData.shared().getAppletConfig().isLocalTest ? JMEGlobalData.shared().getAppletConfig().localTestUrl + fileName : JMEGlobalData.shared().getAppletConfig().appletPath +  "/"  + fileName;

        // Setup failures reuse the listener's codes: an empty path or missing file sends 8007 and
        // no device sends 8005. Progress from then on comes through the listener set in the
        // constructor.
        Ble.getManager().update(fileName, DfuService.class, new BleNotifyErrorCallback() {
            @Override
            public void emtyPath() {
                bridgeModule.blue(new JsCallCodeData<>(8007, ""));

            }

            @Override
            public void fileNotFind() {
                bridgeModule.blue(new JsCallCodeData<>(8007, ""));

            }

            @Override
            public void noDevice() {
                bridgeModule.blue(new JsCallCodeData<>(8005, ""));

            }
        });
    }


    /**
     * 数据是否需要转换
     *
     * @param bleRecvJs
     */
    private void setType(BleRecvJs bleRecvJs) {
        if (!TextUtils.isEmpty(bleRecvJs.getData())) {

            bleType = JMJson.jsonToBean(bleRecvJs.getData(), new TypeToken<BleType>() {
            });
            bridgeModule.blue(new JsCallCodeData<>(7000, ""));
        } else {
            bridgeModule.blue(new JsCallCodeData<>(7001, ""));
        }

    }


    /**
     * EventBus delivers this on the main thread. Only request code 104, the one goOpen uses, is
     * handled. Result -1 is Activity.RESULT_OK and sends 1000; any other result sends 1001.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusResultModel eventBusResultModel) {
        if (eventBusResultModel.requestCode == Constant.REQUEST_BLUE_OPEN) {//打开蓝牙的结果
            if (eventBusResultModel.resultCode == Activity.RESULT_OK) {
                bridgeModule.blue(new JsCallResult<>(1000, "", ""));
            } else {
                bridgeModule.blue(new JsCallResult<>(1001, "", ""));
            }
        }

    }


}
