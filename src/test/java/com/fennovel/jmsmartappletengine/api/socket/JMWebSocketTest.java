/*
 * Runs the jm_web_socket command bridge against a java-websocket server on a free port of
 * 127.0.0.1. The server records handshakes, messages and closes in the received queue and echoes
 * each text back inside a JSON frame, so the test checks both ends: what reached the server and
 * what the engine told the page through the ws callback. Answers arrive from the socket's thread,
 * so await polls the main looper and the page's last URL until a matching one appears. The started
 * latch must open before the server's port is read.
 */
package com.fennovel.jmsmartappletengine.api.socket;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennovel.jmsmartappletengine.h5.AppletPage;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** jm_web_socket.command played by an applet page against a WebSocket server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class JMWebSocketTest {
    @Rule
    public AppletPage applet = new AppletPage();

    /**
     * Filled on the server's threads and polled with timeouts by the test, so the queue type must
     * be thread-safe.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Opened in onStart once the server listens.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    /** Answers each text with a data endpoint for the device, as a device server would. */
    private final WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
        // Records the token header sent in the handshake, which comes from config.httpHeaders.
        public void onOpen(WebSocket conn, ClientHandshake handshake) { received.add("token " + handshake.getFieldValue("token")); }
        public void onClose(WebSocket conn, int code, String reason, boolean remote) { received.add("closed " + code); }
        public void onError(WebSocket conn, Exception ex) { }
        public void onStart() { started.countDown(); }
        public void onMessage(WebSocket conn, String message) {
            received.add(message);
            // The reply frame carries code 0; the page is expected to get its data and deviceId
            // unchanged, with code 2000.
            conn.send("{\"tag\":1,\"code\":0,\"dataType\":1,\"data\":\"echo " + message + "\",\"deviceId\":\"868120301234567\",\"msgId\":7}");
        }
    };

    @After
    public void stopServer() throws Exception {
        // Waits up to 1000 ms for connections to close.
        server.stop(1000);
    }

    /**
     * Builds the request; data is added only when non-null. Status answers go to ws and failures
     * to fail.
     */
    private String socket(String command, String data) throws Exception {
        JSONObject json = new JSONObject().put("command", command).put("jmWebSocketCallback", "ws").put("onFail", "fail");
        return applet.call("jm_web_socket", "command", (data == null ? json : json.put("data", data)).toString());
    }

    /** Waits for the page to be told the given answer (the engine reports from the socket's thread). */
    private String await(String prefix) throws Exception {
        // 200 tries of 25 ms wait about 5 s before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = lastUrl(applet.page());
            // Both the ws callback and the argument prefix must match, so a status answer is not
            // mistaken for a data answer.
            if (url.startsWith("javascript:ws(") && arg(url).startsWith(prefix)) return arg(url);
            Thread.sleep(25);
        }
        fail("no answer " + prefix + ", last " + lastUrl(applet.page()));
        // fail throws, so this return only satisfies the declared result.
        return null;
    }

    @Test
    public void connectSendReceiveAndClose() throws Exception {
        server.start();
        // getPort is read only after the server listens.
        started.await(10, TimeUnit.SECONDS);
        applet.open("socket-app");
        applet.config.address = "ws://127.0.0.1:" + server.getPort();
        applet.config.httpHeaders = Collections.singletonMap("token", "t-42");

        // Without the applet's id there is nothing to connect for; an applet with no device connects.
        applet.config.appletId = "";
        // An empty appletId answers 3000 at once.
        assertEquals("3000", arg(socket("connect", "{}")));
        applet.config.appletId = "socket-app";
        // A null encoding still connects.
        applet.config.encoding = null;

        String connecting = socket("connect", "{}");
        assertEquals("ws", fn(connecting));
        // 1003 is the immediate answer; 1000 follows from the socket thread.
        assertEquals("1003", arg(connecting));
        await("1000");
        assertEquals("token t-42", received.poll(5, TimeUnit.SECONDS));

        socket("sendData", "locate");
        assertEquals("locate", received.poll(5, TimeUnit.SECONDS));
        JSONObject data = new JSONObject(await("{"));
        assertEquals(2000, data.getInt("code"));
        assertEquals("echo locate", data.getString("data"));
        assertEquals("868120301234567", data.getString("deviceId"));

        // close answers 1002, and the server sees close code 1000.
        assertEquals("1002", arg(socket("close", "{}")));
        assertEquals("closed 1000", received.poll(5, TimeUnit.SECONDS));
        // A send after close also answers 1002.
        assertEquals("1002", arg(socket("sendData", "late")));
    }
}
