/* JSON of an analytics call from an applet or an ad page: where the click came from, its source and type. */
package com.fennovel.app.modules.rn.entitys;

public class SmartServiceBuringBean {
    public String clickSource;
    public String source;
    public String type;
}
