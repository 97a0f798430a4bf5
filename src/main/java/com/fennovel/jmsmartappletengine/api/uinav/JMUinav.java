/*
 * Handles page navigation that applet script asks for. The @JavascriptInterface methods take a raw
 * params string from a WebView and pass it, under a "jm_uinav." name, to
 * JMEBridgeModule.bridgeMethodToRun; the two-argument overrides do the work and answer through the
 * bridge module. Back, closePage and toHome answer success at once and then post the raw params on
 * the EventBus under a Constant tag. newPage does the same except in RN mode, where it writes the
 * page settings into the shared JMEGlobalData configs and starts JMEChildWebViewController itself.
 */
package com.fennovel.jmsmartappletengine.api.uinav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.Module.JMENavConfig;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.fun.bean.PageNavigationRecvJs;
import com.fennovel.jmsmartappletengine.h5.JMEChildWebViewController;
import com.fennovel.jmsmartutils.string.JMJson;

import org.greenrobot.eventbus.EventBus;

public class JMUinav implements JMUinavImp {

    private Activity context;

    public JMUinav(Context context) {
        // The cast needs an Activity; any other Context throws ClassCastException here, before the
        // instance is registered as a delegate with JMEGlobalData.
        this.context = (Activity) context;
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void back(String params) {
        // The name "jm_uinav.back" pairs with the @JMEMethod back override of the same name, so
        // keep the two in step when renaming either.
        JMEBridgeModule.bridgeMethodToRun("jm_uinav.back", params, null);
    }

    @JavascriptInterface
    public void closePage(String params) {
        JMEBridgeModule.bridgeMethodToRun("jm_uinav.closePage", params, null);
    }

    @JavascriptInterface
    public void newPage(String params) {
        JMEBridgeModule.bridgeMethodToRun("jm_uinav.newPage", params, null);
    }

    /**
     * Wraps a tag and the raw params in an EventBusModel and posts it on the default EventBus,
     * where every subscriber for that model type receives it.
     */
    public void postEventBus(String tag, String data) {
        EventBusModel pairs = new EventBusModel();
        pairs.tag = tag;
        pairs.data = data;
        EventBus.getDefault().post(pairs);
    }

    @JavascriptInterface
    public void toHome(String params) {
        JMEBridgeModule.bridgeMethodToRun("jm_uinav.toHome", params, null);
    }

    @Override
    public void back(String resultStr, JMEBridgeModule resultJson) {
        // The anonymous TypeToken subclass keeps the generic type PageNavigationRecvJs, so JMJson
        // can map the JSON string to that bean.
        TypeToken token = new TypeToken<PageNavigationRecvJs>() {
        };
        PageNavigationRecvJs recvJs = (PageNavigationRecvJs) JMJson.jsonToBean(resultStr, token);

        // Success is sent back before the event is posted, so script gets its answer even when no
        // subscriber is registered.
        resultJson.success("");
        postEventBus(Constant.BACK, resultStr);
    }

    @Override
    public void closePage(String resultStr, JMEBridgeModule resultJson) {
        TypeToken token = new TypeToken<PageNavigationRecvJs>() {
        };
        PageNavigationRecvJs recvJs = (PageNavigationRecvJs) JMJson.jsonToBean(resultStr, token);
        resultJson.success("");
        postEventBus(Constant.CLOSE_PAGE, resultStr);
    }

    @Override
    public void newPage(String resultStr, JMEBridgeModule resultJson) {
        TypeToken token = new TypeToken<PageNavigationRecvJs>() {
        };
        PageNavigationRecvJs recvJs = (PageNavigationRecvJs) JMJson.jsonToBean(resultStr, token);
        resultJson.success("");

        // In RN mode the native side opens the page itself through newPage(PageNavigationRecvJs);
        // in any other mode the raw params go out as a NEW_PAGE event for a subscriber to act on.
        if (resultJson.jmEngineModeType == JMEBridgeModule.JMEngineModeType.RN) {
            newPage(recvJs);
        } else {
            postEventBus(Constant.NEW_PAGE, resultStr);
        }
    }

    @Override
    public void toHome(String resultStr, JMEBridgeModule resultJson) {


        TypeToken token = new TypeToken<PageNavigationRecvJs>() {
        };
        PageNavigationRecvJs recvJs = (PageNavigationRecvJs) JMJson.jsonToBean(resultStr, token);

        resultJson.success("");
        postEventBus(Constant.TO_HOME, resultStr);

    }

    /**
     * 打开新窗口
     */
    public void newPage(PageNavigationRecvJs recvJs) {
        // The Intent below carries no extras; the page's details are left in the shared
        // JMEGlobalData configs, and all of them are written before the activity is started.
        JMEGlobalData.shared().getAppletConfig().navUrl = recvJs.getUrl();
        JMEGlobalData.shared().getAppletConfig().navParams = recvJs.getParam();
        JMEGlobalData.shared().getAppletConfig().title = recvJs.getTitle();
        JMENavConfig config = new JMENavConfig();

        // Only non-null values overwrite the fresh JMENavConfig, so a color or text style missing
        // from the JSON keeps the config's starting value.
        if (recvJs.getNavigationBarBackgroundColor() != null) {
            config.navigationBarBackgroundColor = recvJs.getNavigationBarBackgroundColor();
        }
        if (recvJs.getNavigationBarTextStyle() != null) {
            config.navigationBarTextStyle = recvJs.getNavigationBarTextStyle();
        }
        if (recvJs.getTitle() != null) {
            config.navigationBarTitleText = recvJs.getTitle();
        }

        // A hidden bar gives style "custom" and a shown bar gives "default"; for example,
        // isNavigationBarHidden() returning true sets "custom".
        config.navigationStyle = recvJs.isNavigationBarHidden() ? "custom" : "default";
        // Replaces the whole navConfig on the boot config, so bar settings from an earlier page do
        // not carry over.
        JMEGlobalData.shared().getAppletBootConfig().navConfig = config;
        Intent intent = new Intent();
        // Starts from the launcher's top activity rather than the held context, so the new page
        // opens over whatever screen is in front now.
        intent.setClass(JMEAppletLauncher.shared().getTopActivity(), JMEChildWebViewController.class);
        JMEAppletLauncher.shared().getTopActivity().startActivity(intent);
    }
}
