package com.fennovel.jmsmartappletengine.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fennovel.jmsmartappletengine.downloader.bean.DownLoadSmallAppBean;
import com.fennovel.jmsmartappletengine.downloader.bean.LocalPackageBean;
import com.lzy.okgo.model.Progress;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JMEDownSmallAppletManagerTest {
    private HttpServer server;
    /**
     * Incremented on the server's thread for each request to /applet.zip.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serveAppletZip() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            put(out, "app/index.html", "<html>applet</html>");
            // versions matches mReleaseVersion in bean, which lets the second load skip
            // downloading.
            put(out, "app/entrance.json", "{\"versions\":\"1.0.3\",\"engineMode\":\"H5\",\"launch_path\":\"index.html\"}");
        }
        byte[] body = zip.toByteArray();
        // Port 0 picks any free port; backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/applet.zip", exchange -> {
            downloads.incrementAndGet();
            // The exact body length is sent, so the client reads a complete zip.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    private DownLoadSmallAppBean bean(String path) {
        DownLoadSmallAppBean bean = new DownLoadSmallAppBean();
        bean.mAppId = "applet-7";
        // Built from the server's actual port after it has started.
        bean.mDownUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        bean.mReleaseVersion = "1.0.3";
        return bean;
    }

    @Test
    public void downloadsUnpacksAndReadsEntranceThenSkipsTheSameVersion() throws Exception {
        Recorder first = load(bean("/applet.zip"));
        // A fresh id downloads, reports success, then unpacks.
        assertEquals("[needDownload true, success, decompressed]", first.events.toString());
        LocalPackageBean pkg = first.pkg;
        assertEquals("1.0.3", pkg.configBean.versions);
        assertTrue(new File(pkg.localUnZipPath, "index.html").isFile());
        // The package is unpacked to JMSmallApp/smallapp/<appId>/app.
        assertTrue(pkg.localUnZipPath.endsWith("/JMSmallApp/smallapp/applet-7/app"));
        assertEquals(1, downloads.get());

        Recorder second = load(bean("/applet.zip"));
        // Same id and version: no download and no success event, only decompression of the
        // existing package.
        assertEquals("[needDownload false, decompressed]", second.events.toString());
        assertEquals(pkg.localUnZipPath, second.pkg.localUnZipPath);
        assertEquals(1, downloads.get());

        // a clean-cache load of a package that comes with no key unpacks it as it is
        DownLoadSmallAppBean plain = bean("/applet.zip");
        plain.mAppId = "applet-8";
        assertEquals("[needDownload true, success, decompressed]", load(plain, true).events.toString());
    }

    @Test
    public void badUrlReportsOnError() throws Exception {
        // The server has no context for this path, so the request answers 404.
        DownLoadSmallAppBean bad = bean("/missing.zip");
        bad.mAppId = "applet-404";
        Recorder r = load(bad);
        // The error code passed on is the HTTP status, and no decompression follows.
        assertEquals("error 404", r.events.get(r.events.size() - 1));
        assertFalse(r.events.contains("decompressed"));
    }

    private Recorder load(DownLoadSmallAppBean bean) throws Exception {
        return load(bean, false);
    }

    private Recorder load(DownLoadSmallAppBean bean, boolean cleanCache) throws Exception {
        Recorder r = new Recorder();
        JMEDownSmallAppletManager.getInstance(context).loadJM(bean, cleanCache, r);
        // Polls the main looper every 10 ms until a final callback sets done or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; !r.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer: " + r.events, r.done);
        return r;
    }

    /**
     * Only onDecompressionSuccess and onError end a load; progress is ignored.
     */
    static class Recorder implements JMEDownSmallAppletManager.ResponseCallback {
        final List<String> events = new ArrayList<>();
        LocalPackageBean pkg;
        /**
         * Set in callbacks and read by the polling loop, so it is volatile.
         */
        volatile boolean done;

        @Override public void needDownload(boolean needDownload) { events.add("needDownload " + needDownload); }
        @Override public void onDownloadStart(String url) { events.add("start"); }
        @Override public void onProgressChanged(Progress progress) { }
        @Override public void onDownloadSuccess() { events.add("success"); }
        @Override public void onDecompressionSuccess(LocalPackageBean bean) { events.add("decompressed"); pkg = bean; done = true; }
        @Override public void onError(String message, int code) { events.add("error " + code); done = true; }
    }
}
