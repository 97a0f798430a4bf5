/*
 * Tests page navigation through jm_uinav and the exitListener and jumpThirdApp calls of jm_api.
 * AppletPage.next turns each page the engine starts into a controller appended to applet.pages,
 * and the test plays every lifecycle step by hand in the order Android uses. Indexes into pages
 * follow creation order: 0 is home, and each newPage appends a detail page. page() follows the
 * launcher's top activity, so the lifecycle calls decide which page the next call reaches.
 */
package com.fennovel.jmsmartappletengine.api.uinav;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncherActivity;
import com.fennovel.jmsmartappletengine.h5.AppletPage;
import com.fennovel.jmsmartappletengine.h5.JMEChildWebViewController;
import com.fennovel.jmsmartappletengine.h5.JMEWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JMUinavTest {
    /**
     * Closes the request object; callers open it with "{" or with leading fields.
     */
    private static final String CB = "\"onSuccess\":\"ok\",\"onFail\":\"fail\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    @Test
    public void newPageBackCloseAndHome() throws Exception {
        applet.open("nav-app");
        JMEChildWebViewController home = applet.page();

        // newPage starts a new page activity from home; it runs only once built and set up below.
        assertEquals("ok", fn(applet.call("jm_uinav", "newPage",
                "{\"url\":\"detail.html\",\"param\":\"id=7\",\"title\":\"Detail\"," + CB)));
        applet.next(home).setup();
        JMEChildWebViewController detail = applet.page();
        JMEWebView web = detail.findViewById(R.id.jwebview);
        // The url is resolved against the applet directory, and param and title pass through
        // unchanged.
        assertEquals("file://" + new File(applet.appletDir(), "detail.html").getAbsolutePath(), web.getCurrentData().getUrl());
        assertEquals("id=7", web.getCurrentData().getParam());
        assertEquals("Detail", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());

        assertEquals("ok", fn(applet.call("jm_uinav", "toHome", "{" + CB)));
        // toHome answers ok but finishes neither page.
        assertFalse(detail.isFinishing() || home.isFinishing());

        // back answers by calling the page's onUnload and finishes only the top page.
        assertEquals("javascript:onUnload()", applet.call("jm_uinav", "back", "{" + CB));
        assertTrue(detail.isFinishing());
        assertFalse(home.isFinishing());
        // The finish is completed by hand before home resumes.
        applet.pages.get(1).pause().stop().destroy();
        applet.pages.get(0).resume();

        // Back as Android orders it: the page below resumes before the one on top is destroyed,
        // and stays in front.
        assertEquals("ok", fn(applet.call("jm_uinav", "newPage", "{\"url\":\"detail.html\"," + CB)));
        applet.next(home).setup();
        applet.call("jm_uinav", "back", "{" + CB);
        applet.pages.get(2).pause();
        applet.pages.get(0).resume();
        applet.pages.get(2).stop().destroy();
        // Home must stay in front even though the page above is destroyed after home resumed.
        assertSame(home, applet.page());

        assertEquals("ok", fn(applet.call("jm_uinav", "newPage", "{\"url\":\"detail.html\"," + CB)));
        applet.next(home).setup();
        // closePage also unloads the top page.
        assertEquals("javascript:onUnload()", applet.call("jm_uinav", "closePage", "{" + CB));
        assertTrue(applet.page().isFinishing());
        applet.pages.get(3).pause().stop().destroy();
        applet.pages.get(0).resume();
        assertTrue("close ends the whole applet", home.isFinishing());
    }

    @Test
    public void exitListenerAndJumpThirdApp() throws Exception {
        applet.open("nav-app");
        // exitListener sets static fields of JMEAppletLauncherActivity, and turning it off clears
        // the flag.
        applet.call("jm_api", "exitListener", "{\"isOpenListen\":true,\"onWillClosePage\":\"willClose\"}");
        assertTrue(JMEAppletLauncherActivity.smallProgrameBackFofSelf);
        assertEquals("willClose", JMEAppletLauncherActivity.onWillClosePage);
        applet.call("jm_api", "exitListener", "{\"isOpenListen\":false}");
        assertFalse(JMEAppletLauncherActivity.smallProgrameBackFofSelf);

        assertEquals("ok", fn(applet.call("jm_api", "jumpThirdApp",
                "{\"appUrl\":\"weixin://dl/scan\",\"browserUrl\":\"https://example.com\"," + CB)));
        // jumpThirdApp starts exactly one ACTION_VIEW activity from the host, checked by the null
        // that follows.
        Intent jump = shadowOf(applet.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertNull(shadowOf(applet.host).getNextStartedActivity());
    }
}
