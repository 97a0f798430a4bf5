/*
 * Sets up the process for a React Native app that also uses native map, push, analytics, sharing,
 * ad and charging SDKs. onCreate always pre-registers analytics and lifecycle tracking, but only
 * runs the full startup chain (initMainAppProcess, then initPushByPlatform, then initSdK) in the
 * main process and only once SharedPre's privacy flag allows it. The activity lists, static fields
 * and GlobalData values filled here are read by other screens. A restart path (reInitApp) kills
 * and relaunches the process when the language changes or when an activity is created while
 * APP_STATUS is not APP_STATUS_NORMAL.
 */
package com.fennovel.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.anythink.core.api.ATSDK;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.utils.AppLifecycleHandler;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.Installation;
import com.fennovel.jmsmartappletengine.rn.JMRNEngineManagerPackage;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLocation;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.rn.f1.JMF1PlayerPackage;
import com.kd.charge.entrance.KdCharge;
import com.kd.charge.entrance.config.ChargeConfiguration;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnative.photoview.ZoomImagePackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.terran.frame.T;
import com.terran.frame.http.TDefultOkhttpClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.lovebing.reactnative.baidumap.BaiduMapPackage;

public class MainApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, ReactApplication {
    public static final int APP_STATUS_KILLED = 0;
    public static final int APP_STATUS_NORMAL = 1;

    /**
     * Static ints start at 0 (APP_STATUS_KILLED) in every new process, so once the process is
     * recreated this reads KILLED until other code sets APP_STATUS_NORMAL.
     */
    public static int APP_STATUS;

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static final String TAG = "csy.push";

    /**
     * Activities registered through addActivity; exit() finishes them but leaves them in the list,
     * so removeActivity must be called to drop them.
     */
    private ArrayList<Activity> mActivitys = new ArrayList<>();
    /**
     * Separate group of activities that finishListActivitys finishes and clears together,
     * independent of mActivitys.
     */
    private ArrayList<Activity> mListActivitys = new ArrayList<>();
    public static MainApplication mInstance;
    private Activity mResumeActivity;
    /**
     * Last fix from the location listener started in initSdK; stays null until the first result
     * arrives or when location permission is missing.
     */
    public static MyLatLng mLatLng;

    public static NotificationManager mNotificationManager;

    public String token_huawei = "";
    /**
     * Becomes true only after Map.init has run, meaning the main-process, post-consent startup
     * path was taken.
     */
    private boolean isMapSDKInitialize = false;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the app never loads JavaScript from a packager and
            // always uses the bundle file chosen by getJSBundleFile.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Every native module that the JavaScript side calls must be listed here; one that is
            // left out is missing at runtime.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new ZoomImagePackage(),
                    new RNGestureHandlerPackage(),
                    new JMRNEngineManagerPackage(),
                    new ReactVideoPackage(),
                    new OrientationPackage(),
                    new PickerViewPackage(),
                    new RNFSPackage(),
                    new RNViewShotPackage(),
                    new RNI18nPackage(),
                    new RNLocalizePackage(),
                    new SvgPackage(),
                    new JMF1PlayerPackage(),
                    new BaiduMapPackage()  //百度插件
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        protected String getJSBundleFile() {
            // Keeps ReactNativeHost's default bundle location.
            return super.getJSBundleFile();
        }
    };


    /**
     * Finds this process's name by matching the pid against ActivityManager's running processes;
     * returns null if the list is null or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // preInit runs before the consent check on every launch; the full UMConfigure.init happens
        // only later in initSdK.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "TQ_Umeng");

        // 隐私协议确认之前不初始化三方sdk
        if (!SharedPre.getInstance(this).getShowXieyi()) {
            String processName = getProcessName(this, android.os.Process.myPid());
            String mainProcessName = this.getPackageName();

            // A null name or a non-main process, e.g. a push SDK's own process, skips all SDK
            // setup, so those processes never initialize the map, HTTP client or DEVICE_ID.
            if (processName != null && processName.equals(mainProcessName)) {//主进程初始化
                // Order matters: initMainAppProcess sets up the HTTP layer and DEVICE_ID before
                // push and the other SDKs start.
                initMainAppProcess();
                initPushByPlatform();
                initSdK();
            }
        }

        // Registered in every process whatever the consent state, so the APP_STATUS check in
        // onActivityCreated always runs.
        registerActivityLifecycleCallbacks(this);

        // Clears the stored alarm id and resets the navigation flag to true on every process
        // start.
        SharedPre.getInstance(this).saveAlarmId("");
        SharedPre.getInstance(this).setNaviOnDestroy(true);
    }


    public static NotificationManager getmNotificationManager() {
        return mNotificationManager;
    }

    private void initMiPush() {
        // 注册push服务
        MiPushClient.registerPush(this, APP_ID, APP_KEY);
        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // ignore
            }

            @Override
            public void log(String content) {
                // ignore
            }
        });
    }

    /**
     * 按平台初始化推送，目前统一使用JPush
     */
    private void initPushByPlatform() {
        // Always takes the JPush path; ROOM_TYPE is set before JPush starts.
        GlobalData.ROOM_TYPE = "4";
        LogUtil.e(TAG, "===oter platform==initJPush==");
        initJPush();
    }

    public void initJPush() {
        JPushInterface.setDebugMode(true);    // 设置开启日志
        JPushInterface.init(this);            // 初始化 JPush
        LogUtil.e(TAG, "===oter platform==initJPush=成功=");
    }

    private void initSdK() {
        // Map.init must run before MyLocation is created below.
        Map.init(this);

        isMapSDKInitialize = true;

        // On API 23+ without fine-location permission nothing happens, so mLatLng stays null;
        // below 23, or with the permission granted, a location request starts.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else {
            MyLocation mMyLocation = new MyLocation(this, new OnLocationListener() {
                @Override
                public void onLocationResult(MyLatLng mLatLng, String currentCityName) {
                    MainApplication.mLatLng = mLatLng;
                    // Writes the city name into the same MyLatLng object that was received, then
                    // shares it through both the static field and GlobalData.
                    MainApplication.mLatLng.address = currentCityName;
                    GlobalData.setLatLng(mLatLng);
                }
            });
            mMyLocation.onLocation();
        }

        ShareSDK.initSDK(this);

        UMConfigure.setLogEnabled(false);

        // The full analytics init runs only here, after the consent gate, with the same key and
        // channel given to preInit.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "TQ_Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);  //支持多进程打点
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL); //设置页面统计模式为手动模式

        initAdSdk();

        ChargeConfiguration config = new ChargeConfiguration.Builder()
                .context(this)
                .isDebug(false)
                .build();
        // Charging SDK is set up last, after ads, with debug turned off.
        KdCharge.getInstance().init(config);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
//      国际化相关
        super.onConfigurationChanged(newConfig);
        // Compares bare language codes, so a change only in region (for example en-US to en-GB)
        // does not trigger a restart.
        String newLocale = newConfig.locale.getLanguage();
        String oldLocale = SharedPre.getInstance(getApplicationContext()).getLanguage();
        if (!newLocale.equals(oldLocale)) {
            SharedPre.getInstance(getApplicationContext()).setLanguage(newConfig.locale.getLanguage());
            // Saves the new language first so that the restarted process reads it; reInitApp then
            // ends this process, and the return is never reached on success.
            reInitApp();
            return;
        }

    }

    /**
     * 进入activity回调的函数，应用状态异常时重启应用
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // When the system recreates an activity in a fresh process, APP_STATUS is back at 0; the
        // whole task is finished and the app relaunched from its launcher entry instead of
        // resuming with empty static state.
        if (APP_STATUS != APP_STATUS_NORMAL) {
            ActivityCompat.finishAffinity(activity);
            getInstance().reInitApp();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 初始化广告
     */
    private void initAdSdk() {
        //设置调试模式log日志输出
        ATSDK.setNetworkLogDebug(false);
        String versionInfo = "TopOn SDK version: " + ATSDK.getSDKVersionName();

        // Integration check runs before ATSDK.init on every main-process start.
        ATSDK.integrationChecking(getApplicationContext()); //调试集成状态

        ATSDK.init(getApplicationContext(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
    }


    /**
     * Finishes every grouped activity, then empties the list so that later calls do not finish
     * them a second time.
     */
    public void finishListActivitys() {
        for (Activity activity : mListActivitys) {
            activity.finish();
        }
        mListActivitys.clear();
    }

    public void addListActivitys(Activity activity) {
        this.mListActivitys.add(activity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes stored there can load.
        MultiDex.install(this); //分包
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = 14)
    public void initMainAppProcess() {
        // A second lifecycle listener, added only in the main process after consent, alongside the
        // one registered in onCreate.
        registerActivityLifecycleCallbacks(new AppLifecycleHandler());
        LogUtil.e("***********************************88888888888888******************************************");
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // API hosts are set before initHttp builds the client that uses the host constants.
        GlobalData.initApiHost();
        T.Ext.setDebug(true);
        T.Ext.init(this);
        initHttp();

        GlobalData.mScreenWidth = Functions.getScreenWidth(this);
        Locale locale = getResources().getConfiguration().locale;
        // Stores the current system language so that onConfigurationChanged has a baseline to
        // compare against.
        SharedPre.getInstance(getApplicationContext()).setLanguage(locale.getLanguage());

        // On Android 10 (API 29) and later, and whenever the telephony service, READ_PHONE_STATE
        // or a real device id is missing, DEVICE_ID comes from Installation's per-install id;
        // otherwise it is the value returned by TelephonyManager.getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GlobalData.DEVICE_ID = Installation.getInstallation(this);//android 10以后使用自定义的uuid方式
        } else {
            TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mTm != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    GlobalData.DEVICE_ID = Installation.getInstallation(this);
                } else {
                    GlobalData.DEVICE_ID = mTm.getDeviceId() == null ? Installation.getInstallation(this) : mTm.getDeviceId();
                }
            } else {
                GlobalData.DEVICE_ID = Installation.getInstallation(this);
            }
        }
    }

    /**
     * 解决android9.0以上提示对话框
     */
    private void closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class aClass = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);

                if (declaredConstructor != null) {
                    declaredConstructor.setAccessible(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    public void exit() {
        for (Activity activity : mActivitys) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void reInitApp() {
        // Without a launcher intent the method returns and the process keeps running unchanged.
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (mStartActivity == null) {
            return;
        }
        // makeRestartActivityTask clears the task and starts its root again; the launch is queued
        // before the process exits, so the new process creates a fresh MainApplication with reset
        // static fields.
        startActivity(Intent.makeRestartActivityTask(mStartActivity.getComponent()));
        Runtime.getRuntime().exit(0);
    }


    public void resartApp() {
        // Finishes tracked activities, sends the user to the home screen, then ends the process;
        // unlike reInitApp, it does not relaunch this app.
        exit();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

        System.exit(0);
    }

    public void addActivity(Activity activity) {
        this.mActivitys.add(activity);
    }

    public void removeActivity(Activity activity) {
        this.mActivitys.remove(activity);
    }

    public Activity getLastActivity() {
        // Returns the most recently added activity; on an empty list, get(-1) throws
        // IndexOutOfBoundsException.
        return mActivitys.get(mActivitys.size() - 1);
    }

    public Activity getTopActivity() {
        if (mActivitys.size() > 0) {
            // Index 0 is the earliest activity still in the list, not the most recently added one.
            return mActivitys.get(0);
        }
        return null;
    }

    public Activity getmResumeActivity() {
        return mResumeActivity;
    }

    public void setmResumeActivity(Activity mResumeActivity) {
        this.mResumeActivity = mResumeActivity;
    }

    public boolean isMapSDKInitialize() {
        return isMapSDKInitialize;
    }


    public void initHttp() {
        TDefultOkhttpClient client = new TDefultOkhttpClient(MainApplication.this);
        // The connect timeout is passed to the client before the builder below takes that client.
        client.setmConnectTimeout(30);

        // 动态模式
        // 构建请求参数
        T.http().constructBuilder()
                .client(client)
                .addBaseUrl(Constant.IMG_HOST)
                // 动态baseUrl空间
                .addDynamicBaseUrlSpace("/route/app")
                // 第二个请求地址
                .addSecondBaseUrl(Constant.IMG_HOST_TEST)  // 测试地址
                .addSecondDynamicBaseUrlSpace("/route/app")
                .setDefultJsonType(PackageModel.class)
                .build();
    }

}
