/*
 * Bluetooth command sent by the page: the command name and its data, itself a JSON text that
 * JMDevBlue parses per command.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleRecvJs {
    private String command;
    private String data;

    public String getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }
}
