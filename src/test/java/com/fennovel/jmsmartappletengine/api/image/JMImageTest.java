/*
 * Tests jm_image choose, fileToBase64, savaBase64File and saveToAlbum on PNG files made from
 * seeded noise. Choose is completed by handing the page a picker result. fileToBase64 sends the
 * image as base64 JPEG in chunks, which the test puts back together and decodes. The save calls
 * are checked by decoding the written file and the media store entry. Legacy graphics mode lets
 * bitmaps be encoded and decoded without native graphics.
 */
package com.fennovel.jmsmartappletengine.api.image;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.fennovel.jmsmartappletengine.h5.AppletPage;
import com.fennovel.jmsmartappletengine.h5.Answers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
// Legacy graphics encodes and decodes through Java's image codecs on every platform; Robolectric
// ships no Linux Arm build of its native graphics.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class JMImageTest {
    /**
     * Closes the JSON object and names the callbacks; callers pass their JSON without its closing
     * brace.
     */
    private static final String CB = ",\"onSuccess\":\"ok\",\"onFail\":\"fail\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    private File noisePng(String name, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Seed 7 makes the same noise every run; noise compresses poorly, so the 800-pixel image
        // gives a base64 text long enough to need several chunks.
        Random random = new Random(7);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Each pixel is opaque, with random RGB below 0xffffff.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File file = new File(applet.appletDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void chooseBase64ChunksSaveBase64AndSaveToAlbum() throws Exception {
        applet.open("image-app");
        File a = noisePng("a.png", 800);
        File b = noisePng("b.png", 8);

        // choose: the picker stand-in asks the system picker; the page gets the picked paths
        assertEquals("about:blank", applet.call("jm_image", "choose", "{\"count\":2" + CB));
        ShadowActivity.IntentForResult pick = shadowOf(applet.page()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The page expects the pick result under request code 103.
        assertEquals(103, pick.requestCode);
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the picked URIs to the page as if the picker had returned them; the page then
        // answers ok with their file paths.
        shadowOf(applet.page()).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        String chosen = AppletPage.lastUrl(applet.page());
        assertEquals("ok", fn(chosen));
        JSONArray paths = new JSONObject(arg(chosen)).getJSONArray("paths");
        assertEquals(a.getPath(), paths.getString(0));
        assertEquals(b.getPath(), paths.getString(1));

        // fileToBase64: the image (decoded at half size, scaled to 300x200) as JPEG in 100 KB chunks
        Answers answers = new Answers();
        String last;
        // Only the fileToBase64 call runs while the collector is open; got is read after it
        // closes.
        try (Answers open = answers) {
            last = applet.call("jm_image", "fileToBase64",
                    "{\"filepath\":\"" + a + "\",\"width\":300,\"height\":200,\"compress\":100" + CB);
        }
        // Every chunk the page received is collected; the noisy image must need more than one.
        int chunks = answers.got.size();
        assertTrue("chunks: " + chunks, chunks > 1);
        JSONObject lastChunk = new JSONObject(arg(last));
        // The last chunk carries idx count-1 and size count, e.g. three chunks give idx 0, 1, 2
        // and size 3.
        assertEquals(chunks - 1, lastChunk.getInt("idx"));
        assertEquals(chunks, lastChunk.getInt("size"));
        StringBuilder base64 = new StringBuilder();
        for (int i = 0; i < chunks; i++) {
            JSONObject chunk = new JSONObject(answers.got.get(i).substring("ok ".length()));
            assertEquals(i, chunk.getInt("idx"));
            // No chunk's base64 text is longer than 100 * 1024 characters.
            assertTrue(chunk.getString("base64").length() <= 100 * 1024);
            base64.append(chunk.getString("base64"));
        }
        assertTrue("the page reads the last chunk as sent",
                lastChunk.getString("base64").equals(new JSONObject(answers.got.get(chunks - 1).substring(3)).getString("base64")));
        // The chunks joined in idx order decode to a JPEG of the requested 300x200.
        byte[] jpeg = Base64.decode(base64.toString(), Base64.DEFAULT);
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(300, decoded.getWidth());
        assertEquals(200, decoded.getHeight());

        // savaBase64File: a data URL written as a PNG file the page can read
        byte[] small = java.nio.file.Files.readAllBytes(b.toPath());
        // The base64 argument is a full data URL with its image/png prefix.
        String saved = applet.call("jm_image", "savaBase64File",
                "{\"base64Str\":\"data:image/png;base64," + Base64.encodeToString(small, Base64.NO_WRAP) + "\"" + CB);
        assertEquals("ok", fn(saved));
        File written = new File(new JSONObject(arg(saved)).getString("filePath"));
        // The written file lies under the page's external cache directory.
        assertTrue(written.getPath(), written.getPath().startsWith(applet.page().getExternalCacheDir().getPath()));
        assertEquals(8, BitmapFactory.decodeFile(written.getPath()).getWidth());

        // saveToAlbum: a copy in the app's Pictures/DCIM/Camera and a JPEG in the media store
        assertEquals("ok", fn(applet.call("jm_image", "saveToAlbum", "{\"filePath\":\"file:///" + b + "\"" + CB)));
        // saveToAlbum puts one copy in DCIM/Camera under the page's Pictures files dir.
        File camera = new File(applet.page().getExternalFilesDir("Pictures"), "DCIM/Camera");
        assertEquals(1, camera.listFiles().length);
        ContentResolver resolver = applet.page().getContentResolver();
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The first media store row's _id is used to open the stored image and check it
            // decodes at the source width of 8.
            Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(c.getColumnIndexOrThrow("_id")));
            try (InputStream in = resolver.openInputStream(row)) {
                assertEquals(8, BitmapFactory.decodeStream(in).getWidth());
            }
        }
    }
}
