/*
 * Launches a React Native applet from intent extras and then, in normal mode, hands it off and
 * closes. In normal mode, onCreate gets the service proxy and checks storage permissions. It then
 * asks for the latest applet version by key, and the answer comes back through EventBus in
 * onEventMainThread. The engine's decompression callback then builds a ReactInstanceManager on the
 * unpacked bundle, configures the shared launcher with device, user, language and token data,
 * starts it, and finishes this activity. In local test mode all of that is skipped and a
 * developer-support instance is started instead. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.fennovel.app.modules.rn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.github.yamill.orientation.OrientationPackage;
import com.google.gson.Gson;
import com.horcrux.svg.SvgPackage;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.rn.entitys.RNAppletInfo;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.fennovel.jmsmartappletengine.api.user.bean.UserInfo;
import com.fennovel.jmsmartappletengine.downloader.bean.ConfigBean;
import com.fennovel.jmsmartappletengine.downloader.bean.LocalPackageBean;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletBootConfig;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletConfig;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.rn.JMRNEngineManagerPackage;
import com.fennovel.rn.f1.JMF1PlayerPackage;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.model.Progress;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnative.photoview.ZoomImagePackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import de.greenrobot.event.EventBus;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.lovebing.reactnative.baidumap.BaiduMapPackage;

/**
 * The layout and loadingView are supplied through xUtils annotations rather than by setContentView
 * or findViewById in this class.
 */
@ContentView(R.layout.activity_rn_lanucher)
@SuppressLint("NonConstantResourceId")
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class WebViewActivityV2 extends BaseActivity {

    /**
     * Copied into config.appType when the engine starts.
     */
    private int appType;

    /**
     * Passed to the launcher as config.appletId.
     */
    private String appId = "";
    /**
     * 当前激活的设备
     */
    private String deviceName = "";
    // encoding  编码  ascii ：IMEI  , code ：ORGCODE
    private String encoding = "";
    //当前值是url 跳转启动小程序的入口参数
    private String appletKey;

    /**
     * Passed to the launcher as config.encodingType.
     */
    private String encodingType = "";

    /**
     * Set only on the non-test path in onCreate; getRnAppletInfo sends the version request through
     * it.
     */
    protected ServiceProcessProxy mSProxy;
    /**
     * Read from the intent in onCreate; routerData is forwarded to the launcher config in both
     * normal and test mode.
     */
    private String deviceType, deviceUserId, routerData;

    /**
     * Kept so that WX_PAY events can be forwarded to its wxPayCallback.
     */
    private JMPay jmPay;

    private String iconUrl = "";
    //是否为共享设备
    private boolean isShare, isExplorationCenter = false;


    /**
     * Read from the "isLocalRnTest" extra, default false; it decides in onCreate between
     * startLocalTestEngine and the permission and version-check path.
     */
    private boolean isLocalRnTest = false;


    /**
     * Overwritten with a fixed value each time either engine start method runs.
     */
    private String appName = "";


    /**
     * Shows the network error state when the engine reports a load error.
     */
    @ViewInject(R.id.common_loadingview)
    LoadingView loadingView;

    /**
     * 校验本地包版本  进行静默更新
     */
    private void checkAppletInstallVersion(RNAppletInfo response) {

        // The response is cached as JSON under "rnAppletInfo" before loading starts, so it is
        // stored even if the load later fails.
        SharedPre.getInstance(this.getApplicationContext()).putString("rnAppletInfo", new Gson().toJson(response));

        // Of the callbacks, only decompression success and error do anything; progress, start,
        // download and needDownload notifications are ignored.
        JmSmallAppEngine.getInstance(MainApplication.mInstance).loadJM(response, false,
                new JmSmallAppEngine.ResponseCallback() {
                    @Override
                    public void onProgressChanged(Progress downloadProgress) {

                    }

                    @Override
                    public void onDownloadStart(String version) {

                    }

                    @Override
                    public void onDownloadSuccess() {

                    }

                    @Override
                    public void onDecompressionSuccess(LocalPackageBean bean) {
                        // Continues the launch by building the React instance and starting the
                        // engine.
                        loadSmallAppSuccess(bean);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        // On error the activity stays open and shows the error instead of
                        // finishing.
                        loadingView.showNetworkError();
                    }

                    @Override
                    public void needDownload(boolean isNeedDownload) {

                    }
                });
    }

    /**
     * 判断存储权限
     */
    @SuppressLint("CheckResult")
    private void checkFilePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // If both storage permissions are already granted, the version request goes out without
        // prompting.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getRnAppletInfo(appletKey);
        } else {
            // 未获取权限
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {

                        // A denied request shows a long toast and closes the activity, so no
                        // version request is sent.
                        if (!aBoolean) {
                            showToast("需要允许读写文件权限，该功能才可正常使用");
                            finish();
                        } else {
                            getRnAppletInfo(appletKey);
                        }
                    });
        }
    }

    /**
     * 判断是否本地mock
     */
    private boolean getIsLocalTest() {
        return isLocalRnTest;
    }

    private void getRnAppletInfo(String appletKey) {

        // The call returns no result here; the answer arrives as an EventBusModel carrying the
        // success flag for "GetLatestAppletVersion".
        mSProxy.Method("GetLatestAppletVersion", appletKey);
    }


    /**
     * Filled from the first package bean passed to initManager and reused by startEngine for
     * launch_path and the module name.
     */
    private ConfigBean configBean;

    private ReactInstanceManager mReactInstanceManager;

    private void initManager(LocalPackageBean localPackageBean) {
        // Only assigned once, so a later bean does not replace the first config.
        if (configBean == null) {
            configBean = localPackageBean.configBean;
        }
        String js = configBean.launch_path;
        // Base directory is the app-specific Downloads folder; requireNonNull throws if
        // getExternalFilesDir returns null, which it does when external storage is unavailable.
        String path = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath();

        if (getIsLocalTest()) {
            String jsLocalPath = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath() + "/JMSmallApp/smallapp/bundles/bundles/index.android.jsbundle";
            path = jsLocalPath;
        } else {
            // For example, launch_path "a/b.jsbundle" gives <downloads>/a/b.jsbundle, while
            // "index" gives <localUnZipPath>/index.android.jsbundle.
            if (js.endsWith("jsbundle")) {
                path += "/" + js;
            } else {
                path = localPackageBean.localUnZipPath + "/" + js + ".android.jsbundle";
            }

            File fileCheckExists = new File(path);
            // When the bundle file is missing, the activity finishes and returns before any
            // manager is built.
            if (!fileCheckExists.exists()) {
                finish();
                return;
            }
        }



        // Loads the JS from the resolved file with developer support off, registers the native
        // packages the applet can call, and starts the instance in the RESUMED state.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSBundleFile(path)
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(new RNGestureHandlerPackage())
                .addPackage(new JMRNEngineManagerPackage())
                .addPackage(new ReactVideoPackage())
                .addPackage(new OrientationPackage())
                .addPackage(new PickerViewPackage())
                .addPackage(new RNFSPackage())
                .addPackage(new RNViewShotPackage())
                .addPackage(new RNI18nPackage())
                .addPackage(new RNLocalizePackage())
                .addPackage(new SvgPackage())
                .addPackage(new ZoomImagePackage())
                .addPackage(new JMF1PlayerPackage())
                .addPackage(new BaiduMapPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
    }

    private void loadSmallAppSuccess(LocalPackageBean bean) {

        startRn(bean);
    }

    private void startEngine() {

        String language = getResources().getConfiguration().locale.getLanguage();

        // 中文为 zh-Hans，俄文为 ru，其余为 en
        String languageType = "en";
        // Only zh, en and ru are mapped; for example "zh" becomes "zh-Hans", and any other
        // language such as "de" falls back to "en".
        if (language.contentEquals("zh")) {
            //判断中文
            languageType = "zh-Hans";
        } else if (language.contentEquals("en")) {
            //判断en
            languageType = "en";
        } else if (language.contentEquals("ru")) {
            //判断 ru
            languageType = "ru";
        }


        JMEAppletBootConfig bootConfig = new JMEAppletBootConfig();
        bootConfig.deviceName = deviceName;
        bootConfig.launch_path = configBean.launch_path;
        bootConfig.deviceType = deviceType;
        bootConfig.reactNativeModuleName = configBean.reactNativeModuleName;
        bootConfig.engineMode = JMEBridgeModule.JMEngineModeType.RN;


        JMEAppletConfig config = new JMEAppletConfig();

        config.routerData = routerData;

        config.appletId = appId;
        config.deviceUserId = deviceUserId;

        config.language = languageType;

        config.isForeign = false;
        config.encoding = encoding;
        config.encodingType = encodingType;
        config.appletURL = Constant.API_HOST;
        config.iconUrl = iconUrl;
        config.appType = appType;

        config.bindType = isShare ? 1 : 0;

        // The current login token goes to the applet as a "token" HTTP header.
        String token = GlobalData.getToken();

        Map<String, String> headers = new HashMap<>();

        headers.put("token", token);
        config.httpHeaders = headers;

        config.address = "";

        config.isLocalTest = false;
        appName = "jimi.sim.aczxapp";
        config.appName = appName;

        UserInfo userInfo = new UserInfo();
        userInfo.phone = GlobalData.getUser().phone;
        JMEGlobalData.shared().setInfo(userInfo);
        // The React manager, config and boot config are all handed over before start, which reads
        // them from the shared launcher.
        JMEAppletLauncher.shared().initRnManager(mReactInstanceManager);
        JMEAppletLauncher.shared().config(config);

        JMEAppletLauncher.shared().configBoot(bootConfig);

        // The launcher is started on MainActivity.instance, not on this activity, which finishes
        // immediately afterwards.
        JMEAppletLauncher.shared().start(MainActivity.instance, error -> {
        });

        this.finish();
    }

    private void startLocalTestEngine() {

        //构建Bootconfig
        JMEAppletBootConfig bootConfig = new JMEAppletBootConfig();

        //构建Config
        JMEAppletConfig config = new JMEAppletConfig();
        //构建测试环境user
        UserInfo userInfo = new UserInfo();
        userInfo.phone = GlobalData.getUser().phone;
        JMEGlobalData.shared().setInfo(userInfo);

        config.routerData = routerData;
        config.encoding = encoding;
        config.deviceUserId = deviceUserId;
        appName = "jimi.sim.aczxapp";
        config.appName = appName;

        bootConfig.deviceName = deviceName;
        bootConfig.deviceType = deviceType;
        bootConfig.engineMode = JMEBridgeModule.JMEngineModeType.RN;

        // With developer support on and no bundle file set, React Native loads the JS from the
        // development server; only MainReactPackage is registered.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .setUseDeveloperSupport(true)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        JMEAppletLauncher.shared().config(config);
        JMEAppletLauncher.shared().configBoot(bootConfig);
        //传递实例
        JMEAppletLauncher.shared().initRnManager(mReactInstanceManager);
        // In test mode the launcher starts on this activity, and the activity is not finished
        // afterwards.
        JMEAppletLauncher.shared().startTestRn(this, error -> {
        });
    }

    /**
     * initManager must run first because it sets configBean and mReactInstanceManager, which
     * startEngine reads.
     */
    private void startRn(LocalPackageBean bean) {
        initManager(bean);
        if (mReactInstanceManager == null) {
            return;
        }
        startEngine();
    }


    /**
     * Left empty, so this activity does no navigation bar setup of its own.
     */
    @Override
    public void initNavigationBar() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the version request goes out, so its reply is not missed; replies are
        // delivered to onEventMainThread.
        EventBus.getDefault().register(this);

        setSwipeBackEnable(false);
        appletKey = getIntent().getStringExtra("appletKey");
        routerData = getIntent().getStringExtra("routerData");
        //如果不传值 默认使用payment的过渡页面  然后去充值
        appletKey = TextUtils.isEmpty(appletKey) ? "appRecharge" : appletKey;

        /**
         * 以下入参必传
         */
        //mm:IMEI  orgCode:组织编号
        encoding = getIntent().getStringExtra("encoding");
        // 设备号
        deviceName = getIntent().getStringExtra("deviceName");
        // 设备型号
        deviceType = getIntent().getStringExtra("deviceType");

        // 是否本地测试  false:启动 生产 测试（模拟器服测试、分享测试） true：本地模拟器测试
        isLocalRnTest = getIntent().getBooleanExtra("isLocalRnTest", false);

        // GPS 设备id
        deviceUserId = getIntent().getStringExtra("deviceUserId");


        if (getIsLocalTest()) {
            startLocalTestEngine();
        } else {

            // If getting the proxy fails, the stack trace is only printed and the permission check
            // still runs.
            try {
                mSProxy = ServiceProcessProxy.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            checkFilePermission();
        }
        new JMNet(MainActivity.instance);
        jmPay = JMPay.getInstance(MainActivity.instance);
        new JMUtils(MainActivity.instance);
        new JMF1(MainActivity.instance);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here stops events from being delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Under greenrobot EventBus naming, this handler runs on the main thread, which allows UI
     * calls from within it.
     */
    public void onEventMainThread(EventBusModel messageEvent) {
        if (messageEvent.flag.equals(C.message.getSuccessFlag("GetLatestAppletVersion"))) {
            // Only code 0 with a non-null record carries applet info; any other reply is ignored
            // and the loading view is left as it is.
            if (messageEvent.getCode() == 0 && !messageEvent.getData().isNullRecord) {
                RNAppletInfo response = (RNAppletInfo) messageEvent.getData().getData();
                if (response != null) {
                    checkAppletInstallVersion(response);
                }
            }
        }
        // The payment result's data is cast to a String and passed to jmPay.
        if (messageEvent.flag.equals("WX_PAY")) {
            jmPay.wxPayCallback((String) messageEvent.data);
        }
    }


    @Override
    public void showToast(String msg) {

        // Overridden to show a long toast, so the permission message stays visible while the
        // activity finishes.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
