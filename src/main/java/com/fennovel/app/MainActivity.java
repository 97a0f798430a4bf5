/*
 * Hosts the four bottom tabs (home, device list, messages, me) and routes tab taps,
 * push-notification intents and ad links to them. Tab switches go through pushRootFragment, which
 * keeps one live instance per tab in the container and hides the others. Back keys go first to the
 * top back-stack fragment, then to popFragment, then to the double-press exit in exitApp. Server
 * requests are sent by name through ServiceProcessProxy.Method, and their answers come back as
 * EventBusModel events that onEventMainThread matches by flag. onCreate sets up the proxies,
 * registers JPush tags through MyHandler, and starts the update check and the start-up ad request.
 */
package com.fennovel.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.udesk.UdeskSDKManager;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.DetectUpdateInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.OpenAdBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PlatformServiceEntity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.ad.AdWebViewActivity;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.HomeFragmentWeb;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.device.MineFragment;
import com.fennovel.app.modules.message.AlarmFragment;
import com.fennovel.app.modules.oil.view.GasStationsActivity;
import com.fennovel.app.modules.oil.view.WebViewActivity;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.app.modules.udesk.UDeskManager;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.push.oppo.AppParam;
import com.fennovel.app.reciver.HomeWatcherReceiver;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.DateUtil;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.utils.NotificationUtils;
import com.fennovel.app.utils.RenewalReminderDialog;
import com.fennovel.app.utils.jackdownloads.BeginActivityDialog;
import com.fennovel.app.utils.jackdownloads.DetectUpdateListener;
import com.fennovel.app.utils.jackdownloads.SmartServiceCardDialog;
import com.fennovel.app.utils.jackdownloads.UpdateNoticeDialog;
import com.fennovel.app.utils.jackdownloads.UpdateVersionManager;
import com.fennovel.app.views.AgentDialog;
import com.fennovel.app.views.RatePopWindow;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.map.Map;
import com.kd.charge.entrance.KdCharge;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import udesk.core.utils.UdeskUtils;

@ContentView(R.layout.main_activity)
@SuppressLint("NonConstantResourceId")
public class MainActivity extends RxAppCompatActivity implements TagAliasCallback, RatePopWindow.RateWindowClickListener, BeginActivityDialog.GoAdClick {
    /**
     * The what code MyHandler turns into a JPush alias-and-tags call; msg.obj carries the tag Set.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Request code passed to the HMS resolveError call; onActivityResult matches it to retry the
     * connection.
     */
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    protected WaitProgressDialog mProgressDialog = null;
    /**
     * Root fragments of the bottom tabs
     */
    public ListFragment mListFragment = new ListFragment();
    AlarmFragment mAlarmFragment = new AlarmFragment();
    MineFragment mMineFragment = new MineFragment();
    /**
     * Either HomeFragment or HomeFragmentWeb, chosen by initHomeFragment; onResume can replace the
     * instance when the stored web-map choice changes.
     */
    BaseFragment mHomeFragment;
    public boolean mFlag;
    public ShareHelper mShareHelper;
    @ViewInject(R.id.fl_main_alarm)
    View mFlMainAlarm;
    @ViewInject(R.id.fl_mine_alarm)
    View mFLMineAlarm;
    public static final String TAG = "csy.push";
    @ViewInject(R.id.main_rb_home)
    RadioButton mainHome;
    @ViewInject(R.id.main_rb_list)
    RadioButton listPage;
    @ViewInject(R.id.main_rb_me)
    RadioButton settingsPage;
    private NotifiPushModel mModel;
    @ViewInject(R.id.main_rb_alarm)
    private RadioButton mAlerButton;

    @ViewInject(R.id.bottom_bar) FrameLayout bottom_bar;

    @ViewInject(R.id.radio_group)
    private RadioGroup mRadioGroup;

    private AgentDialog agentDialog;

    /**
     * Counts OPPO re-registration attempts after a push_haiwei failure; onEventMainThread stops
     * retrying once it reaches 3.
     */
    private int oppoPush = 0;

    /**
     * MyHandler holds this activity only weakly; onDestroy clears its pending messages, including
     * a delayed alias retry.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * JPush result callback for the alias-and-tags call made by MyHandler; code 0 needs no action.
     */
    private final TagAliasCallback mAliasCallback = (code, alias, tags) -> {
        switch (code) {
            case 0:
                break;
            // For 6002 the same tag set is posted again, so it keeps being retried until an
            // attempt succeeds or onDestroy clears the handler.
            case 6002:
                // retry after 60 seconds
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, tags), 1000 * 60);
                break;
            default:
                String logs = "Failed with errorCode = " + code;
        }
    };
    private final HashMap<String, String> upDateStringMap = new HashMap<>();
    /**
     * Root fragments already added to the container
     */
    private final List<BaseFragment> mRootFragments = new ArrayList<>();
    /**
     * Root fragment now on screen; pushRootFragment compares against it to skip a repeated push,
     * and hides it before showing the next one.
     */
    private BaseFragment mLastRootFragment;
    /**
     * Id of the checked bottom radio button; every tab-switch path unchecks this button before
     * storing the new id.
     */
    private int mState = R.id.main_rb_home;

    /**
     * Main-looper handler used only to clear flag one second after a back press on the update
     * dialog.
     */
    private final Handler handler = new Handler();

    /**
     * Set by a back press on the update dialog and cleared 1000 ms later; a second press while it
     * is true calls exitApp.
     */
    private boolean flag;

    private ImageHelper mImageHelper;

    /**
     * Cached web-map setting; onResume compares it with the stored value to decide whether to
     * rebuild mHomeFragment.
     */
    private boolean mIsShowWebMap;
    private SharedPreferences mSharedPreferences;
    /**
     * Time of the last back press that showed the exit toast; another press less than 1000 ms
     * later exits.
     */
    private long mPressBackTime;
    /**
     * Both proxies come from ServiceProcessProxy.getInstance(), but onCreate assigns mSProxy later
     * than mProxy, so methods that call mSProxy must run after that point.
     */
    private ServiceProcessProxy mSProxy;
    private ServiceProcessProxy mProxy;

    /**
     * Saved from the GetActivityInfo event so goAdClick can follow the ad link once the dialog is
     * tapped.
     */
    private OpenAdBean openAdBean;

    /**
     * Remembers whether the initial permission request has already been made
     */
    private SharedPreferences permissionShare;
    private SharedPreferences.Editor permissionEdior;
    private RxPermissions rxPermissions;

    @SuppressLint("StaticFieldLeak")
    public static MainActivity instance;
    /**
     * Ad download folder, built in onCreate from the app's external Downloads directory, a
     * separator and C.ADS_PATH.
     */
    public static String mFilePath;

    /**
     * For users of type 3, validates the bound devices at most once a day
     */
    private void bindDeviceValid() {

        // Without a logged-in user there is no id to key the stored check time on.
        if (GlobalData.getUser()==null) return;

        boolean isType3User = GlobalData.getUser().type.equalsIgnoreCase("3");

        if (isType3User){
            // Last check time stored for this user id; the difference below is in milliseconds.
            long lastCheckTime = SharedPre.getInstance(getApplicationContext()).getPassHundredTime(GlobalData.getUser().id);
            long elapsed = System.currentTimeMillis() - lastCheckTime;

            // 24 * 3600 * 1000 = 86,400,000 ms. A last check 90,000,000 ms ago passes, and the new
            // time is stored before the request, so a second call right after does nothing.
            if (elapsed >= 24 * 3600 * 1000){
                SharedPre.getInstance(getApplicationContext()).savePassHundredTime(GlobalData.getUser().id,System.currentTimeMillis());
                mSProxy.Method("bindDeviceValid");
            }
        }
    }

    /**
     * 通知被点击时，取消该通知并将 fragment 切换到消息 fragment
     */
    private void notifyClick() {
        // Acts only when the launch intent both carries a NotifiPushModel and is flagged as a
        // notification click.
        if ((mModel != null) && getIntent().getBooleanExtra("msg_click", false)) {

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // nid falls back to 0 when the extra is missing, which cancels notification id 0.
            mNotificationManager.cancel(getIntent().getIntExtra("nid", 0));
            String imei = mModel.imei;
            String s = "notifiClick: " + imei;
            goMessgae();
        }
    }

    private void getUserInfo() {
        mSProxy.Method("GetDesUserInfo");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initHomeFragment(boolean isShowWebMap) {
        // Each call builds a new instance; an instance that was already added stays in
        // mRootFragments.
        if (isShowWebMap) {
            mHomeFragment = new HomeFragmentWeb();
        } else {
            mHomeFragment = new HomeFragment();
        }
    }

    /**
     * Requests the runtime permissions once, on first start
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("CheckResult")
    private void checkPermission() {
        // Any non-empty stored value means the request already ran. The value is written only when
        // a permission comes back denied, so the request runs again on every start until that
        // happens.
        String str = permissionShare.getString("permission_first", "");
        if (!TextUtils.isEmpty(str)){
            return;
        }

        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        // requestEach emits one result per permission, so one request can write the preference
        // several times.
        rxPermissions.requestEach(PERMISSIONS).subscribe(permission -> {
            if (!permission.granted) {
                if (!permission.shouldShowRequestPermissionRationale) {
                    permissionEdior.putString("permission_first", "init");
                    permissionEdior.apply();
                }else {
                    permissionEdior.putString("permission_first", "init");
                    permissionEdior.apply();
                }
            }
        });
    }

    private void initHuaiWeiPush() {
        // The connection callbacks drive the token fetch. onConnected asks for the token, a
        // suspension reconnects, and a resolvable failure opens the HMS resolution screen, whose
        // result returns to onActivityResult.
        mHuaweiApiClient = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                LogUtil.e("csy.push", "===mHuaweiApiClient==onConnected");
                getHuaiWeiPushTokenAsyn();
            }

            @Override
            public void onConnectionSuspended(int cause) {
                LogUtil.e("csy.push", "===mHuaweiApiClient==onConnectionSuspended==" + cause);
                mHuaweiApiClient.connect(MainActivity.this);
            }
        }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                if (result == null) {
                    return;
                }
                LogUtil.e("csy.push", "===mHuaweiApiClient==onConnectionFailed" + result.getErrorCode());
                if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                    // resolveError must run on the main thread
                    int errorCode = result.getErrorCode();
                    (new Handler(getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            HuaweiApiAvailability.getInstance().resolveError(MainActivity.this, errorCode, REQUEST_HMS_RESOLVE_ERROR);
                        }
                    });
                }
            }
        }).build();
        mHuaweiApiClient.connect(this);
    }

    private void getHuaiWeiPushTokenAsyn() {
        // When not connected this only reconnects; onConnected then calls this method again to
        // fetch the token.
        if (!mHuaweiApiClient.isConnected()) {
            mHuaweiApiClient.connect(this);
        } else {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mHuaweiApiClient);
            // The result is ignored here; in this class a Huawei token is used only when it
            // arrives as the get.token EventBus event.
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {

                }
            });
        }
    }

    private void initOppoPush() {
        // Built only for what its constructor does; the instance is not kept.
        new NotificationUtils(this, (int) System.currentTimeMillis(), "com.fennovel.tuqiang.ecar123456789",
                "\u9014\u5f3a\u544a\u8b66", "\u8bbe\u5907\u544a\u8b66\u63a8\u9001", 2, true, null);
        try {
            // Registration is asynchronous. On responseCode 0 the register id is reported under
            // the push_haiwei method with the current user's id, so a user must be logged in by
            // then.
            PushManager.getInstance().register(this, AppParam.appKey, AppParam.appSecret, new PushCallback() {
                @Override
                public void onRegister(int responseCode, String registerId) {
                    if (responseCode == 0) {
                        mProxy.Method("push_haiwei", GlobalData.getUser().id, registerId);
                        LogUtil.e("oppo.push", "===oppo===register : " + registerId);
                    } else {
                        LogUtil.e("oppo.push", "===oppo===error register");
                    }
                }

                @Override
                public void onGetAliases(int responseCode, List<SubscribeResult> list) {}

                @Override
                public void onGetNotificationStatus(int responseCode, int status) {}

                @Override
                public void onGetPushStatus(int responseCode, int status) {}

                @Override
                public void onGetTags(int responseCode, List<SubscribeResult> list) {}

                @Override
                public void onGetUserAccounts(int responseCode, List<SubscribeResult> list) {}

                @Override
                public void onSetAliases(int responseCode, List<SubscribeResult> list) {}

                @Override
                public void onSetPushTime(int responseCode, String pushTime) {}

                @Override
                public void onSetTags(int responseCode, List<SubscribeResult> list) {}

                @Override
                public void onSetUserAccounts(int responseCode, List<SubscribeResult> list) {}

                @Override
                public void onUnRegister(int responseCode) {}

                @Override
                public void onUnsetAliases(int responseCode, List<SubscribeResult> list) {}

                @Override
                public void onUnsetTags(int responseCode, List<SubscribeResult> list) {}

                @Override
                public void onUnsetUserAccounts(int responseCode, List<SubscribeResult> list) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e(TAG, "===onNewIntent==\u5904\u7406\u901a\u77e5\u680f\u4e8b\u4ef6");
        // Each new intent replaces mModel, so it may become null here.
        mModel = (NotifiPushModel) intent.getSerializableExtra("msg_model");

        if ((mModel != null) && intent.getBooleanExtra("msg_click", false)) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(intent.getIntExtra("nid", 0));

            // Ad pushes open AdWebViewActivity; every other push type switches to the message tab
            // and makes sure the bottom bar is visible.
            if (mModel.type.equalsIgnoreCase("ad")){
                // only open the ad when a user is logged in
                if (FileSaveUtil.getObject(this) != null && !SharedPre.getInstance(getApplicationContext()).getUserInfo().isEmpty()){
                    String clickUrl = mModel.clickUrl;
                    // An ad without a click url is dropped, and the return also skips the msgType
                    // check below.
                    if (clickUrl == null || clickUrl.isEmpty()){
                        return;
                    }

                    Intent intent1 = new Intent(this, AdWebViewActivity.class);
                    intent1.putExtra("mUrl",mModel.clickUrl);
                    intent1.putExtra("clear", true);
                    startActivity(intent1);
                }
            }else {
                goMessgae();
                bottom_bar.setVisibility(View.VISIBLE);
            }
        }

        // msgType is 0 when the extra is absent; any other value opens the message tab, even
        // without a push model.
        int msgType = intent.getIntExtra("msgType",0);
        if (msgType != 0){
            goMessgae();
            bottom_bar.setVisibility(View.VISIBLE);
        }
    }

    protected void setBarScreen() {
        // Lays content out behind a transparent status bar and asks for dark status-bar icons.
        ImmersionBar bar = ImmersionBar.with(MainActivity.this).fitsSystemWindows(false).transparentStatusBar();
        bar.statusBarDarkFont(true, 0.2f);
        bar.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top back-stack fragment sees every key first; if it consumes the key, nothing else
        // runs.
        if (onKeyDownIntercept(keyCode, event)) {
            return true;
        }
        // Back is handled in order: close the share panel, pop a pushed fragment, then exit logic.
        // exitApp returns false after finishing, so the key still reaches super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mShareHelper != null && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            } else if (popFragment()) {
                return true;
            }
            if (exitApp()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean exitApp() {
        long l = System.currentTimeMillis();
        // Example: a press at time 5,000 shows the toast and stores 5,000. A press at 5,800 gives
        // 800 < 1000 and exits, while one at 6,200 only shows the toast again.
        if ((l - mPressBackTime) < 1000) {
            // Exiting clears the logged-in user, marks the app as not running and removes all
            // notifications before finishing.
            GlobalData.setUser(null);
            SharedPre.getInstance(getApplicationContext()).saveAppstatus(false);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            finish();
            return false;
        }
        // When a rating is due and the window was not yet shown, the rate window takes the place
        // of the toast. The window is created only once, and this branch does not update
        // mPressBackTime.
        if (isVisiableRate() && mRatePopWindow == null) {
            if (mRatePopWindow == null) {
                mRatePopWindow = new RatePopWindow(this);
                mRatePopWindow.setRateWindowClickListener(MainActivity.this);
                mRatePopWindow.showWindow();
            }
        } else {
            mPressBackTime = l;
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("common_tip_exit_app"));

        }
        return true;
    }

    private boolean dialogKeycodeBack(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each press schedules a reset 1000 ms later. Example: presses at 0 and 500 make
            // exitApp show the toast at 500; a third at 900 finds flag still true and 900 - 500 <
            // 1000, so the app exits.
            handler.postDelayed(() -> flag = false, 1000);
            if (flag) {
                exitApp();
            }
            flag = true;
            // Returns true for every back key, so back never dismisses the update dialog by
            // itself.
            return true;
        } else {
            return false;
        }
    }

    private HomeWatcherReceiver mHomeWatcherReceiver;

    private RatePopWindow mRatePopWindow;

    /**
     * Localised texts for the update UI, looked up once from onCreate and stored under the same
     * keys as their language entries.
     */
    private void initUpdateString() {
        LanguageUtil languageUtil = LanguageUtil.getInstance();
        upDateStringMap.put("versionUpdateTitle", languageUtil.getString("versionUpdateTitle"));
        upDateStringMap.put("versionGprsCondition", languageUtil.getString("versionGprsCondition"));
        upDateStringMap.put("versionUpdateNow", languageUtil.getString("versionUpdateNow"));
        upDateStringMap.put("versionNotNow", languageUtil.getString("versionNotNow"));
        upDateStringMap.put("versionIgnore", languageUtil.getString("versionIgnore"));
        upDateStringMap.put("version_common_action_cancel", languageUtil.getString("version_common_action_cancel"));
        upDateStringMap.put("version_common_downloading", languageUtil.getString("version_common_downloading"));
        upDateStringMap.put("version_common_wait", languageUtil.getString("version_common_wait"));
        upDateStringMap.put("version_common_hide", languageUtil.getString("version_common_hide"));
        upDateStringMap.put("download_finish", languageUtil.getString("download_finish"));
        upDateStringMap.put("version_is_latest", languageUtil.getString("version_is_latest"));
        upDateStringMap.put("version_operation_failed", languageUtil.getString("version_operation_failed"));
        upDateStringMap.put("app_version", languageUtil.getString("app_version"));
        upDateStringMap.put("common_install", languageUtil.getString("common_install"));
        upDateStringMap.put("common_retry", languageUtil.getString("common_retry"));
    }

    private void registerReceiver() {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are closed, for example
        // when Home is pressed; onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeWatcherReceiver, intentFilter);
    }

    private boolean isVisiableRate() {
        long existTime = SharedPre.getInstance(getApplicationContext()).getAppRateTime();
        long nowTime = System.currentTimeMillis();

        // Milliseconds since the last rating.
        long ondDay = (nowTime - existTime);

        // never rated, or at least 30 days since the last rating
        return ((existTime == 0 || (ondDay / (30L * 24 * 60 * 60 * 1000) > 0))) && Functions.isRateApp(this.getPackageName());
    }

    private UpdateNoticeDialog updateNoticeDialog;
    private void versionUpdate(){
        // The dialog is reused across checks, so a repeated call, such as after storage permission
        // is granted, updates one instance.
        ConnectServiceImpl.detectUpdate(this, new DetectUpdateListener() {
            @Override
            public void detectUpdateSuccess(DetectUpdateInfo detectUpdateInfo) {
                if (updateNoticeDialog == null) {
                    updateNoticeDialog = new UpdateNoticeDialog(MainActivity.this);
                }
                updateNoticeDialog.setDetectUpdateInfo(detectUpdateInfo);
                // The ignore option is hidden, so this dialog offers no way to skip the version.
                updateNoticeDialog.setShowIgnore(false);
                updateNoticeDialog.setOnDownKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return dialogKeycodeBack(keyCode);
                    }
                });

                updateNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return dialogKeycodeBack(keyCode);
                    }
                });

                // Shown 2000 ms later and checked again at that point, since the activity may have
                // started finishing in between; nothing is scheduled if the dialog is already
                // showing.
                if (!updateNoticeDialog.isShowing() && !isFinishing()) {
                    new android.os.Handler().postDelayed(() -> {
                        if (!MainActivity.this.isFinishing()) updateNoticeDialog.show();
                    }, 2000);


                }
            }

            @Override
            public void detectNewSuccess() {

            }

            @Override
            public void detectUpdateFailure() {

            }
        }, this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        // Initialises the map SDK here when the application has not already done so.
        if (!MainApplication.getInstance().isMapSDKInitialize()) {
            Map.init(getApplicationContext());
        }
        // xUtils injection runs before super.onCreate. It sets the @ContentView layout and fills
        // the @ViewInject fields that initView and the radio-group code rely on.
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);
        // requireNonNull throws when getExternalFilesDir returns null, which it does when shared
        // storage is unavailable.
        mFilePath = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getAbsoluteFile() + File.separator + C.ADS_PATH;
        mShareHelper = new ShareHelper(this);
        mShareHelper.init();
        rxPermissions = new RxPermissions(this);
        initUpdateString();
        registerReceiver();
        instance = this;
        mFlag = getIntent().getBooleanExtra("flag", false);
        mModel = (NotifiPushModel) getIntent().getSerializableExtra("msg_model");
        // A notification tapped while nobody is logged in is forwarded to SplashActivity with the
        // same model and nid, and this activity finishes before the rest of the setup.
        if (mModel != null && !GlobalData.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            intent.putExtra("msg_click", true);
            intent.putExtra("msg_model", mModel);
            intent.putExtra("nid", getIntent().getIntExtra("nid", 0));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        try {
            mProxy = ServiceProcessProxy.getInstance();
            // The GetConfigure answer arrives in onEventMainThread, which stores the sound and
            // vibration settings.
            mProxy.Method("GetConfigure", SharedPre.mSharedPre.getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainApplication.getInstance().addActivity(this);
        // Mode 0 is Context.MODE_PRIVATE.
        permissionShare = getSharedPreferences("permission_first", 0);
        permissionEdior = permissionShare.edit();
        checkPermission();
        mImageHelper = new ImageHelper(this);

        // Registration lets onEventMainThread receive server replies and push events; onDestroy
        // removes it.
        EventBus.getDefault().register(this);
        mSharedPreferences = getSharedPreferences("web_map_shared",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The stored web-map choice is reset to false on every create, so mIsShowWebMap always
        // starts false and HomeFragment is the first home tab.
        editor.putBoolean("is_show_web_map",false);
        editor.apply();


        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map",false);

        initView();
        // On a fresh start the home tab is shown and its button checked. Checking fires the group
        // listener, whose pushRootFragment call returns early because the home fragment is already
        // mLastRootFragment.
        if (savedInstanceState == null) {
            pushRootFragment(mHomeFragment);
            RadioButton radioButton = mRadioGroup.findViewById(mState);
            radioButton.setChecked(true);

        }

        // A non-zero msgType extra asks for the message tab at launch.
        int msgType = getIntent().getIntExtra("msgType",0);
        if (msgType != 0){
            goMessgae();
        }

        SharedPre.getInstance(getApplicationContext()).saveAppstatus(true);
        SharedPre.getInstance(getApplicationContext()).saveQuitApp(false);
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Besides registering push, this also handles a notification tap carried by the launch
        // intent.
        setPushsAliasAndTagsByPlatform();

        // This request and the two calls after the update check go through mSProxy, which is
        // assigned just above.
        getOpenAd();
        versionUpdate();

        getUserInfo();

        setBarScreen();
        bindDeviceValid();
        checkPlatformService();
    }

    /**
     * Resumes JPush if it is stopped and queues the tags, then handles a tapped notification and
     * brings the Udesk customer online.
     */
    public void setPushsAliasAndTagsByPlatform() {
        LogUtil.e(TAG, "===oter platform==setAliasAndTagsByPlatform");
        setAliasAndTags();
        notifyClick();
        UDeskManager.getInstance().init(this);
        UdeskSDKManager.getInstance().setCustomerOffline(false);
    }

    private void checkPlatformService() {
        // Skipped without a user id; onEventMainThread accepts the reply only when its caller
        // contains MainActivity's simple name.
        if (GlobalData.getUser() == null || TextUtils.isEmpty(GlobalData.getUser().id)) {
            return;
        }
        mSProxy.Method("CheckAppPlatformService", "", GlobalData.getUser().id);
    }

    /**
     * Request code 11 is the storage permission needed for the version update
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void handleGrantResults(int requestCode, int[] grantResult) {
        // 11 matches the request made by the OK button of showPermissionsEffectDialog. A denial
        // shows the same dialog again, so the user either grants storage or exits.
        if (requestCode == 11 && grantResult != null && grantResult.length > 0) {
            if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                versionUpdate();

            } else {
                showPermissionsEffectDialog();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        settingsPage.setText(LanguageUtil.getInstance().getString("main_me"));
        mAlerButton.setText(LanguageUtil.getInstance().getString("common_news"));
        mainHome.setText(LanguageUtil.getInstance().getString("main_home"));
        listPage.setText(LanguageUtil.getInstance().getString("main_list"));
        initHomeFragment(mIsShowWebMap);
        initialMenu();
    }

    private void initialMenu() {
        // Unchecks the button stored in mState before checking the new one, so mState stays in
        // step with the group; each tab logs an analytics event and then shows its root fragment.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = mRadioGroup.findViewById(mState);
            rb.setChecked(false);
            mState = checkedId;
            rb = mRadioGroup.findViewById(mState);
            rb.setChecked(true);

            switch (checkedId) {
                case R.id.main_rb_home:
                    BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_dw_sbdw_an");
                    pushRootFragment(mHomeFragment);
                    break;
                case R.id.main_rb_list:
                    BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_lb_sblb_an");
                    pushRootFragment(mListFragment);
                    break;
                case R.id.main_rb_alarm:
                    BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_xx_sbxx_an");
                    pushRootFragment(mAlarmFragment);
                    break;
                case R.id.main_rb_me:
                    BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_wd_wdan");
                    pushRootFragment(mMineFragment);
                    break;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateNoticeDialog != null){
            updateNoticeDialog.destory();
        }
        UpdateVersionManager.getInstance().cancelDown();
        unregisterReceiver(mHomeWatcherReceiver);
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        MainApplication.getInstance().removeActivity(this);
    }

    /**
     * Reinstalls the tab listener and returns to the home tab, then opens a SmartServiceCardDialog
     * for the given data and id that a touch outside cannot close.
     */
    public void onEvent(String data, String id) {
        String s = "onEvent: " + data;

        mState = R.id.main_rb_home;
        initialMenu();
        RadioButton rb = mRadioGroup.findViewById(mState);
        rb.setChecked(true);

        Dialog dialog = new SmartServiceCardDialog(this, data, id);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Runs on the main thread for every posted EventBusModel. The checks are separate ifs, so one
     * event can match several. model.flag, and for push events model.caller, are read with no null
     * check, so posted models must carry them.
     */
    public void onEventMainThread(EventBusModel model) {
        // Types 3, 4, 11 and 12 from JPushReceiver drive the badge over the message tab: 3 and 11
        // show it, and 4 and 12 hide it while keeping its space.
        if (model.type == 3 && model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {

            mFlMainAlarm.setVisibility(View.VISIBLE);
        }

        if ((model.type == 4 || model.type == 12) && model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {

            mFlMainAlarm.setVisibility(View.INVISIBLE);
        }

        if (model.type == 11 && model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {

            mFlMainAlarm.setVisibility(View.VISIBLE);
        }


        // Type 13 lets other screens show or hide the whole bottom bar with flag "show" or "hide";
        // GONE also frees its space.
        if (model.type == 13 && model.flag.equals("show")){
            bottom_bar.setVisibility(View.VISIBLE);
        }else if (model.type == 13 && model.flag.equals("hide")){
            bottom_bar.setVisibility(View.GONE);
        }

        if (model.flag.equals(C.message.getSuccessFlag("GetConfigure"))) {
            PackageModel packageModel = model.getData();
            if (model.getCode() == 0 && !packageModel.isNullRecord) {
                LogUtil.e("lun",
                        "==================\u7528\u6237\u6d88\u606f\u5168\u5c40\u914d\u7f6e================");
                // A value of "0" turns the setting off and any other value turns it on; for
                // example, sound "1" saves noise as true.
                SharedPre.getInstance(getApplicationContext()).saveNoise(!((Configure) packageModel.getData()).sound.equals("0"));
                SharedPre.getInstance(getApplicationContext()).saveVibrate(!((Configure) packageModel.getData()).shock.equals("0"));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetConfigure"))) {
            // nothing to do when the configuration request fails
        } else if (model.flag.equals("com.fennovel.app.modules.message.push.huaiwei.get.token") && model.caller.equals(
                "com.fennovel.app.modules.message.push.huaiwei.get.token")) {
            // The Huawei token is kept on the application and reported under push_haiwei with the
            // current user's id.
            String token = (String) model.data;
            MainApplication.getInstance().token_huawei = token;
            String s = "\u56de\u8c03\u83b7\u53d6Token\u6210\u529f==\u4e0a\u62a5Token" + token;
            mProxy.Method("push_haiwei", GlobalData.getUser().id, token);

        } else if (model.flag.equals("com.fennovel.app.modules.message.push.get.msg") && model.caller.equals(
                "com.fennovel.app.modules.message.push.get.msg")) {
            String msg = (String) model.data;
            String s = "\u56de\u8c03\u6536\u5230\u53cb\u76df\u63a8\u9001\u6d88\u606f" + msg;
        }

        if (model.flag.equals(C.message.getSuccessFlag("push_haiwei"))) {

            PackageModel packageModel = model.getData();
            if (packageModel.code == 0 && !packageModel.isNullRecord) {
                String s = "\u56de\u8c03\u83b7\u53d6Token\u6210\u529f==\u4e0a\u62a5Token==getSuccessFlag \u6210\u529f==" + model.msg + "====" + model.data;
            } else {
                String s = "\u56de\u8c03\u83b7\u53d6Token\u6210\u529f==\u4e0a\u62a5Token==getFailureFlag " + model.msg + "====" + model.data;
            }

        } else if (model.flag.equals(C.message.getFailureFlag("push_haiwei"))) {
            String s = "\u56de\u8c03\u83b7\u53d6Token\u6210\u529f==\u4e0a\u62a5Token==getFailureFlag " + model.msg + "====" + model.data;

            // retry the OPPO registration at most three times
            if ("5".equals(GlobalData.ROOM_TYPE) && oppoPush<3){
                // Across failures oppoPush goes 0, 1, 2, 3; at 3 the guard fails and no further
                // register requests are made.
                PushManager.getInstance().getRegister();
                oppoPush = oppoPush + 1;
            }

        }

        if (model.flag.equals(C.message.getSuccessFlag("GetDesUserInfo"))
                && model.getCode() == 0 && !model.getData().isNullRecord){
            PackageModel packageModel =  model.getData();
            // The raw user-info string is stored; the ad branch of onNewIntent checks that this
            // stored value is non-empty.
            SharedPre.getInstance(getApplicationContext()).saveUserInfo((String) packageModel.getData());
        }

        if (model.flag.equals(C.message.getSuccessFlag("bindDeviceValid"))){
            model.getCode();
        }

        if (model.flag.equals(C.message.getSuccessFlag("GetActivityInfo") )
                && !model.getData().isNullRecord && model.getCode() == 0){
            // Kept for goAdClick, which the dialog calls when the ad is tapped.
            openAdBean = ((OpenAdBean) model.getData().getData());

            BeginActivityDialog beginActivityDialog = new BeginActivityDialog(this, openAdBean);
            beginActivityDialog.setClick(this::goAdClick);
            beginActivityDialog.show();
        }

        if ((model.type == 9) && model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")
                && model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            mFLMineAlarm.setVisibility(View.VISIBLE);
        } else if ((model.type == 10) && model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")
                && model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            mFLMineAlarm.setVisibility(View.INVISIBLE);
        }

        if (model.flag.equals(C.message.getSuccessFlag("CheckAppPlatformService"))
                && model.caller.contains(MainActivity.class.getSimpleName())) {
            if (model.getCode() == 0 && !model.getData().isNullRecord) {
                PlatformServiceEntity entity = (PlatformServiceEntity) model.getData().getData();
                // The reminder appears only for checkResult 1 and only when canShowPlatformDialog
                // allows it; type 1 picks the expired wording, and any other type the expiring
                // wording.
                if (entity != null && entity.getCheckResult() == 1 && canShowPlatformDialog()) {
                    RenewalReminderDialog renewalReminderDialog = new RenewalReminderDialog();
                    String dialogType;
                    if (entity.getType() == 1) {
                        dialogType = getString(R.string.be_expired);
                    } else {
                        dialogType = getString(R.string.expiring);
                    }
                    // The expiry time is reformatted from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm,
                    // dropping the seconds, before it goes into the message.
                    renewalReminderDialog.init(this, getString(R.string.dialog_renewal_reminder_content, dialogType, DateUtil.convertDateStrToNewDateStr("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", entity.getExpiredTime())), entity.getImei(), entity.getExpiredTime());
                    renewalReminderDialog.show();
                }
            }
        }

        if (model.flag.equals(C.message.getSuccessFlag("GetActivityInfo"))){

        }
    }

    private boolean canShowPlatformDialog() {
        // Subtracts the stored do-not-show day from DateUtil.getCurrentTimeMillisAccurateToDay();
        // a difference of zero or less keeps the dialog hidden.
        return DateUtil.getCurrentTimeMillisAccurateToDay() - SharedPre.getInstance(getApplication()).getDoNotShowDay() > 0;
    }

    /**
     * Reuses one AgentDialog, updates its texts and shows it only when it is not already visible.
     */
    private void showAgentDialog(String agentText, String text) {
        if (agentDialog == null) {
            agentDialog = new AgentDialog(this);
        }
        agentDialog.setText(text).setAgentTextAll(agentText);
        if (!agentDialog.isShowing()) {
            agentDialog.show();
        }
    }

    // switches to the message tab
    private void goMessgae() {
        RadioButton rb = mRadioGroup.findViewById(mState);
        rb.setChecked(false);
        mState = R.id.main_rb_alarm;
        rb = mRadioGroup.findViewById(mState);
        rb.setChecked(true);
        BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_xx_sbxx_an");
        pushRootFragment(mAlarmFragment);
        // Then relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes any activities
        // above it in the task.
        Intent newIntent = new Intent(this, MainActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Picks up a web-map choice changed elsewhere. The new home fragment is only built here
        // and appears the next time mHomeFragment is passed to pushRootFragment.
        boolean isShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
        if (mIsShowWebMap != isShowWebMap){
            initHomeFragment(isShowWebMap);
            mIsShowWebMap = isShowWebMap;
        }

        Window window = getWindow();
        // setNavigationBarColor takes effect only with this flag; together they give a white
        // navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so analytics can time the page.
        MobclickAgent.onPause(this);
    }

    // pops the top fragment above the current root fragment, if any
    public synchronized boolean popFragment() {
        // Synchronised on the activity, like pushRootFragment, so the two never change the back
        // stack at the same time.
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Shows the given root fragment: clears the back stack, hides the previous root fragment and
     * shows the given one, adding it to the container on first use.
     */
    public synchronized void pushRootFragment(BaseFragment fragment) {
        // A repeated push of the visible root fragment returns before anything is popped, so
        // tapping the current tab leaves its back stack in place.
        if (fragment == null || mLastRootFragment == fragment) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // Everything pushed above the roots is popped synchronously before the transaction
        // commits, so a tab switch always lands on the root.
        while (fm.getBackStackEntryCount() != 0) {
            fm.popBackStackImmediate();
        }

        // hide the previous root fragment
        if (mLastRootFragment != null) {
            ft.hide(mLastRootFragment);
        }

        // Each root fragment is added once, tagged with its class name, and after that only shown
        // or hidden, so its state survives tab switches.
        if (mRootFragments.contains(fragment)) {
            ft.show(fragment);
        } else {
            ft.add(R.id.app_main_fragment_container, fragment, fragment.getClass().getName());
            mRootFragments.add(fragment);
        }
        mLastRootFragment = fragment;

        // commitAllowingStateLoss lets a switch happen even after onSaveInstanceState, for example
        // from a push event, at the cost of that switch not being saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleGrantResults(requestCode, grantResults);
    }

    private HuaweiApiClient mHuaweiApiClient;

    /**
     * Finds the top fragment by using the back-stack entry name as its tag, so code that pushes
     * fragments must give the entry the same name as the fragment's tag. With only root fragments
     * the count is 0 and the key passes on.
     */
    private boolean onKeyDownIntercept(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return false;
        }
        FragmentManager.BackStackEntry be = fm.getBackStackEntryAt(count - 1);
        BaseFragment ft = (BaseFragment) fm.findFragmentByTag(be.getName());
        if (ft == null) {
            return false;
        } else {
            return ft.onKeyDown(keyCode, event);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result extra of 0 reconnects, unless a connection is already in progress or
        // established.
        if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                int result = data.getIntExtra("intent.extra.RESULT", -1);
                if (result == 0) {
                    if ((!mHuaweiApiClient.isConnecting()) && (!mHuaweiApiClient.isConnected())) {
                        mHuaweiApiClient.connect(MainActivity.this);
                    }
                }

            }

        } else if (requestCode == 3) {
            if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                });
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showPermissionsEffectDialog() {
        // The dialog cannot be cancelled, so the user must choose. OK requests storage again with
        // code 11, which handleGrantResults handles.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LanguageUtil.getInstance().getString("permissions_request_external_storage"))
                .setPositiveButton(LanguageUtil.getInstance().getString("common_text_OK"), (dialog, which) -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11))
                .setNegativeButton(LanguageUtil.getInstance().getString("common_text_exit"), (dialog, which) -> {
                    // Exiting here logs out the same way as a double back press.
                    GlobalData.setUser(null);
                    SharedPre.getInstance(getApplicationContext()).saveAppstatus(false);
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancelAll();
                    finish();
                });
        builder.setCancelable(false);
        AlertDialog alertDialog2 = builder.create();
        alertDialog2.show();
    }

    @Override
    public void onSelectedRate(int rateNum) {

    }

    /**
     * Clears notifications, empties the alias and tags (their results go to gotResult) and stops
     * the service; setAliasAndTags resumes a stopped service on the next create.
     */
    public void destroyJPush() {
        JPushInterface.clearAllNotifications(getApplicationContext());
        JPushInterface.setAlias(getApplicationContext(), "", this);
        JPushInterface.setTags(getApplicationContext(), null, this);
        JPushInterface.stopPush(getApplicationContext());
    }

    private void setAliasAndTags() {
        String registrationID = JPushInterface.getRegistrationID(this);
        String s = "-------" + registrationID;
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }
        Set<String> set = new HashSet<>();

        // Tags are the user id and the user type, prefixed with "test_" on the test host. For
        // example, id "42" of type "3" on any other host gives {"42", "userType_3"}; with no user
        // the set is empty.
        if (GlobalData.getUser() != null) {
            set.add(GlobalData.getUser().id);
            if (!Constant.API_HOST.equals(Constant.TEST_HOST)){
                set.add("userType_" + GlobalData.getUser().type);
            }else {
                set.add("test_userType_" + GlobalData.getUser().type);
            }

        }

        // Goes through mHandler so the first attempt and the delayed 6002 retry use the same
        // message path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, set));
    }

    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        LogUtil.e("lun", "arg0=" + alias + "    arg1=" + tags);
    }

    /**
     * Holds the activity weakly so queued alias messages do not keep a destroyed activity alive;
     * messages that arrive after it is collected are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<MainActivity> weakReference;

        MyHandler(MainActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MainActivity activity = weakReference.get();
            if (activity != null) {
                if (msg.what == MSG_SET_ALIAS) {
                    // The alias is always the empty string here; only the tag set from msg.obj
                    // varies.
                    JPushInterface.setAliasAndTags(activity.getApplicationContext(), "", (Set<String>) msg.obj,
                            activity.mAliasCallback);
                } else {
                    String s = "Unhandled msg - " + msg.what;
                }
            }
        }
    }

    /**
     * Sets the fade animation for the pending activity transition, so it must be called right
     * after startActivity or finish.
     */
    public void animationFadeInAndOut(Activity act) {
        act.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Passing -1 means no result is expected.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(cls, bundle, -1);
    }

    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Any non-negative code starts the activity for a result; a negative one starts it
        // normally.
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public ImageHelper getImageLoader() {
        return mImageHelper;
    }

    /**
     * Closes any earlier dialog first, so only one is on screen.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, message, cancelable);
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Requests the start-up activity (ad) info
     */
    private void getOpenAd(){
        // The reply returns as the GetActivityInfo event, which shows BeginActivityDialog.
        mSProxy.Method("GetActivityInfo");
    }

    @Override
    public void goAdClick(String id) {
        // The click is reported to the server before the link is checked, so it counts even when
        // there is nothing to open.
        mProxy.Method("CountActivity", id);
        if (openAdBean == null )
            return;
        if (TextUtils.isEmpty(openAdBean.hrefType)){
            return;
        }
        // "0": no link, "1": web page, otherwise an in-app target
        if (openAdBean.hrefType.equals("0")){
        }else if (openAdBean.hrefType.equals("1")){
            Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
            intent.putExtra("url",openAdBean.hrefUrl);
            intent.putExtra("title","");
            startActivity(intent);
        }else {
            // hrefUrl is passed on as is; doGoActivity calls equals on it, so it must not be null.
            doGoActivity(openAdBean.hrefUrl);
        }
    }

    /**
     * Opens the in-app page named by the given target
     * @param id target of the ad link
     */
    private void doGoActivity(String id){
        // Exact names are tested with equals and the rest with contains, and the first match wins,
        // so order matters when one target contains another's keyword.
        if (id.equals("myInfo")) {
            RadioButton rb = mRadioGroup.findViewById(mState);
            rb.setChecked(false);
            mState = R.id.main_rb_me;

            // Checking the button also runs the group listener, which shows mMineFragment; the
            // pushRootFragment call below then returns early because the fragment is already last.
            settingsPage.setChecked(true);
            BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_wd_wdan");
            pushRootFragment(mMineFragment);
        } else if (id.equals("business")) {
            // Opens WebViewActivityV2 with isLocalRnTest false and a fade transition.
            Intent intent = new Intent(MainActivity.this, WebViewActivityV2.class);
            intent.putExtra("isLocalRnTest",false);
            startActivity(intent);
            animationFadeInAndOut(MainActivity.this);
        } else if (id.equals("deviceList")) {
            RadioButton rb = mRadioGroup.findViewById(mState);
            rb.setChecked(false);
            mState = R.id.main_rb_list;

            listPage.setChecked(true);
            BuryingPointUtils.onEvent(MainActivity.this,"c_app_tqzx_lb_sblb_an");
            pushRootFragment(mListFragment);
        } else if (id.contains("wanlink:")) {
            String uId = GlobalData.getUser().phone;
            String salt = "YOUR_SIGN_SALT";
            String mUserId = "YOUR_MERCHANT_UID";
            // The signature is the MD5 of the merchant uid, the phone and the salt joined in that
            // order, sent as the sing parameter.
            String singString =(UdeskUtils.MD5(mUserId + uId + salt));
            String mName = GlobalData.getUser().name;

            String mAdUrl = id.split(":", 2)[1];
            mAdUrl = mAdUrl + "?uid=" + mUserId + "&mobile=" + Uri.encode(uId) + "&sing=" + singString + "&merchant_name=" + Uri.encode(mName);

            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("url", mAdUrl);
            intent.putExtra("title", getResources().getString(R.string.qury_break_rule));
            startActivity(intent);
        }else if (id.contains("jimiMove")) {
            // Same split as above, so the whole address after the first colon is kept.
            String mUrl = id.split(":", 2)[1];
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("url", mUrl);
            intent.putExtra("title", getResources().getString(R.string.jimi_move));
            startActivity(intent);
        }else if (id.contains("ybNews")){
            String mUrl = id.split(":", 2)[1];
            mUrl = mUrl.split(",")[1];
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("url", mUrl);
            intent.putExtra("title", getResources().getString(R.string.hot_news));
            startActivity(intent);
        }else if (id.equals("vehicleCharging")) {
            // Initial capacity 16; the phone is sent as the platform code and the coordinates from
            // GlobalData.getLatLng() as decimal strings.
            HashMap<String, String> chargingParams = new HashMap<>(16);
            chargingParams.put("platformType", "YOUR_PLATFORM_TYPE");
            chargingParams.put("platformCode", GlobalData.getUser().phone);
            chargingParams.put("latitude", GlobalData.getLatLng().latitude + "");
            chargingParams.put("longitude", GlobalData.getLatLng().longitude + "");
            KdCharge.getInstance().startService(chargingParams);
        }else if (id.contains("gasList")){
            startActivity(new Intent(MainActivity.this, GasStationsActivity.class));
        }else if (id.contains("alarmInfo")) {
            RadioButton rb = mRadioGroup.findViewById(mState);
            rb.setChecked(false);
            mState = R.id.main_rb_alarm;
            mAlerButton.setChecked(true);
            BuryingPointUtils.onEvent(MainActivity.this, "c_app_tqzx_xx_sbxx_an");
            pushRootFragment(mAlarmFragment);
        }
    }

}
