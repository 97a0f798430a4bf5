/*
 * A navigation app offered for a track point: its label, icon and which app it is (1 Baidu,
 * 2 Amap, 3 Google, 4 Tencent).
 */
package com.fennovel.app.entitys;

public class MapAppBean {
    public String name;
    public int drawable;
    public int id;
}
