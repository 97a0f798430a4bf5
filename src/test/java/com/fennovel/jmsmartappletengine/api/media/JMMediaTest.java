/*
 * Tests the jm_media bridge of an open applet page through AppletPage.call, which invokes the
 * bound method and returns the javascript: URL loaded back; fn and arg split that URL into its
 * callback name and argument. Before each play or query, ShadowMediaPlayer is given a duration or
 * an exception for each data source, and the main looper is advanced by hand so that preparation,
 * progress ticks and completion fire at known moments. Answers collects every answer posted over
 * EventBus, because answers that repeat leave only the last one in the page's URL.
 */
package com.fennovel.jmsmartappletengine.api.media;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.fennovel.jmsmartappletengine.h5.AppletPage;
import com.fennovel.jmsmartappletengine.h5.Answers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class JMMediaTest {
    /**
     * Tail of every request: it closes the JSON object the caller opened, so callers pass an
     * unclosed object such as "{\"userData\":\"u1\"" + CB; the four names here are what fn returns
     * for each kind of answer.
     */
    private static final String CB = ",\"onSuccess\":\"ok\",\"onFail\":\"fail\",\"onComplete\":\"done\",\"onProgressUpdate\":\"prog\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    private String call(String method, String json) throws Exception {
        return applet.call("jm_media", method, json);
    }

    /**
     * Asserts that the answer went to the fail callback, then reads errCode from its JSON
     * argument; a success answer or one without errCode makes the test fail here.
     */
    private static int errCode(String url) throws Exception {
        assertEquals("fail", fn(url));
        return new JSONObject(arg(url)).getInt("errCode");
    }

    @Test
    public void playAudioReportsProgressAndCompletionThenStops() throws Exception {
        applet.open("media-app");
        try (Answers answers = new Answers()) {
            String audio = new File(applet.appletDir(), "voice.mp3").getPath();
            // MediaInfo(3000, 10) gives this path a 3000 ms duration and a 10 ms preparation delay
            // on the shadow clock.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 10));

            // The first answer only acknowledges the start and echoes userData back.
            String started = call("playAudio", "{\"audioPath\":\"" + audio + "\",\"userData\":\"u1\"" + CB);
            assertEquals("ok", fn(started));
            assertEquals("u1", new JSONObject(arg(started)).getString("userData"));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // prepared at 10 ms, playing since
            Thread.sleep(1300); // the progress timer starts after 1 s and ticks every 100 ms
            shadowOf(Looper.getMainLooper()).idle();
            // 1490.0 is the playback position: 1500 ms of looper time less the 10 ms preparation,
            // since the real-time sleep does not move the shadow clock.
            assertTrue(answers.got.toString(), answers.got.contains("prog {\"duration\":1490.0,\"code\":0}"));
            // Progress answers are loaded into the page too, so the latest URL names the prog
            // callback.
            assertEquals("prog", fn(AppletPage.lastUrl(applet.page())));

            // Another 1600 ms takes the position to 1490 + 1600 = 3090 ms, past the 3000 ms
            // duration, so completion is answered with status 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
            assertTrue(answers.got.toString(), answers.got.contains("ok {\"userData\":\"u1\",\"status\":1}"));

            call("stopAudio", "{\"userData\":\"u1\"" + CB);
            assertTrue(answers.got.toString(), answers.got.contains("ok {\"userData\":\"u1\",\"status\":0}"));
            // Any progress tick after the stop would grow the list during the sleep and looper
            // drain below.
            int count = answers.got.size();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no progress after stopAudio", count, answers.got.size());
        }
    }

    @Test
    public void videoTimeAlbumVoiceModeAndScreenDirection() throws Exception {
        applet.open("media-app");
        // The bytes are not media; the shadow player answers from the registered MediaInfo by path
        // alone, while the text is what saveVideoToAlbum must copy.
        File video = new File(applet.appletDir(), "clip.mp4");
        try (FileWriter w = new FileWriter(video)) {
            w.write("not really a video");
        }
        // 65000 ms, which getVideoTime reports as "65".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        String other = new File(applet.appletDir(), "none.mp4").getPath();
        // Setting this path as a data source throws, which the engine answers with a videoTime of
        // "0".
        ShadowMediaPlayer.addException(DataSource.toDataSource(other), new java.io.IOException("no such file"));
        // a player used in a state the device refuses throws, as a device's does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // videoPaths is a single comma-separated string; the answer is an array in the same order.
        JSONArray times = new JSONArray(arg(call("getVideoTime", "{\"videoPaths\":\"" + video + "," + other + "\"" + CB)));
        // Later players in this test are created without the ASSERT behaviour.
        ShadowMediaPlayer.setCreateListener(null);
        assertEquals("65", times.getJSONObject(0).getString("videoTime"));
        assertEquals("0", times.getJSONObject(1).getString("videoTime"));
        // A request without videoPaths answers errCode -1.
        assertEquals(-1, errCode(call("getVideoTime", "{\"x\":1" + CB))); // the call fails, so the page hears it

        // chooseVideo: the system picker is asked for a video; the page gets the chosen one's path
        call("chooseVideo", "{\"x\":1" + CB);
        // The picker is started for a result on the front page, not on the host.
        ShadowActivity.IntentForResult pick = shadowOf(applet.page()).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        // A file: URI is delivered as the picker's result; the engine answers with the plain file
        // path.
        shadowOf(applet.page()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        String chosen = AppletPage.lastUrl(applet.page());
        assertEquals("ok", fn(chosen));
        assertEquals(video.getPath(), new JSONObject(arg(chosen)).getString("path"));

        assertEquals("ok", fn(call("saveVideoToAlbum", "{\"filePath\":\"file:///" + video + "\"" + CB)));
        ContentResolver resolver = applet.page().getContentResolver();
        // The inserted MediaStore row is read back; its stream holding the file's text shows the
        // bytes were copied.
        try (Cursor c = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            Uri row = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getLong(c.getColumnIndexOrThrow("_id")));
            try (Scanner in = new Scanner(resolver.openInputStream(row))) {
                assertEquals("not really a video", in.nextLine());
            }
        }
        // A path with no file answers -5.
        assertEquals(-5, errCode(call("saveVideoToAlbum", "{\"filePath\":\"" + other + "\"" + CB)));

        // A successful mode change answers on onComplete ("done"), not onSuccess.
        assertEquals("done", fn(call("changeVoiceMode", "{\"mode\":\"EarpieceMode\"" + CB)));
        // An unknown mode answers -4, a missing one (next line) -3.
        assertEquals(-4, errCode(call("changeVoiceMode", "{\"mode\":\"LoudMode\"" + CB)));
        assertEquals(-3, errCode(call("changeVoiceMode", "{\"x\":1" + CB)));
        assertEquals(-5, errCode(call("openVoiceModeChange", "{\"x\":1" + CB))); // no proximity sensor
        // Closing the listener answers speaker true.
        assertTrue(new JSONObject(arg(call("closeVoiceModeChange", "{\"x\":1" + CB))).getBoolean("speaker"));

        // landscapeLeft sets REVERSE_LANDSCAPE on the page and sends the broadcast checked below.
        assertEquals("ok", fn(call("changeSreenDirection", "{\"orientation\":\"landscapeLeft\"" + CB)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, applet.page().getRequestedOrientation());
        List<Intent> sent = shadowOf(applet.page().getApplication()).getBroadcastIntents();
        assertEquals("com.fennovel.rn.changeSreenDirection", sent.get(sent.size() - 1).getAction());
        // An unknown orientation answers -4, a missing one (next line) -3.
        assertEquals(-4, errCode(call("changeSreenDirection", "{\"orientation\":\"upsideDown\"" + CB)));
        assertEquals(-3, errCode(call("changeSreenDirection", "{\"x\":1" + CB)));
    }
}
