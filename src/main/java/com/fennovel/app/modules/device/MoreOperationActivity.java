/*
 * Shows a grid of actions for one Device and sends each tap to a screen, a dialog or a server
 * request. onCreate reads the device from the "device" extra. initList builds two parallel lists,
 * one of titles and one of icon keys, from the device flags, and initView hands both to the grid
 * adapter. onItemClick matches the tapped title back against the same string resources. Server
 * calls go out through mSProxy.Method, and their replies come back as EventBus events to
 * onEventMainThread; the listener is registered in onCreate and unregistered in onDestroy. Trace
 * sharing links four steps: an hour choice returned to onActivityResult, a GetDeviceinfoDes
 * request, the reply that builds shareUrl, and the ShareHelper callbacks that post message codes
 * to msgManagement.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.RaiShowPageInfo;
import com.fennovel.app.entitys.SimCardBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.MoreOperationGridViewAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.utils.ActivityUtils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.WifiUtils;
import com.fennovel.app.views.CommonDialog;
import com.fennovel.app.views.FixGridView;
import com.fennovel.app.views.SmartServiceDialog;
import com.fennovel.map.MyLatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the ShareHelper callbacks and the grid item click, so initView can register this
 * activity itself as the listener on both mShareHelper and fixGridView.
 */
@ContentView(R.layout.device_more_opration_activity)
@SuppressLint("NonConstantResourceId")
public class MoreOperationActivity extends BaseActivity implements ShareHelper.SharePlatformActionListener, ShareHelper.ShareConfirmListener, AdapterView.OnItemClickListener {


    /**
     * Bound from the layout named in ContentView; initView gives it its adapter and its click
     * listener.
     */
    @ViewInject(R.id.fgv_more_operation)
    FixGridView fixGridView;

    /**
     * Created and initialised in onCreate before initView runs, because initView registers this
     * activity on it; stopped in onDestroy.
     */
    private ShareHelper mShareHelper;
    /**
     * Parallel lists: position i in list is a tile title and position i in imgList is that tile's
     * icon key. Every add must therefore come in pairs, or titles and icons drift apart.
     * onItemClick reads only list, by the clicked position.
     */
    private List<String> list, imgList;
    /**
     * Read from the "device" extra in onCreate. initList may also fill in its latLng, which the
     * fence and control-center taps later read.
     */
    private Device mDevice;
    /**
     * Built from a successful GetDeviceinfoDes reply and appended to the text in onSystemShare, so
     * the system share carries a link only after that reply.
     */
    private String shareUrl;
    /**
     * Read once in onCreate from the "web_map_shared" preferences. When true, the tracking and
     * trace tiles open the web activities instead of the native ones.
     */
    private boolean mIsShowWebMap;
    /**
     * Set only by a successful AppSimEntrance reply that holds a record. The SIM-card and
     * offline-analysis taps read it, so they depend on that reply having arrived.
     */
    private SimCardBean simCardBean;
    /**
     * One timer for the whole activity; each tap on the get-code button schedules a new countdown
     * task on it.
     */
    private final Timer timer = new Timer();
    /**
     * Kept in a field so the OK and cancel buttons of the code dialog can dismiss it from inside
     * their lambdas.
     */
    private AlertDialog unbindDialog = null;

    /**
     * Seconds left in the verification-code countdown. It starts at 60, drops by one per tick and
     * goes back to 60 when it reaches zero.
     */
    int time = 60; //倒计时时间
    /**
     * Hour count sent as a string with GetDeviceinfoDes. It starts at 1, is reset to 1 on every
     * trace-share tap, and is replaced by the value mapped in onActivityResult.
     */
    private int mValidhour = 1;

    /**
     * Tiles appear in the order they are added, so moving a block moves its tile in the grid.
     * Order, alarm, trace, navigation, detail and tracking are always added; every other tile
     * depends on a device flag, the user or the package name.
     */
    private void initList() {
        // Each call makes new lists, so the clear calls that follow have nothing to remove.
        list = new ArrayList<>();
        imgList = new ArrayList<>();
        list.clear();
        imgList.clear();

        list.add(getString(R.string.order));
        imgList.add("order");

        list.add(getString(R.string.alarm));
        imgList.add("alarm");

        // The fence tile appears only while GlobalData.isNormalUser is set.
        if (GlobalData.isNormalUser) {
            list.add(getString(R.string.fence));
            imgList.add("fence");
        }
        // Because && binds tighter than ||, a GX08 device always gets the record-file tile, while
        // a GT300C gets it only when recordFlag is "1". Any other device with recordFlag "1" gets
        // the plain record tile instead, and both tiles use the "record" icon key.
        if (mDevice.mcType.equalsIgnoreCase("GX08")
                || mDevice.mcType.equalsIgnoreCase("GT300C") && mDevice.recordFlag.equalsIgnoreCase("1")) {
            list.add(getString(R.string.record_file));
            imgList.add("record");
        } else if (mDevice.recordFlag.equalsIgnoreCase("1")) {
            list.add(getString(R.string.record));
            imgList.add("record");

        }

        // Trace sharing is offered only when the device returns a location object from
        // getMyLatLng.
        if (mDevice.getMyLatLng() != null) {
            list.add(getString(R.string.trace_share));
            imgList.add("trace_share");
        }

        if ("1".equals(mDevice.consoleFlag)) {
            list.add(getString(R.string.control_center));
            imgList.add("control_center");
        }

        // A non-empty smartTime adds the intelligent-service tile. The next block also needs
        // recordFlag "1" before it adds the record-bag tile.
        if (!TextUtils.isEmpty(mDevice.smartTime)) {
            list.add(getString(R.string.intelligent_service));
            imgList.add("intelligent_service");
        }

        if (!TextUtils.isEmpty(mDevice.smartTime) && mDevice.recordFlag.equalsIgnoreCase("1")) {
            list.add(getString(R.string.record_bag));
            imgList.add("record_bag");
        }

        // isBind, consoleFlag and isOBDflag are compared as the string "1"; null or any other
        // value leaves the tile out.
        if ("1".equals(mDevice.isBind)) {
            list.add(getString(R.string.unbind));
            imgList.add("unbind");
        }

        if (mDevice.rmonFlag) {
            list.add(getString(R.string.remote_control));
            imgList.add("remote_control");
        } else {
            LogUtil.d("=======不显示远程监控");
        }

        list.add(getString(R.string.trace));
        imgList.add("trace");

        if (mDevice.getIsSupportUBI()) {
            list.add(getString(R.string.driver_grade));
            imgList.add("driver_grade");
        }
        if ("1".equals(mDevice.isOBDflag)) {
            list.add(getString(R.string.car_condition));
            imgList.add("car_condition");
        }


        list.add(getString(R.string.navigation));
        imgList.add("navigation");

        list.add(getString(R.string.detail));
        imgList.add("detail");

        // The SIM-card tile is left out for one package name and for any device whose smartTime is
        // set.
        if (!getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.beijixing") && TextUtils.isEmpty(mDevice.smartTime)) {
            list.add(getString(R.string.sim_card));
            imgList.add("sim_card");
        }

        list.add(getString(R.string.tracking));
        imgList.add("tracking");

        // 显示Rai远程控制
        if (mDevice.getIsRai()) {
            list.add(getString(R.string.rai_control));
            imgList.add("rai_control");
        }
        // 显示脱机分析
        if (mDevice.status == null
                || !(mDevice.status.equals("1") || mDevice.status.equals("2"))) {
            list.add(getString(R.string.off_line_analyze));
            imgList.add("off_line_analyze");
        }


        // Adds no tile. When lat is present and latLng is still null, this builds latLng once from
        // the raw coordinates and passes it through gpsConversion. The fence and control-center
        // taps later hand latLng.mLatLng to their screens.
        if (mDevice.lat != null && mDevice.latLng == null) {
            mDevice.latLng = new MyLatLng(mDevice.latitudeAsDouble(), mDevice.longitudeAsDouble());
            mDevice.latLng = mDevice.latLng.gpsConversion(mDevice.latLng);
        }

        // videoButtonFlag is matched against "true" ignoring case, while isAudioOnline is matched
        // against "1".
        if ("true".equalsIgnoreCase(mDevice.videoButtonFlag)) {
            list.add(getString(R.string.video));
            imgList.add("video");
        }
        if("1".equalsIgnoreCase(mDevice.isAudioOnline)){
            list.add(getString(R.string.online_guard));
            imgList.add("online_guard");
        }

    }


    /**
     * Needs mDevice set and mShareHelper created first, because initList reads the device and the
     * listener calls go to the helper.
     */
    private void initView() {
        initList();
        mShareHelper.setShareConfirmListener(this);
        mShareHelper.setSharePlatformActionListener(this);
        MoreOperationGridViewAdapter adapter = new MoreOperationGridViewAdapter(this, list, imgList);
        fixGridView.setOnItemClickListener(this);
        fixGridView.setAdapter(adapter);
    }

    /**
     * The reply arrives in onEventMainThread under the raiShowPage flags. A code of 0 there opens
     * the page that RaiShowPageInfo builds.
     */
    private void raiShowPage() {
        mSProxy.Method("raiShowPage", mDevice.imei);
    }

    /**
     * The reply arrives under the UnbindDevice flags. A code of 0 finishes this activity, and any
     * other code shows its RetCode message.
     */
    private void unbindDevice(String imei, String validCode) {
        mSProxy.Method("UnbindDevice", imei, validCode);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_more_operation_text"));
    }

    /**
     * Codes arrive from sendMsg in the share callbacks. onComplete posts 1, 3 or 4 and onCancel
     * posts 5, but only 2, 4 and 6 show a toast here; the other codes reach only the base class
     * handling.
     */
    @Override
    protected void msgManagement(int msgType) {
        super.msgManagement(msgType);
        switch (msgType) {

            case 2:
                showToast(mLanguageUtil.getString("wechat_share_succ"));
                break;

            case 4:
                showToast(mLanguageUtil.getString("qq_share_succ"));
                break;

            case 6:
                showToast(mLanguageUtil.getString("share_fail"));
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under request code 2 carry a "dialogPosition" extra that maps to hours: 0 to 1,
        // 1 to 3, 2 to 6, 3 to 12, 4 to 24 and 5 to 30*24 = 720. Any other position leaves
        // mValidhour unchanged, while setSelectTiem still receives the raw position. A missing
        // data intent returns early.
        if (requestCode == 2) {
            if (data == null) return;
            try {
                int num = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(num);

                switch (num) {
                    case 5:
                        mValidhour = 30 * 24;
                        break;
                    case 4:
                        mValidhour = 24;
                        break;
                    case 3:
                        mValidhour = 12;
                        break;
                    case 2:
                        mValidhour = 6;
                        break;
                    case 1:
                        mValidhour = 3;
                        break;
                    case 0:
                        mValidhour = 1;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 0) {
            if (data != null) {
                if (data.hasExtra("android.provider.extra.WIFI_NETWORK_RESULT_LIST")) {
                    ArrayList<Integer> list = data.getIntegerArrayListExtra("android.provider.extra.WIFI_NETWORK_RESULT_LIST");
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).intValue();
                    }
                }
            }
        }
    }


    /**
     * Posts 5, which the switch in msgManagement does not handle itself.
     */
    @Override
    public void onCancel(Platform paramPlatform, int paramInt) {
        sendMsg(5);
    }

    /**
     * Weibo and WeChat both post 1, Moments posts 3 and QQ posts 4; any other platform posts
     * nothing.
     */
    @Override
    public void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap) {
        if (paramPlatform.getName().equals(SinaWeibo.NAME)) {
            sendMsg(1);
        } else if (paramPlatform.getName().equals(Wechat.NAME)) {
            sendMsg(1);
        } else if (paramPlatform.getName().equals(WechatMoments.NAME)) {
            sendMsg(3);
        } else if (paramPlatform.getName().equals(QQ.NAME)) {
            sendMsg(4);
        }

    }

    /**
     * Called when the user confirms a share. The hour count goes out as text, for example "720"
     * after position 5. The reply builds shareUrl and opens the share style.
     */
    @Override
    public void onConfirmShare() {
        mSProxy.Method("GetDeviceinfoDes", mDevice.imei, mValidhour + "");
    }

    /**
     * Order matters. The helper must exist before initView registers on it, and EventBus must be
     * registered before any request goes out. The AppSimEntrance request comes last so that its
     * reply closes the progress dialog shown just before. The intent must carry extras holding
     * "device".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareHelper = new ShareHelper(MoreOperationActivity.this);
        mShareHelper.init();

        EventBus.getDefault().register(this);
        mDevice = (Device) getIntent().getExtras().getSerializable("device");
        initView();

        // 获取sharePreference
        SharedPreferences mSharePreference = getSharedPreferences("web_map_shared", 0);
        mIsShowWebMap = mSharePreference.getBoolean("is_show_web_map", false);

        showProgressDialog("加载中");
        mSProxy.Method("AppSimEntrance", mDevice.imei);
    }


    /**
     * Stops the share SDK, empties and drops both tile lists, and unregisters from EventBus so
     * server replies no longer reach this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mShareHelper.stopSDK();
        timer.cancel();
        list.clear();
        imgList.clear();
        imgList = null;
        list = null;

        ActivityUtils.destroyNavigationListView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any share error posts 6, which shows the share-failure toast.
     */
    @Override
    public void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable) {
        paramThrowable.printStackTrace();
        sendMsg(6);
    }

    /**
     * Each block checks its own success and failure flags from C.message, so one event runs at
     * most one block. Every matching branch closes the progress dialog before showing its result.
     */
    public void onEventMainThread(EventBusModel model) {

        if (model.flag.equals(C.message.getSuccessFlag("UnbindDevice"))) {
            closeProgressDialog();
            // Success is decided by the code inside the PackageModel, but the error toast reads
            // model.getCode().
            if (model.getData().code == 0) {
                finish();
            } else {
                showToast(RetCode.getCodeMsg(MoreOperationActivity.this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("UnbindDevice"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("common_check_net_hint"));
        }
        // Only a code of 0 with a record stores simCardBean. A single space is saved when the imei
        // is empty or the SIM info is missing.
        if (model.flag.equals(C.message.getSuccessFlag("AppSimEntrance"))) {
            closeProgressDialog();
            PackageModel packageModel = model.getData();
            if (packageModel.code == 0) {
                if (!packageModel.isNullRecord) {
                    simCardBean = (SimCardBean) packageModel.getData();
                    SharedPre.mSharedPre.saveDeviceImei(!TextUtils.isEmpty(mDevice.imei) ? mDevice.imei : " ");
                    SharedPre.mSharedPre.saveDeviceIccid(simCardBean.getSimInfo() != null ? simCardBean.getSimInfo().getIccid() : " ");
                }
            }
        }

        if (model.flag.equals(C.message.getSuccessFlag("SendUnbindValidCode"))) {
            closeProgressDialog();
            if (model.getData().code == 0) {
                showToast("验证码已发送");
            } else {
                showToast(RetCode.getCodeMsg(MoreOperationActivity.this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("SendUnbindValidCode"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("common_check_net_hint"));
        }

        if (model.flag.equals(C.message.getSuccessFlag("raiShowPage"))) {
            closeProgressDialog();
            PackageModel data = model.getData();
            switch (data.code) {
                // Passes the device display fields together with the imei returned by the reply;
                // getPageStatus picks the intent that gets started.
                case 0:

                    Bundle bundle = new Bundle();
                    bundle.putString("imei", ((RaiShowPageInfo) data.getData()).imei);
                    bundle.putString("devicename", mDevice.deviceName);
                    bundle.putString("icon", mDevice.icon);
                    bundle.putString("tripflag", mDevice.tripFlag);
                    bundle.putString("isobd", mDevice.isOBDflag);
                    bundle.putString("defPosType", mDevice.getDefPosType());
                    bundle.putInt("supportPosType", mDevice.getSupportPosType());


                    startActivity(((RaiShowPageInfo) data.getData()).getPageStatus(this, bundle));
                    break;
                default:
                    showToast(RetCode.getCodeMsg(MoreOperationActivity.this, data.code));
                    break;
            }

        } else if (model.flag.equals(C.message.getFailureFlag("raiShowPage"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        // Success is read from model.getCode() and the error toast from data.code. A null or empty
        // device-info string returns quietly. With the "google" map type the link is built on
        // SHARE_TRACK_URL with MEATHD_NAME, and with "baidu" on API_HOST with trackDevice. For any
        // other type shareUrl keeps its earlier value before it goes to contorlShareStyle.
        if (model.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel data = model.getData();
            closeProgressDialog();
            if (model.getCode() == 0) {
                String code = (String) data.getData();
                if (code == null || code.isEmpty()) {
                    return;
                }
                if (Constant.MAP_TYPE.equalsIgnoreCase("google")) {
                    shareUrl = Constant.SHARE_TRACK_URL + "/api/share?ver=2&method=" + Constant.MEATHD_NAME + "&deviceinfo=" + code;
                } else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                    shareUrl = Constant.API_HOST + "api/share?ver=2&method=trackDevice&deviceinfo=" + code;
                }
                mShareHelper.contorlShareStyle(shareUrl);
            } else {
                showToast(RetCode.getCodeMsg(MoreOperationActivity.this, data.code));
            }


        } else if (model.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(MoreOperationActivity.this, model.getCode()));
        }
    }

    /**
     * Routes by text: the tapped title is compared, ignoring case, with each resource string in
     * turn. A tile's title must match its resource exactly, and two resources with the same text
     * would both land in the first matching branch. One bundle serves whichever branch runs.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        String title = list.get(position);
        
        if (title.equalsIgnoreCase(getString(R.string.remote_control))) {
            // 远程监控
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "yckz");
            
            bundle.putString("imei", mDevice.imei);
            bundle.putBoolean("rvcFlag", mDevice.rvcFlag);
            bundle.putBoolean("photoFlag", mDevice.photoFlag);
            bundle.putBoolean("cameraFlag", mDevice.cameraFlag);
            bundle.putBoolean("videoFlag", mDevice.videoFlag);
            bundle.putBoolean("c18", mDevice.getType18());
            startActivity(RemoteControlActivity.class, bundle);

        } else if (title.equalsIgnoreCase(getString(R.string.tracking))) {
            // 追踪
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "zz");

            bundle.putString("imei", mDevice.imei);
            bundle.putString("devicename", mDevice.deviceName);
            bundle.putString("ActivationFlag", mDevice.activationFlag);
            bundle.putString("ExpireFlag", mDevice.expireFlag);
            bundle.putSerializable("arraylist",
                    getIntent().getSerializableExtra("arraylist"));

            // userid is added only when a logged-in user with an id exists.
            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                bundle.putSerializable("userid", GlobalData.getUser().id);
            }

            if (mIsShowWebMap) {
                startActivity(DeviceTrackWebActivity.class, bundle);
            } else {
                startActivity(DeviceTrackActivity.class, bundle);
            }

        } else if (title.equalsIgnoreCase(getString(R.string.trace))) {
            // 轨迹回放
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "gj");
            
            bundle.putString("imei", mDevice.imei);
            bundle.putString("icon", mDevice.icon);
            bundle.putString("devicename", mDevice.deviceName);
            bundle.putString("tripflag", mDevice.tripFlag);
            bundle.putString("isobd", mDevice.isOBDflag);

            if (mIsShowWebMap) {
                startActivity(DevicePointWebActivity.class, bundle);
            } else {
                bundle.putString("defPosType", mDevice.getDefPosType());
                bundle.putInt("supportPosType", mDevice.getSupportPosType());
                startActivity(DevicePointActivity.class, bundle);
            }

        } else if (title.equalsIgnoreCase(getString(R.string.order))) {
            // 指令
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "zl");
            
            // When Functions.isTasteAccount is true, a no-permission toast replaces the command
            // screen.
            if (Functions.isTasteAccount(MoreOperationActivity.this)) {
                showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
            } else {
                bundle.putString("imei", mDevice.imei);
                bundle.putString("icon", mDevice.icon);
                startActivity(CommandActivity.class, bundle);
            }

        } else if (title.equalsIgnoreCase(getString(R.string.fence))) {
            // 围栏管理
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "wl");
            
            // With no latLng, no "latlng" extra is sent. With latLng but an empty lat string, its
            // mLatLng is replaced by 0,0 before it is passed on.
            if (mDevice.latLng != null) {
                if (mDevice.lat.isEmpty()) {
                    mDevice.latLng.mLatLng = new LatLng(0d, 0d);
                }
                bundle.putParcelable("latlng", mDevice.latLng.mLatLng);
            }
            bundle.putString("imei", mDevice.imei);
            bundle.putString("ActivationFlag", mDevice.activationFlag);
            bundle.putString("ExpireFlag", mDevice.expireFlag);
            startActivity(FenceApplyActivity.class, bundle);

        } else if (title.equalsIgnoreCase(getString(R.string.navigation))) {
            // 导航
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "dh");

            // Parses lat and lng as decimal strings, so both must hold numbers here. The pair goes
            // through wgs2gcj, and the first two array entries are handed to the navigation
            // chooser.
            if (TextUtils.isEmpty(mDevice.lat) || TextUtils.isEmpty(mDevice.lng)) {
                return;
            }
            double[] doubles = MyLatLng.wgs2gcj(Double.parseDouble(mDevice.lat), Double.parseDouble(mDevice.lng));
            ActivityUtils.showNavigationListview(doubles[0], doubles[1], MoreOperationActivity.this);

        } else if (title.equalsIgnoreCase(getString(R.string.detail))) {
            // 详情
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "xq");

            bundle.putString("imei", mDevice.imei);
            startActivity(DeviceDetailActivity.class, bundle);

        } else if (title.equalsIgnoreCase(getString(R.string.sim_card))) {
            // 流量卡
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "llk");
            
            // Checked in order. Card not present shows a toast. Card not obtained opens the
            // service dialog when a service number exists, or a toast otherwise. Card cancelled
            // shows a toast. Any other SIM type opens PayActivity with the ICCID and the type.
            // simCardBean must already be set by the AppSimEntrance reply.
            if (simCardBean == null) {
                return;
            }
            if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_NOT_EXIST)) {
                showToast("未检测到流量卡");
                return;
            }
            if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_NOT_OBTAINED)) {
                if (!TextUtils.isEmpty(simCardBean.getServiceTel())) {
                    Dialog dialog = new SmartServiceDialog(MoreOperationActivity.this, true, simCardBean.getServiceTel());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    showToast("此功能尚未开放");
                }
                return;
            }

            if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_CANCELED)) {
                showToast("流量卡已销号");
                return;
            }

            bundle.putString("simNo", simCardBean.getSimInfo().getIccid());
            bundle.putString("sim_type", simCardBean.getSimType());
            startActivity(PayActivity.class, bundle);

        } else if (title.equalsIgnoreCase(getString(R.string.alarm))) {
            //告警
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "gaoj");
            bundle.putString("imei", mDevice.imei);
            startActivity(AlarmActivity.class, bundle);

        } else if (title.equalsIgnoreCase(getString(R.string.control_center))) {
            //控制中心
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "kzt");

            // Same latLng handling as the fence tile: no extra without latLng, and 0,0 when lat is
            // an empty string.
            if (mDevice.latLng != null) {
                if (mDevice.lat.isEmpty()) {
                    mDevice.latLng.mLatLng = new LatLng(0d, 0d);
                }
                bundle.putParcelable("latlng", mDevice.latLng.mLatLng);
            }

            bundle.putString("tripflag", mDevice.tripFlag);
            bundle.putString("imei", mDevice.imei);
            bundle.putString("icon", mDevice.icon);
            bundle.putString("devicename", mDevice.deviceName);
            bundle.putString("Status", mDevice.status);
            bundle.putString("ActivationFlag", mDevice.activationFlag);
            bundle.putString("ExpireFlag", mDevice.expireFlag);
            bundle.putString("isobd", mDevice.isOBDflag);
            bundle.putSerializable("arraylist",
                    getIntent().getSerializableExtra("arraylist"));

            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                bundle.putSerializable("userid", GlobalData.getUser().id);
            }

            // V50+ 与 TL310 使用各自的控制页
            if (mDevice.mcType.equalsIgnoreCase("V50+")) {
                startActivity(V50ControlActivity.class, bundle);
            }
            else if(mDevice.mcType.equalsIgnoreCase("TL310"))
            {
                startActivity(TLDeviceControlActivity.class,bundle);
            }
            else {
                bundle.putString("defPosType", mDevice.getDefPosType());
                bundle.putInt("supportPosType", mDevice.getSupportPosType());
                startActivity(DeviceControlActivity.class, bundle);
            }

        } else if (title.equalsIgnoreCase(getString(R.string.unbind))) {
            // 解绑
            if (SharedPre.getInstance(getApplicationContext()).getUserType().equalsIgnoreCase("3") &&
                    !(getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.tujun") && DeviceInfo.MCTYPE.TYPE_G50.equalsIgnoreCase(mDevice.mcType)))
            {
                AlertDialog.Builder fb = new AlertDialog.Builder(this);
                @SuppressLint("InflateParams") View fview = this.getLayoutInflater().inflate(R.layout.dialog_more_unbind, null);
                TextView tv_phone = fview.findViewById(R.id.tv_phone);
                TextView tv_imei = fview.findViewById(R.id.tv_imei);
                EditText ed_code = fview.findViewById(R.id.ed_code);
                Button bt_getcode = fview.findViewById(R.id.bt_getcode);
                Button bt_yes = fview.findViewById(R.id.bt_yes);
                Button bt_cancle = fview.findViewById(R.id.bt_cancle);
                bt_getcode.setText(mLanguageUtil.getString("user_get_valid_code"));
                ed_code.setHint(mLanguageUtil.getString("common_input_code"));
                bt_yes.setText(mLanguageUtil.getString("common_text_OK"));
                bt_cancle.setText(mLanguageUtil.getString("version_common_action_cancel"));
                tv_phone.setText("解绑手机：" + GlobalData.getUser().account);
                tv_imei.setText("解绑设备：" + mDevice.imei);
                // Disables the button at once and schedules a task with delay 0 and period 1000
                // ms. The first tick shows 59 immediately. After 60 ticks, time reaches 0: the
                // button is enabled again, its text restored, time reset to 60, and the task
                // cancels itself. The updates run on the UI thread because they touch views.
                bt_getcode.setOnClickListener(v -> {
                    bt_getcode.setEnabled(false);
                    if (mTask != null) {
                        mTask.cancel();
                    }
                    time = 60;

                    mTask = new TimerTask() {
                        @Override
                        public void run() {
                            MoreOperationActivity.this.runOnUiThread(() -> {
                                time -= 1;
                                if (0 == time) {
                                    bt_getcode.setEnabled(true);
                                    bt_getcode.setText("获取验证码");
                                    time = 60;
                                    if (mTask != null) {
                                        mTask.cancel();
                                    }
                                } else {
                                    bt_getcode.setText(time + "秒后重新获取");
                                }
                            });
                        }
                    };

                    timer.schedule(mTask, 0, 1000);

                    // The countdown has already started by this point, but the code request is
                    // sent only when GlobalData.mTime is at least 60.
                    if (GlobalData.mTime < 60)
                        return;
                    mSProxy.Method("SendUnbindValidCode", "");

                });

                // A code that is empty after trimming shows a prompt and keeps the dialog open.
                // Otherwise the dialog closes and the progress dialog stays up until the
                // UnbindDevice reply.
                bt_yes.setOnClickListener(v -> {
                    String vc = ed_code.getText().toString().trim();
                    if (vc.equals("")) {
                        showToast(mLanguageUtil.getString("common_input_code"));
                        return;
                    }
                    unbindDialog.dismiss();
                    showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                    unbindDevice(mDevice.imei, vc);
                });

                bt_cancle.setOnClickListener(v -> unbindDialog.dismiss());
                fb.setView(fview);
                fb.setCancelable(false);
                unbindDialog = fb.create();
                unbindDialog.show();

            } else {
                com.fennovel.app.views.AlertDialog dialog = new com.fennovel.app.views.AlertDialog(MoreOperationActivity.this);
                dialog.createDialog();
                dialog.setMsg(mLanguageUtil.getString("is_unbind_current_device"));
                dialog.setWarnIconVisibity(true);
                dialog.setOkOnClickListener(v -> {
                    dialog.dismiss();
                    showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                    unbindDevice(mDevice.imei, "");
                });
                dialog.show();
            }
        } else if (title.equalsIgnoreCase(getString(R.string.rai_control))) {
            //Rai远程控制
            showProgressDialog("");
            raiShowPage();

        } else if (title.equalsIgnoreCase(getString(R.string.trace_share))) {
            //轨迹共享
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "xcfx");
            // Each share starts at 1 hour unless the time dialog sends back another position
            // through onActivityResult.
            mValidhour = 1;
            mShareHelper.showShareWindow(null, view, 4);

        } else if (title.equalsIgnoreCase(getString(R.string.car_condition))) {
            //车况
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "ck");

            bundle.putString("devicename", mDevice.deviceName);
            bundle.putString("imei", mDevice.imei);
            startActivity(DeviceConditionActivity.class, bundle);

        } else if (title.equalsIgnoreCase(getString(R.string.driver_grade))) {
            //驾驶成绩
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "jscj");

            bundle.putString("imei", mDevice.imei);
            startActivity(AchieveCarActivity.class, bundle);

        } else if (title.equalsIgnoreCase(getString(R.string.record))) {
            //录音
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "ly");

            // Record and record-file both open DeviceRecordActivity with the same imei and mctype
            // extras.
            Bundle bundle1 = new Bundle();
            bundle1.putString("imei", mDevice.imei);
            bundle1.putString("mctype", mDevice.mcType);
            startActivity(DeviceRecordActivity.class, bundle1);
        } else if (title.equalsIgnoreCase(getString(R.string.record_file))) {
            // 录音文件
            BuryingPointUtils.onDeviceEvent(this, "lbsbgdczy", "skwj");

            Bundle bundle1 = new Bundle();
            bundle1.putString("imei", mDevice.imei);
            bundle1.putString("mctype", mDevice.mcType);
            startActivity(DeviceRecordActivity.class, bundle1);

        } else if (title.equalsIgnoreCase(getString(R.string.record_bag))) {
            // 录音包
            BuryingPointUtils.onEvent(this, "c_app_tqzx_dw_znfw_gd_lyb");

            // Record-bag and intelligent-service take a fresh bundle; intelligent-service also
            // passes recordFlag on.
            Bundle bundle1 = new Bundle();
            bundle1.putString("imei", mDevice.imei);
            startActivity(RecordPackageActivity.class, bundle1);

        } else if (title.equalsIgnoreCase(getString(R.string.intelligent_service))) {
            // 智能服务
            BuryingPointUtils.onEvent(this, "c_app_tqzx_dw_znfw_gd_znfw");

            Bundle bundle1 = new Bundle();
            bundle1.putString("imei", mDevice.imei);
            bundle1.putString("recordFlag", mDevice.recordFlag);
            startActivity(SmartServiceIntroductionActivity.class, bundle1);




        }else if(title.equalsIgnoreCase(getString(R.string.video))){
            // 点击弹窗选择是否进入本地直调模式
            if (Constant.API_HOST.contains(Constant.TEST_HOST)) {
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.createDialog();
                commonDialog.setTextTitle("是否进入本地直调模式?（需连接电脑）");
                commonDialog.setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener2() {
                    @Override
                    public void onNegativeButtonClick(Object from) {
                        Intent intent = new Intent(MoreOperationActivity.this, WebViewActivityV2.class);
                        intent.putExtra("isLocalRnTest", false);// 使用远程js包
                        intent.putExtra("appletKey", "appMedia");
                        intent.putExtra("encoding", mDevice.imei);
                        intent.putExtra("deviceType", mDevice.mcType);
                        intent.putExtra("deviceName", mDevice.deviceName);
                        intent.putExtra("deviceUserId", mDevice.userId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        commonDialog.closeDialog();

                    }

                    @Override
                    public void onPositiveButtonClick(Object from) {
                        Intent intent = new Intent(MoreOperationActivity.this, WebViewActivityV2.class);
                        intent.putExtra("isLocalRnTest", true);// 使用本地js包
                        intent.putExtra("appletKey", "appMedia");
                        intent.putExtra("encoding", mDevice.imei);
                        intent.putExtra("deviceType", mDevice.mcType);
                        intent.putExtra("deviceName", mDevice.deviceName);
                        intent.putExtra("deviceUserId", mDevice.userId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        commonDialog.closeDialog();
                    }
                });
                commonDialog.showDialog();

            } else {
                Intent intent = new Intent(MoreOperationActivity.this, WebViewActivityV2.class);
                intent.putExtra("isLocalRnTest", false);// 使用远程js包
                intent.putExtra("appletKey", "appMedia");
                intent.putExtra("encoding", mDevice.imei);
                intent.putExtra("deviceType", mDevice.mcType);
                intent.putExtra("deviceName", mDevice.deviceName);
                intent.putExtra("deviceUserId", mDevice.userId);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } else if (title.equalsIgnoreCase(getString(R.string.off_line_analyze))){
            // 脱机分析
            BuryingPointUtils.onEvent(this, "c_app_tqzx_more_lxfx");

            // Sends an empty iccid when the SIM info is missing or has not arrived yet.
            Intent intent = new Intent(MoreOperationActivity.this, OffLineAnalyzeActivity.class);
            intent.putExtra("imei", mDevice.imei);
            intent.putExtra("iccid",simCardBean!=null&&simCardBean.getSimInfo()!=null?simCardBean.getSimInfo().getIccid():"");
            startActivity(intent);

        }else if(title.equalsIgnoreCase("连接wifi")){
            // Opens the system add-networks screen with a single suggestion under request code 0,
            // which onActivityResult reads.
            WifiNetworkSuggestion suggestion =
                    new WifiNetworkSuggestion.Builder()
                            .setSsid("OPS-WIFI")
                            .setWpa2Passphrase("YOUR_WIFI_PASSWORD")
                            .build();
            ArrayList<WifiNetworkSuggestion> suggestionsList =
                    new ArrayList<WifiNetworkSuggestion>() {
                {
                    add(suggestion);
                }
            };

            Bundle b = new Bundle();
            b.putParcelableArrayList("android.provider.extra.WIFI_NETWORK_RESULT_LIST", suggestionsList);
            Intent intent = new Intent("android.settings.WIFI_ADD_NETWORKS");
            intent.putExtras(b);
            startActivityForResult(intent, 0);
        }else if(title.equalsIgnoreCase("断开wifi")){
            WifiUtils.disConnectAfterQ("HUAWEI-JIMI","YOUR_WIFI_PASSWORD",this);
        } else if(title.equalsIgnoreCase(getString(R.string.online_guard))){
            // Sends the device's userId as "userid", not the logged-in user's id.
            bundle.putString("imei", mDevice.imei);
            bundle.putString("userid", mDevice.userId);
            startActivity(OnlineGuardActivity.class, bundle);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while the share window is open only closes that window and is consumed;
        // otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mShareHelper != null && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onSystemShare() {
        // The text is a localized prompt followed by shareUrl, so this depends on the
        // GetDeviceinfoDes reply having set it. The new-task flag and the chooser let the user
        // pick any app that accepts plain text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
        intent.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position")
                + shareUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, mLanguageUtil.getString("my_share")));
    }

    /**
     * The current countdown task. A new one replaces it on each get-code tap, and it cancels
     * itself when time reaches 0.
     */
    TimerTask mTask;


}
