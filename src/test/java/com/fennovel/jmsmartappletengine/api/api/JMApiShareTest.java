/*
 * Drives jm_api.onShare twice from an opened applet page and checks the errCode handed to the
 * page's fail function. With no matching package installed, the call answers at once with -103.
 * After a same-named package with an unrelated signature is installed, the answer comes later, so
 * the test polls the page's last URL while idling the main looper.
 */
package com.fennovel.jmsmartappletengine.api.api;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartappletengine.h5.AppletPage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** jm_api.onShare played by an applet page through the real WeChat OpenSDK. */
@RunWith(RobolectricTestRunner.class)
public class JMApiShareTest {
    /**
     * One web-page share request; onSuccess and onFail name the page functions the answer goes to,
     * which is why fn(url) is compared with "fail".
     */
    private static final String SHARE = "{\"shareType\":\"web\",\"url\":\"https://example.com/trip\",\"title\":\"Trip\","
            + "\"text\":\"My trip\",\"state\":\"pyq\",\"onSuccess\":\"ok\",\"onFail\":\"fail\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    @Test
    public void shareAnswersNoAppWithoutWeChatAndFailedWhenTheSdkRefuses() throws Exception {
        applet.open("share-app");
        // Set after open and before either share call, so both requests carry the same app id.
        applet.config.wx_appid = "wx0123456789abcdef";
        String url = applet.call("jm_api", "onShare", SHARE);
        assertEquals("fail", fn(url));
        JSONObject error = new JSONObject(arg(url));
        assertEquals(-103, error.getInt("errCode"));
        // The message is compared with the engine's own table entry for -103, so a change in its
        // wording does not break the test.
        assertEquals(JMEngineErrType.getErrMsgByCode(-103), error.getString("errMsg"));

        // A package named like WeChat but not signed as WeChat: the SDK refuses the request.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("0123")};
        shadowOf(applet.host.getPackageManager()).installPackage(weChat);
        applet.call("jm_api", "onShare", SHARE);
        // At most 100 rounds of 20 ms, about two seconds, before the errCode is read from whatever
        // the page loaded last.
        for (int i = 0; i < 100 && !lastUrl(applet.page()).startsWith("javascript:"); i++) {
            Thread.sleep(20); // the thumbnail is made on a worker thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-102, new JSONObject(arg(lastUrl(applet.page()))).getInt("errCode"));
    }
}
