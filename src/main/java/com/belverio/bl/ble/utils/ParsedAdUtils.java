/*
 * Reads a BLE advertisement (scan record): a run of [length][type][data] structures, where length
 * counts the type byte and the data. Flags (0x01), 16/32/128-bit service UUIDs (0x02-0x07), the
 * short or complete local name (0x08/0x09), service data (0x16, kept as hex) and the manufacturer's
 * company id (0xFF, little endian) go into a BleBroadcastBean. A zero length ends the record (the
 * rest is padding); a structure running past the end is dropped.
 */
package com.belverio.bl.ble.utils;

import com.belverio.bl.ble.bean.BleBroadcastBean;
import com.belverio.bl.ble.common.utils.TypeConvert;

import java.nio.charset.Charset;
import java.util.UUID;

public class ParsedAdUtils {

    private static final long BASE_LSB = 0x800000805F9B34FBL; // Bluetooth base UUID 0000xxxx-0000-1000-8000-00805F9B34FB

    public static BleBroadcastBean parseData(byte[] adv) {
        if (adv == null) {
            return null;
        }
        BleBroadcastBean bean = new BleBroadcastBean();
        int i = 0;
        while (i < adv.length) {
            int len = adv[i] & 0xFF;
            if (len == 0 || i + len >= adv.length) {
                break;
            }
            int type = adv[i + 1] & 0xFF, start = i + 2, end = i + 1 + len;
            switch (type) {
                case 0x01:
                    if (end > start) bean.flags = adv[start];
                    break;
                case 0x02: case 0x03:
                case 0x04: case 0x05:
                case 0x06: case 0x07:
                    int size = type <= 0x03 ? 2 : type <= 0x05 ? 4 : 16;
                    for (int p = start; p + size <= end; p += size) {
                        bean.uuids.add(uuid(adv, p, size));
                    }
                    break;
                case 0x08: case 0x09:
                    bean.localName = new String(adv, start, end - start, Charset.forName("UTF-8"));
                    break;
                case 0x16:
                    byte[] data = new byte[end - start];
                    System.arraycopy(adv, start, data, 0, data.length);
                    bean.serviceData = TypeConvert.bytesToHexString(data);
                    break;
                case 0xFF:
                    if (end - start >= 2) bean.manufacturer = (short) ((adv[start] & 0xFF) | (adv[start + 1] & 0xFF) << 8);
                    break;
            }
            i = end;
        }
        return bean;
    }

    /** UUIDs are sent little endian; 16- and 32-bit ones are short forms of the base UUID. */
    private static UUID uuid(byte[] b, int p, int size) {
        if (size < 16) {
            long v = 0;
            for (int k = size - 1; k >= 0; k--) v = v << 8 | (b[p + k] & 0xFF);
            return new UUID(v << 32 | 0x1000L, BASE_LSB);
        }
        long msb = 0, lsb = 0;
        for (int k = 15; k >= 8; k--) msb = msb << 8 | (b[p + k] & 0xFF);
        for (int k = 7; k >= 0; k--) lsb = lsb << 8 | (b[p + k] & 0xFF);
        return new UUID(msb, lsb);
    }
}
