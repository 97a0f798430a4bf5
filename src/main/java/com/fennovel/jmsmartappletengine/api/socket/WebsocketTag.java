/*
 * Command names matched in JMWebSocket.command, plus a callback name, kept as source-only
 * constants.
 */
package com.fennovel.jmsmartappletengine.api.socket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WebsocketTag {
    String CONNECT = "connect";
    String SENDDATA = "sendData";
    String CLOSE = "close";

    String CALL_BACK = "jmWebSocketCallback";
}
