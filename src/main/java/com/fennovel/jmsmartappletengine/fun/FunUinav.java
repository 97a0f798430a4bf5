/*
 * Turns page-navigation calls from the JavaScript side into EventBus messages. Each of the four
 * handlers parses the incoming JSON into a PageNavigationRecvJs and reports success to the caller
 * with that bean. Only after that does it post an EventBusModel whose tag names the action and
 * whose data is the original JSON string. JMEChildWebViewController.onMessageEvent parses that
 * string again, so the bean handed to the callback is not the object the page controller acts on.
 */
package com.fennovel.jmsmartappletengine.fun;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.fun.bean.PageNavigationRecvJs;
import com.fennovel.jmsmartutils.string.JMJson;

import org.greenrobot.eventbus.EventBus;

public class FunUinav {
    public static FunUinav instance;

    /**
     * Creates the shared instance on first use; locking on the class stops two threads from both
     * seeing null and building two.
     */
    public static FunUinav getInstance() {

        synchronized (FunUinav.class) {
            if (instance == null) {
                instance = new FunUinav();
            }
            return instance;
        }
    }

    public void back(String json, FunCallBack funCallBack) {
        PageNavigationRecvJs fromJSBoolBean = JMJson.jsonToBean(json, new TypeToken<PageNavigationRecvJs>() {
        }
        );
        funCallBack.success(null, fromJSBoolBean);
        postEventBus(Constant.BACK, json);
    }

    public void closePage(String json, FunCallBack funCallBack) {
        PageNavigationRecvJs fromJSBoolBean = JMJson.jsonToBean(json, new TypeToken<PageNavigationRecvJs>() {
        }
        );
        funCallBack.success(null, fromJSBoolBean);
        postEventBus(Constant.CLOSE_PAGE, json);
    }

    public void newPage(String json, FunCallBack funCallBack) {
        PageNavigationRecvJs fromJSBoolBean = JMJson.jsonToBean(json, new TypeToken<PageNavigationRecvJs>() {
        }
        );
        funCallBack.success(null, fromJSBoolBean);
        postEventBus(Constant.NEW_PAGE, json);
    }

    public void toHome(String json, FunCallBack funCallBack) {
        PageNavigationRecvJs fromJSBoolBean = JMJson.jsonToBean(json, new TypeToken<PageNavigationRecvJs>() {
        }
        );
        funCallBack.success(null, fromJSBoolBean);
        postEventBus(Constant.TO_HOME, json);
    }

    public void postEventBus(String tag, String data) {
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.tag = tag;
        eventBusModel.data = data;
        EventBus.getDefault().post(eventBusModel);
    }
}
