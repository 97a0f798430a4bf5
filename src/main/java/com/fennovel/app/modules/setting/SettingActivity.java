/*
 * Settings screen for a logged-in user: it shows and clears local caches, edits the login
 * verification method, switches the map mode, shares the app, and signs the user out. onCreate
 * fills the hidden-share package list, builds the view, then requests the user's configuration;
 * all server calls go out through mSProxy.Method and their results come back as flagged
 * EventBusModel events in onEventMainThread, which drives the next step. Sign-out is a chain:
 * notifyServer, an optional push_haiwei call, then reg_Logout, and only its reply runs logout().
 * The mArgs array loaded from GetConfigure is the shared state that the login-type change sends
 * back with SetConfigure.
 */
package com.fennovel.app.modules.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.modules.device.MineServerProviderActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.NewOpinionActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.CacheManager;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.utils.ViewUtil;
import com.fennovel.app.views.ShareDialog;
import com.fennovel.app.views.VerifyDialog;
import com.fennovel.jmsmartappletengine.downloader.FFileUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The activity is also the listener for ShareSDK share results, and its onClick handler is bound
 * through the xUtils OnClick annotation, not through setOnClickListener calls.
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NonConstantResourceId")
public class SettingActivity extends BaseActivity implements PlatformActionListener {
    /**
     * Label showing the combined cache size; getCacheSize writes the formatted total and
     * clearRnCache resets it to "0kB".
     */
    @ViewInject(R.id.clear_cache_tv)
    TextView mClearCache;// 清除缓存
    /**
     * Share-app row; initView hides it when the running package is in packgeNameList.
     */
    @ViewInject(R.id.setting_about_share_layout)
    RelativeLayout mShareApp;
    /**
     * The running app's package name, read in onCreate; it picks share-row visibility and the
     * share path in onClick.
     */
    private String packageName;
    /**
     * Package names whose build hides the share row; it is filled in onCreate before initView
     * reads it, so that order must be kept.
     */
    private final List<String> packgeNameList = new ArrayList<>();
    private ImageLoader mLoader = null;
    /**
     * Record and ad cache folders, resolved once in initView and reused by the clear-cache confirm
     * button, which deletes both recursively.
     */
    private File mRecordFile, mAdsFile;
    /**
     * Private preferences holding the is_show_web_map flag that the map-switch dialog reads and
     * writes.
     */
    private SharedPreferences mSharedPreWebMap;
    private ShareDialog shareDialog;
    /**
     * Eleven-slot argument list for SetConfigure: slot 0 is the user id, slots 1 to 9 come from
     * the GetConfigure reply, and slot 10 is the auth way ("SMS" or "PASSWORD"); every slot stays
     * null until GetConfigure succeeds.
     */
    private String[] mArgs = new String[11];
    /**
     * Shows the current login type, set from mArgs[10] after GetConfigure or SetConfigure, or
     * directly after SetAuthWay succeeds.
     */
    @ViewInject(R.id.tv_login_type)
    TextView tvLoginType;
    /**
     * Login-type row, shown for every account except the one named "taste".
     */
    @ViewInject(R.id.login_type_layout)
    RelativeLayout rlLoginTypeLayout;

    /**
     * Main-looper handler that auto-dismisses the success dialog after 3 s; onDestroy clears its
     * callbacks so the dismiss never runs after the activity is gone.
     */
    private Handler delayHandler;
    /**
     * Held so the SMS-code reply can show inline errors in it and the SetAuthWay success or
     * onDestroy can close it.
     */
    private VerifyDialog verifyDialog;
    /**
     * Held only so the cancel button built inside the tip layout can dismiss it; it is not
     * cancelable otherwise.
     */
    private AlertDialog loginTypeTipDialog;
    private AlertDialog successDialog;

    @Override
    protected void msgManagement(int msg) {
        super.msgManagement(msg);
        switch (msg) {
            case 2:
                showToast(mLanguageUtil.getString("wechat_share_succ"));
                break;
            case 4: // qq分享成功
                showToast(mLanguageUtil.getString("qq_share_succ"));
                break;
            case 5: // 取消分享
                showToast(mLanguageUtil.getString("cancle_share"));
                break;
            case 6: // 分享失败
                showToast(mLanguageUtil.getString("share_fail"));
                break;
        }
    }

    @Override
    public void initNavigationBar() {
        // The back button is hidden, so leaving this screen goes through the system back action
        // only.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_setting_text"));
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Runs after onCreate has filled the list; called earlier, the list would be empty and the
        // row would never hide.
        if (packgeNameList.contains(packageName)) {
            mShareApp.setVisibility(View.GONE);
        }

        mLoader = ImageLoader.getInstance();
        // The total is taken from three places: the image loader's disk cache, the external music
        // folder used for recordings, and the ad folder inside external downloads.
        File mConfigFile = mLoader.getDiskCache().getDirectory();
        mRecordFile = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        mAdsFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), C.ADS_PATH);
        long totalSize = 0;
        // Any failure while walking the folders leaves totalSize at 0, so the label then shows
        // only the RN cache size added in getCacheSize.
        try {
            long configSize = getFileSizes(mConfigFile);
            long locationSize = getFileSizes(mRecordFile);
            long adSize = getFileSizes(mAdsFile);
            totalSize = configSize + locationSize + adSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 以KB为单位传入
        int sum = (int) (totalSize / 1024);

        getCacheSize(sum);
        mSharedPreWebMap = getSharedPreferences("web_map_shared", MODE_PRIVATE);

        // The "taste" account gets no login-type row, so it can never start a SetConfigure or
        // SetAuthWay from here.
        if (!GlobalData.getUser().account.equals("taste")) {
            rlLoginTypeLayout.setVisibility(View.VISIBLE);
        } else {
            rlLoginTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only from the reg_Logout reply, success or failure, so local sign-out happens even when
     * the server call fails.
     */
    private void logout() {
        // Turning off auto-login and setting the quit flag keep the next launch on the login page
        // instead of signing back in.
        SharedPre.getInstance(getApplicationContext()).saveAutoLogin(false);
        SharedPre.getInstance(getApplicationContext()).setShowpanorama(true);
        SharedPre.getInstance(getApplicationContext()).saveQuitApp(true);

        /**
         * 清空Application的注册地址
         */
        MainApplication.getInstance().token_huawei = "";

        // 关闭主页,防致回到该界面
        MainActivity.instance.finish();

        // 清除所有通知栏
        NotificationManager nfm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification from this app is cancelled, so none of the old account's alerts stay
        // in the tray.
        nfm.cancelAll();
        //退出cookie
        OkHttp3Utils.clearSession();
        //清除本地缓存的对象
        FileSaveUtil.saveObject(this, null);
        if ("5".equals(GlobalData.ROOM_TYPE)) {
        }

        // 普通跳转
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the task and leaves LoginActivity as
        // the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        // The in-memory session is cleared last, after the login screen has been queued and this
        // screen finished.
        GlobalData.logout();
    }

    /**
     * First step of sign-out: it opens a progress dialog that stays up until the reg_Logout reply
     * closes it in onEventMainThread.
     */
    public void notifyServer() {
        showProgressDialog("");

        // For room type "1" a push_haiwei call with the user id goes out first, and its reply,
        // success or failure, sends reg_Logout; other room types send reg_Logout at once.
        if ("1".equals(GlobalData.ROOM_TYPE)) {
            mSProxy.Method("push_haiwei", GlobalData.getUser().id, "aaaaaaaa");
        } else {
            mSProxy.Method("reg_Logout", "");
        }
    }

    @OnClick({
            R.id.show_web_map_layout,
            R.id.setting_about_modify_layout,
            R.id.setting_about_msg_layout,
            R.id.setting_about_server_layout,
            R.id.setting_about_about_layout,
            R.id.setting_about_exit_layout,
            R.id.setting_about_clear_layout,
            R.id.setting_about_feedback_layout,
            R.id.setting_about_share_layout,
            R.id.login_type_layout
    })

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {

        // Each row logs an analytics event before acting; the modify and message rows stop with a
        // toast for the test account before opening anything.
        switch (v.getId()) {
            case R.id.setting_about_modify_layout:
                //个人资料修改
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_xgmman");

                if (Functions.isTasteAccount(this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                startActivity(DeviceMineModifyPwd.class);
                break;

            case R.id.setting_about_msg_layout:
                //消息设置
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_sz_xxszdj");

                if (Functions.isTasteAccount(this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putStringArray("arg", mArgs);
                startActivity(MessageSettingActivity.class, bundle);
                break;

            case R.id.setting_about_server_layout:
                //服务提供商
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_fwsan");

                startActivity(MineServerProviderActivity.class);

                break;


            case R.id.setting_about_about_layout://关于
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_sz_gywmdj");
                startActivity(AboutActivity.class);
                break;

            case R.id.setting_about_exit_layout://退出
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_grzl_tcdlan");
                // Tapping exit only asks for confirmation; notifyServer runs from the OK button,
                // and closing the dialog another way keeps the user signed in.
                com.fennovel.app.views.AlertDialog dialog = new com.fennovel.app.views.AlertDialog(this);
                dialog.createDialog();
                dialog.setMsg(mLanguageUtil.getString("is_exit_current_account"));
                dialog.setWarnIconVisibity(true);
                dialog.setOkOnClickListener(view -> {
                    dialog.dismiss();
                    notifyServer();
                });
                dialog.show();
                break;

            case R.id.setting_about_clear_layout: {// 清除缓存
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_sz_qkhcdj");
                // The dialog is shown before setContentView and findViewById are called on its
                // window, since those views exist only after show.
                final AlertDialog my_dialog = new AlertDialog.Builder(this).create();
                my_dialog.show();
                my_dialog.getWindow().setContentView(R.layout.setting_clean_dialog);
                // dialog中确定按钮
                TextView tv_clean_confirm = my_dialog.getWindow().findViewById(R.id.tv_clean_confirm);
                TextView notify_title = my_dialog.getWindow().findViewById(R.id.notify_title);
                notify_title.setText(mLanguageUtil.getString("set_clear_caches"));
                tv_clean_confirm.setText(mLanguageUtil.getString("common_text_OK"));
                // On confirm, the image, record and ad caches are deleted right away, then
                // clearRnCache removes the mini-app cache and resets the label.
                tv_clean_confirm.setOnClickListener(v1 -> {
                    BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_sz_qkhcqran");
                    my_dialog.dismiss();

                    // 清除图片缓存
                    mLoader.clearDiskCache();
                    // 清除录音缓存
                    deleteFile(mRecordFile);
                    //清除广告缓存
                    deleteFile(mAdsFile);

                    clearRnCache();
                });
                TextView tv_clean_cancle = my_dialog.getWindow().findViewById(R.id.tv_clean_cancle);
                tv_clean_cancle.setText(mLanguageUtil.getString("common_cancel_text"));
                tv_clean_cancle.setOnClickListener(view -> {
                    BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_sz_qkhcqxan");
                    my_dialog.dismiss();
                });
            }
            break;

            case R.id.setting_about_feedback_layout://意见反馈
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_yjfk_tb");
                startActivity(NewOpinionActivity.class);
                break;

            case R.id.setting_about_share_layout://分享
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_sz_appfxdj");

                // The Google map type, or one specific package, uses the system share chooser with
                // the share link as plain text; "baidu" opens the in-app ShareDialog; any other
                // map type does nothing.
                if (Constant.MAP_TYPE.equalsIgnoreCase("google")
                        || "com.fennovel.tuqiang.qtt".equals(packageName)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_share"));
                    intent.putExtra(Intent.EXTRA_TEXT, Constant.SHARE_URL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, mLanguageUtil.getString("my_share")));
                } else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                    openShareWindow();
                }
                break;

            case R.id.show_web_map_layout: {//切换H5地图
                final com.fennovel.app.views.AlertDialog se_dialog = new com.fennovel.app.views.AlertDialog(this);
                se_dialog.setContentView(R.layout.switch_map_dialog);
                TextView msg_title = (TextView) se_dialog.findViewById(R.id.msg_title);
                msg_title.setText(mLanguageUtil.getString("Switch_map_to"));
                TextView google_map_item = (TextView) se_dialog.findViewById(R.id.google_map_item);
                google_map_item.setText(mLanguageUtil.getString("current_map_type_google"));
                TextView h5_map_item = (TextView) se_dialog.findViewById(R.id.h5_map_item);
                h5_map_item.setText(mLanguageUtil.getString("current_map_type_h5"));

                // Only the true case changes the icons, giving the H5 item the selected drawable
                // and Google the normal one; when false the icons stay as inflated.
                if (mSharedPreWebMap.getBoolean("is_show_web_map", false)) {
                    // setCompoundDrawables needs bounds set first, so each drawable is given its
                    // intrinsic minimum size, or it would not be drawn.
                    Drawable icon_selected_drawable = this.getResources().getDrawable(R.drawable.switch_map_selected);
                    icon_selected_drawable.setBounds(0, 0, icon_selected_drawable.getMinimumWidth(), icon_selected_drawable.getMinimumHeight());
                    h5_map_item.setCompoundDrawables(icon_selected_drawable, null, null, null);

                    Drawable icon_normal_drawable = this.getResources().getDrawable(R.drawable.switch_map_normal);
                    icon_normal_drawable.setBounds(0, 0, icon_normal_drawable.getMinimumWidth(), icon_normal_drawable.getMinimumHeight());
                    google_map_item.setCompoundDrawables(icon_normal_drawable, null, null, null);
                }

                google_map_item.setOnClickListener(view -> {
                    se_dialog.dismiss();
                    // Each choice just stores the flag with apply, which writes in the background;
                    // nothing on this screen is redrawn, so the choice is only read when the
                    // dialog opens again.
                    SharedPreferences.Editor edit = mSharedPreWebMap.edit();
                    edit.putBoolean("is_show_web_map", false);
                    edit.apply();

                });
                h5_map_item.setOnClickListener(view -> {
                    se_dialog.dismiss();
                    SharedPreferences.Editor edit = mSharedPreWebMap.edit();
                    edit.putBoolean("is_show_web_map", true);
                    edit.apply();
                });

                se_dialog.show();
            }
            break;
            case R.id.login_type_layout:
                showLoginTypeDialog();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void openShareWindow() {
        // A new dialog is created on each tap and kept in shareDialog so the listeners below can
        // dismiss it.
        shareDialog = new ShareDialog(this);
        //设置监听事件
        shareDialog.setCancelButtonOnClickListener(view -> {
            BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_appfxy_qxan");
            shareDialog.dismiss();
        });
        // Items are matched by their displayed text, so each branch compares against the same
        // localized string used for the label, except QQ, which is the literal "QQ".
        shareDialog.setOnItemClickListener((parent, view, position, id) -> {
            // 项改变事件
            HashMap<String, Object> itemAtPosition = (HashMap<String, Object>) parent.getItemAtPosition(position);
            // 分享参数
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(mLanguageUtil.getString("my_share_app"));
            sp.setText(mLanguageUtil.getString("my_app_download"));

            sp.setUrl(Constant.SHARE_URL);
            sp.setTitleUrl(Constant.SHARE_URL);
            sp.setImagePath(Functions.getIconPath(this, "shareIcon.png"));
            // Every platform gets the same title, text, link and icon path; only Weibo later
            // overrides the text with the link itself.
            sp.setShareType(4);
            // Copy puts the share link on the clipboard as plain text and returns before any
            // platform is chosen.
            if (itemAtPosition.get("ItemText").equals(mLanguageUtil.getString("copy"))) {
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_appfxy_fz");
                String content = Constant.SHARE_URL;
                ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", content);
                cm.setPrimaryClip(clipData);
                showToast(mLanguageUtil.getString("copy_succ"));
                shareDialog.dismiss();
                return;
            }

            Platform platform = null;
            if (itemAtPosition.get("ItemText").equals(mLanguageUtil.getString("wechat"))) {
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_appfxy_wx");
                platform = ShareSDK.getPlatform(Wechat.NAME);
            } else if (itemAtPosition.get("ItemText").equals(mLanguageUtil.getString("friend"))) {
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_appfxy_pyq");
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
            } else if (itemAtPosition.get("ItemText").equals("QQ")) {
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_appfxy_qqhy");
                // From Android M on, QQ sharing needs READ_EXTERNAL_STORAGE already granted;
                // without it a toast is shown and the dialog stays open, as no permission request
                // is made here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cod = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (cod != PackageManager.PERMISSION_GRANTED) {
                        showToast("分享需读写权限，请前往设置中允许");
                        return;
                    }

                    platform = ShareSDK.getPlatform(QQ.NAME);
                } else {
                    platform = ShareSDK.getPlatform(QQ.NAME);
                }
            } else if (itemAtPosition.get("ItemText").equals(mLanguageUtil.getString("qzone"))) {
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_appfxy_kj");
                platform = ShareSDK.getPlatform(QZone.NAME);
            } else if (itemAtPosition.get("ItemText").equals(mLanguageUtil.getString("weibo"))) {
                BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_appfxy_wb");
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                sp.setText(Constant.SHARE_URL);
            }
            // Results come back through onComplete, onError and onCancel on this activity.
            platform.setPlatformActionListener(this);
            platform.share(sp);
            shareDialog.dismiss();
        });
    }

    /**
     * 获取文件夹大小
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        File[] flist = f.listFiles();
        if (flist != null) {
            for (File file : flist) {
                if (file.isDirectory()) {
                    size = size + getFileSizes(file);
                } else {
                    size = size + getFileSize(file);
                }
            }
        }
        return size;
    }

    /**
     * 获取大小
     */
    private static long getFileSize(File file) throws Exception {
        // The byte count comes from FileInputStream.available, read from a stream that
        // try-with-resources closes; a path that does not exist yields 0.
        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                size = fis.available();
            }
        } else {
            file.createNewFile();
        }
        return size;
    }

    /**
     * 删除目录下的文件
     */
    private void deleteFile(File mRecordFile) {
        if (mRecordFile.exists()) {
            if (mRecordFile.isFile()) {
                mRecordFile.delete();
            } else if (mRecordFile.isDirectory()) {
                File files[] = mRecordFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteFile(file);
                    }
                }
            }
            // This final delete removes the folder itself once its children are gone, so the cache
            // folder has to be created again by whatever writes to it.
            mRecordFile.delete();
        }
    }

    /**
     * 分享回调
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Weibo and WeChat send code 1, Moments sends 3 and QQ sends 4; QZone sends nothing.
        if (platform.getName().equals(SinaWeibo.NAME)) {
            sendMsg(1);
        } else if (platform.getName().equals(Wechat.NAME)) {
            sendMsg(1);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            sendMsg(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            sendMsg(4);
        }
    }

    /**
     * 分享错误回调
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Every platform error sends code 6, which msgManagement shows as the share-failed toast.
        throwable.printStackTrace();
        sendMsg(6);
    }

    /**
     * 分享取消
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // Cancel is reported for every platform except Weibo, found by comparing with the instance
        // ShareSDK returns.
        if (platform != ShareSDK.getPlatform(SinaWeibo.NAME))
            sendMsg(5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, and initView, which uses the injected views,
        // runs only after it.
        setContentView(R.layout.setting_pagev2);
        super.onCreate(savedInstanceState);

        ShareSDK.initSDK(this);
        // Registering here pairs with unregistering in onDestroy; onEventMainThread receives every
        // server reply this screen waits for.
        EventBus.getDefault().register(this);
        packageName = getPackageName();
        packgeNameList.add("com.fennovel.ontrackbasico");
        packgeNameList.add("com.fennovel.tuqiang.wukong");
        packgeNameList.add("com.fennovel.tuqiang.beijixing");
        packgeNameList.add("com.fennovel.tracksolid.greenlink");
        packgeNameList.add("com.fennovel.tuqiang.tianyan");
        packgeNameList.add("com.fennovel.tracksolid.eztrack");
        packgeNameList.add("com.fennovel.tuqiang.zhaochebang");
        packgeNameList.add("com.fennovel.tuqiang.cheliuzaixian");
        packgeNameList.add("com.fennovel.tuqiang.qiulong");
        packgeNameList.add("com.fennovel.tracksolid.pamusaconnect");
        packgeNameList.add("com.fennovel.tuqiang.qbhcgps");
        packgeNameList.add("com.fennovel.tuqiang.zhongyikang");
        packgeNameList.add("com.fennovel.tuqiang.hucheonline");
        packgeNameList.add("com.fennovel.tuqiang.zhitongbeidou");
        packgeNameList.add("com.fennovel.tuqiang.cheliangdingwei");

        // initView must follow the list above, because it reads packgeNameList to hide the share
        // row.
        initView();

        showProgressDialog("加载中");
        // The configuration request fills mArgs and the login-type label; until its reply arrives
        // the progress dialog stays up.
        mSProxy.Method("GetConfigure", SharedPre.mSharedPre.getUserID());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Message settings save their own copy of mArgs, so it is loaded again on the way back.
        mSProxy.Method("GetConfigure", SharedPre.mSharedPre.getUserID());
    }

    private void clearRnCache() {
        // The applet info is cleared under both key spellings so neither stays in the saved
        // preferences.
        SharedPre.getInstance(getApplicationContext()).putString("rnAppletInfo", "");
        SharedPre.getInstance(getApplicationContext()).putString("RNAppletInfo", "");
        // Same engine cache folder that getCacheSize measures, so clearing it matches the total
        // that was shown.
        String filePath = FFileUtil.getEngineCacheDir(this, "/tuqiang/smallApp/");
        //对于存储RN信息的单独清除
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            //对于管理页面RN打包的文件进行清除
            CacheManager.deleteFolderFile(filePath, true);
            // One item is sent after the folder delete returns, which is what resets the label;
            // errors are ignored and leave the label as it was.
            emitter.onNext("");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // The label is reset only here, after the mini-app folder is gone; the
                        // image, record and ad caches were deleted before this chain started.
                        mClearCache.setText("0kB");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showLoginTypeDialog() {
        View view = View.inflate(this, R.layout.dialog_login_type, null);
        // Full-width bottom sheet anchored to the decor view; the background view, cancel and each
        // option close it.
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        View clickView = view.findViewById(R.id.view);
        clickView.setOnClickListener(v -> popupWindow.dismiss());
        View tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> popupWindow.dismiss());
        View tvAccount = view.findViewById(R.id.tv_account);
        tvAccount.setOnClickListener(v -> {
            // Switching to password-only sends the whole mArgs list with slot 10 changed, so
            // GetConfigure must have filled the other slots first.
            mArgs[10] = "PASSWORD";
            showProgressDialog("加载中");
            mSProxy.Method("SetConfigure", mArgs);
            popupWindow.dismiss();
        });
        View tvAccountAndSms = view.findViewById(R.id.tv_account_sms);
        tvAccountAndSms.setOnClickListener(v -> {
            // SMS verification needs a phone on the account; without one a non-cancelable tip
            // opens over the sheet, and the sheet stays open.
            if (TextUtils.isEmpty(GlobalData.getUser().phone)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
                View tipView = getLayoutInflater().inflate(R.layout.dialog_login_type_tip, null);
                tipView.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> loginTypeTipDialog.dismiss());
                builder.setView(tipView);
                builder.setCancelable(false);
                loginTypeTipDialog = builder.create();
                loginTypeTipDialog.getWindow().setBackgroundDrawable(null);
                loginTypeTipDialog.show();
                WindowManager.LayoutParams params = loginTypeTipDialog.getWindow().getAttributes();
                // The tip is made 96 dp narrower than the width ViewUtil.getWith returns, and its
                // height wraps content.
                params.width = ViewUtil.getWith(this) - dip2px(96);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                loginTypeTipDialog.getWindow().setAttributes(params);
            } else {
                showVerifyDialog();
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Two-step SMS switch: the code button sends SendSmsValidCode for the shown phone, and confirm
     * sends SetAuthWay with "SMS" and the typed code.
     */
    private void showVerifyDialog() {
        verifyDialog = new VerifyDialog(this);
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.setPhone(GlobalData.getUser().phone).setOnClickListener(new VerifyDialog.IOnVerifyListener() {
            @Override
            public void onGetVerifyCodeClick(String phone) {
                mSProxy.Method("SendSmsValidCode", phone);
            }

            @Override
            public void onConfirmClick(String verifyCode) {
                showProgressDialog("设置中");
                mSProxy.Method("SetAuthWay", "SMS", verifyCode);
            }
        }).show();
    }

    /**
     * 显示缓存总大小，fileSize 单位为KB
     */
    public void getCacheSize(int fileSize) {
        // fileSize is in KB and is turned back to bytes with a long multiply, so large values
        // cannot overflow int; the RN folder is measured on an IO thread and the label is set on
        // the main thread.
        try {
            Observable.just(FFileUtil.getEngineCacheDir(this, "/tuqiang/smallApp/"))
                    .map(filePath -> {
                        //getCacheSizeOfByte获取到的是字节
                        long totalSize = CacheManager.getCacheSizeOfByte(new File(filePath)) + fileSize * 1024L;
                        // Example: a 5 MB RN folder plus 2048 KB becomes 7,340,032 bytes, passed
                        // to CacheManager.getFormatSize for display.
                        return CacheManager.getFormatSize(totalSize);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String s) {
                            mClearCache.setText(s);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(EventBusModel model) {
        // Every handler below compares the flag for its own call, so one event runs at most one
        // success or failure branch per call name.
        if (model.flag.equals(C.message.getSuccessFlag("reg_Logout"))
                || model.flag.equals(C.message.getFailureFlag("reg_Logout"))
        ) {
            closeProgressDialog();
            logout();
        }

        if (model.flag.equals(C.message.getSuccessFlag("push_haiwei"))
                || model.flag.equals(C.message.getFailureFlag("push_haiwei"))
        ) {
            // The push_haiwei step result is not checked; either outcome moves on to reg_Logout.
            mSProxy.Method("reg_Logout", "");
        }

        if (model.flag.equals(C.message.getSuccessFlag("GetConfigure"))) {
            closeProgressDialog();
            // GetConfigure reads its code from the data payload, while SetConfigure below reads
            // model.getCode().
            if (model.getData().code == 0) {
                Configure data = (Configure) model.getData().getData();
                mArgs[0] = GlobalData.getUser().id;
                mArgs[1] = data.message;
                mArgs[2] = data.dayall;
                mArgs[3] = data.startTime;
                mArgs[4] = data.endTime;
                mArgs[5] = data.sound;
                mArgs[6] = data.shock;
                mArgs[7] = data.language;
                mArgs[8] = data.timeZones;
                mArgs[9] = data.isltAuto;
                mArgs[10] = data.authWay;
                // "SMS", any case, shows the account-plus-SMS label; any other auth way, null
                // included, shows account only.
                tvLoginType.setText("SMS".equalsIgnoreCase(mArgs[10]) ? getString(R.string.account_and_sms) : getString(R.string.only_account));
            } else {
                showToast(model.getData().msg);
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetConfigure"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        if (model.flag.equals(C.message.getSuccessFlag("SetConfigure"))) {
            closeProgressDialog();
            if (model.getCode() == 0) {
                // mArgs[10] already holds the value just sent, so the label follows what was
                // requested once the server accepts it.
                tvLoginType.setText(mArgs[10].equalsIgnoreCase("SMS") ? getString(R.string.account_and_sms) : getString(R.string.only_account));
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("SetConfigure"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }


        if (model.flag.equals(C.message.getSuccessFlag("SendSmsValidCode"))) {
            if (Objects.requireNonNull(model.getData()).code == 0) {
                ToastUtil.showToastInCenter(this, "验证码已发送");
            } else if (Objects.requireNonNull(model.getData()).code == 206 || Objects.requireNonNull(model.getData()).code == 207 || Objects.requireNonNull(model.getData()).code == 12001) {
                verifyDialog.setErrorTips(getString(R.string.dialog_modify_phone_number_verify_error));
            } else {
                ToastUtil.showToastInCenter(this, RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("SendSmsValidCode"))) {
            if (Objects.requireNonNull(model.getData()).code == 206 || Objects.requireNonNull(model.getData()).code == 207 || Objects.requireNonNull(model.getData()).code == 12001) {
                verifyDialog.setErrorTips(getString(R.string.dialog_modify_phone_number_verify_error));
            } else {
                ToastUtil.showToastInCenter(this, model.getData().msg);
            }
        }

        if (model.flag.equals(C.message.getSuccessFlag("SetAuthWay"))) {
            closeProgressDialog();
            if (Objects.requireNonNull(model.getData()).code == 0) {
                // On success the verify dialog closes, the label changes to SMS, and a success
                // dialog shows that closes itself.
                dismissVerifyDialog();
                tvLoginType.setText(getString(R.string.account_and_sms));
                showSuccessDialog();
            } else {
                //修改失败
                ToastUtil.showToastInCenter(this, RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("SetAuthWay"))) {
            closeProgressDialog();
            ToastUtil.showToastInCenter(this, model.getData().msg);
        }
    }

    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        View tipView = getLayoutInflater().inflate(R.layout.dialog_verification_method_change_success, null);
        builder.setView(tipView);
        builder.setCancelable(true);
        successDialog = builder.create();
        successDialog.getWindow().setBackgroundDrawable(null);
        successDialog.show();
        WindowManager.LayoutParams params = successDialog.getWindow().getAttributes();
        // The success dialog is 72 dp narrower than the width ViewUtil.getWith returns; its height
        // wraps content.
        params.width = ViewUtil.getWith(this) - dip2px(72);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        successDialog.getWindow().setAttributes(params);
        delayHandler = new Handler(getMainLooper());
        // The dismiss runs on the main looper after 3000 ms unless onDestroy has removed it first.
        delayHandler.postDelayed(this::dismissSuccessDialog, 3000);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops server replies from reaching this destroyed activity; the pending
        // dismiss is removed and both dialogs closed so no window stays tied to it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        dismissVerifyDialog();
        dismissSuccessDialog();
    }

    /**
     * Null-safe and clears the field, so calling it twice, from SetAuthWay success and from
     * onDestroy, does nothing the second time.
     */
    private void dismissVerifyDialog() {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
    }

    /**
     * Reached from the delayed callback and from onDestroy; the null check makes whichever comes
     * second do nothing.
     */
    private void dismissSuccessDialog() {
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
    }
}
