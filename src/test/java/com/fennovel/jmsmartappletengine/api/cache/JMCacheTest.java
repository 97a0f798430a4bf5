/*
 * Drives jm_cache set, get, delete and clear from an applet page and checks which page function
 * each answer calls. A stored string comes back JSON-quoted; a missing or deleted key answers fail
 * with errCode -3. clear removes a file inside the applet's folder, but refuses one in the host's
 * cache folder and leaves it in place.
 */
package com.fennovel.jmsmartappletengine.api.cache;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennovel.jmsmartappletengine.h5.AppletPage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JMCacheTest {
    /**
     * Closes each request after its own fields and names ok and fail as the page functions that
     * receive the answer.
     */
    private static final String CB = ",\"onSuccess\":\"ok\",\"onFail\":\"fail\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    @Test
    public void setGetDeleteAndClear() throws Exception {
        applet.open("cache-app");
        assertEquals("ok", fn(applet.call("jm_cache", "set", "{\"key\":\"city\",\"data\":\"Shenzhen\"" + CB)));
        // arg gives the raw argument text, so the string data comes back with its quotes.
        assertEquals("\"Shenzhen\"", arg(applet.call("jm_cache", "get", "{\"key\":\"city\"" + CB)));

        String missing = applet.call("jm_cache", "get", "{\"key\":\"none\"" + CB);
        assertEquals("fail", fn(missing));
        assertEquals(-3, new JSONObject(arg(missing)).getInt("errCode"));

        assertEquals("ok", fn(applet.call("jm_cache", "delete", "{\"key\":\"city\"" + CB)));
        assertEquals(-3, new JSONObject(arg(applet.call("jm_cache", "get", "{\"key\":\"city\"" + CB))).getInt("errCode"));

        File file = new File(applet.appletDir(), "applet.cache");
        file.createNewFile();
        assertEquals("ok", fn(applet.call("jm_cache", "clear", "{\"filePath\":\"" + file + "\"" + CB)));
        assertFalse(file.exists());

        // clear deletes only inside the applets' folder: the host app's own files stay
        File hostFile = new File(applet.host.getCacheDir(), "host.cache");
        hostFile.createNewFile();
        assertEquals("fail", fn(applet.call("jm_cache", "clear", "{\"filePath\":\"" + hostFile + "\"" + CB)));
        assertTrue(hostFile.exists());
    }
}
