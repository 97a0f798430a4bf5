/*
 * Entry point a host app uses to run an applet. Callers first store the applet config and the boot
 * config in the JMEGlobalData singleton, and for RN also the ReactInstanceManager, then call
 * start. start sets the applet path and reports a missing config through the listener. It then
 * constructs the API modules and opens either the RN activity or the H5 web view controller with a
 * fade transition. The running RN activity records itself as the top activity so that other code
 * can reach it.
 */
package com.fennovel.jmsmartappletengine.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.api.api.JMApi;
import com.fennovel.jmsmartappletengine.api.ble.JMDevBlue;
import com.fennovel.jmsmartappletengine.api.cache.JMCache;
import com.fennovel.jmsmartappletengine.api.device.contact.JMDeviceContact;
import com.fennovel.jmsmartappletengine.api.device.net.JMDeviceNet;
import com.fennovel.jmsmartappletengine.api.device.permissions.JMDevicePermissions;
import com.fennovel.jmsmartappletengine.api.device.phone.JMDevicePhone;
import com.fennovel.jmsmartappletengine.api.device.screen.JMDeviceScreen;
import com.fennovel.jmsmartappletengine.api.device.setting.JMDeviceSetting;
import com.fennovel.jmsmartappletengine.api.device.sms.JMDeviceSms;
import com.fennovel.jmsmartappletengine.api.device.sys.JMDeviceSys;
import com.fennovel.jmsmartappletengine.api.device.vibrate.JMDeviceVibrate;
import com.fennovel.jmsmartappletengine.api.device.wifi.JMDevWifi;
import com.fennovel.jmsmartappletengine.api.ediFile.JMEdiFile;
import com.fennovel.jmsmartappletengine.api.file.JMFile;
import com.fennovel.jmsmartappletengine.api.image.JMImage;
import com.fennovel.jmsmartappletengine.api.media.JMMedia;
import com.fennovel.jmsmartappletengine.api.socket.JMWebSocket;
import com.fennovel.jmsmartappletengine.api.uinav.JMUinav;
import com.fennovel.jmsmartappletengine.api.user.JMUser;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletBootConfig;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletConfig;
import com.fennovel.jmsmartappletengine.h5.JMEChildWebViewController;
import com.fennovel.jmsmartappletengine.h5.JMH5EngineManager;
import com.fennovel.jmsmartutils.system.JMError;

public class JMEAppletLauncher {
    /**
     * Created lazily by shared.
     */
    private static JMEAppletLauncher mInstance = null;

    /**
     * Static, so it is shared across instances; the RN activity sets it on resume and clears it on
     * destroy.
     */
    private static Activity topActivity;

    /**
     * Constructs every API module with the given context and keeps no reference to any of them.
     * Whatever the constructors do with the context is the only lasting effect. It runs on every
     * start, so each launch makes a fresh set.
     */
    private void initMethe(Context context){
        new JMFile(context);
        new  JMApi(context);
        new  JMDevBlue(context);
        new  JMCache();
        new JMDeviceContact(context);
        new  JMDeviceNet(context);
        new  JMDevicePermissions(context);
        new  JMDevicePhone(context);
        new  JMDeviceScreen(context);
        new  JMDeviceSms(context);
        new  JMDeviceSys(context);
        new  JMDeviceVibrate(context);
        new  JMEdiFile(context);
        new  JMImage(context);
        new  JMMedia(context);
        new  JMWebSocket(context);
        new  JMUinav(context);
        new  JMUser(context);
        new  JMDevWifi(context);
        new JMDeviceSetting(context);
    }

    public static JMEAppletLauncher shared() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each making an instance.
        if (mInstance == null) {
            synchronized (JMEAppletLauncher.class) {
                if (mInstance == null) {
                    mInstance = new JMEAppletLauncher();
                }
            }
        }
        return mInstance;
    }


    /**
     * 配置小程序
     */
    public boolean config(@NonNull JMEAppletConfig appletConfig){
        // Always returns true; the config is only stored here and is read later when start runs.
        JMEGlobalData.shared().setAppletConfig(appletConfig);
        return true;
    }

    /**
     * 配置小程序引擎
     */
    public boolean configBoot(@NonNull JMEAppletBootConfig bootConfig){
        JMEGlobalData.shared().setAppletBootConfig(bootConfig);
        return true;
    }

    /**
     * 初始化RN管理器
     */
    public boolean initRnManager(@NonNull ReactInstanceManager manager){
        // Must be called before an RN start, because the RN activity takes this manager from the
        // global data to start the React application.
        JMEGlobalData.shared().setmReactInstanceManager(manager);
        return true;
    }

    /**
     * 启动小程序的方法
     * @param context  起始activeity
     * @param listener  回调
     */
    public void start(@NonNull Context context, JMEngineErrorListener listener){
        JMEAppletConfig config = JMEGlobalData.shared().getAppletConfig();

        // For example, if the downloads directory resolves to /storage/x/Download, appletPath
        // becomes /storage/x/Download/JMSmallApp.
        String mRootPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (config != null) {
            config.appletPath = mRootPath + "/JMSmallApp";
        }
        // The path is set before this check, so an applet config that is present gets its path
        // even when the boot config is missing. The listener must be non-null, because it is
        // called here without a check.
        if (JMEGlobalData.shared().getAppletBootConfig() == null || JMEGlobalData.shared().getAppletConfig() == null){
            listener.onError(new JMError(-1,"未配置"));
            return;
        }
        //初始化方法
       initMethe(context);

        // Only RN opens JMEAppletLauncherActivity; H5 and a null engineMode both take the web view
        // path.
        if(JMEGlobalData.shared().getAppletBootConfig().engineMode == JMEBridgeModule.JMEngineModeType.RN){
            Intent intent = new Intent();
            intent.setClass(context, JMEAppletLauncherActivity.class);
            context.startActivity(intent);
        }
        else {
            // The H5 manager is constructed before its activity is started.
            new JMH5EngineManager(context);
            Intent intent = new Intent();
            intent.setClass(context, JMEChildWebViewController.class);
            context.startActivity(intent);
        }
        // The cast requires context to be an Activity; the fade then applies to the launch
        // requested just above.
        Activity activity = (Activity) context;
        animationFadeInAndOut(activity);

    }

    /**
     * Follows the same flow as start, but opens JMEAppletTestActivity for RN and afterwards
     * finishes the calling activity so that it leaves the back stack.
     */
    public void startTestRn(@NonNull Context context, JMEngineErrorListener listener){
        JMEAppletConfig config = JMEGlobalData.shared().getAppletConfig();
        String mRootPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        if (config != null) {
            config.appletPath = mRootPath + "/JMSmallApp";
        }
        if (JMEGlobalData.shared().getAppletBootConfig() == null || JMEGlobalData.shared().getAppletConfig() == null){
            listener.onError(new JMError(-1,"未配置"));
            return;
        }
        //初始化方法
        initMethe(context);

        if(JMEGlobalData.shared().getAppletBootConfig().engineMode == JMEBridgeModule.JMEngineModeType.RN){
            Intent intent = new Intent();
            intent.setClass(context, JMEAppletTestActivity.class);
            context.startActivity(intent);
        }
        else {
            new JMH5EngineManager(context);
            Intent intent = new Intent();
            intent.setClass(context, JMEChildWebViewController.class);
            context.startActivity(intent);
        }
        Activity activity = (Activity) context;
        animationFadeInAndOut(activity);
        activity.finish();
    }
    public void exit(){

    }
    ////////////// 弹出动画 ///////////////////


    //进入页面 淡入淡出
    public void animationFadeInAndOut(Activity activity) {
        // overridePendingTransition affects only the transition just requested, so it has to
        // follow startActivity.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * get topActivity
     */
    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * set topActivity
     */
    public void setTopActivity(Activity activity) {
        topActivity = activity;
    }
}
