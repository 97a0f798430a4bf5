/*
 * One GATT connection to one device. connect() opens it and counts it as connected once the
 * services are discovered; only then does the MultipleBluetoothController list it. An attempt that
 * fails or does not finish within the manager's connect time is closed and retried after the
 * reconnect interval, as often as the reconnect count allows. Android GATT serves one request at a
 * time, so one read, write or notification switch is pending at once (another is refused), and each
 * waits up to the manager's operate timeout for the device's answer; a write in packets sends the
 * next packet when the previous one is acknowledged. Callbacks run on the main thread.
 */
package com.fennovel.ble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennovel.ble.BleManager;
import com.fennovel.ble.callback.BleGattCallback;
import com.fennovel.ble.callback.BleNotifyCallback;
import com.fennovel.ble.callback.BleReadCallback;
import com.fennovel.ble.callback.BleWriteCallback;
import com.fennovel.ble.data.BleDevice;
import com.fennovel.ble.exception.BleException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The manager makes a new instance per connect call and lists it in the
 * MultipleBluetoothController only while it is connected.
 */
public class BleBluetooth {
    /** Bytes per packet of a split write: the ATT payload of the default 23-byte MTU. */
    private static final int PACKET = 20;
    /** Client Characteristic Configuration descriptor, which switches notifications on and off. */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleManager manager;
    private final BleDevice bleDevice;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleGattCallback gattCallback;
    private BluetoothGatt gatt;
    /**
     * autoConnect is passed to each connectGatt of this connect(); connected turns true after
     * service discovery and false on disconnect or destroy; activeDisconnect marks a disconnect
     * the app asked for, which stops retries and is passed to onDisConnected.
     */
    private boolean autoConnect, connected, activeDisconnect;
    /**
     * Reset from the manager's reconnect count on each connect().
     */
    private int retriesLeft;
    /**
     * Callbacks that receive changed values, by characteristic UUID; cleared on disconnect.
     */
    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    /** The request waiting for the device's answer: its characteristic and callback. */
    private UUID pendingUuid;
    /**
     * Non-null means a request is pending; for stopNotify it is a plain Object, which fail reports
     * to no one.
     */
    private Object pendingCallback;
    /**
     * The running write's packets and the index of the one in flight; onCharacteristicWrite
     * advances the index.
     */
    private byte[][] packets;
    private int packetIndex;

    /**
     * Fires if services are not discovered within the connect time; it counts as a failed attempt
     * and may retry.
     */
    private final Runnable connectTimeout = () -> connectFailed("connect timeout");
    /**
     * end takes the pending callback, so a late answer finds nothing pending and fail(null)
     * reports nothing.
     */
    private final Runnable operateTimeout = () -> fail(end(pendingUuid), "operate timeout");

    public BleBluetooth(BleManager manager, BleDevice bleDevice) {
        this.manager = manager;
        this.bleDevice = bleDevice;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    /**
     * With a reconnect count of 2 there are up to three attempts in all.
     */
    public void connect(boolean autoConnect, BleGattCallback callback) {
        this.autoConnect = autoConnect;
        activeDisconnect = false;
        gattCallback = callback;
        retriesLeft = manager.getReConnectCount();
        callback.onStartConnect();
        open();
    }

    private void open() {
        // A retry scheduled before disconnect() reports failure instead of opening.
        if (activeDisconnect) {
            gattCallback.onConnectFail(bleDevice, new BleException("disconnected"));
            return;
        }
        BluetoothDevice device = bleDevice.getDevice();
        log("connecting " + bleDevice.getMac());
        // Armed before connectGatt so it also covers an attempt that never answers.
        handler.postDelayed(connectTimeout, manager.getConnectOverTime());
        // From API 23 the LE transport is asked for explicitly.
        gatt = Build.VERSION.SDK_INT >= 23
                ? device.connectGatt(manager.getContext(), autoConnect, gattCb, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(manager.getContext(), autoConnect, gattCb);
        if (gatt == null) {
            connectFailed("connectGatt failed");
        }
    }

    /** Closes the failed attempt (its late callbacks are ignored) and retries or reports. */
    private void connectFailed(String why) {
        // A failure reported by the Bluetooth stack must not also fire the timeout.
        handler.removeCallbacks(connectTimeout);
        BluetoothGatt g = gatt;
        // Clearing gatt before closing makes callbacks from the old object fail the g != gatt
        // test.
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
        log(bleDevice.getMac() + ": " + why);
        // Checks, then decrements: with 2 left, two retries are scheduled and the third failure is
        // reported.
        if (!activeDisconnect && retriesLeft-- > 0) {
            handler.postDelayed(this::open, manager.getReConnectInterval());
        } else {
            gattCallback.onConnectFail(bleDevice, new BleException(why));
        }
    }

    public void disconnect() {
        // The teardown and report come from the disconnection callback; an attempt that fails
        // after this is reported without retry.
        activeDisconnect = true;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Closes the connection at once, without any callback. */
    public void destroy() {
        // Removes every timer of this instance, the operate timeout and any scheduled retry
        // included; with gatt null, late connection callbacks fail the g != gatt test.
        handler.removeCallbacksAndMessages(null);
        connected = false;
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    public void read(String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        // find and begin report their own failures; a read the stack will not start is ended and
        // reported here, and otherwise the answer arrives in onCharacteristicRead.
        BluetoothGattCharacteristic c = find(serviceUuid, characteristicUuid, BluetoothGattCharacteristic.PROPERTY_READ, callback);
        if (c != null && begin(c.getUuid(), callback) && !gatt.readCharacteristic(c)) {
            fail(end(c.getUuid()), "read not started");
        }
    }

    public void write(String serviceUuid, String characteristicUuid, byte[] data, boolean split, BleWriteCallback callback) {
        BluetoothGattCharacteristic c = find(serviceUuid, characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, callback);
        if (c == null) {
            return;
        }
        // Checked before begin so nothing is left pending.
        if (data == null || data.length == 0) {
            fail(callback, "no data to write");
            return;
        }
        if (!begin(c.getUuid(), callback)) {
            return;
        }
        // Ceiling division: 45 bytes split give (45 + 19) / 20 = 3 packets of 20, 20 and 5 bytes;
        // without split the whole array is one packet.
        packets = new byte[split ? (data.length + PACKET - 1) / PACKET : 1][];
        for (int i = 0; i < packets.length; i++) {
            packets[i] = split ? Arrays.copyOfRange(data, i * PACKET, Math.min(data.length, (i + 1) * PACKET)) : data;
        }
        packetIndex = 0;
        // Only the first packet goes now; each further one is sent from onCharacteristicWrite
        // after the previous one is acknowledged.
        writeNext(c);
    }

    private void writeNext(BluetoothGattCharacteristic c) {
        c.setValue(packets[packetIndex]);
        if (!gatt.writeCharacteristic(c)) {
            fail(end(c.getUuid()), "write not started");
        }
    }

    public void notify(String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        BluetoothGattCharacteristic c = find(serviceUuid, characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE, callback);
        if (c != null && begin(c.getUuid(), callback)) {
            // Registered before the descriptor write so values right after it are delivered; fail
            // removes it again if enabling fails.
            notifyCallbacks.put(c.getUuid(), callback);
            if (!switchNotification(c, true)) {
                fail(end(c.getUuid()), "notify not enabled");
            }
        }
    }

    public void stopNotify(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic c = find(serviceUuid, characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
        if (c != null) {
            // Delivery stops here at once, before the device confirms.
            notifyCallbacks.remove(c.getUuid());
            // The plain Object holds the single request slot so nothing overlaps the descriptor
            // write, and no one hears its answer; if another request is pending, begin refuses and
            // the descriptor is not written.
            if (begin(c.getUuid(), new Object()) && !switchNotification(c, false)) {
                end(c.getUuid());
            }
        }
    }

    /** Turns local delivery on or off and writes the CCC descriptor: notify if offered, else indicate. */
    private boolean switchNotification(BluetoothGattCharacteristic c, boolean enable) {
        BluetoothGattDescriptor ccc = c.getDescriptor(CCC);
        if (!gatt.setCharacteristicNotification(c, enable) || ccc == null) {
            return false;
        }
        // When a characteristic offers both, notifications win; indications are used only when it
        // offers indicate alone.
        ccc.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        // The answer arrives in onDescriptorWrite, which ends the pending request.
        return gatt.writeDescriptor(ccc);
    }

    /** The characteristic if this connection has it with one of the properties; otherwise reports the failure. */
    private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid, int properties, Object callback) {
        BluetoothGattCharacteristic c = null;
        try {
            // No connection yet or an unknown service gives null, reported below as not found; a
            // malformed string makes UUID.fromString throw IllegalArgumentException and ends the
            // same way.
            BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
            c = s == null ? null : s.getCharacteristic(UUID.fromString(characteristicUuid));
        } catch (IllegalArgumentException e) {
            // not a UUID
        }
        // The properties are a mask: any one matching bit is enough, such as write or
        // write-without-response.
        if (c == null || (c.getProperties() & properties) == 0) {
            // With the null callback stopNotify passes, fail reports nothing.
            fail(callback, "characteristic " + characteristicUuid + " of service " + serviceUuid + " not found or does not allow this");
            return null;
        }
        return c;
    }

    private boolean begin(UUID uuid, Object callback) {
        // The refused request is reported to its own callback; the pending one is left as it is.
        if (pendingCallback != null) {
            fail(callback, "another operation is in progress");
            return false;
        }
        pendingUuid = uuid;
        pendingCallback = callback;
        // Each begin arms a fresh timeout, which end removes.
        handler.postDelayed(operateTimeout, manager.getOperateTimeout());
        return true;
    }

    /** Takes the pending callback if it waits on this characteristic, else null. */
    private Object end(UUID uuid) {
        // An answer for another characteristic, or one after a timeout, gets null.
        if (pendingCallback == null || !pendingUuid.equals(uuid)) {
            return null;
        }
        handler.removeCallbacks(operateTimeout);
        Object callback = pendingCallback;
        pendingCallback = null;
        return callback;
    }

    private void fail(Object callback, String why) {
        BleException e = new BleException(why);
        // Dispatch by callback type; null or a plain Object is ignored.
        if (callback instanceof BleReadCallback) {
            ((BleReadCallback) callback).onReadFailure(e);
        } else if (callback instanceof BleWriteCallback) {
            ((BleWriteCallback) callback).onWriteFailure(e);
        } else if (callback instanceof BleNotifyCallback) {
            // A notification that failed to switch on is unregistered so no values reach it.
            notifyCallbacks.values().remove(callback);
            ((BleNotifyCallback) callback).onNotifyFailure(e);
        }
    }

    private void onMain(Runnable r) {
        // GATT answers arrive off the main thread; moving them here keeps every field of this
        // class touched on the main thread only.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private void log(String msg) {
        if (manager.isLogEnabled()) {
            Log.d("BleBluetooth", msg);
        }
    }

    /** Each answer is handled on the main thread; answers from a closed attempt (not gatt) are dropped. */
    private final BluetoothGattCallback gattCb = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            onMain(() -> {
                // Ignores answers from attempts already closed.
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    // A repeated connected state after discovery is ignored; otherwise discovery
                    // starts, and onServicesDiscovered marks the connection.
                    if (!connected && !g.discoverServices()) {
                        connectFailed("service discovery not started");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !connected) {
                    // Disconnected before the services were found counts as a failed attempt and
                    // may retry.
                    connectFailed("connect failed, status " + status);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A connection that was up is torn down: unlisted, notifications dropped, any
                    // pending request failed, then the app is told whether it asked for it.
                    log(bleDevice.getMac() + " disconnected, status " + status);
                    connected = false;
                    gatt = null;
                    g.close();
                    manager.getMultipleBluetoothController().remove(BleBluetooth.this);
                    notifyCallbacks.clear();
                    fail(end(pendingUuid), "disconnected");
                    gattCallback.onDisConnected(activeDisconnect, bleDevice, g, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            onMain(() -> {
                // connected guards against a second discovery result.
                if (g != gatt || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed("service discovery failed, status " + status);
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                log(bleDevice.getMac() + " connected");
                // Listed only now, so the manager's connected count and isConnected cover usable
                // connections only.
                manager.getMultipleBluetoothController().add(BleBluetooth.this);
                gattCallback.onConnectSuccess(bleDevice, g, status);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            onMain(() -> {
                // Anything but a successful answer to a pending read goes to fail, which reports
                // to whatever request waited on this characteristic, if any.
                Object callback = end(c.getUuid());
                if (callback instanceof BleReadCallback && status == BluetoothGatt.GATT_SUCCESS) {
                    ((BleReadCallback) callback).onReadSuccess(value);
                } else {
                    fail(callback, "read failed, status " + status);
                }
            });
        }

        /** Before Android 13 only this form is called; the value is taken before leaving the binder thread. */
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onCharacteristicRead(g, c, c.getValue(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onMain(() -> {
                Object callback = end(c.getUuid());
                if (!(callback instanceof BleWriteCallback) || status != BluetoothGatt.GATT_SUCCESS) {
                    fail(callback, "write failed, status " + status);
                    return;
                }
                // packetIndex counts packets sent: after the second of three it is 2, and the
                // callback gets (2, 3, packet).
                byte[] sent = packets[packetIndex++];
                // begin runs before onWriteSuccess so the next packet already holds the slot, and
                // a request started inside that callback is refused rather than interleaved.
                boolean more = packetIndex < packets.length && begin(c.getUuid(), callback);
                ((BleWriteCallback) callback).onWriteSuccess(packetIndex, packets.length, sent);
                // When more is false this was the last packet and the write is complete.
                if (more) {
                    writeNext(c);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            onMain(() -> {
                // For stopNotify the pending plain Object is reported as neither success nor
                // failure.
                Object callback = end(d.getCharacteristic().getUuid());
                if (callback instanceof BleNotifyCallback && status == BluetoothGatt.GATT_SUCCESS) {
                    ((BleNotifyCallback) callback).onNotifySuccess();
                } else {
                    fail(callback, "notify not enabled, status " + status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            onMain(() -> {
                // Values for a characteristic with no registered callback, or one stopped, are
                // dropped.
                BleNotifyCallback callback = notifyCallbacks.get(c.getUuid());
                if (callback != null) {
                    callback.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // As with the read above, the value is taken here before onMain hands it to the main
            // thread.
            onCharacteristicChanged(g, c, c.getValue());
        }
    };
}
