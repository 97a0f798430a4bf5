/*
 * Routes websocket commands from the script side to the shared WebSocketManager and reports each
 * connection state back as a WebsocketCode through the bridge module. command(String,
 * JMEBridgeModule) must run first, because it stores the bridge module that the other methods and
 * all listener callbacks use. It then parses the JSON command and dispatches to connect, send or
 * close. The target address and headers come from the global applet config, not from the command
 * data.
 */
package com.fennovel.jmsmartappletengine.api.socket;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.socket.bean.DataEndpoint;
import com.fennovel.jmsmartappletengine.api.socket.bean.WebsocketConnectRecvJs;
import com.fennovel.jmsmartappletengine.api.socket.bean.WebsocketRecvJs;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartutils.string.JMJson;

import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;

/**
 * websocket api接口
 */
public class JMWebSocket implements JMWebSocketImp {

    private String TAG = "JMWebSocket";
    private Activity context;
    private JMEBridgeModule bridgeModule;

    public JMWebSocket(Context context) {
        // The cast throws ClassCastException unless the Context passed in is an Activity.
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    /**
     * Releasing clears the manager singleton, so the next getInstance builds a fresh manager. The
     * disconnect code is reported even when no connection existed.
     */
    public void closeWebSocket() {
        WebSocketManager.getInstance(context).close();
        WebSocketManager.getInstance(context).release();
        bridgeModule.webSocket(WebsocketCode.WEBSOCKET_DISCONNECT);
    }

    @JavascriptInterface
    public void command(String msg) {
        // Callable from WebView JavaScript; it forwards the message to the bridge method
        // "jm_webSocket.command" with no callback.
        JMEBridgeModule.bridgeMethodToRun("jm_webSocket.command", msg, null);
    }

    public void openWebSocket(String data, String appId) {
        WebsocketConnectRecvJs datajs = JMJson.jsonToBean(data, new TypeToken<WebsocketConnectRecvJs>() {
        });
        // A null or empty second argument stops here with WEBSOCKET_PARAM_ERROR, before any
        // connection attempt.
        if (TextUtils.isEmpty(appId)) {
            bridgeModule.webSocket(WebsocketCode.WEBSOCKET_PARAM_ERROR);
            return;
        }

        final Map<String, String> httpHeaders = JMEGlobalData.shared().getAppletConfig().httpHeaders;

        final String address = JMEGlobalData.shared().getAppletConfig().address;
        // CONNECTING is reported before connect starts, so the script sees it ahead of any open or
        // error result.
        bridgeModule.webSocket(WebsocketCode.WEBSOCKET_CONNECTING);
        WebSocketManager.getInstance(context).connect(address, httpHeaders, new WebSocketManager.WebSocketListener() {
            @Override
            public void onMessage(String str) {
                // Each text frame is parsed as DataEndpoint JSON, and its code is overwritten with
                // 2000 before it is forwarded.
                DataEndpoint dataEndpoint = new Gson().fromJson(str, DataEndpoint.class);
                dataEndpoint.setCode(WebsocketCode.WEBSOCKET_RECEIVE_DATA);
                bridgeModule.webSocket(dataEndpoint);
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                bridgeModule.webSocket(WebsocketCode.WEBSOCKET_CONNECT_SUCCESS);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Close code 1000 (normal closure in the WebSocket protocol) is reported as
                // DISCONNECT; any other code, e.g. 1006, becomes CONNECT_ERROR.
                if (code == 1000) {
                    bridgeModule.webSocket(WebsocketCode.WEBSOCKET_DISCONNECT);
                } else {
                    bridgeModule.webSocket(WebsocketCode.WEBSOCKET_CONNECT_ERROR);
                }
            }

            @Override
            public void onError(Exception ex) {
                bridgeModule.webSocket(WebsocketCode.WEBSOCKET_CONNECT_ERROR);
            }

            @Override
            public void reconnect() {
                // Fired after the manager's delayed automatic retry starts, so the script sees
                // CONNECTING again.
                bridgeModule.webSocket(WebsocketCode.WEBSOCKET_CONNECTING);
            }
        });
    }

    public void sendWebsocketData(String data) {
        // Data is sent only while the socket is open; otherwise it is dropped and DISCONNECT is
        // reported.
        if (WebSocketManager.getInstance(context).isConnected()) {
            WebSocketManager.getInstance(context).sendData(data);
        } else {
            bridgeModule.webSocket(WebsocketCode.WEBSOCKET_DISCONNECT);
        }
    }

    @Override
    public void command(String command, JMEBridgeModule bridgeModule) {
        // Replaced on every command, so callbacks from later calls use the latest module.
        this.bridgeModule = bridgeModule;
        WebsocketRecvJs webrecvjs = JMJson.jsonToBean(command, new TypeToken<WebsocketRecvJs>() {
        });

        // Commands are matched against the WebsocketTag strings; any other value does nothing.
        switch (webrecvjs.getCommand()) {
            case WebsocketTag.CONNECT: // 建立连接

                openWebSocket(webrecvjs.getData(), JMEGlobalData.shared().getAppletConfig().appletId);
                break;
            case WebsocketTag.SENDDATA: // 发送数据
                sendWebsocketData(webrecvjs.getData());
                break;
            case WebsocketTag.CLOSE: // 手动关闭
                closeWebSocket();
                break;
        }
    }
}
