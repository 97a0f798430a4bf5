/*
 * Drives the BleManager singleton through its public calls while Robolectric's Bluetooth shadows
 * play the lock, and records each OnBleManagerListener callback as a string in events. setUp binds
 * the control service through the shadow application, takes the manager and adds recorder;
 * tearDown closes the manager after every test. The tests cover scanning and its time-out, a
 * two-session lock opening driven by Host, and connections that fail before init, at a bad or
 * silent address, or when service discovery fails.
 */
package com.belverio.bl.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Looper;

import com.belverio.bl.ble.bean.BlDevice;
import com.belverio.bl.ble.common.utils.TypeConvert;
import com.belverio.bl.ble.listener.OnBleManagerListener;
import com.belverio.bl.ble.menggou.utils.CmdConstants;
import com.belverio.bl.ble.menggou.utils.CmdUtls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The belverio BleManager driven through its public calls, with Robolectric's Bluetooth shadows as the device. */
@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    /**
     * Address of the simulated lock; SVC and CHR are the service and characteristic the lock
     * exposes.
     */
    static final String MAC = "C4:7F:51:00:00:01";
    static final UUID SVC = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID CHR = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /**
     * Callback names, with any argument after a colon, in arrival order; found keeps the scanned
     * devices and data keeps the String[] payloads of getData.
     */
    final List<String> events = new ArrayList<>();
    final List<BlDevice> found = new ArrayList<>();
    final List<String[]> data = new ArrayList<>();
    Application app;
    BluetoothAdapter adapter;
    BleManager ble;
    final Recorder recorder = new Recorder();
    final Host host = new Host();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The host would create and bind the declared service; here the shadow hands back its binder.
        BleManagerControlService service = Robolectric.setupService(BleManagerControlService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleManagerControlService.class), service.onBind(null));
        ble = BleManager.getInstance(app);
        ble.addOnBleManagerListener(recorder);
    }

    @After
    public void tearDown() {
        ble.close();
    }

    @Test
    public void scanReportsAdvertisingDeviceThenEnds() {
        assertTrue(ble.init());
        // Runs whatever init posted to the main looper before the scan starts.
        idle(0);
        ble.scanLeDevice(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(device).setName("Lock-01");
        byte[] adv = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 5, (byte) 0xFF, 0x4C, 0x00, 1, 2,
                6, 0x16, (byte) 0xF0, (byte) 0xFF, 1, 2, 3, 8, 0x09, 'L', 'o', 'c', 'k', '-', '0', '1', 0, 0};
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, adv);
        // 10 s passes the scan's time-out, so the scan ends with endScanDevice; because a device
        // was reported, no scanTimeOut appears, unlike in the silent scan below.
        idle(10_000);

        assertEquals(Arrays.asList("startScanDevice", "searchBleDevice", "endScanDevice"), events);
        BlDevice d = found.get(0);
        assertEquals(MAC, d.deviceId);
        assertEquals("Lock-01", d.name);
        assertEquals(-60, d.RSSI);
        // These expected values fix the manager's parsed form of adv: the UUID list as a bracketed
        // string and the service data as upper-case hex.
        assertEquals("76", d.advertisData);
        assertEquals("[" + SVC + "]", d.advertisServiceUUIDs);
        assertEquals("F0FF010203", d.serviceData);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // A scan that hears nothing reports one time-out and ends.
        events.clear();
        ble.scanLeDevice(true);
        idle(10_000);
        assertEquals(Arrays.asList("startScanDevice", "scanTimeOut", "endScanDevice"), events);

        // Closed while it scans, the manager stops the scan, and its time-out no longer runs.
        events.clear();
        ble.scanLeDevice(true);
        ble.close();
        idle(10_000);
        assertEquals(Arrays.asList("startScanDevice", "endScanDevice"), events);
    }

    /**
     * The README's example, twice in one process, against a lock whose services are discovered
     * only after the connection, as on a phone: each session finds the lock, reads, gets the token
     * and opens, and nothing fires after close().
     */
    @Test
    public void theReadmeExampleOpensTheLockTwice() {
        for (int session = 1; session <= 2; session++) {
            events.clear();
            data.clear();
            // In session 1 the recorder from setUp is removed because Host extends Recorder; with
            // both registered, every event would be logged twice.
            if (session == 2) ble = BleManager.getInstance(app); // close() dropped the manager and its listeners
            else ble.removeOnBleManagerListener(recorder);
            ble.addOnBleManagerListener(host);
            ble.init();
            idle(0);
            BluetoothGattService svc = new BluetoothGattService(SVC, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic chr = new BluetoothGattCharacteristic(CHR,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            chr.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
            svc.addCharacteristic(chr);

            ble.scanLeDevice(true);
            // A minimal record is enough here: Host's searchBleDevice stops the scan and connects,
            // so the whole start, found and end sequence happens within the next idle(0).
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(MAC), -60, new byte[] {2, 0x01, 0x06});
            idle(0);
            assertEquals(Arrays.asList("startScanDevice", "searchBleDevice", "endScanDevice"), events);
            events.clear();
            List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts();
            // Taking the last GATT picks this session's connection even when earlier sessions'
            // connections are still listed for the address.
            BluetoothGatt gatt = gatts.get(gatts.size() - 1);
            shadowOf(gatt).notifyConnection(MAC);
            idle(0);
            assertEquals(Arrays.asList(), events); // connected, services not known yet
            shadowOf(gatt).addDiscoverableService(svc);
            shadowOf(gatt).allowCharacteristicNotification(chr);
            // The services and notification permission are added only now; calling
            // discoverServices on the shadow delivers the discovery result, and the manager waits
            // for it before reporting connectionSuccess.
            gatt.discoverServices(); // the phone's discovery ends now
            idle(0);
            assertEquals(Arrays.asList("connectionSuccess"), events);
            // Host's connectionSuccess wrote the encoded token request; the latest written bytes
            // are decoded and compared case-insensitively to check it.
            assertEquals(CmdConstants.CMD_GET_TOKEN.toLowerCase(), CmdUtls.deCode(shadowOf(gatt).getLatestWrittenBytes()).toLowerCase());

            assertTrue(ble.readBLECharacteristicValue(host.c));
            idle(0);
            // The read arrives as one array: the characteristic value in hex, the service UUID,
            // the characteristic UUID and the address.
            assertArrayEquals(new String[]{TypeConvert.bytesToHexString(chr.getValue()), SVC.toString(), CHR.toString(), MAC}, data.get(0));

            // Each session uses a different token because CmdConstants keeps the token Host sets;
            // with the same token, session 2 could pass on session 1's value.
            String token = "A1B2C3D" + session;
            // Host reads the token from characters 6 to 14 of a reply that starts with "0602"; in
            // session 1 that is "A1B2C3D1".
            notifyFromLock(gatt, chr, "060207" + token + "000000000000000000");
            // The open command that Host writes next must carry that token right after its first
            // eight hex digits.
            assertEquals(("05010101" + token + "1122334455667788").toLowerCase(),
                    CmdUtls.deCode(shadowOf(gatt).getLatestWrittenBytes()).toLowerCase());
            notifyFromLock(gatt, chr, "05020200000000000000000000000000");
            // A reply starting with "0502" makes Host call disconnect(), which is reported as
            // disconnect:true and nothing else.
            assertEquals(Arrays.asList("connectionSuccess", "disconnect:true"), events);
            ble.unregisterBluetooth();
            ble.close();
            // Runs the main looper past any pending scan time-out before the next session starts
            // on a fresh manager.
            idle(10_000); // past the scan's time-out
        }
    }

    /** The lock's reply, encrypted as the lock sends it, through the notification set up by the host. */
    private void notifyFromLock(BluetoothGatt gatt, BluetoothGattCharacteristic chr, String reply) {
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, chr, CmdUtls.enCode(reply));
        idle(0);
    }

    @Test
    public void connectBeforeInitOrToUnknownAddressFails() {
        // Before init the failure comes at once, without any idling, and with timeout false.
        ble.connect(MAC);
        assertEquals(Arrays.asList("connectionFailed:false"), events);

        ble.init();
        idle(0);
        events.clear();
        ble.connect("not a mac");
        idle(0);
        // A malformed address also fails with false, not by time-out.
        assertEquals(Arrays.asList("connectionFailed:false"), events);

        events.clear();
        ble.connect("11:22:33:44:55:66"); // nothing answers at this address
        idle(10_000);
        // A well-formed address that never answers fails by time-out within the 10 s, with timeout
        // true.
        assertEquals(Arrays.asList("connectionFailed:true"), events);
    }

    @Test
    public void aLockWhoseServicesAreNotReadFailsToConnect() {
        ble.init();
        idle(0);
        ble.connect(MAC);
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(MAC); // the link is up, discovery never answers
        // Within 10 s the manager stops waiting for discovery and reports a time-out failure.
        idle(10_000);
        assertEquals(Arrays.asList("connectionFailed:true"), events);

        events.clear();
        ble.connect(MAC);
        // Index 1 is the GATT opened by the second connect() to the same address.
        gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(1);
        shadowOf(gatt).notifyConnection(MAC);
        // Discovery answering with a status other than GATT_SUCCESS (0) makes the connection fail
        // at once, not by time-out.
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, 129);
        idle(0);
        assertEquals(Arrays.asList("connectionFailed:false"), events);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The README's host: it stops the scan and connects when it finds the lock, in connectionSuccess
     * it asks for the token, in getData it opens with it, then disconnects.
     */
    class Host extends Recorder {
        /**
         * The lock's characteristic, taken in connectionSuccess; the session test reads through it
         * and Host writes through it.
         */
        BluetoothGattCharacteristic c;

        @Override
        public void searchBleDevice(BlDevice device) {
            super.searchBleDevice(device);
            // Host stops scanning before connecting, which is why each scan in the session test
            // ends right after the device is found.
            ble.scanLeDevice(false);
            ble.connect(device.deviceId);
        }

        @Override
        public void connectionSuccess() {
            super.connectionSuccess();
            // The first characteristic of SVC; notifications are enabled before the token request
            // so that the lock's replies come back through getData.
            c = ble.getBluetoothCharacteristics(SVC).get(0);
            ble.enableCharacteristicNotify(c);
            ble.writeBLECharacteristicValue(c, CmdUtls.enCode(CmdConstants.CMD_GET_TOKEN));
        }

        @Override
        public void getData(String[] d) {
            super.getData(d);
            // d[0] holds the value as hex; it is turned back into bytes and decoded with CmdUtls
            // into the reply's hex text before the prefixes are matched.
            String reply = CmdUtls.deCode(TypeConvert.hexStringToBytes(d[0]));
            if (reply.startsWith("0602")) {
                // Characters 6 to 14 hold the eight-character token, which the open command then
                // carries, as the session test asserts.
                CmdConstants.setToken(reply.substring(6, 14));
                ble.writeBLECharacteristicValue(c, CmdUtls.enCode(CmdConstants.CMD_SEND_OPEN_LOCK));
            } else if (reply.startsWith("0502")) {
                ble.disconnect();
            }
        }
    }

    /**
     * Logs every callback into the shared lists; getData(String[]) goes to data rather than to
     * events.
     */
    class Recorder implements OnBleManagerListener {
        public void cmdTimeTimeOut(int what) { events.add("cmdTimeTimeOut:" + what); }
        public void getData(String s) { events.add("getData:" + s); }
        public void getData(String[] d) { data.add(d); }
        public void connectionFailed(boolean timeout) { events.add("connectionFailed:" + timeout); }
        public void connectionSuccess() { events.add("connectionSuccess"); }
        public void disconnect(boolean byHand) { events.add("disconnect:" + byHand); }
        public void startScanDevice() { events.add("startScanDevice"); }
        public void endScanDevice() { events.add("endScanDevice"); }
        public void scanTimeOut() { events.add("scanTimeOut"); }
        public void searchBleDevice(BlDevice device) { events.add("searchBleDevice"); found.add(device); }
        public void bluetoothOn() { events.add("bluetoothOn"); }
        public void bluetoothOff() { events.add("bluetoothOff"); }
    }
}
