/*
 * The BLE library's entry point over android.bluetooth. init takes the adapter from the
 * application; scan runs Android's LE scan under the scan rule and reports each device; connect
 * opens a BleBluetooth by MAC address, which the MultipleBluetoothController lists once connected;
 * read, write and notify go to a connected device's BleBluetooth by service and characteristic
 * UUID strings. The class is not final and has a public constructor, so an app can subclass it as
 * its own singleton. Callbacks run on the main thread.
 */
package com.fennovel.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennovel.ble.bluetooth.BleBluetooth;
import com.fennovel.ble.bluetooth.MultipleBluetoothController;
import com.fennovel.ble.callback.BleGattCallback;
import com.fennovel.ble.callback.BleNotifyCallback;
import com.fennovel.ble.callback.BleReadCallback;
import com.fennovel.ble.callback.BleScanCallback;
import com.fennovel.ble.callback.BleWriteCallback;
import com.fennovel.ble.data.BleDevice;
import com.fennovel.ble.exception.BleException;
import com.fennovel.ble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private final MultipleBluetoothController multipleBluetoothController = new MultipleBluetoothController();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean logEnabled;
    private int maxConnectCount = 7;
    private int operateTimeout = 5000;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private long connectOverTime = 10000;

    /** The running scan's callback (null when no scan runs) and the devices it found, by MAC. */
    private BleScanCallback scanCallback;
    private final Map<String, BleDevice> scanResults = new LinkedHashMap<>();
    /** A scan that runs its time ends with onScanFinished; cancelScan stops one without a report. */
    private final Runnable scanTimeout = () -> {
        BleScanCallback callback = scanCallback;
        List<BleDevice> found = new ArrayList<>(scanResults.values());
        cancelScan();
        callback.onScanFinished(found);
    };
    private final BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> {
        Runnable report = () -> {
            BleScanCallback callback = scanCallback;
            if (callback == null) {
                return;
            }
            BleDevice bleDevice = new BleDevice(device, rssi, scanRecord);
            callback.onLeScan(bleDevice);
            if (scanResults.put(bleDevice.getMac(), bleDevice) == null) {
                callback.onScanning(bleDevice);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            handler.post(report);
        }
    };

    public BleManager() {
    }

    /** True when the device has a Bluetooth adapter and supports BLE. */
    public boolean init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        return isSupportBle();
    }

    public Context getContext() {
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isSupportBle() {
        return bluetoothAdapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /** Failed connection attempts are retried count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, count);
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public BleManager setReConnectCount(int count) {
        return setReConnectCount(count, reConnectInterval);
    }

    /** How long one connection attempt may take until the services are discovered, in ms. */
    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** How long a read, write packet or notification switch waits for the device, in ms. */
    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    /** How many devices may be connected at once; a connection beyond it fails. */
    public BleManager setMaxConnectCount(int count) {
        maxConnectCount = count;
        return this;
    }

    public int getMaxConnectCount() {
        return maxConnectCount;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public int getReConnectCount() {
        return reConnectCount;
    }

    public long getReConnectInterval() {
        return reConnectInterval;
    }

    public long getConnectOverTime() {
        return connectOverTime;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return scanRuleConfig;
    }

    /** Starts a scan unless one runs or Bluetooth is off; it ends after the rule's time or on cancelScan. */
    public void scan(BleScanCallback callback) {
        if (scanCallback != null || !isBlueEnable() || !bluetoothAdapter.startLeScan(leScanCallback)) {
            callback.onScanStarted(false);
            return;
        }
        log("scan started");
        scanResults.clear();
        scanCallback = callback;
        callback.onScanStarted(true);
        if (scanRuleConfig.getScanTimeOut() > 0) {
            handler.postDelayed(scanTimeout, scanRuleConfig.getScanTimeOut());
        }
    }

    /** Stops the running scan without reporting it: whoever stops it answers for it. */
    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        scanCallback = null;
        handler.removeCallbacks(scanTimeout);
        bluetoothAdapter.stopLeScan(leScanCallback);
        log("scan finished, " + scanResults.size() + " devices");
    }

    public void connect(String mac, BleGattCallback callback) {
        connect(mac, false, callback);
    }

    /**
     * Connects to the device with this MAC (the one the last scan saw, keeping its advertisement).
     * A first connection connects directly; a later one uses the scan rule's autoConnect.
     */
    public void connect(String mac, boolean isFirst, BleGattCallback callback) {
        BleDevice bleDevice = scanResults.get(mac);
        if (bleDevice == null && bluetoothAdapter != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
            bleDevice = new BleDevice(bluetoothAdapter.getRemoteDevice(mac), 0, null);
        }
        if (bleDevice == null || !isBlueEnable()) {
            callback.onConnectFail(bleDevice, new BleException(bleDevice == null ? "invalid MAC address " + mac : "Bluetooth is off"));
        } else if (multipleBluetoothController.getDeviceList().size() >= maxConnectCount) {
            callback.onConnectFail(bleDevice, new BleException("already " + maxConnectCount + " devices connected"));
        } else {
            new BleBluetooth(this, bleDevice).connect(!isFirst && scanRuleConfig.isAutoConnect(), callback);
        }
    }

    public boolean isConnected(String mac) {
        return multipleBluetoothController.get(mac) != null;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && isConnected(bleDevice.getMac());
    }

    /** Disconnects a connected device; its BleGattCallback gets onDisConnected. */
    public void disconnect(BleDevice bleDevice) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        if (bleBluetooth != null) {
            bleBluetooth.disconnect();
        }
    }

    /** Stops the scan and closes every connection without reporting it. */
    public void destroy() {
        cancelScan();
        multipleBluetoothController.destroy();
    }

    public List<BleDevice> getAllConnectedDevice() {
        return multipleBluetoothController.getDeviceList();
    }

    public MultipleBluetoothController getMultipleBluetoothController() {
        return multipleBluetoothController;
    }

    public BleBluetooth getBleBluetooth(BleDevice bleDevice) {
        return bleDevice == null ? null : multipleBluetoothController.get(bleDevice.getMac());
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        return bleBluetooth == null ? null : bleBluetooth.getBluetoothGatt();
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        if (bleBluetooth == null) {
            callback.onNotifyFailure(new BleException("device not connected"));
        } else {
            bleBluetooth.notify(serviceUuid, notifyUuid, callback);
        }
    }

    public void stopNotify(BleDevice bleDevice, String serviceUuid, String notifyUuid) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        if (bleBluetooth != null) {
            bleBluetooth.stopNotify(serviceUuid, notifyUuid);
        }
    }

    public void read(BleDevice bleDevice, String serviceUuid, String readUuid, BleReadCallback callback) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        if (bleBluetooth == null) {
            callback.onReadFailure(new BleException("device not connected"));
        } else {
            bleBluetooth.read(serviceUuid, readUuid, callback);
        }
    }

    /** With split, data goes in 20-byte packets, each reported by onWriteSuccess(current, total, packet). */
    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split, BleWriteCallback callback) {
        BleBluetooth bleBluetooth = getBleBluetooth(bleDevice);
        if (bleBluetooth == null) {
            callback.onWriteFailure(new BleException("device not connected"));
        } else {
            bleBluetooth.write(serviceUuid, writeUuid, data, split, callback);
        }
    }

    private void log(String msg) {
        if (logEnabled) {
            Log.d("BleManager", msg);
        }
    }
}
