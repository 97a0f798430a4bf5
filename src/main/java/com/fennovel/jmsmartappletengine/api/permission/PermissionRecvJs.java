/*
 * Plain bean holding one int value, ask, with getter and setter.
 */
package com.fennovel.jmsmartappletengine.api.permission;

public class PermissionRecvJs {
    private int ask;

    public int getAsk() {
        return ask;
    }

    public void setAsk(int ask) {
        this.ask = ask;
    }
}
