/*
 * Data of the websocket connect command. The connection itself takes its address and headers from
 * the applet config, so no field of this payload is read.
 */
package com.fennovel.jmsmartappletengine.api.socket.bean;

public class WebsocketConnectRecvJs {
}
