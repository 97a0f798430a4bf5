/*
 * Declares a single WeChat share operation that takes a context, the parsed share parameters, and
 * a listener for success or failure.
 */
package com.fennovel.jmsmartappletengine.api.api;

import android.content.Context;

import com.fennovel.jmsmartappletengine.api.api.bean.WechatShareRecvJs;

public interface WechatShareModel {

    public void ShareWX(Context context, WechatShareRecvJs params, WechatShareModelImpl.WechatShareLisener wechatShareLisener);

}
