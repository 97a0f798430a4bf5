/*
 * Holds one process-wide WebSocket client and forwards its events to a listener, reconnecting
 * automatically after unexpected closes or errors. Each connect call builds a new client with the
 * given address, headers and listener. close marks the shutdown as manual, which cancels pending
 * retries and suppresses new ones. release also clears the singleton, so the next getInstance
 * starts fresh. A static Handler schedules a retry two seconds after a failure, and a successful
 * open clears any pending retry.
 */
package com.fennovel.jmsmartappletengine.api.socket;

import android.content.Context;
import android.os.Handler;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketManager {

    private static final String TAG = "WebSocketManager";
    /**
     * The no-arg Handler binds to the looper of the thread that first loads this class, so that
     * thread needs a looper. The Handler is shared, so removeCallbacksAndMessages(null) clears
     * every queued task.
     */
    public static Handler handler = new Handler();
    private URI uri;
    private WebSocketClient mWebSocketClient;
    private static WebSocketManager ourInstance;
    private WebSocketListener webSocketListener;
    private Context mContext;
    private boolean isHandClose = false;
    private HeartThread heartThread;
    /**
     * Retries only while a client exists and is not open; WebSocketClient.reconnect reuses that
     * client's URI and headers. The listener is told after the retry starts.
     */
    private Runnable reconnectWebSocketRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWebSocketClient != null && !mWebSocketClient.isOpen()) {
                mWebSocketClient.reconnect();
                if (webSocketListener != null)
                    webSocketListener.reconnect();
            }
        }
    };


    /**
     * The Context matters only when the instance is first created; later calls ignore it.
     */
    public static WebSocketManager getInstance(Context mContext) {
        if (ourInstance == null) {
            synchronized (WebSocketManager.class) {
                if (ourInstance == null)
                    ourInstance = new WebSocketManager(mContext);
            }
        }
        return ourInstance;
    }

    private WebSocketManager(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 建立连接
     */
    public void connect(String address, final Map<String, String> map, WebSocketListener webSocketListener) {
        this.webSocketListener = webSocketListener;
        // Clearing the field makes the null check below always true, so every call builds a new
        // client.
        // The old client is closed after the field is cleared, so its closing callbacks reach
        // neither the listener nor the retry.
        WebSocketClient old = mWebSocketClient;
        mWebSocketClient = null;
        if (old != null) {
            old.close();
            handler.removeCallbacksAndMessages(null);
        }
        try {
            // On a malformed address the error is reported to the listener and no client is built.
            uri = new URI(address);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (webSocketListener != null)
                webSocketListener.onError(e);
            return;
        }
        if (mWebSocketClient == null) {
            // The map is sent as HTTP headers on the opening handshake.
            mWebSocketClient = new WebSocketClient(uri, map) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    // In this anonymous client, webSocketListener refers to the connect parameter,
                    // not the field. Clearing the field in release therefore does not stop these
                    // callbacks.
                    if (webSocketListener != null)
                        webSocketListener.onOpen(handshakedata);
                    startHeartThread();
                    // An open cancels any retry that is still queued.
                    handler.removeCallbacksAndMessages(null);
                }

                @Override
                public void onMessage(String message) {
                    if (webSocketListener != null)
                        webSocketListener.onMessage(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    if (webSocketListener != null && this == mWebSocketClient)
                        webSocketListener.onClose(code, reason, remote);
                    stopHeartThread();
                    // 非手动关闭时延时重连
                    if (!isHandClose && this == mWebSocketClient) {
                        // isHandClose is set only by close and never reset on this instance, so
                        // after close no retries are scheduled. Removing callbacks first keeps at
                        // most one retry pending, e.g. when onError and onClose both fire for one
                        // failure.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(reconnectWebSocketRunnable, 2000);
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if (webSocketListener != null && this == mWebSocketClient)
                        webSocketListener.onError(ex);
                    stopHeartThread();
                    // Same retry rule as onClose, so an error alone also leads to a retry two
                    // seconds later.
                    if (!isHandClose && this == mWebSocketClient) {
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(reconnectWebSocketRunnable, 2000);
                    }
                }
            };
        }

        // A fresh client is never open, so this starts the non-blocking handshake; the outcome
        // arrives through onOpen, onError or onClose.
        if (!mWebSocketClient.isOpen()) {
            mWebSocketClient.connect();
        }
    }

    /**
     * 发送 ByteBuffer
     */
    public void sendData(ByteBuffer buf) {
        // Sends are silently dropped when there is no open client; the same holds for the other
        // sendData overloads.
        if (mWebSocketClient != null && mWebSocketClient.isOpen())
            mWebSocketClient.send(buf);
    }

    /**
     * 发送 string
     */
    public void sendData(String text) {
        if (mWebSocketClient != null && mWebSocketClient.isOpen())
            mWebSocketClient.send(text);
    }

    /**
     * 发送 byte[]
     */
    public void sendData(byte[] data) {
        if (mWebSocketClient != null && mWebSocketClient.isOpen())
            mWebSocketClient.send(data);
    }

    /**
     * 是否连接
     */
    public boolean isConnected() {
        // False before the first connect and after close clears the client.
        if (mWebSocketClient != null) {
            return mWebSocketClient.isOpen();
        }
        return false;
    }

    public void close() {
        // Set before closing, so the onClose triggered by closeBlocking does not schedule a retry.
        isHandClose = true;
        if (mWebSocketClient != null && !mWebSocketClient.isClosed()) {
            try {
                // closeBlocking waits for the closing handshake. An interruption is only printed,
                // and the reference is cleared anyway.
                mWebSocketClient.closeBlocking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mWebSocketClient = null;
        }
        stopHeartThread();
        // Removes any retry queued before the flag was set.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        close();
        mContext = null;
        webSocketListener = null;
        // The next getInstance creates a new manager, with isHandClose false again.
        ourInstance = null;
    }

    public boolean hasBufferedData() {
        if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
            return mWebSocketClient.hasBufferedData();
        }
        return false;
    }

    /**
     * Implemented by connect callers; reconnect is called each time an automatic retry starts.
     */
    public interface WebSocketListener {
        void onOpen(ServerHandshake handshakedata);

        void onMessage(String message);

        void onClose(int code, String reason, boolean remote);

        void onError(Exception ex);

        void reconnect();
    }

    private void startHeartThread() {
    }

    private void stopHeartThread() {
    }


    /**
     * Sends a ping through the current client every three seconds until the client field is null
     * or isRun is false.
     */
    private class HeartThread extends Thread {
        private boolean isRun = false;

        HeartThread() {
            super();
            isRun = true;
        }

        @Override
        public void run() {
            super.run();
            while (mWebSocketClient != null && isRun) {
                mWebSocketClient.sendPing();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
