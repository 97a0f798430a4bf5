/*
 * Declares how the window brightness is set from a JavaScript request and read back for it, using
 * the Activity behind the given Context.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.content.Context;

import com.fennovel.jmsmartappletengine.fun.bean.ScreenRecvJs;

public interface ScreenModel {

    /**
     * 设置亮度
     * @param context   上下文
     * @param data  {"value":"0~1之间"}
     */
    boolean setBrightness(Context context, ScreenRecvJs data);

    /**
     * 获取亮度
     * @param context   上下文
     * @param json  JS传入的数据
     * @return 当前窗口亮度
     */
    float getBrightness(Context context, String json);
}
