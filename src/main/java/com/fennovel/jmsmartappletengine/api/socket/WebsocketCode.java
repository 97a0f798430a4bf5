/*
 * Source-only int constants reported to the script side for websocket state and received data.
 */
package com.fennovel.jmsmartappletengine.api.socket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WebsocketCode {

    int WEBSOCKET_RECEIVE_DATA = 2000;  // 接受到的数据
    /**
     * These are this module's own status values; 1000 here means connected, separate from the
     * close code 1000 checked in onClose.
     */
    int WEBSOCKET_CONNECT_SUCCESS = 1000; // 建立连接
    int WEBSOCKET_CONNECT_ERROR = 1001; // 连接错误
    int WEBSOCKET_DISCONNECT = 1002; // 主动关闭
    int WEBSOCKET_CONNECTING = 1003; // 连接中
    int WEBSOCKET_PARAM_ERROR = 3000; // 参数错误
}
