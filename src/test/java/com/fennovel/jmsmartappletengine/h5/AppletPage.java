package com.fennovel.jmsmartappletengine.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletBootConfig;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletConfig;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Test rule: an H5 applet (index.html under the applet path) started from a host activity through
 * JMEAppletLauncher, as a host app starts one. call() plays the page: it calls a method of a jm_...
 * object bound to the WebView and returns the javascript: URL the engine loads back. Pages are
 * destroyed after the test, so no EventBus subscriber outlives it.
 */
public class AppletPage extends ExternalResource {
    public Activity host;
    public JMEAppletConfig config;
    public final List<ActivityController<JMEChildWebViewController>> pages = new ArrayList<>();

    /** Configures the applet and starts it; the first page is built but not yet created. */
    public ActivityController<JMEChildWebViewController> start(String appletId) throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        config = new JMEAppletConfig();
        config.appletId = appletId;
        config.navUrl = "index.html";
        config.title = "Applet";
        config.encoding = "868120301234567";
        config.encodingType = "imei";
        JMEAppletBootConfig boot = new JMEAppletBootConfig();
        boot.engineMode = JMEBridgeModule.JMEngineModeType.H5;
        boot.deviceName = "GT06";
        boot.deviceType = "car";
        File dir = appletDir();
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "index.html"))) {
            w.write("<html><body>applet</body></html>");
        }
        JMEAppletLauncher.shared().config(config);
        JMEAppletLauncher.shared().configBoot(boot);
        JMEAppletLauncher.shared().start(host, error -> {
            throw new AssertionError(error.toString());
        });
        return next(host);
    }

    /** start() with the first page created and resumed. */
    public AppletPage open(String appletId) throws Exception {
        start(appletId).setup();
        return this;
    }

    public File appletDir() {
        return new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "JMSmallApp");
    }

    /** The page the activity started, built as a controller that is destroyed after the test. */
    public ActivityController<JMEChildWebViewController> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !JMEChildWebViewController.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no applet page started: " + intent);
        }
        ActivityController<JMEChildWebViewController> c = Robolectric.buildActivity(JMEChildWebViewController.class, intent);
        pages.add(c);
        return c;
    }

    /** The page in front. */
    public JMEChildWebViewController page() {
        return (JMEChildWebViewController) JMEAppletLauncher.shared().getTopActivity();
    }

    public static WebView web(Activity page) {
        return page.findViewById(R.id.view_webview);
    }

    public static String lastUrl(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /** Calls jsObject.method(json) on the page in front as its script would and returns the URL loaded back. */
    public String call(String jsObject, String method, String json) throws Exception {
        WebView web = web(page());
        Object bound = shadowOf(web).getJavascriptInterface(jsObject);
        if (bound == null) {
            throw new AssertionError(jsObject + " is not bound to the page");
        }
        Method m = bound.getClass().getMethod(method, String.class);
        if (!m.isAnnotationPresent(JavascriptInterface.class)) {
            throw new AssertionError(jsObject + "." + method + " is not a @JavascriptInterface");
        }
        web.loadUrl("about:blank"); // so that a call with no answer is seen as one
        m.invoke(bound, json);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The callback name of a javascript:fn('arg') URL. */
    public static String fn(String url) {
        return url.substring("javascript:".length(), url.indexOf('('));
    }

    /** The argument of a javascript:fn('arg') URL as the page's script reads it. */
    public static String arg(String url) throws Exception {
        String quoted = url.substring(url.indexOf('(') + 1, url.lastIndexOf(')'));
        return new JSONObject("{\"a\":\"" + quoted.substring(1, quoted.length() - 1).replace("\\'", "'") + "\"}").getString("a");
    }

    @Override
    protected void after() {
        for (ActivityController<JMEChildWebViewController> c : pages) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }
}
