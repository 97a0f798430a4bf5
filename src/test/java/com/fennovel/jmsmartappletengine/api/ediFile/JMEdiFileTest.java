/*
 * Tests run jm_edi_file transfers against an HttpServer on a free local port while the page's
 * answers are gathered in an Answers collector. Downloads and uploads report progress through prog
 * and finish through done or fail. await polls those answers while idling the main looper. Two
 * handlers hold their response on a CountDownLatch, so a transfer is still open when stopDownload
 * or stopUpload arrives. The finally block releases both latches and stops the server, even if an
 * assertion fails.
 */
package com.fennovel.jmsmartappletengine.api.ediFile;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennovel.jmsmartappletengine.h5.AppletPage;
import com.fennovel.jmsmartappletengine.h5.Answers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** jm_edi_file download, upload, stopDownload and stopUpload against a small HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class JMEdiFileTest {
    /**
     * Starts with a quote that closes the last string value of each request (destFileDir or
     * filePath), then names the done, fail and prog callbacks.
     */
    private static final String CB = "\",\"onDone\":\"done\",\"onFail\":\"fail\",\"onProgressUpdate\":\"prog\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    /** Runs the main looper until an answer to callback fn holds the given text; returns its JSON. */
    private static JSONObject await(Answers answers, String fn, String text) throws Exception {
        // Up to 500 rounds of idle plus a 20 ms sleep, roughly ten seconds of waiting before the
        // error below.
        for (int i = 0; i < 500; i++) {
            // Idling runs work posted to the main thread, which is where answers reach the page.
            shadowOf(Looper.getMainLooper()).idle();
            for (String answer : answers.got) {
                // Each collected answer reads "fn argument", so a prefix match on the name plus a
                // space picks the callback and the text picks the transfer.
                if (answer.startsWith(fn + " ") && answer.contains(text)) {
                    return new JSONObject(answer.substring(fn.length() + 1));
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer " + fn + " with " + text + " in " + answers.got);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns 0 or -1 and keeps every byte.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Test
    public void downloadUploadAndStopDownload() throws Exception {
        applet.open("edi-app");
        byte[] data = new byte[200 * 1024];
        // A fixed seed makes the 204800 bytes the same on every run, so saved and uploaded content
        // can be compared byte for byte.
        new Random(3).nextBytes(data);
        CountDownLatch release = new CountDownLatch(1);
        ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        // Port 0 lets the system pick a free port, read back when building base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", ex -> {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        });
        server.createContext("/slow.bin", ex -> {
            // Declares the full length but sends only 16 KB, flushed so the client reports
            // progress, then waits for release or ten seconds before closing.
            ex.sendResponseHeaders(200, data.length);
            OutputStream out = ex.getResponseBody();
            out.write(data, 0, 16 * 1024);
            out.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        server.createContext("/upload", ex -> {
            try {
                // Everything the upload sends, multipart headers included, is kept for the checks
                // below.
                uploaded.write(read(ex.getRequestBody()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] ok = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(ok);
            }
        });
        CountDownLatch answerUploads = new CountDownLatch(1);
        server.createContext("/slowUpload", ex -> {
            try {
                // The body is read in full before waiting, so both uploads are still waiting on
                // their response when stopUpload is called.
                read(ex.getRequestBody());
                answerUploads.await(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] ok = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(ok);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = new File(applet.appletDir(), "files");
        try (Answers answers = new Answers()) {
            // download: progress up to the whole size, then done with the saved path
            applet.call("jm_edi_file", "download", "{\"id\":\"d1\",\"url\":\"" + base + "/file.bin\",\"fileName\":\"file.bin\",\"destFileDir\":\"" + dir + CB);
            JSONObject done = await(answers, "done", "\"id\":\"d1\"");
            File saved = new File(done.getString("filePath"));
            assertEquals(new File(dir, "file.bin"), saved);
            assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
            // Matches the final progress entry, whose currSize equals the file's length; the text
            // assumes currSize is written before id.
            JSONObject progress = await(answers, "prog", "{\"currSize\":" + data.length + ",\"id\":\"d1\"");
            assertEquals(data.length, progress.getLong("totalSize"));
            // The page's last URL is done, so no progress answer came after it.
            assertEquals("done", fn(AppletPage.lastUrl(applet.page())));

            // upload: the file goes up as the multipart field "file", then done
            applet.call("jm_edi_file", "upload", "{\"id\":\"u1\",\"url\":\"" + base + "/upload\",\"filePath\":\"file://" + saved + CB);
            assertEquals("file://" + saved, await(answers, "done", "\"id\":\"u1\"").getString("filePath"));
            // ISO-8859-1 maps each byte to one char, so the binary payload can be searched as text
            // inside the body.
            String body = new String(uploaded.toByteArray(), StandardCharsets.ISO_8859_1);
            assertTrue(body.contains("name=\"file\"; filename=\"file.bin\""));
            assertTrue(body.contains(new String(data, StandardCharsets.ISO_8859_1)));
            // Upload progress ends at the number of bytes the server received, which includes the
            // multipart framing.
            await(answers, "prog", "{\"currSize\":" + uploaded.size() + ",\"id\":\"u1\"");

            // stopDownload: a download under way stops and the page is told it failed
            applet.call("jm_edi_file", "download", "{\"id\":\"d2\",\"url\":\"" + base + "/slow.bin\",\"fileName\":\"slow.bin\",\"destFileDir\":\"" + dir + CB);
            // Waits until the slow download has reported progress, so it is under way before the
            // stop.
            await(answers, "prog", "\"id\":\"d2\"");
            applet.call("jm_edi_file", "stopDownload", "{\"id\":\"d2\"}"); // no answer of its own
            // The stopped download fails with errCode -5 and never reports done.
            assertEquals(-5, await(answers, "fail", "errCode").getInt("errCode"));
            assertFalse(answers.got.toString(), answers.got.toString().contains("done {\"id\":\"d2\""));

            // Lets the slow handler finish now that the download has been stopped.
            release.countDown();

            // stopUpload stops the upload it names, not the one that started last
            for (String id : new String[]{"u2", "u3"}) {
                applet.call("jm_edi_file", "upload", "{\"id\":\"" + id + "\",\"url\":\"" + base + "/slowUpload\",\"filePath\":\"file://" + saved + CB);
            }
            // u2 is stopped while both uploads wait on the server; the latch is then released so
            // u3 can get its response and finish.
            applet.call("jm_edi_file", "stopUpload", "{\"id\":\"u2\"}");
            answerUploads.countDown();
            await(answers, "done", "\"id\":\"u3\"");
            assertFalse(answers.got.toString(), answers.got.toString().contains("done {\"id\":\"u2\""));
        } finally {
            // Counting down again is harmless and frees any handler thread still waiting if the
            // test failed early.
            release.countDown();
            answerUploads.countDown();
            server.stop(0);
        }
    }
}
