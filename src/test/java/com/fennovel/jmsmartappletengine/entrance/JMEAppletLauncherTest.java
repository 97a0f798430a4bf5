/*
 * Starts applets through JMEAppletLauncher. With the configs set by AppletPage.start, the first
 * page loads index.html and calls the page's onLoad hook on create and onShow on resume. With both
 * configs cleared, start reports error -1 and starts nothing.
 */
package com.fennovel.jmsmartappletengine.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.h5.AppletPage;
import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.h5.JMEWebView;
import com.fennovel.jmsmartutils.system.JMError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class JMEAppletLauncherTest {
    @Rule
    public AppletPage applet = new AppletPage();

    @Test
    public void startOpensTheAppletPageAndCallsItsHooks() throws Exception {
        // start only builds the page controller; create runs below.
        ActivityController<?> page = applet.start("launch");
        page.create();
        JMEWebView webView = page.get().findViewById(R.id.jwebview);
        assertEquals("file://" + new File(applet.appletDir(), "index.html").getAbsolutePath(),
                webView.getCurrentData().getUrl());
        // onLoad gets a JSON object with an empty param, escaped inside the quoted argument.
        assertEquals("javascript:onLoad('{\\\"param\\\":\\\"\\\"}')", AppletPage.lastUrl(page.get()));
        page.start().resume();
        assertEquals("javascript:onShow()", AppletPage.lastUrl(page.get()));
        // The resumed page becomes the launcher's top activity.
        assertEquals(page.get(), JMEAppletLauncher.shared().getTopActivity());
    }

    @Test
    public void startWithoutConfigsReportsMinusOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both configs are cleared, so start has nothing to launch.
        JMEGlobalData.shared().setAppletConfig(null);
        JMEGlobalData.shared().setAppletBootConfig(null);
        AtomicReference<JMError> error = new AtomicReference<>();
        JMEAppletLauncher.shared().start(host, error::set);
        assertEquals(-1, error.get().code);
        // No page activity is started after the error.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
