/*
 * Starts a JDK HTTP server on a free local port, points BleConfig's net settings at it and calls
 * each SyncUtils state method in turn. The handler puts each request's method and form body in a
 * queue. check then splits each body into fields and verifies the method name, the colon-free MAC,
 * the state, the timestamp format, the key, the field count and the signature.
 */
package com.belverio.bl.ble.menggou.net;

import static org.junit.Assert.*;

import com.belverio.bl.ble.common.utils.BleConfig;
import com.belverio.encrypt.HttpCrypto;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** SyncUtils posts each state change, signed, to BleConfig's net base URL (a server on 127.0.0.1 here). */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilsTest {
    HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void syncCallsPostSignedFields() throws Exception {
        final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is read back from the server when the
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sync", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) bos.write(b);
            bodies.add(ex.getRequestMethod() + " " + bos.toString("UTF-8"));
            // The body length of 2 matches the "ok" written next.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes());
            ex.close();
        });
        server.start();
        BleConfig.getInstance().setNetBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/sync")
                .setNetKey("key-1").setNetSecret("secret-1");

        SyncUtils sync = new SyncUtils(RuntimeEnvironment.getApplication(), "C4:7F:51:00:00:01");
        sync.syncLockStatus("1");
        // poll waits up to 10 s for the handler's thread to record the request, and returns null
        // if none arrives.
        check(bodies.poll(10, TimeUnit.SECONDS), "syncLockStatus", "status", "1");
        sync.syncActiveStatus("2");
        check(bodies.poll(10, TimeUnit.SECONDS), "syncActiveStatus", "status", "2");
        sync.syncModelStatus("5");
        // The posted value is not always the argument: "5" is expected as model=1 and "7" as
        // status=0.
        check(bodies.poll(10, TimeUnit.SECONDS), "syncModelStatus", "model", "1");
        sync.syncTimeStatus("7");
        check(bodies.poll(10, TimeUnit.SECONDS), "syncTimeStatus", "status", "0");
    }

    private void check(String request, String method, String stateField, String state) {
        assertTrue(request, request.startsWith("POST "));
        Map<String, Object> fields = new HashMap<>();
        // Fields are split on & and on the first =, with no URL decoding, so the values are
        // compared exactly as sent.
        for (String pair : request.substring(5).split("&")) {
            fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals(method, fields.get("method"));
        // The MAC is sent without its colons.
        assertEquals("C47F51000001", fields.get("mac"));
        assertEquals(state, fields.get(stateField));
        assertTrue(((String) fields.get("timestamp")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("key-1", fields.get("app_key"));
        assertEquals(6, fields.size());
        // The sign is removed and then recomputed over the remaining five fields, so a match shows
        // it was made from exactly these fields.
        String sign = (String) fields.remove("sign");
        assertEquals(HttpCrypto.getInstance(null).signTopRequest2(fields), sign);
    }
}
