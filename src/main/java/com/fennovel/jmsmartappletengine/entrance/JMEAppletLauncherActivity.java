/*
 * Hosts the React Native applet screen by filling a frame with a ReactRootView. The view is
 * started from the globally stored ReactInstanceManager, using a module name and launch options
 * built from the applet config. Closing goes through onExit, which either finishes the activity
 * or, when the applet has claimed its own back handling, sends an exit event to JavaScript
 * instead. Static flags control that choice and whether the back key and edge swipes take effect.
 * Volume keys adjust the volume, touches with three or more fingers are dropped, and the screen is
 * kept on while the activity lives.
 */
package com.fennovel.jmsmartappletengine.entrance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.ReactRootView;
import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.api.device.wifi.JMDevWifi;
import com.fennovel.jmsmartappletengine.api.media.AudioManagerUtil;
import com.fennovel.jmsmartappletengine.api.player.JMPlayEvent;
import com.fennovel.jmsmartappletengine.engine.JMEBaseActivity;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.eventbus.EventBusModel;
import com.fennovel.jmsmartappletengine.fun.bean.PageNavigationRecvJs;
import com.fennovel.jmsmartappletengine.h5.StatusCompat;
import com.fennovel.jmsmartappletengine.rn.JMRNEngineManager;
import com.fennovel.jmsmartutils.string.JMJson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class JMEAppletLauncherActivity extends JMEBaseActivity {

    private final String TAG = JMEAppletLauncherActivity.class.getSimpleName();
    public ImageView ivExit;
    public FrameLayout fl_rn_root;
    private ReactRootView mReactRootView;
    private String reactNativeModuleName = "JMRNSmallApp";

    /**
     * Static, and reset to false in onCreate. While true, closing sends an exit event to the RN
     * side instead of finishing.
     */
    public static boolean smallProgrameBackFofSelf;
    /**
     * Sent as the callback field of the exit event; reset to empty in onCreate.
     */
    public static String onWillClosePage;
    /**
     * When false, presses of the back key are swallowed and edge swipes do nothing.
     */
    public static boolean isOpenSlidingScreen = true;
    //滑动返回辅助
    protected float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses fixed values, so the status bar does not follow the applet's nav config at startup.
        setStatusBarByNavigationConfig("black", "#ffffff");
        setContentView(R.layout.activity_jm_luanch);
        //小程序是否自我返回
        smallProgrameBackFofSelf = false;
        // These static fields outlive a single launch, so they are reset here before the applet
        // runs.
        isOpenSlidingScreen = true;
        onWillClosePage = "";
        // initRnView must run first, because startRnView adds the root view to the frame that
        // initRnView looks up.
        initRnView();
        startRnView();
        //防锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 初始化视图
     */
    private void initRnView() {
        ivExit = (ImageView) findViewById(R.id.ivExit);
        fl_rn_root = (FrameLayout) findViewById(R.id.fl_rn_root);

        // 关闭小程序
        ivExit.setOnClickListener(view -> onExit());

        //配置隐藏关闭按钮设置
        if (JMEGlobalData.shared().getAppletConfig().isHideExitBtn) {
            ivExit.setVisibility(View.GONE);
        }

    }

    private void onExit() {
        // In self-back mode nothing here finishes the activity. The event carries JSON of the form
        // {callback: onWillClosePage, method: jm_api.exitListener}.
        if (smallProgrameBackFofSelf) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("callback", onWillClosePage);
                jsonObject.put("method", "jm_api.exitListener");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JMRNEngineManager.shared().sendEventWithName("kRNSendJSEventMethod", jsonObject.toString());
        }
        else {
            finish();
        }
    }


    /**
     * 通过导航配置设置状态栏颜色
     */
    private void setStatusBarByNavigationConfig(String barTextStyle, String barBackgroundColor){
        // Any exception, such as an unparsable color string, falls back to white with the false
        // flag.
        try {
            if (barTextStyle.equals("black")) {
                //只要navigationBarTextStyle 不为 black ,字体就为白色
                StatusCompat.setStatusBarColor(this, false, Color.parseColor(barBackgroundColor));
            } else {
                StatusCompat.setStatusBarColor(this, true, Color.parseColor(barBackgroundColor));
            }
        } catch (Exception e) {
            StatusCompat.setStatusBarColor(this, false, Color.parseColor("#ffffff"));
        }
    }

    /**
     * 启动RN小程序
     */
    private void startRnView() {
        mReactInstanceManager = JMEGlobalData.shared().getmReactInstanceManager();
        reactNativeModuleName = JMEGlobalData.shared().getAppletBootConfig().reactNativeModuleName;
        // A null or empty module name falls back to JMRNSmallApp.
        String moduleName = TextUtils.isEmpty(reactNativeModuleName) ? "JMRNSmallApp" : reactNativeModuleName;
        Bundle launchOptions = new Bundle(); // 设置启动参数

        launchOptions.putString("language", JMEGlobalData.shared().getAppletConfig().language);
        launchOptions.putBoolean("isForeign", JMEGlobalData.shared().getAppletConfig().isForeign);
        launchOptions.putString("appId", JMEGlobalData.shared().getAppletConfig().appletId);
        // The superSmallAppVersion option is filled from appletVersion, not from the
        // superSmallAppVersion field.
        launchOptions.putString("superSmallAppVersion", JMEGlobalData.shared().getAppletConfig().appletVersion);
        if (JMEGlobalData.shared().getAppletConfig().getRouterData() != null) {
            launchOptions.putString("routerParams", JMEGlobalData.shared().getAppletConfig().getRouterData());
        }
        launchOptions.putString("appName", JMEGlobalData.shared().getAppletConfig().appName);

        mReactRootView  = new ReactRootView(this);
         /*
              {  moduleName  : app注册的名字  }
        */
        mReactRootView.startReactApplication(mReactInstanceManager,
                moduleName,
                launchOptions);

        fl_rn_root.addView(mReactRootView);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJMPlayEvent(JMPlayEvent event){
        if (mReactRootView != null){
            // Lets playback keep the screen on through the root view, in addition to the window
            // flag set in onCreate.
            mReactRootView.setKeepScreenOn(event.keepScreenOn);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes to the base class handling; the volume keys go to AudioManagerUtil and
                // are consumed.
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManagerUtil.getInstance().raiseVolume();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManagerUtil.getInstance().lowerVolume();
                return true;
        }

        // Every other key is consumed here and never reaches the default handling.
        return true;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key before onKeyDown sees it.
                if (!isOpenSlidingScreen) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            default:
                return super.dispatchKeyEvent(event);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int count = event.getPointerCount();//触摸手指数
        //按下时的位置
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 当手指按下的时候
            x1 = event.getX();
            y1 = event.getY();
        }
        //抬起时跟按下时的位置比较，来判断是否有侧滑操作
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 当手指离开的时候
            x2 = event.getX();
            y2 = event.getY();

            //从屏幕左侧80像素内向右滑动时返回
            if (x2 - x1 > 150.0 && x1 <= 80.0 && y2 - y1 < 180 && y2 - y1 > -180) {
                if (isOpenSlidingScreen) {
                    if (mReactInstanceManager != null){
                        // Back is routed through React Native, which calls
                        // invokeDefaultOnBackPressed when JS leaves it unhandled, and that leads
                        // to onExit.
                        mReactInstanceManager.onBackPressed();
                    }
                }
            }
        }
        // Returning false for three or more pointers keeps multi-finger gestures from reaching
        // child views; the swipe check above still runs first.
        if (count >= 3) {
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this as the launcher's top activity each time it comes to the front.
        JMEAppletLauncher.shared().setTopActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
 
    }


    @Override
    public void invokeDefaultOnBackPressed() {
        // Back that React Native leaves unhandled ends here, so it follows the same exit rule as
        // the close button.
        onExit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //窗体获取焦点时通知监听模块
            if (JMDevWifi.listenNotificationModule != null) {
                // Reports status 0 to the Wi-Fi listener whenever the window regains focus.
                JMDevWifi.listenNotificationModule.status(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        EventBus.getDefault().unregister(this);
        // Broadcasts the exit action so that receivers registered for it can react to the applet
        // closing.
        sendBroadcast(new Intent("com.fennovel.rn.kJMSmartAppEngineExit"));
        //置空当前activity
        if (JMEAppletLauncher.shared().getTopActivity() == this) {
            JMEAppletLauncher.shared().setTopActivity(null);
        }
        //去掉防锁屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusModel model) {
        // The payload is parsed on every event, so model.data must be a String or the cast throws;
        // only the CLOSE_PAGE tag has any effect.
        PageNavigationRecvJs recvJs = JMJson.jsonToBean((String) model.data, new TypeToken<PageNavigationRecvJs>() {
        });
        String tag = model.tag;
        if (Constant.CLOSE_PAGE.equals(tag)) {
            onExit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
