/*
 * A singleton that extends BleManager with helpers keyed by MAC address: connecting, listing
 * services and characteristics, and reading, writing or subscribing to characteristics, plus
 * firmware update through the DFU service library. Characteristic operations find the device by
 * MAC among the controller's connected devices, so they do nothing unless that device is already
 * connected. A firmware update always targets the first connected device. It registers one
 * progress listener that forwards every DFU event to the callback given to setProgressCallback.
 * That listener is unregistered when a new update starts, on disConnectBle, and on destroy. Set
 * the progress callback before calling update, because every forwarded event calls it.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fennovel.ble.BleManager;
import com.fennovel.ble.bluetooth.BleBluetooth;
import com.fennovel.ble.bluetooth.MultipleBluetoothController;
import com.fennovel.ble.callback.BleGattCallback;
import com.fennovel.ble.callback.BleNotifyCallback;
import com.fennovel.ble.callback.BleNotifyErrorCallback;
import com.fennovel.ble.callback.BleReadCallback;
import com.fennovel.ble.callback.BleScanCallback;
import com.fennovel.ble.callback.BleWriteCallback;
import com.fennovel.ble.data.BleDevice;
import com.fennovel.ble.scan.BleScanRuleConfig;

import java.io.File;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class Ble extends BleManager{
    private static final String TAG = "Ble";
    /**
     * Holder idiom: the instance is created when getManager first loads this nested class, and JVM
     * class initialization runs that creation exactly once even with concurrent callers.
     */
    private static class BleHolder {
        private static final Ble sBle = new Ble();
    }

    public static Ble getManager(){
        return BleHolder.sBle;
    }

    /**
     * Set by update() and cleared by disConnectBle or the next update; destroy checks it but
     * leaves it set. While it is non-null, mDfuProgressListener is treated as registered.
     */
    private DfuServiceInitiator dfuServiceInitiator=null;
    /**
     * Receives, unchanged, every DFU event that mDfuProgressListener gets.
     */
    private DfuProgressListener progressCallback = null;
    public void setProgressCallback(DfuProgressListener progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Shows the system prompt to turn Bluetooth on; the user's answer comes back to the activity's
     * onActivityResult with this requestCode.
     */
    public void toOpenBle(Activity activity, int requestCode){
        activity.startActivityForResult(new  Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }

    public void cancelScan(){
        super.cancelScan();
    }

    /**
     * The base fluent setters are narrowed to return Ble so chained calls keep this class's
     * methods; the cast holds because the only instance is created here as a Ble.
     */
    public Ble setReConnectCount(int mReConnectCount, long mReConnectInterval) {
        return (Ble) super.setReConnectCount(mReConnectCount, mReConnectInterval);
    }

    public Ble setReConnectCount(int mReConnectCount) {
        return (Ble) super.setReConnectCount(mReConnectCount);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return super.getBluetoothAdapter();
    }

    public boolean isSupportBle() {
        return super.isSupportBle();
    }

    public boolean isBlueEnable() {
        return super.isBlueEnable();
    }

    /**
     * Any failure while unregistering the DFU listener is ignored, so the base teardown always
     * runs.
     */
    public void destroy() {
        try {
            if (dfuServiceInitiator != null){
                DfuServiceListenerHelper.unregisterProgressListener(getContext(), mDfuProgressListener);
            }
        } catch (Exception e) {
        }
        super.destroy();
    }

    public boolean init(Application app) {
        return super.init(app);
    }

    public Ble enableLog(boolean enable) {
        return (Ble) super.enableLog(enable);
    }

    public void initScanRule(BleScanRuleConfig scanRuleConfig) {
        super.initScanRule(scanRuleConfig);
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return super.getScanRuleConfig();
    }

    public List<BleDevice> getAllConnectedDevice() {
        return super.getAllConnectedDevice();
    }

    public BleBluetooth getBleBluetooth(BleDevice bleDevice) {
        return super.getBleBluetooth(bleDevice);
    }

    public MultipleBluetoothController getMultipleBluetoothController() {
        return super.getMultipleBluetoothController();
    }

    public void scan(BleScanCallback callback) {
        super.scan(callback);
    }

    /**
     * A MAC that is already connected is left alone. Otherwise any running scan is stopped first
     * so it does not keep running during the connection attempt.
     */
    public void connectBle(String mac, BleGattCallback bleGattCallback) {
        if (!isConnected(mac)) {
            cancelScan();
            connect(mac, bleGattCallback);
        }
    }

    /**
     * DFU progress reporting is stopped even when bleDevice is null or already disconnected; only
     * a device that is still connected is then disconnected.
     */
    public void disConnectBle(BleDevice bleDevice) {
        if (dfuServiceInitiator!=null){
            DfuServiceListenerHelper.unregisterProgressListener(getContext(), mDfuProgressListener);
            dfuServiceInitiator = null;
        }
        if (bleDevice != null && isConnected(bleDevice)) {
            disconnect(bleDevice);
        }
    }

    public Ble setOperateTimeout(int mTimeOut) {
        return (Ble) super.setOperateTimeout(mTimeOut);
    }

    public Ble setMaxConnectCount(int count) {
        return (Ble) super.setMaxConnectCount(count);
    }

    public Context getContext() {
        return super.getContext();
    }

    public int getMaxConnectCount() {
        return super.getMaxConnectCount();
    }

    public int getOperateTimeout() {
        return super.getOperateTimeout();
    }

    public int getReConnectCount() {
        return super.getReConnectCount();
    }

    public long getReConnectInterval() {
        return super.getReConnectInterval();
    }

    /**
     * Returns null instead of an empty list when there is no device or no discovered service, so
     * callers need to check only for null.
     */
    public List<BluetoothGattService> getServices(BleDevice bleDevice) {
        if (bleDevice == null) {
            return null;
        }
        final BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        final List<BluetoothGattService> services = gatt.getServices();
        if (services == null || services.size() == 0) {
            return null;
        }
        return services;
    }

    /**
     * Returns null when the MAC is not among the connected devices or the service is absent.
     * UUID.fromString throws IllegalArgumentException for a malformed serverUUID.
     */
    public List<BluetoothGattCharacteristic> getCharacteristics(String mac, String serverUUID) {
        final BleDevice bleDevice = checkDevice(mac);
        if (bleDevice == null) {
            return null;
        }
        final BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        final BluetoothGattService desiredService = gatt.getService(UUID.fromString(serverUUID));
        // the device may not offer the requested service
        if (desiredService == null) {
            return null;
        }
        final List<BluetoothGattCharacteristic> characteristics = desiredService.getCharacteristics();
        return characteristics;
    }

    /**
     * enable chooses the operation: true subscribes with bleNotifyCallback, false unsubscribes. The
     * parameters take notifyUUID before serverUUID, but the service UUID is passed first to notify
     * and stopNotify.
     */
    public void nofityCharacteristics(boolean enable, String mac, String notifyUUID, String serverUUID, BleNotifyCallback bleNotifyCallback) {
        final BleDevice bleDevice = checkDevice(mac);
        if (bleDevice == null) {
            return;
        }
        if (enable) {
            notify(bleDevice, serverUUID, notifyUUID, bleNotifyCallback);
        } else {
            stopNotify(bleDevice, serverUUID, notifyUUID);
        }
    }

    /**
     * If the MAC is not connected, it returns without invoking bleReadCallback. The parameters
     * take readUUID before serverUUID, and read receives them in the opposite order.
     */
    public void readCharacteristics(String mac, String readUUID, String serverUUID, BleReadCallback bleReadCallback) {
        final BleDevice bleDevice = checkDevice(mac);
        if (bleDevice == null) {
            return ;
        }
        read(bleDevice, serverUUID, readUUID, bleReadCallback);
    }

    /**
     * value is encoded with String.getBytes() in the platform default charset, so "AB" becomes the
     * two bytes 0x41 0x42. An unconnected MAC returns without invoking bleWriteCallback.
     */
    public void writeCharacteristics(String value, String mac, String writeUUID, String serverUUID, BleWriteCallback bleWriteCallback) {
        final BleDevice bleDevice = checkDevice(mac);
        if (bleDevice == null) {
            return ;
        }
        write(bleDevice,serverUUID,writeUUID,value.getBytes(),true, bleWriteCallback);
    }

    /**
     * Linear search with exact String.equals, so the match is case-sensitive: "aa:bb:cc:dd:ee:ff"
     * does not match "AA:BB:CC:DD:EE:FF". Returns the first match, or null.
     */
    private BleDevice checkDevice(String mac) {
        final List<BleDevice> connectedDeviceList = getMultipleBluetoothController().getDeviceList();
        for (int i = 0; i < connectedDeviceList.size(); i++) {
            if (connectedDeviceList.get(i).getMac().equals(mac)) {
                return connectedDeviceList.get(i);
            }
        }
        return null;
    }

    /**
     * Checks run in order: no connected device calls noDevice, then an empty path calls emtyPath,
     * then a missing file calls fileNotFind. Each of them returns before any DFU state is touched.
     */
    public void update(String updateImagePath, final Class<? extends DfuBaseService> dfuService, BleNotifyErrorCallback callback){
        List<BleDevice> dl = getAllConnectedDevice();
        if (dl == null || dl.size() == 0) {
            callback.noDevice();
            return;
        }
        BleDevice bleDevice = dl.get(0);
        // Name and MAC are trimmed; a null or empty value becomes "".
        String name = TextUtils.isEmpty(bleDevice.getName()) ? "" : bleDevice.getName().trim();
        String mac = TextUtils.isEmpty(bleDevice.getMac()) ? "" : bleDevice.getMac().trim();
        if (updateImagePath == null || updateImagePath.isEmpty()) {
            callback.emtyPath();
            return;
        }
        String msg = "蓝牙设备固件升级地址：" + updateImagePath;
        File file = new File(updateImagePath);
        if (!file.exists() || !file.isFile()) {
            msg = "不存在蓝牙设备的升级文件：" + updateImagePath;
            callback.fileNotFind();
            return;
        }
        msg = "蓝牙设备：" + name + " , Mac：" + mac;

        // Any listener left from an earlier update is unregistered first, so only one registration
        // stays active.
        if (dfuServiceInitiator!=null) {
            DfuServiceListenerHelper.unregisterProgressListener(getContext(), mDfuProgressListener);
            dfuServiceInitiator = null;
        }

        // The initiator targets the trimmed MAC and name and keeps the bond. setZip treats the
        // file at updateImagePath as the firmware package.
        dfuServiceInitiator = new DfuServiceInitiator(mac).setDeviceName(name)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true).setKeepBond(true);
        dfuServiceInitiator.setZip(updateImagePath);

        // The listener is registered before start so that the earliest events, such as
        // onDeviceConnecting, are delivered.
        DfuServiceListenerHelper.registerProgressListener(getContext(), mDfuProgressListener);

        // start launches the given DfuBaseService subclass; progress then arrives asynchronously
        // through mDfuProgressListener.
        dfuServiceInitiator.start(getContext(), dfuService);
    }

    /**
     * Every callback passes its arguments unchanged to progressCallback.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            String msg= "onDeviceConnecting: " + deviceAddress;
            progressCallback.onDeviceConnecting(deviceAddress);
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            progressCallback.onDeviceConnected(deviceAddress);
            String msg= "onDeviceConnected: " + deviceAddress;
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            progressCallback.onDfuProcessStarting(deviceAddress);
            String msg= "onDfuProcessStarting: " + deviceAddress;
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            String msg= "onDfuProcessStarted: " + deviceAddress;
            progressCallback.onDfuProcessStarted(deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            String msg= "onEnablingDfuMode: " + deviceAddress;
            progressCallback.onEnablingDfuMode(deviceAddress);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            String msg= "onProgressChanged: " + deviceAddress;
            progressCallback.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            progressCallback.onFirmwareValidating(deviceAddress);
            String msg= "onFirmwareValidating: " + deviceAddress;
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            progressCallback.onDeviceDisconnecting(deviceAddress);
            String msg= "onDeviceDisconnecting: " + deviceAddress;
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            progressCallback.onDeviceDisconnected(deviceAddress);
            String msg= "onDeviceDisconnected: " + deviceAddress;
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            progressCallback.onDfuCompleted(deviceAddress);
            String msg= "onDfuCompleted: " + deviceAddress;
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            progressCallback.onDfuAborted(deviceAddress);
            String msg= "onDfuAborted: " + deviceAddress;
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            String msg= "onError: " + deviceAddress + " message:" + message;
            progressCallback.onError(deviceAddress, error, errorType, message);
        }
    };
}
