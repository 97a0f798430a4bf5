/*
 * Hosts the React Native screen of an applet. The delegate reads the current applet config from
 * JMEGlobalData and passes it to the JS side as launch options, together with a reduced device
 * language, while getMainComponentName picks which registered RN module to render. While resumed,
 * the activity registers itself as JMEAppletLauncher's top activity, and it clears that on
 * destroy. A CLOSE_PAGE event arriving over EventBus either finishes the activity or, when
 * smallProgrameBackFofSelf is set, hands the exit decision to JS. Regaining window focus reports
 * status 0 to the Wi-Fi notification module, if one is set.
 */
package com.fennovel.jmsmartappletengine.entrance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.api.device.wifi.JMDevWifi;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.fun.bean.PageNavigationRecvJs;
import com.fennovel.jmsmartappletengine.rn.JMRNEngineManager;
import com.fennovel.jmsmartutils.string.JMJson;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class JMEAppletTestActivity extends ReactActivity{
    /**
     * Static, so every instance shares it; onExit sends it to JS as the "callback" value of the
     * exit event.
     */
    public static boolean onWillClosePage = true;
    /**
     * Static switch read by onExit: true sends an exit event to JS and leaves the activity open,
     * false finishes it directly.
     */
    public static boolean smallProgrameBackFofSelf = false;
    /**
     * This and the following fields are filled as a side effect of getLaunchOptions, not in a
     * constructor.
     */
    private String appId;
    private String appName;
    private boolean isForeign;
    private String moduleName;
    private String url;
    private String version;

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                 // The config is read when launch options are built, so the activity takes
                 // whichever applet JMEGlobalData holds at that moment.
                 appId = JMEGlobalData.shared().getAppletConfig().appletId;
                 isForeign = JMEGlobalData.shared().getAppletConfig().isForeign;
                version = JMEGlobalData.shared().getAppletConfig().appletVersion;
                url = JMEGlobalData.shared().getAppletConfig().appletURL;
                appName = JMEGlobalData.shared().getAppletConfig().appName;
                Bundle bundle = new Bundle();
                // pass the device language to RN (zh-Hans, ru, otherwise en)
                java.util.Locale locale = getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                // Only the language code is checked and the region is ignored, e.g. zh_TW becomes
                // "zh-Hans" and fr falls back to "en".
                if (language.contentEquals("zh")) {
                    language = "zh-Hans";
                } else if (language.contentEquals("en")) {
                    language = "en";
                } else if (language.contentEquals("ru")) {
                    language = "ru";
                } else {
                    language = "en";
                }
                bundle.putString("language", language);
                bundle.putBoolean("isForeign", isForeign);
                bundle.putString("appId", appId);
                bundle.putString("superSmallAppVersion", version);
                bundle.putString("url", url);
                bundle.putString("appName", appName);
                // When there is no router data the key is left out, so JS sees no routerParams at
                // all rather than a null value.
                if (JMEGlobalData.shared().getAppletConfig().getRouterData() != null) {
                    bundle.putString("routerParams", JMEGlobalData.shared().getAppletConfig().getRouterData());
                }
                return bundle;
            }
        };
    }

    @Override
    protected @Nullable
    String getMainComponentName() {
        // Falls back to "JMRNSmallApp" when the boot config's module name is null or empty.
        String name = JMEGlobalData.shared().getAppletBootConfig().reactNativeModuleName;
        if (TextUtils.isEmpty(name)) {
            name = "JMRNSmallApp";
        }
        moduleName = name;
        return moduleName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here is what lets onMessageEvent receive EventBusModel posts, such as those
        // made by JMEventBus.postEventBus.
        EventBus.getDefault().register(this);
        //* 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the launcher's reference so that it does not keep pointing at a destroyed
        // activity.
        if (JMEAppletLauncher.shared().getTopActivity() == this) {
            JMEAppletLauncher.shared().setTopActivity(null);
        }
        EventBus.getDefault().unregister(this);
        //* 取消设置屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 前端
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModel event) {
        // event.data is cast to String, and this parse runs for every event before the tag is
        // checked.
        PageNavigationRecvJs model = JMJson.jsonToBean((String) event.data, new TypeToken<PageNavigationRecvJs>(){});

        // Calling equals on the constant keeps a null tag from throwing.
        if (Constant.CLOSE_PAGE.equals(event.tag)) {
            onExit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, so the launcher follows whichever applet screen is in front.
        JMEAppletLauncher.shared().setTopActivity(this);
    }

    private void onExit() {
        if (smallProgrameBackFofSelf) {
            // Builds {"callback": onWillClosePage, "method": "jm_api.exitListene"} and sends it as
            // a kRNSendJSEventMethod event, leaving the close to JS.
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("callback",onWillClosePage);
                jObject.put("method","jm_api.exitListene");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JMRNEngineManager.shared().sendEventWithName("kRNSendJSEventMethod",jObject.toString());
        }else{
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            // Static field on JMDevWifi; status(0) is sent only when focus returns, e.g. after a
            // dialog or activity on top goes away.
            JMEBridgeModule listenNotificationModule = JMDevWifi.listenNotificationModule;
            if (listenNotificationModule != null){
                listenNotificationModule.status(0);
            }
        }
    }
}
