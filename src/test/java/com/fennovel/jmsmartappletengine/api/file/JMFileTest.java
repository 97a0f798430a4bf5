/*
 * Tests jm_file folder, copy, move, list, exist and delete calls on real files under the applet
 * directory, plus the applet path query. Each call gets its JSON with the ok/fail callbacks
 * appended by the caller. Results are read from the callback name and argument of the returned
 * page URL. A second test shows that a denied storage read permission fails createFolder with
 * errCode -10.
 */
package com.fennovel.jmsmartappletengine.api.file;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fennovel.jmsmartappletengine.h5.AppletPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class JMFileTest {
    /**
     * The leading quote closes the last string value in each request before the callbacks are
     * named.
     */
    private static final String CB = "\",\"onSuccess\":\"ok\",\"onFail\":\"fail\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    /**
     * Unlike the other tests, CB is not appended here, so each caller adds it to its JSON.
     */
    private String call(String method, String json) throws Exception {
        return applet.call("jm_file", method, json);
    }

    @Test
    public void folderCopyMoveListExistDeleteAndAppletPath() throws Exception {
        applet.open("file-app");
        shadowOf(applet.host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(applet.appletDir(), "docs");
        assertEquals("ok", fn(call("createFolder", "{\"filePath\":\"" + dir + CB)));
        assertTrue(dir.isDirectory());

        File a = new File(dir, "a.txt");
        try (FileWriter w = new FileWriter(a)) {
            w.write("0123456789");
        }
        File b = new File(dir, "b.txt");
        File c = new File(dir, "c.txt");
        assertEquals("ok", fn(call("copy", "{\"srcFilePath\":\"" + a + "\",\"dstFilePath\":\"" + b + CB)));
        assertEquals("ok", fn(call("move", "{\"srcFilePath\":\"" + b + "\",\"dstFilePath\":\"" + c + CB)));
        assertTrue(c.exists());
        assertFalse(b.exists());

        JSONObject list = new JSONObject(arg(call("getFileList", "{\"filePath\":\"" + dir + CB)));
        assertEquals(2, list.getJSONArray("files").length());
        JSONArray beans = list.getJSONArray("fileBeans");
        for (int i = 0; i < beans.length(); i++) {
            // Each file holds the ten characters written above, which the listing formats as
            // "10.0B".
            assertEquals("10.0B", beans.getJSONObject(i).getString("fileSize"));
        }
        String notFolder = call("getFileList", "{\"filePath\":\"" + a + CB);
        // Listing a plain file instead of a folder fails with errCode -14.
        assertEquals(-14, new JSONObject(arg(notFolder)).getInt("errCode"));

        // exist answers code 1 for an existing file and 0 for a missing one, without creating it.
        assertEquals(1, new JSONObject(arg(call("exist", "{\"filePath\":\"" + a + CB))).getInt("code"));
        File none = new File(dir, "none");
        assertEquals(0, new JSONObject(arg(call("exist", "{\"filePath\":\"" + none + CB))).getInt("code"));
        assertFalse(none.exists());

        // delete takes several paths joined by commas in one filePath and answers a JSON string.
        assertEquals("\"删除成功\"", arg(call("delete", "{\"filePath\":\"" + a + "," + c + CB)));
        assertFalse(a.exists() || c.exists());

        // The x value is empty because CB opens with the quote that closes it; the answer's
        // filePath is the configured applet path.
        assertEquals(applet.config.appletPath,
                new JSONObject(arg(call("getSmallAppPath", "{\"x\":\"" + CB))).getString("filePath"));
    }

    @Test
    public void withoutStorageReadPermissionAnswersMinusTen() throws Exception {
        applet.open("file-app");
        // The denial makes createFolder fail with errCode -10.
        shadowOf(applet.host.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String answer = call("createFolder", "{\"filePath\":\"" + new File(applet.appletDir(), "x") + CB);
        assertEquals(-10, new JSONObject(arg(answer)).getInt("errCode"));
    }
}
