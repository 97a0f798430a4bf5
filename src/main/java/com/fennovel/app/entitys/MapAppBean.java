package com.fennovel.app.entitys;

/** An installed navigation app offered for a track point: label, icon and which app (1 Baidu, 2 Amap, 3 Google, 4 Tencent). */
public class MapAppBean {
    public String name;
    public int drawable;
    public int id;
}
