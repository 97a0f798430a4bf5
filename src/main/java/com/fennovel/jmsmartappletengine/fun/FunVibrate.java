/*
 * Vibrates the device on request from the JavaScript side and reports success to the caller. One
 * shared instance keeps the Activity from its last getInstance call, and both shake methods reach
 * the system vibrator through that Activity. getInstance must therefore be called with a non-null
 * Activity before either shake method runs.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;
import com.fennovel.jmsmartutils.string.JMJson;

public class FunVibrate {
    public static FunVibrate instance;
    private Activity context;

    /**
     * Replaces the stored Activity on every call, even when the instance already exists, so the
     * newest caller wins.
     */
    public static FunVibrate getInstance(Activity context) {
        synchronized (FunVibrate.class) {
            if (instance == null) {
                instance = new FunVibrate();
            }
            instance.context = context;
            return instance;
        }
    }

    /**
     * 实现长震动
     */
    @SuppressLint("MissingPermission")
    public void longShake(String json, FunCallBack funCallBack) {
        BaseFromJSBean fromJSBoolBean = JMJson.jsonToBean(json, new TypeToken<BaseFromJSBean>() {
        }
        );
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        //震动的时长，单位是毫秒
        vibrator.vibrate(400);
        funCallBack.success("", fromJSBoolBean);
    }

    /**
     * 实现短震动
     */
    @SuppressLint("MissingPermission")
    public void shortShake(String json, FunCallBack funCallBack) {
        BaseFromJSBean fromJSBoolBean = JMJson.jsonToBean(json, new TypeToken<BaseFromJSBean>() {
        }
        );
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(15);
        funCallBack.success("", fromJSBoolBean);
    }

}
