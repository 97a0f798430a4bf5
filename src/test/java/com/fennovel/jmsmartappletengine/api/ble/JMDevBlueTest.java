/*
 * Plays one Bluetooth LE session through jm_dev_blue.command from an applet page, with
 * Robolectric's adapter, device and GATT shadows as the remote device, and checks the numeric code
 * of each answer. send builds each command with bleAnswer as the reply function, and answer checks
 * that function and parses its argument. Replies to the command itself come from call's return
 * value through blue; later events such as scan results, connection, notifications and DFU
 * progress are read from the page's last URL through last. The steps build on each other: adapter
 * off then on, GATT contents installed before connecting, and connection before I/O and DFU.
 */
package com.fennovel.jmsmartappletengine.api.ble;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.Ble;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennovel.jmsmartappletengine.api.bean.PostResultBean;
import com.fennovel.jmsmartappletengine.h5.AppletPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;

/** jm_dev_blue.command played by an applet page, with Robolectric's Bluetooth shadows as the device. */
@RunWith(RobolectricTestRunner.class)
public class JMDevBlueTest {
    /**
     * The engine reports these UUIDs upper-cased, which is why later asserts compare against
     * toUpperCase().
     */
    private static final String SVC = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String READ = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000fff3-0000-1000-8000-00805f9b34fb";
    /**
     * One address shared by the shadow device, every ids() payload and the DFU intent extras.
     */
    private static final String MAC = "C0:11:22:33:44:55";

    @Rule
    public AppletPage applet = new AppletPage();

    /** Sends one command with its data (a JSON text) and returns the reply {code, data} loaded back. */
    private JSONObject blue(String command, String data) throws Exception {
        // Only for commands whose answer is the call's own return value; answer fails the test if
        // that URL does not call bleAnswer.
        return answer(send(command, data));
    }

    private String send(String command, String data) throws Exception {
        // data is put as a string value, so the engine gets nested JSON text rather than an
        // object; null leaves the key out, as initBle and the state queries send it.
        JSONObject json = new JSONObject().put("command", command).put("jmDeviceBlueCallback", "bleAnswer").put("onFail", "fail");
        return applet.call("jm_dev_blue", "command", (data == null ? json : json.put("data", data)).toString());
    }

    /**
     * Fails unless the page function called is bleAnswer, then parses its argument as the {code,
     * data} object.
     */
    private static JSONObject answer(String url) throws Exception {
        assertEquals("bleAnswer", fn(url));
        return new JSONObject(arg(url));
    }

    /** Counts the answers the engine sends to the page's script. */
    public static class Answers {
        /**
         * Read only after the subscriber is unregistered, so the value is final when asserted.
         */
        int count;

        @Subscribe
        public void onEvent(PostResultBean answer) {
            count++;
        }
    }

    /**
     * Takes whatever the page loaded most recently, so it must be called right after the event is
     * fed in; the code value is what tells one event's answer from an earlier one.
     */
    private JSONObject last() throws Exception {
        return answer(lastUrl(applet.page()));
    }

    /**
     * Leaves the object open so callers append "}" or more fields such as value or state; for READ
     * plus "}" it gives deviceId, serviceId and characteristicId as one JSON object.
     */
    private static String ids(String characteristic) {
        return "{\"deviceId\":\"" + MAC + "\",\"serviceId\":\"" + SVC + "\",\"characteristicId\":\"" + characteristic + "\"";
    }

    @Test
    public void scanConnectServicesReadWriteNotifyDfuAndClose() throws Exception {
        applet.open("ble-app");
        // The feature flag and permissions are in place before initBle, which is expected to
        // answer 1000.
        shadowOf(applet.host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(applet.host.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        assertEquals(1000, blue("initBle", null).getInt("code"));
        BluetoothAdapter adapter = Ble.getManager().getBluetoothAdapter();
        // With the adapter off, both the state query and a discovery start answer 1007; switched
        // on, the state query answers 1008.
        shadowOf(adapter).setEnabled(false);
        assertEquals(1007, blue("getAdapterState", null).getInt("code"));
        String services = "{\"services\":[\"fff0\"]}";
        assertEquals(1007, blue("startDevicesDiscovery", services).getInt("code"));

        shadowOf(adapter).setEnabled(true);
        assertEquals(1008, blue("getAdapterState", null).getInt("code"));
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("Tracker");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SVC), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(UUID.fromString(READ), BluetoothGattCharacteristic.PROPERTY_READ, 0);
        read.setValue(new byte[] {1, 2, 3});
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(NOTIFY),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        // Added in the order read, write, notify; the characteristics list below is checked by
        // position, so this order fixes indexes 1 and 2.
        service.addCharacteristic(read);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(WRITE), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        service.addCharacteristic(notify);
        // Runs when a GATT connection to the device is made, so the service and the notification
        // permission exist on that GATT before services are queried.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
        });

        // Discovery: the advertising device is reported with its advertisement.
        send("startDevicesDiscovery", services); // the scan starts with no answer
        byte[] adv = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 8, 0x09, 'T', 'r', 'a', 'c', 'k', 'e', 'r'};
        // Feeds the advertisement to the scan callback that the discovery start registered with
        // the shadow adapter, at RSSI -60, which comes back as data.RSSI.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, adv);
        JSONObject found = last();
        assertEquals(2000, found.getInt("code"));
        assertEquals(MAC, found.getJSONObject("data").getString("deviceId"));
        assertEquals("Tracker", found.getJSONObject("data").getString("localName"));
        assertEquals(-60, found.getJSONObject("data").getInt("RSSI"));
        // The array's JSON text may escape slashes, so they are unescaped before comparing.
        assertEquals("[\"" + SVC.toUpperCase() + "\"]", found.getJSONObject("data").getJSONArray("advertisServiceUUIDs").toString().replace("\\/", "/"));
        Answers answers = new Answers();
        // Registered only around the stop, so the count covers just that command's answers.
        EventBus.getDefault().register(answers);
        assertEquals(2001, blue("stopDevicesDiscovery", null).getInt("code"));
        EventBus.getDefault().unregister(answers);
        assertEquals(1, answers.count); // a stop answers once
        // A page that names no services finds every advertising device.
        send("startDevicesDiscovery", "{}");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, adv);
        assertEquals(2000, last().getInt("code"));
        assertEquals(2001, blue("stopDevicesDiscovery", null).getInt("code"));

        // Connection, then what the device offers.
        assertEquals(3000, blue("createBLEConnection", "{\"deviceId\":\"" + MAC + "\",\"isFristConnect\":true}").getInt("code"));
        // createBLEConnection is expected to have opened one GATT on the device; notifyConnection
        // then reports it connected, and the engine answers that later with 3001.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(MAC);
        assertEquals(3001, last().getInt("code"));
        JSONObject connected = blue("getConnectedDevices", null);
        assertEquals(3006, connected.getInt("code"));
        assertEquals(MAC, connected.getJSONObject("data").getString("deviceId"));
        JSONObject svcs = blue("getBLEDeviceServices", "{\"deviceId\":\"" + MAC + "\"}");
        assertEquals(4001, svcs.getInt("code"));
        assertEquals(SVC.toUpperCase(), svcs.getJSONArray("data").getJSONObject(0).getString("uuid"));
        JSONObject chars = blue("getBLEDeviceCharacteristics", "{\"deviceId\":\"" + MAC + "\",\"serviceId\":\"" + SVC + "\"}");
        assertEquals(5001, chars.getInt("code"));
        JSONArray list = chars.getJSONArray("data");
        // All three come back in service order: index 1 is WRITE, index 2 is NOTIFY with both read
        // and notify set.
        assertEquals(3, list.length());
        assertEquals(WRITE.toUpperCase(), list.getJSONObject(1).getString("uuid"));
        assertEquals(true, list.getJSONObject(1).getJSONObject("properties").getBoolean("write"));
        assertEquals(true, list.getJSONObject(2).getJSONObject("properties").getBoolean("read"));
        assertEquals(true, list.getJSONObject(2).getJSONObject("properties").getBoolean("notify"));

        // Read, write and notify.
        JSONObject value = blue("readBLECharacteristicValue", ids(READ) + "}");
        assertEquals(5001, value.getInt("code"));
        assertEquals("[1,2,3]", value.getJSONObject("data").getJSONArray("value").toString()); // Arrays.toString, unquoted by the engine
        assertEquals(6001, blue("writeBLECharacteristicValue", ids(WRITE) + ",\"value\":\"AB\"}").getInt("code"));
        // The value "AB" reaches the GATT as its text bytes.
        assertEquals("AB", new String(shadowOf(gatt).getLatestWrittenBytes()));
        assertEquals(5004, blue("notifyBLECharacteristicValueChange", ids(NOTIFY) + ",\"state\":true}").getInt("code"));
        // Plays the device pushing two bytes on NOTIFY; the answer carries them as lower-case hex,
        // 0x0A and 0xFF giving "0aff".
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, new byte[] {0x0A, (byte) 0xFF});
        JSONObject changed = last();
        assertEquals(5003, changed.getInt("code"));
        assertEquals("0aff", changed.getJSONObject("data").getString("value"));
        // Switching notifications off answers 5006 where switching on answered 5004.
        assertEquals(5006, blue("notifyBLECharacteristicValueChange", ids(NOTIFY) + ",\"state\":false}").getInt("code"));

        // Firmware update: no file answers 8007; a zip in the applet starts Nordic DFU for the device.
        assertEquals(8007, blue("dfuUpdate", "fw.zip").getInt("code"));
        // An empty file is enough: only the started service intent is checked, not the update
        // itself.
        File zip = new File(applet.config.appletPath, "fw.zip");
        zip.createNewFile();
        // Sent without reading a direct answer; the started service intent is inspected instead.
        send("dfuUpdate", "fw.zip");
        Intent dfu = shadowOf(applet.host.getApplication()).getNextStartedService();
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(zip.getPath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // The service's progress broadcasts reach the page through the listener set on com.Ble.
        Intent progress = new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC);
        // sendBroadcastSync delivers before it returns, so last() already holds the progress
        // answer, with 42 as data.progress.
        LocalBroadcastManager.getInstance(applet.host).sendBroadcastSync(progress.putExtra(DfuBaseService.EXTRA_DATA, 42));
        assertEquals(8003, last().getInt("code"));
        assertEquals(42, last().getJSONObject("data").getInt("progress"));
        // The same intent is reused with PROGRESS_COMPLETED in place of a number, which is
        // answered 8006.
        LocalBroadcastManager.getInstance(applet.host).sendBroadcastSync(progress.putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        assertEquals(8006, last().getInt("code"));

        assertEquals(3005, blue("closeBLEConnection", "{\"deviceId\":\"" + MAC + "\"}").getInt("code"));
        // With the connection closed, dfuUpdate answers 8005 although the file exists, and no
        // service is started.
        assertEquals(8005, blue("dfuUpdate", "fw.zip").getInt("code"));
        assertNull(shadowOf(applet.host.getApplication()).getNextStartedService());
    }
}
