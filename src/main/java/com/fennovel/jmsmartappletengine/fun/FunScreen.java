/*
 * Answers script requests about the screen: it reads and sets brightness through a lazily created
 * ScreenModelImpl, and turns the keep-screen-on window flag on or off. getInstance returns one
 * shared instance whose Activity is replaced on every call, and each method acts on that Activity.
 * Results go back through FunCallBack, with the parsed request bean as request data.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.app.Activity;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;
import com.fennovel.jmsmartappletengine.api.bean.JsCallResult;
import com.fennovel.jmsmartappletengine.fun.bean.ScreenRecvJs;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.string.JMJson;

public class FunScreen {
    private Activity context;

    public static FunScreen instance;

    /**
     * Created by the first brightness call and reused afterwards.
     */
    private ScreenModelImpl screenModel = null;

    public static FunScreen getInstance(Activity context) {
        synchronized (FunScreen.class) {
            if (instance == null) {
                instance = new FunScreen();
            }
            instance.context = context;
            return instance;
        }
    }

    /**
     * 取屏幕亮度
     *
     * @param recvData
     * @param callBack
     */
    public void getBrightness(String recvData, FunCallBack callBack) {

        if (null == screenModel) {
            screenModel = new ScreenModelImpl();
        }
        BaseFromJSBean baseFromJSBean = JMJson.jsonToBean(recvData,
                new TypeToken<BaseFromJSBean>() {
                });
        // Receives the raw JSON string, not the parsed bean. -1 is returned as the text "跟随系统亮度";
        // any other value becomes its decimal string, for example 0.5 becomes "0.5".
        float mode = screenModel.getBrightness(context, recvData);
        if (mode == -1) {
            callBack.success(new ScreenRecvJs("跟随系统亮度"), baseFromJSBean);
        } else {
            callBack.success(new ScreenRecvJs("" + mode), baseFromJSBean);
        }

    }

    /**
     * 设置屏幕亮度
     *
     * @param recvData
     * @param callBack
     */
    public void setBrightness(String recvData, FunCallBack callBack) {

        if (null == screenModel) {
            screenModel = new ScreenModelImpl();
        }
        ScreenRecvJs screenRecvJs = JMJson.jsonToBean(recvData,
                new TypeToken<ScreenRecvJs>() {
                });

        // A true result gives success with an empty result; false gives OperationFailed.
        if ( screenModel.setBrightness(context, screenRecvJs)) {
            callBack.success("",screenRecvJs);
        }else{
            callBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed,screenRecvJs);
        }

    }

    /**
     * 设置屏幕常亮
     * @param recvData
     * @param callBack
     */
    public void setKeepOnBrightness(String recvData, FunCallBack callBack) {
        ScreenRecvJs screenRecvJs = JMJson.jsonToBean(recvData,
                new TypeToken<ScreenRecvJs>() {
                });
        // The flag goes on the window of the Activity from the latest getInstance call, so a later
        // call with another Activity acts on that window.
        if (screenRecvJs.isKeepScreenOn()) {
            context.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            callBack.success(new JsCallResult<String>(0,"","屏幕设置常亮"), screenRecvJs);
        } else {
            context.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            callBack.success(new JsCallResult<String>(0,"","屏幕取消常亮"), screenRecvJs);
        }
    }

}
