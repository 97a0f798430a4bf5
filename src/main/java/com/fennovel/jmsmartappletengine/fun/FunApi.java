/*
 * Handles miscellaneous JavaScript bridge calls from an applet. Each public method parses its JSON
 * argument with JMJson into a request bean, acts on it, and reports through the given FunCallBack;
 * exitListener is the exception and reports nothing. getInstance keeps one shared instance and
 * overwrites its context on every call, so every method uses whichever context was passed last.
 * exitListener and screenshots hand their results to JMEAppletLauncherActivity only by setting its
 * static fields. onShare first checks that a WeChat client is installed, then creates the
 * WechatShareModelImpl lazily and reuses it for later shares.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.api.WechatShareModelImpl;
import com.fennovel.jmsmartappletengine.api.api.bean.ExitRecvJs;
import com.fennovel.jmsmartappletengine.api.api.bean.JumpThirdAppRecvJs;
import com.fennovel.jmsmartappletengine.api.api.bean.SlidingScreenRecvJs;
import com.fennovel.jmsmartappletengine.api.api.bean.ThirdPartyShareBean;
import com.fennovel.jmsmartappletengine.api.api.bean.WechatShareRecvJs;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncherActivity;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.JMUtils;
import com.fennovel.jmsmartutils.string.JMJson;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 趣+—— Application Programming Interface(应用程序接口)
 */

public class FunApi {

    /**
     * Replaced on each getInstance call. jumpThirdApp, onShare and the install check all use it.
     */
    private Context context;
    public static FunApi instance;
    /**
     * Created on the first share that finds the client installed, then reused.
     */
    private WechatShareModelImpl wechatShareModel = null;

    /**
     * 获取当前类实例
     * @param context
     */
    public static FunApi getInstance(Context context) {
        // The class lock makes creation and the context swap a single step, but every caller still
        // gets the same instance.
        synchronized (FunApi.class){
            if(instance == null){
                instance = new FunApi();
            }
            instance.context = context;
            return instance;
        }
    }

    /**
     * 判断微信客户端是否安装，而不是微信sdk是否下载
     * @param context
     * @return
     */
    private boolean isWeChatAppInstalled(Context context) {
        // The SDK check is tried first. The package scan below runs only when the SDK reports
        // false.
        boolean isInstall = WXAPIFactory.createWXAPI(context, JMEGlobalData.shared().getAppletConfig().wx_appid).isWXAppInstalled();
        if(isInstall){
            return isInstall;
        }

        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                // The scan compares each installed package name with the client package, ignoring
                // case, and stops at the first match.
                if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 监听小程序当前页面退出事件
     * @param jsonStr
     */
    public void exitListener(String jsonStr) {
        ExitRecvJs model = JMJson.jsonToBean(jsonStr, new TypeToken<ExitRecvJs>() {});

        // When openListen is true, the applet takes over back handling: the page-close value is
        // stored and the self-handled flag is set. Otherwise only the flag is cleared, and
        // onWillClosePage keeps its previous value.
        if(model.isOpenListen()){
            //小程序自行处理返回操作
            JMEAppletLauncherActivity.onWillClosePage = model.getOnWillClosePage();
            JMEAppletLauncherActivity.smallProgrameBackFofSelf = true;
        }else{
            JMEAppletLauncherActivity.smallProgrameBackFofSelf = false;
        }
    }

    /**
     * 跳转第三方App
     * @param paramer
     * @param callBack
     */
    public void jumpThirdApp(String paramer, final FunCallBack callBack){
        JumpThirdAppRecvJs jumpThirdAppRecvJs = JMJson.jsonToBean(paramer, new TypeToken<JumpThirdAppRecvJs>() {});

        // Only a null appUrl is rejected; an empty string still reaches startAppActivity. Success
        // is reported right after the start call, not once the target app has opened.
        if(jumpThirdAppRecvJs.getAppUrl()!= null){
            JMUtils.startAppActivity(context,jumpThirdAppRecvJs.getAppUrl(),jumpThirdAppRecvJs.getBrowserUrl());
            callBack.success("",jumpThirdAppRecvJs);
        } else {
            callBack.failure(JMEngineErrType.JME_ErrNo_ParaInvalid, jumpThirdAppRecvJs);
        }
    }

    /**
     * 微信分享
     * @param paramer
     * @param callBack
     */
    public void onShare(String paramer,final FunCallBack callBack){
        // The same JSON is parsed twice. ThirdPartyShareBean is echoed back in both callbacks,
        // while WechatShareRecvJs carries the share content.
        final ThirdPartyShareBean baseBean = JMJson.jsonToBean(paramer, new TypeToken<ThirdPartyShareBean>() {});
        if(isWeChatAppInstalled(context)){
            WechatShareRecvJs shareModel = JMJson.jsonToBean(paramer, new TypeToken<WechatShareRecvJs>() {});
            if(wechatShareModel == null){
                wechatShareModel = new WechatShareModelImpl();
            }
            wechatShareModel.ShareWX(context, shareModel, new WechatShareModelImpl.WechatShareLisener() {
                @Override
                public void shareFail(int code, String msg) {
                    // The listener's code is forwarded as the error code, and msg is dropped.
                    callBack.failure(code, baseBean);
                }

                @Override
                public void shareSuccess() {
                    callBack.success("微信分享操作完成", baseBean);
                }
            });

        }else{
            // Neither check found the client, so the call fails with the no-app error and the
            // share model is never touched.
            callBack.failure(JMEngineErrType.JME_ErrNo_Share_NoApp, baseBean);
        }
    }

    /**
     * 设置滑动截屏
     * @param paramer
     * @param callBack
     */
    public void screenshots(String paramer, FunCallBack callBack) {
        SlidingScreenRecvJs screenshotsOpenBodyModel = JMJson.jsonToBean(paramer, new TypeToken<SlidingScreenRecvJs>() {});
         // The static flag simply mirrors openSlidingScreen, and the call succeeds in both cases
         // with the parsed bean.
         if(screenshotsOpenBodyModel.isOpenSlidingScreen()){
             JMEAppletLauncherActivity.isOpenSlidingScreen = true;
         }else {
             JMEAppletLauncherActivity.isOpenSlidingScreen = false;
         }
        callBack.success("",screenshotsOpenBodyModel);
    }
}
