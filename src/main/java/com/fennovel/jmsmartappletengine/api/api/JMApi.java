/*
 * Bridges JavaScript calls from a WebView to native features of the applet engine. Each
 * @JavascriptInterface method only passes its JSON argument string to
 * JMEBridgeModule.bridgeMethodToRun under a "jm_api."-prefixed name. The two-argument overloads
 * declared by JMApiImp do the actual work and reply through the JMEBridgeModule they receive.
 * Sharing, screenshots, third-party jumps and the exit listener are passed on to the FunApi
 * instance for the stored context. Closing the applet is signalled by posting an EventBusModel on
 * the default EventBus.
 */
package com.fennovel.jmsmartappletengine.api.api;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.api.api.bean.SlidingScreenRecvJs;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncherActivity;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.fun.FunApi;
import com.fennovel.jmsmartappletengine.fun.FunCallBack;
import com.fennovel.jmsmartutils.string.JMJson;

import org.greenrobot.eventbus.EventBus;

public class JMApi implements JMApiImp
{
    /**
     * Context used to look up the FunApi instance on every forwarded call.
     */
    private Context context;

    /**
     * 设置处理的上下文
     * @param context
     */
    public JMApi(Context context)
    {
        this.context = context;
        // Every new instance registers itself as a delegate with the JMEGlobalData singleton.
        JMEGlobalData.shared().registerDelegate(this);
    }

    @JavascriptInterface
    public void exitListener(String args)
    {
        // The name string must equal "jm_api." plus the method name so it pairs with the
        // two-argument overload of the same name; no callback is passed.
        JMEBridgeModule.bridgeMethodToRun("jm_api.exitListener", args, null);
    }

    @Override
    public void exitSmallApp(String args, JMEBridgeModule bridgeModule)
    {
        // The reply goes to JavaScript first, and only then is the CLOSE_PAGE tag posted with the
        // untouched argument string.
        bridgeModule.success("");
        postEventBus(Constant.CLOSE_PAGE, args);
    }

    @JavascriptInterface
    public void jumpThirdApp(String args)
    {
        JMEBridgeModule.bridgeMethodToRun("jm_api.jumpThirdApp", args, null);
    }

    @JavascriptInterface
    public void noSlidingScreen(String args)
    {
        JMEBridgeModule.bridgeMethodToRun("jm_api.noSlidingScreen", args, null);
    }

    @JavascriptInterface
    public void onShare(String args)
    {
        JMEBridgeModule.bridgeMethodToRun("jm_api.onShare", args, null);
    }

    /**
     * Wraps the tag and data in an EventBusModel and posts it on the default EventBus; subscribers
     * tell events apart by the tag.
     */
    public void postEventBus(String tag, String data)
    {
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.tag = tag;
        eventBusModel.data = data;
        EventBus.getDefault().post(eventBusModel);
    }

    @JavascriptInterface
    public void screenshots(String args)
    {
        JMEBridgeModule.bridgeMethodToRun("jm_api.screenshots", args, null);
    }

    @Override
    public void exitListener(String args, final JMEBridgeModule bridgeModule)
    {
        // No reply is ever sent through bridgeModule here, and the argument string goes to FunApi
        // unchanged.
        FunApi.getInstance(context).exitListener(args);
    }

    @Override
    public void jumpThirdApp(String args, final JMEBridgeModule bridgeModule)
    {
        FunApi.getInstance(context).jumpThirdApp(args, new FunCallBack()
        {
            @Override
            public void success(Object o, Object o2)
            {
                // Only the first result object reaches JavaScript; the second one is dropped.
                bridgeModule.success(o);
            }

            @Override
            public void failure(int code, Object o)
            {
                // Only the error code is passed back; the extra failure object is dropped.
                bridgeModule.failure(code);
            }
        });
    }

    @Override
    public void noSlidingScreen(String args, final JMEBridgeModule bridgeModule)
    {
        // args must be JSON matching SlidingScreenRecvJs.
        SlidingScreenRecvJs sendJs = JMJson.jsonToBean(args, new TypeToken<SlidingScreenRecvJs>()
        {
        });
        // The parsed flag is copied unchanged into a static field, so it applies to the launcher
        // activity class as a whole, not to one instance.
        if (sendJs.isOpenSlidingScreen())
        {
            JMEAppletLauncherActivity.isOpenSlidingScreen = true;
        }
        else
        {
            JMEAppletLauncherActivity.isOpenSlidingScreen = false;
        }
        // Both branches reply with an empty string.
        bridgeModule.success("");
    }

    @Override
    public void onShare(String args, final JMEBridgeModule bridgeModule)
    {
        FunApi.getInstance(context).onShare(args, new FunCallBack()
        {
            @Override
            public void success(Object o, Object o2)
            {
                bridgeModule.success(o);
            }

            @Override
            public void failure(int code, Object o)
            {
                bridgeModule.failure(code);
            }
        });
    }

    @Override
    public void screenshots(String args, final JMEBridgeModule bridgeModule)
    {
        // Follows the same callback pattern as onShare: the first success object or the failure
        // code is relayed.
        FunApi.getInstance(context).screenshots(args, new FunCallBack()
        {
            @Override
            public void success(Object o, Object o2)
            {
                //截图
                bridgeModule.success(o);
            }

            @Override
            public void failure(int code, Object o)
            {
                bridgeModule.failure(code);
            }
        });
    }
}
