/*
 * The bound local service behind BleManager: it holds the one GATT connection and does the
 * connect, read, write and notify work over android.bluetooth. Results go back as broadcasts to
 * this app only, with the actions and extras that BleManager.mReceiver listens for. A connection
 * whose services are not known within BleConfig's connect timeout is closed and reported as a
 * time-out; one whose service discovery fails is closed and reported as failed.
 */
package com.belverio.bl.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belverio.bl.ble.common.utils.BleConfig;
import com.belverio.bl.ble.common.utils.Dbug;

import java.util.List;
import java.util.UUID;

/**
 * Callers must call initialize() before connect(), because connect() refuses while the adapter is
 * still null. All state lives in this instance, so there is at most one GATT connection at a time.
 */
public class BleManagerControlService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * Sent when the link drops before services are known, when discovery fails, and when connect()
     * refuses its input. A time-out sends the next action instead, so a receiver can tell the two
     * apart.
     */
    public static final String ACTION_GATT_CONNECT_FAILURE = "ACTION_GATT_CONNECT_FAILURE";
    public static final String ACTION_GATT_CONNECT_FAILURE_TIME_OUT = "ACTION_GATT_CONNECT_FAILURE_TIME_OUT";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /** Client Characteristic Configuration descriptor, written to switch notify/indicate. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    /**
     * Bound to the main looper, so the connect time-out always runs on the main thread.
     * removeCallbacks can still cancel it from the GATT callback threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * True only from a successful discovery until close(). onConnectionStateChange reads it to
     * choose between reporting a disconnect and reporting a failed connect.
     */
    private boolean mConnected;
    /**
     * Set by disconnect() and cleared by every connect(). isHandDisconnect() exposes it, so a
     * disconnect that was asked for can be told from a lost link.
     */
    private boolean mHandDisconnect;

    public class LocalBinder extends Binder {
        public BleManagerControlService getService() {
            return BleManagerControlService.this;
        }
    }

    /**
     * Posted by connect(). It is removed on a discovery result, on a disconnect, in onDestroy and
     * at the next connect(), so it fires only when none of these came within the time-out.
     */
    private final Runnable mConnectTimeout = new Runnable() {
        @Override
        public void run() {
            close();
            broadcast(ACTION_GATT_CONNECT_FAILURE_TIME_OUT);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is ignored here; only newState decides what happens.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Announced once the services are known, so connectionSuccess() means ready.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mHandler.removeCallbacks(mConnectTimeout);
                // Read before close(), which clears the flag. A drop after a successful discovery
                // gives DISCONNECTED; a drop while discovery is still running gives
                // CONNECT_FAILURE.
                boolean wasConnected = mConnected;
                close();
                broadcast(wasConnected ? ACTION_GATT_DISCONNECTED : ACTION_GATT_CONNECT_FAILURE);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.removeCallbacks(mConnectTimeout);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mConnected = true;
                // Both actions are sent back to back on success, so receivers of either one can
                // look up the services at once.
                broadcast(ACTION_GATT_CONNECTED);
                broadcast(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                close();
                broadcast(ACTION_GATT_CONNECT_FAILURE);
            }
        }

        // Android 13 added the overloads that carry the value; older ones leave it in the
        // characteristic. Overriding both keeps one broadcast per event on every version.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // Failed reads send nothing, so a caller waiting for data gets no broadcast at all.
            if (status == BluetoothGatt.GATT_SUCCESS) sendData(gatt, c, c.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) sendData(gatt, c, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            sendData(gatt, c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
            sendData(gatt, c, value);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mConnectTimeout);
        close();
        super.onDestroy();
    }

    /**
     * Safe to repeat: the manager is fetched only once, while the adapter is read again on each
     * call. Returns false on a device without a Bluetooth adapter.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    /**
     * Drops any earlier connection, then connects to the address. A missing adapter or a malformed
     * address is reported at once as ACTION_GATT_CONNECT_FAILURE.
     */
    public boolean connect(String address) {
        mHandDisconnect = false;
        // Cancelling before close() keeps the earlier attempt's time-out from closing the new
        // connection.
        mHandler.removeCallbacks(mConnectTimeout);
        close();
        if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Dbug.d("BleManagerControlService", "connect refused: " + address);
            broadcast(ACTION_GATT_CONNECT_FAILURE);
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Posted before connectGatt, so the limit covers both the link and service discovery; the
        // value is in milliseconds.
        mHandler.postDelayed(mConnectTimeout, BleConfig.getInstance().getConnectTimeOut());
        // autoConnect is false, so this is a direct connect attempt. If this returns null, the
        // time-out stays posted and later broadcasts ACTION_GATT_CONNECT_FAILURE_TIME_OUT.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // True means the attempt has started; the outcome only arrives later as a broadcast.
        return mBluetoothGatt != null;
    }

    /** A disconnect asked for here; the DISCONNECTED broadcast follows from the GATT callback. */
    public void disconnect() {
        // Does nothing without a GATT: no flag is set and no DISCONNECTED broadcast follows.
        if (mBluetoothGatt != null) {
            mHandDisconnect = true;
            mBluetoothGatt.disconnect();
        }
    }

    public boolean isHandDisconnect() {
        return mHandDisconnect;
    }

    /**
     * Does not cancel the time-out; callers that need that remove it themselves. The time-out
     * runnable also calls this itself.
     */
    private void close() {
        mConnected = false;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public boolean readBLECharacteristicValue(BluetoothGattCharacteristic characteristic) {
        // Copied into a local, so a close() on another thread between the null check and the call
        // cannot null it mid-use.
        BluetoothGatt gatt = mBluetoothGatt;
        return gatt != null && characteristic != null && gatt.readCharacteristic(characteristic);
    }

    public boolean writeBLECharacteristicValue(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null || characteristic == null || value == null) {
            return false;
        }
        // The value is stored on the characteristic object, and the write uses whatever write type
        // the characteristic already carries.
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    public boolean enableCharacteristicNotify(BluetoothGattCharacteristic characteristic) {
        return setNotify(characteristic, true, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public boolean enableCharacteristicIndicate(BluetoothGattCharacteristic characteristic) {
        return setNotify(characteristic, true, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    public boolean disableCharacteristicNotify(BluetoothGattCharacteristic characteristic) {
        return setNotify(characteristic, false, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    /** Switches local delivery, then writes the device's CCCD when the characteristic has one. */
    private boolean setNotify(BluetoothGattCharacteristic characteristic, boolean enable, byte[] cccdValue) {
        BluetoothGatt gatt = mBluetoothGatt;
        // setCharacteristicNotification only routes the characteristic's notifications to this
        // app's callback. The device starts sending them only after its CCCD is written below.
        if (gatt == null || characteristic == null
                || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        // With no CCCD, only the local routing is changed and the call counts as a success.
        if (descriptor == null) {
            return true;
        }
        descriptor.setValue(cccdValue);
        // Returns whether the descriptor write was started. Its outcome is not reported, since no
        // onDescriptorWrite is overridden.
        return gatt.writeDescriptor(descriptor);
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null when there is no connection. The list is filled only after discovery succeeds.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    /** The characteristics of the service with this UUID, or null when it is not there. */
    public List<BluetoothGattCharacteristic> getBluetoothCharacteristics(UUID serviceUuid) {
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristics();
    }

    public List<BluetoothDevice> getConnectedDevices() {
        // Lists every GATT device the system has connected, not just this service's connection.
        return mBluetoothManager == null ? null : mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
    }

    private void sendData(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
        // setPackage keeps the data broadcast inside this app, just as broadcast() does for the
        // state actions.
        Intent intent = new Intent(ACTION_DATA_AVAILABLE).setPackage(getPackageName());
        intent.putExtra(EXTRA_DATA, value);
        // The service UUID extra is null when the characteristic is not attached to a service.
        // UUIDs are sent as text; the value stays raw bytes under EXTRA_DATA.
        intent.putExtra("UUID_SERVICE", c.getService() == null ? null : c.getService().getUuid().toString());
        intent.putExtra("UUID_CHARACTERISTIC", c.getUuid().toString());
        intent.putExtra("DEVICE_MAC", gatt.getDevice().getAddress());
        sendBroadcast(intent);
    }

    private void broadcast(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }
}
