/*
 * jm_web_socket.command request: connect, sendData or close, and its data text.
 */
package com.fennovel.jmsmartappletengine.api.socket.bean;

public class WebsocketRecvJs {
    private String command;
    private String data;

    public String getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }
}
