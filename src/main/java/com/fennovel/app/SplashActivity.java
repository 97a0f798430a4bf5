/*
 * Splash screen that decides where the app goes after launch: to the guide, the login screen, the
 * ad screen or the main screen. onCreate sets storage paths, requests the system notice in the
 * background and starts a 3-second splash timer. onStart loads language resources, then either
 * opens the guide or sends an auto-login request through the service proxy. Login and ad results
 * come back through EventBus in onEventMainThread. Shared boolean flags make the splash timer, the
 * ad fallback timer and the async results agree on a single destination.
 */
package com.fennovel.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.SystemNoticeActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 加载界面
 */
public class SplashActivity extends RxAppCompatActivity {
    private ServiceProcessProxy serviceProcessProxy;
    private SharedPre mSP;
    private CountDownTimer timer,mGetAdverTimer;
    private Bitmap mBm;
    /**
     * Notification that launched the app, if any; it is passed on to the ad or main screen.
     */
    private NotifiPushModel mTOMainNotifyMesseg = null;
    public static String adPath;
    /**
     * Filled by the notice request, which may finish after navigation; while it is still empty,
     * showNotice opens nothing.
     */
    private String mSystemMsg = "";
    /**
     * logined marks a successful auto-login, timeFinish marks the end of the splash timer, and
     * isLogined marks that the login screen was chosen, which stops later ad requests. isToAdAct
     * and isGetAdTimeFinish settle the race between the ad result and its fallback timer.
     */
    private boolean logined = false, timeFinish = false, isStartGuide = false, isLogined = false, isToAdAct = false
            ,isGetAdTimeFinish = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainApplication.APP_STATUS = MainApplication.APP_STATUS_NORMAL;
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().addActivity(this);
        setContentView(R.layout.splash_activity);
        ImageView imageview_normal = (ImageView) findViewById(R.id.normal_pic);
        setBarScreen();
        mSP = SharedPre.getInstance(getApplicationContext());
        // Registration lets onEventMainThread receive login and ad results; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Runs before any request so the chosen API host is already in effect.
        initApiHost();
        adPath = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), C.ADS_PATH).getAbsolutePath();
        C.DEF_PATH = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "").getAbsolutePath();
        C.MEDIA_PATH = new File(this.getExternalFilesDir("shared"), "media").getAbsolutePath();

        getSystemNotice();
        mTOMainNotifyMesseg = (NotifiPushModel) getIntent().getSerializableExtra("msg_model");
        try {
            // On failure toLogin does nothing yet because timeFinish is still false; the splash
            // timer routes to login later.
            serviceProcessProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            toLogin();
        }

        imageview_normal.setVisibility(View.VISIBLE);
        // 闪屏计时结束后，未登录则进入登录流程
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The flag is set before toLogin, because toLogin ignores calls made before the
                // timer has finished. Any login failure reported earlier is therefore acted on
                // here, 3 seconds after start.
                timeFinish = true;
                if (!logined) {
                    toLogin();
                }
            }
        };
        timer.start();

        // Logs an analytics event only when the agreement has not been shown, choosing the event
        // name by whether the locale language ends with "zh".
        if(!SharedPre.getInstance(getApplicationContext()).getShowXieyi()){
            if(getResources().getConfiguration().locale.getLanguage().endsWith("zh")){
                BuryingPointUtils.onEvent(this, "z_app_tqzx_dl_yysb_zw");
            }else {
                BuryingPointUtils.onEvent(this, "z_app_tqzx_dl_yysb_yw");
            }
        }
    }

    private void toAdAct() {
        // Setting this first stops the ad fallback timer from also opening the main screen.
        isToAdAct = true;
        Intent intent = new Intent(this, AdActivity.class);
        //推送消息
        intent.putExtra("nofitymsg", mTOMainNotifyMesseg);
        //系统公告消息
        intent.putExtra("systemMsg", mSystemMsg);

        intent.putExtra("msgType",getIntent().getIntExtra("msgType",0));

        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.ad_activity_fade_in, android.R.anim.fade_out);
    }

    private void initApiHost() {
        // A stored value of 1 selects the test host and 2 the other host; any other value keeps
        // the GlobalData default.
        if (SharedPre.getInstance(getApplicationContext()).isApiHost() == 1) {
            GlobalData.toTestApiHost();
        } else if (SharedPre.getInstance(getApplicationContext()).isApiHost() == 2) {
            GlobalData.toTakeApiHost();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            // Marking the timer finished keeps the state consistent after the activity is
            // destroyed before the timer ran out.
            timeFinish = true;
        }

        if (mBm != null) {
            mBm.recycle();

        }
        mBm = null;
        MainApplication.getInstance().removeActivity(this);
        cancelGetAdTimer();
    }

    /**
     * Handles two event types, and each event matches at most one flag. A successful login with
     * code 0 and data caches the user in GlobalData and SharedPre, then requests ads. Any other
     * login outcome shows a message and goes to toLogin.
     */
    public void onEventMainThread(EventBusModel loginoutEvent) {
        if (loginoutEvent.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            try {
                PackageModel pm = loginoutEvent.getData();
                if (pm != null && pm.getData() != null && pm.code == 0) {
                    final UserInfo ui = (UserInfo) pm.getData();
                    GlobalData.setUser(ui);
                    GlobalData.isFirstLoad = true; //登录成功

                    mSP.saveAccount(ui.account);
                    mSP.saveUserName(ui.name);
                    mSP.saveUserID(ui.id);
                    mSP.saveUserCompany(ui.companyName);
                    mSP.saveUserType(ui.type);
                    mSP.saveUserParentFlag(ui.parentFlag);
                    // If the stored password equals the literal "888888", the app goes to the
                    // login screen instead of the ad or main screen.
                    if (!mSP.getUserPswd().equals("888888")) {
                        logined = true;
                        toCheckOpenAd();
                    } else {
                        toLogin();
                    }

                } else {
                    ToastUtil.showToast(this, RetCode.getCodeMsg(this, pm.code));
                    toLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
                toLogin();
            }
        } else if (loginoutEvent.flag.equals(C.message.getFailureFlag("reg_login"))) {
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("protocol_send_failure_and_error_code"));
            toLogin();
        }
        if (loginoutEvent.flag.equals(C.message.getSuccessFlag("GetAdvertising"))) {
            try {
                cancelGetAdTimer();
                // If the fallback timer already fired, toMain has already run, so a late ad result
                // is dropped.
                if(isGetAdTimeFinish){
                    return;
                }
                if (loginoutEvent != null && loginoutEvent.getCode() == 0) {
                    toAdAct();
                } else {
                    toMain();
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancelGetAdTimer();
                if(isGetAdTimeFinish){
                    return;
                }
                toMain();
            }
        } else if (loginoutEvent.flag.equals(C.message.getFailureFlag("GetAdvertising"))) {
            cancelGetAdTimer();
            if(isGetAdTimeFinish){
                return;
            }
            toMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void toCheckOpenAd() {
        checkGd();
    }

    /**
     * 检查广告
     */
    private void checkGd() {
        // Once toLogin has chosen the login screen, no ad request is sent.
        if(!isLogined){
            serviceProcessProxy.Method("GetAdvertising", "5");

            // The fallback timer is created only once. If no ad result arrives within 3 seconds,
            // it opens the main screen unless the ad screen was already started.
            if(mGetAdverTimer == null){
                mGetAdverTimer = new CountDownTimer(3000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        isGetAdTimeFinish = true;
                        if(isToAdAct){
                            return;
                        }
                        toMain();
                    }
                };
                mGetAdverTimer.start();
            }
        }
    }

    private void cancelGetAdTimer() {
        // Cancelling and clearing the timer keeps it from firing later; a timer that has already
        // fired is left in place by nothing.
        if(mGetAdverTimer != null){
            mGetAdverTimer.cancel();
            mGetAdverTimer = null;
        }
    }

    /**
     * This runs on every start, so the language load and the guide-or-login decision repeat if the
     * activity restarts. On failure only a toast appears, and the splash timer still moves on to
     * login.
     */
    @Override
    protected void onStart() {
        super.onStart();
        /*自动登陆*/
        /*是否安装*/
        LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
            @Override
            public void onSuccess() {
                // A fresh install goes straight to the guide without waiting for the splash timer.
                if (mSP != null && mSP.getJustInstall()) {
                    Intent i = new Intent(SplashActivity.this, GuideV2Activity.class);
                    startActivity(i);
                    finish();
                } else {
                    loginTask();
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showToast(SplashActivity.this, "Network error!");
            }
        });
    }



    private void toMain() {
        // Does nothing unless auto-login succeeded. The notification extras, including "nid", are
        // forwarded only when the app was opened from a notification.
        if (logined) {
            Intent intent = new Intent(this, MainActivity.class);
            if (mTOMainNotifyMesseg != null) {
                intent.putExtra("msg_click", true);
                intent.putExtra("msg_model", mTOMainNotifyMesseg);
                intent.putExtra("nid",getIntent().getIntExtra("nid",0));
            }
            intent.putExtra("msgType",getIntent().getIntExtra("msgType",0));
            startActivity(intent);
            // The notice starts after the main screen so that it appears on top of it.
            showNotice();
            finish();
        }
    }

    /**
     * 显示系统公告
     */
    private void showNotice() {
        if (mSystemMsg != null && !mSystemMsg.isEmpty()) {
            Intent i1 = new Intent(this, SystemNoticeActivity.class);
            i1.putExtra("top_title", mSystemMsg);
            startActivity(i1);
        }
    }

    private void toLogin() {
        // Stops the guide from being opened twice.
        if (isStartGuide) {
            return;
        }
        // Calls made before the splash timer ends are ignored; the timer's onFinish calls again if
        // login has not succeeded.
        if (timeFinish) {
            if (mSP != null && mSP.getJustInstall()) {
                isStartGuide = true;
                Intent i = new Intent(this, GuideV2Activity.class);
                startActivity(i);
            } else {
                logined = false;
                isLogined = true;
                Intent i1 = new Intent(this, LoginActivity.class);
                startActivity(i1);
                showNotice();
            }
            finish();
        }
    }

    //设置状态栏透明
    protected void setBarScreen() {
        // Content is drawn under a transparent status bar, with dark status bar text.
        ImmersionBar mImmersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar();
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.init();
    }

    /**
     * 获取系统公告
     */
    private void getSystemNotice() {
        // Sends a GET request for the notice text and stores the whole response body in
        // mSystemMsg. Errors are ignored, so the message stays empty.
        Map<String, String> map = new HashMap<>();
        map.put("url", Constant.NOTICE_HOST + "download/notice?action=GET");

        ConnectServiceImpl.DynamicUrl(map, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    mSystemMsg = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        }, this);
    }

    private void loginTask() {
        //自动登陆
        if (mSP!=null&&!mSP.getAutoLogin()) {
            // With auto-login off, this waits for the splash timer and then opens the login screen
            // or the guide.
            toLogin();
        }else {
            try {
                // The stored account and password are encrypted with Des before the "reg_login"
                // request; the result arrives later through onEventMainThread.
                Des des = new Des("DES_KEY_PLACEHOLDER");
                serviceProcessProxy.Method("reg_login", des.encrypt(mSP.getAccount()), des.encrypt(mSP.getUserPswd()));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a missing service proxy, falls back to the login path.
                toLogin();
            }
        }
    }
}
