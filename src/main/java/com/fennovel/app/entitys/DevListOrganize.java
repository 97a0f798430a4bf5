/*
 * One device group (organisation) of the device list. Only the first group of a reply carries its
 * devices in deviceInfoList; the others are fetched when opened.
 */
package com.fennovel.app.entitys;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DevListOrganize {
    public String id;
    public String organizeName;
    public String total;
    public List<Device> deviceInfoList;

    /**
     * The group's devices, ordered by device name in Chinese collation when sortByChinese is set,
     * otherwise in the server's order. Never null.
     */
    public List<Device> getDevicePyList(boolean sortByChinese) {
        List<Device> list = deviceInfoList == null ? new ArrayList<>() : new ArrayList<>(deviceInfoList);
        if (sortByChinese) {
            Collator collator = Collator.getInstance(Locale.CHINA);
            Collections.sort(list, (a, b) -> collator.compare(a.getDeviceName(), b.getDeviceName()));
        }
        return list;
    }
}
