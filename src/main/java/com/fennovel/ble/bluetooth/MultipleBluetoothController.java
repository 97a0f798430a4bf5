/*
 * The connections whose services are discovered, by MAC address in the order they connected.
 */
package com.fennovel.ble.bluetooth;

import com.fennovel.ble.data.BleDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps connections by MAC address in a LinkedHashMap, so getDeviceList returns them in the order
 * they were first added; every method locks this object.
 */
public class MultipleBluetoothController {
    private final Map<String, BleBluetooth> connected = new LinkedHashMap<>();

    public synchronized void add(BleBluetooth bleBluetooth) {
        // A second connection with the same MAC replaces the first but keeps the first's place in
        // the order; the replaced one is not destroyed here.
        connected.put(bleBluetooth.getBleDevice().getMac(), bleBluetooth);
    }

    public synchronized void remove(BleBluetooth bleBluetooth) {
        String mac = bleBluetooth.getBleDevice().getMac();
        // Removes only when the stored entry is this very object, so removing an old connection
        // cannot drop a newer one for the same MAC.
        if (connected.get(mac) == bleBluetooth) {
            connected.remove(mac);
        }
    }

    public synchronized BleBluetooth get(String mac) {
        return connected.get(mac);
    }

    public synchronized List<BleDevice> getDeviceList() {
        // A new list each call, so callers can iterate it while connections are added or removed.
        List<BleDevice> list = new ArrayList<>();
        for (BleBluetooth b : connected.values()) {
            list.add(b.getBleDevice());
        }
        return list;
    }

    /** Closes every connection without reporting it. */
    public synchronized void destroy() {
        for (BleBluetooth b : connected.values()) {
            b.destroy();
        }
        connected.clear();
    }
}
