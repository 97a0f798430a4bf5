/*
 * Runs the Ble singleton through one full device session and one failed connection, with
 * Robolectric's Bluetooth shadows acting as the remote device. setUp turns on BLE support and the
 * adapter, then sets the timings both tests depend on. The first test scans, connects by MAC,
 * reads, writes, subscribes and disconnects, and records every callback as a string in events or
 * results. The second lets the main looper's clock run out the connect time-out and its single
 * retry.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belverio.bl.ble.bean.BleBroadcastBean;
import com.fennovel.ble.callback.BleGattCallback;
import com.fennovel.ble.callback.BleNotifyCallback;
import com.fennovel.ble.callback.BleReadCallback;
import com.fennovel.ble.callback.BleScanCallback;
import com.fennovel.ble.callback.BleWriteCallback;
import com.fennovel.ble.data.BleDevice;
import com.fennovel.ble.exception.BleException;
import com.fennovel.ble.scan.BleScanRuleConfig;
import com.fennovel.ble.utils.ParsedAdUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** com.Ble over the BLE library, with Robolectric's Bluetooth shadows playing the device. */
@RunWith(RobolectricTestRunner.class)
public class BleTest {
    private static final String SVC = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String READ = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000fff3-0000-1000-8000-00805f9b34fb";

    /**
     * Scan and connection callbacks append here in arrival order, so one assertion can check a
     * whole sequence; JUnit makes a new instance for each test method, so each test starts with
     * the list empty.
     */
    private final List<String> events = new ArrayList<>();
    private BluetoothAdapter adapter;

    /**
     * Each connection callback becomes one string; a failure carries the exception's description,
     * as in "fail connect timeout".
     */
    private final BleGattCallback gattCallback = new BleGattCallback() {
        public void onStartConnect() { events.add("start"); }
        public void onConnectFail(BleDevice d, BleException e) { events.add("fail " + e.getDescription()); }
        public void onConnectSuccess(BleDevice d, BluetoothGatt g, int s) { events.add("connected " + d.getMac()); }
        public void onDisConnected(boolean active, BleDevice d, BluetoothGatt g, int s) { events.add("disconnected " + active); }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // BLE support is declared on the shadow package manager before init, and the next line
        // asserts that init succeeds.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertTrue(Ble.getManager().init(app));
        adapter = Ble.getManager().getBluetoothAdapter();
        shadowOf(adapter).setEnabled(true);
        // These values set the timeline checked in silentDeviceIsRetriedThenFails: one retry, 5 s
        // after a 20 s connect time-out.
        Ble.getManager().setReConnectCount(1, 5000).setConnectOverTime(20000).setOperateTimeout(5000);
    }

    @Test
    public void scanConnectReadWriteNotifyDisconnect() {
        Ble ble = Ble.getManager();
        String mac = "C0:11:22:33:44:55";
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("Tracker");
        // A primary service with a readable, a writable and a notifying characteristic, registered
        // under the same UUID strings that the Ble calls below look up.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SVC), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(UUID.fromString(READ), BluetoothGattCharacteristic.PROPERTY_READ, 0);
        read.setValue(new byte[] {1, 2, 3});
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(WRITE), BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(NOTIFY), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The notifying characteristic gets the standard 0x2902 client configuration descriptor,
        // because enabling and disabling notifications write to it, as asserted further down.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(read);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        // The interceptor runs when a GATT connection opens on this device, so service discovery
        // finds the service and notifications on notify are allowed.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
        });

        // Scan as the bridge does: the advertising device is reported once, then the 30 s rule ends the scan.
        ble.initScanRule(new BleScanRuleConfig.Builder().setAutoConnect(true).setScanTimeOut(30000).build());
        List<BleDevice> found = new ArrayList<>();
        ble.scan(new BleScanCallback() {
            public void onScanStarted(boolean success) { events.add("scan " + success); }
            public void onScanning(BleDevice d) { found.add(d); }
            public void onScanFinished(List<BleDevice> list) { events.add("scan finished " + list.size()); }
        });
        byte[] adv = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 8, 0x09, 'T', 'r', 'a', 'c', 'k', 'e', 'r'};
        // The same device is heard twice with different signal strengths, yet found must hold one
        // entry, so onScanning is expected only once for this device.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, adv);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -58, adv);
        assertEquals(1, found.size());
        assertEquals(mac, found.get(0).getMac());
        assertEquals("Tracker", found.get(0).getName());
        // The raw scan record is kept byte for byte, and the next lines expect it to parse to the
        // service's UUID and the advertised name.
        assertArrayEquals(adv, found.get(0).getScanRecord());
        BleBroadcastBean ad = ParsedAdUtils.parseData(found.get(0).getScanRecord());
        assertEquals("[" + SVC + "]", ad.getUuids().toString());
        assertEquals("Tracker", ad.getLocalName());
        // Advancing the main looper by the rule's 30 s lets the scan time-out run; it fires
        // onScanFinished with one device and leaves no LE scan callback registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Connect by MAC: the device answers, services are discovered, and the connection is listed.
        ble.connectBle(mac, gattCallback);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // Reporting the link as up lets discovery find the interceptor's service; the expected
        // list is the scan's two events followed by start and connected.
        shadowGatt.notifyConnection(mac);
        assertEquals("[scan true, scan finished 1, start, connected " + mac + "]", events.toString());
        assertTrue(ble.isConnected(mac));
        BleDevice connected = ble.getAllConnectedDevice().get(0);
        // The connected entry still carries the advertising record, so connecting by MAC reused
        // what the scan found for this address.
        assertArrayEquals(adv, connected.getScanRecord());
        assertEquals(1, ble.getServices(connected).size());
        assertEquals(3, ble.getCharacteristics(mac, SVC).size());

        List<String> results = new ArrayList<>();
        // The read characteristic holds 3 bytes, so a successful read is recorded as "read 3".
        ble.readCharacteristics(mac, READ, SVC, new BleReadCallback() {
            public void onReadSuccess(byte[] data) { results.add("read " + data.length); }
            public void onReadFailure(BleException e) { results.add("read failed"); }
        });
        // 45 bytes go in packets of 20, 20 and 5, each acknowledged before the next.
        String value = "0123456789abcdefghijABCDEFGHIJ0123456789abcde";
        ble.writeCharacteristics(value, mac, WRITE, SVC, new BleWriteCallback() {
            public void onWriteSuccess(int current, int total, byte[] justWrite) { results.add(current + "/" + total + " " + new String(justWrite)); }
            public void onWriteFailure(BleException e) { results.add("write failed"); }
        });
        // This is checked straight after the call, so all three packets have already gone out; the
        // last one written is the 5-byte tail, because 45 - 20 - 20 = 5.
        assertArrayEquals("abcde".getBytes(), shadowGatt.getLatestWrittenBytes());
        BleNotifyCallback notifyCallback = new BleNotifyCallback() {
            public void onNotifySuccess() { results.add("notify on"); }
            public void onNotifyFailure(BleException e) { results.add("notify failed"); }
            public void onCharacteristicChanged(byte[] data) { results.add("changed " + new String(data)); }
        };
        ble.nofityCharacteristics(true, mac, NOTIFY, SVC, notifyCallback);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowGatt.getLatestWrittenBytes());
        // A change pushed while subscribed reaches the callback as "changed hi"; the "late" change
        // pushed after unsubscribing must not appear in results.
        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notify, "hi".getBytes());
        ble.nofityCharacteristics(false, mac, NOTIFY, SVC, notifyCallback);
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, shadowGatt.getLatestWrittenBytes());
        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notify, "late".getBytes());
        assertEquals("[read 3, 1/3 0123456789abcdefghij, 2/3 ABCDEFGHIJ0123456789, 3/3 abcde, notify on, changed hi]", results.toString());
        assertArrayEquals(new byte[] {1, 2, 3}, shadowGatt.getLatestReadBytes());

        // An active disconnect is reported with true, removes the device from the connected list
        // and closes its GATT.
        ble.disConnectBle(connected);
        assertEquals("disconnected true", events.get(events.size() - 1));
        assertFalse(ble.isConnected(mac));
        assertTrue(ble.getAllConnectedDevice().isEmpty());
        assertTrue(shadowGatt.isClosed());
    }

    /** A device that never answers: the attempt times out, is retried once after 5 s, then fails. */
    @Test
    public void silentDeviceIsRetriedThenFails() {
        String mac = "C0:11:22:33:44:66";
        Ble.getManager().connect(mac, true, gattCallback);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // 25 s covers the first attempt's 20 s time-out plus the 5 s wait, so a second GATT is
        // open and the first is closed, while only onStartConnect has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(2, shadowOf(device).getBluetoothGatts().size());
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(0)).isClosed());
        assertEquals("[start]", events.toString());
        // 20 s more reaches 45 s, where the retry's own 20 s time-out ends; with only one retry
        // allowed, the failure is now reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("[start, fail connect timeout]", events.toString());
        assertFalse(Ble.getManager().isConnected(mac));
    }
}
