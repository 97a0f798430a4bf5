/*
 * Reports the network type from JMNet.getNetType as a string. getInstance takes no Activity, so
 * getType looks up the top Activity itself on each call. setStatusChange has an empty body and
 * sends no callback.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartutils.net.JMNet;
import com.fennovel.jmsmartutils.string.JMJson;

public class FunSystemNet {
    private Activity context;

    public static FunSystemNet instance;

    public static FunSystemNet getInstance() {
        synchronized (FunSystemNet.class) {
            if (instance == null) {
                instance = new FunSystemNet();
            }
            return instance;
        }
    }

    /**
     * 获取网络类型
     *
     * @param recvJs
     */
    public void getType(String recvJs, FunCallBack callBack) {
        BaseFromJSBean baseFromJSBean = JMJson.jsonToBean(recvJs,
                new TypeToken<BaseFromJSBean>() {
                });
        // Replaced with the current top Activity on every call.
        context = JMEAppletLauncher.shared().getTopActivity();
        String result = JMNet.getNetType(context);
        callBack.success(result, baseFromJSBean);
    }

    /**
     * 监听网络状态的改变,暂时不做实现
     * @param recvJs
     */
    public void setStatusChange(String recvJs, FunCallBack callBack) {

    }
}
