/*
 * Shows the user's tracked devices as markers on a map, plus a bottom detail panel for the device
 * that was tapped. A one-second countdown on mTimer fires every 20 ticks and sends a GetCarList
 * request for the visible region through mSProxy. Replies come back through EventBus into
 * onEventMainThread, which filters mAllDevices and schedules refreshMaker to redraw the markers.
 * Tapping a marker calls showDeviceInfo, and its GetCarDetail, GetSmartInfoAndSim and
 * CheckAppPlatformService replies fill the panel. Call order matters: onAttach sets sharedPre,
 * onCreateView creates rxPermissions, onActivityCreated builds the map and timer, and onMapReady
 * starts the first fetch. Ads, a fuel entry and a phone-verification dialog share the screen.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import cn.udesk.UdeskSDKManager;
import cn.udesk.activity.UdeskChatActivity;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.SplashActivity;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.fennovel.app.entitys.CustomServiceBean;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MyAngleLatLng;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PlatformServiceEntity;
import com.fennovel.app.entitys.SimCardBean;
import com.fennovel.app.entitys.SmartInfoAndSimBean;
import com.fennovel.app.entitys.gas.GasActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.ad.AdWebViewActivity;
import com.fennovel.app.modules.device.platform.PlatformServiceActivity;
import com.fennovel.app.modules.oil.view.GasActivityH5Activity;
import com.fennovel.app.modules.oil.view.GasStationsActivity;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.ActivityUtils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.SmartServiceDialog;
import com.fennovel.jmsmartappletengine.entrance.RouterData;
import com.fennovel.map.Map;
import com.fennovel.map.MapChange;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyCircleOverlay;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLocation;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented callbacks route each event to one method: map readiness to onMapReady, camera
 * moves to the onMapStatusChange methods, geocoder results to onGetAddress, user-location fixes to
 * onLocationResult, loading-view retry taps to onNetworkRetryEvent and view clicks to onClick.
 */
@SuppressLint({"NonConstantResourceId", "SetTextI18n"})
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener, OnGetAddressCallback, LoadingView.onNetworkRetryListener,
        OnMapStatusChangeCallBack, OnLocationListener {
    // Request code for launching SwitchUserActivity; onActivityResult resets the map state only
    // when this code comes back together with RESULTCODE.
    public static final int REQUESTCODE = 0x42;
    //可添加设备
    public static final String USER_CAN_ADD_DEVICE = "3";
    //可切换账号
    public static final String USER_CAN_CHANGE_ACCOUNT = "1";
    // Single Timer for the fragment's lifetime. Every countdown TimerTask from initTask is
    // scheduled on it, and onDestroy cancels it, after which it accepts no new tasks.
    private final Timer mTimer = new Timer();
    // Reused holders whose inner mLatLng is overwritten with the current map bounds on each
    // getDeviceListInfo call; the constructor values are only placeholders until then.
    private final MyLatLng mNortheast = new MyLatLng(0.0d, 0.0d);
    private final MyLatLng mSouthwest = new MyLatLng(0.0d, 0.0d);
    // Alpha given to markers that are not the selected device while isAlpha is set; the selected
    // marker is kept at 1.
    private final float MARKER_ALPHA = 0.6f;
    public View mMapView;
    @ViewInject(R.id.iv_oiling)
    ImageView ivOiling;
    @ViewInject(R.id.tvTrace)
    TextView tvTrace;
    @ViewInject(R.id.device_detail_battery_chongdian)
    ImageView mDeviceDetailBatteryChongdian;
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;
    @ViewInject(R.id.ll_top_view)
    View mLlTopView;
    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.tv_device_bottom_menu_renewal)
    TextView tvDeviceBottomMenuRenewal;
    MainActivity mMainActivity;
    Thread mThread;
    // Source tag passed to BuryingPointUtils.onDeviceEvent by the panel buttons so their analytics
    // events share one source.
    private final String buryingSourceStr = "dwsbxqy";
    private Map mMap;
    private MyCircleOverlay mCircleOverlay;
    private SharedPre sharedPre;
    private RxPermissions rxPermissions;
    private int statusBarNum;
    // Markers created by the latest refreshMaker run, rebuilt on each run; handlerMarkerImg
    // searches it by the imei stored in each marker's extra bundle.
    private final List<MyMarker> allMarkerList = new ArrayList<MyMarker>();
    // Last known converted position and timestamp per imei for online devices. It survives across
    // refreshMaker runs so a marker's heading can be computed from consecutive positions.
    private final HashMap<String, MyAngleLatLng> oldAngleLatLngs = new HashMap<String, MyAngleLatLng>();
    List<MyLatLng> mCopyPoints = Collections.synchronizedList(new ArrayList<MyLatLng>());// 当前显示中的设备坐标
    // Converted coordinates of the devices drawn from mAllDevices; refreshMaker clears and refills
    // it, and setAllinVisibleRange fits the camera to it.
    List<MyLatLng> mPoints = new ArrayList<MyLatLng>();
    // True when the server reports more than 50 devices in total. The location button then uses
    // the accumulated copy lists instead of only the devices in the current region.
    private boolean mIsNeedChangeMapListen = true;
    // Devices from the latest GetCarList reply after filtering. The whole list is replaced on each
    // reply, so any reference taken earlier becomes stale.
    private List<Device> mAllDevices = new ArrayList<Device>();
    private Device mCurrentDevice;
    private DeviceDetail mDevice;
    /**
     * 当前选中设备的智能服务信息
     */
    private SmartInfoAndSimBean mCurrentDeviceSmartInfo;
    // When true, refreshMaker dims every marker except mCurrentDevice's; set by selecting a device
    // and cleared when the panel is closed or the account changes.
    private boolean isAlpha = false;
    private String locateType, accstatus, deviceSpeed, main_home_foot_voltage, main_home_foot_power_state,
            oilAndElectricity;
    // Mirrors onHiddenChanged; starts true so onResume does not restart the timer before the
    // fragment has been shown.
    private boolean isHidden = true;
    // Fragment生命周期的控制标志。
    private boolean isPause = false;
    // When true, the next case 1 in msgManagement fits the camera to all points;
    // setAllinVisibleRange clears it.
    private boolean isFirst = true;
    // When true, the next case 0 sends the fixed-bounds GetCarList instead of the region-based
    // one, and also marks the copy list for a fresh snapshot.
    private boolean isFirstShow = false;
    // True means the next GetCarList reply replaces mCopyAllDevices wholesale; false means the
    // reply is merged into it on a background thread.
    private boolean isCopyAllDevice = true;
    // Accumulated device list used when more than 50 devices exist, so devices fetched for earlier
    // regions stay available to the location button.
    private final List<Device> mCopyAllDevices = new ArrayList<Device>();
    // Set by getCarList so a merge thread still running in mRunnable stops its inner matching loop
    // once a newer request is on its way.
    private boolean isInterruptThread = false;
    private boolean isFirstIn = true;
    private String elect;
    @ViewInject(R.id.vehicle_info)
    TextView mVehicleInfo;
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceName;
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDeviceStatus;
    @ViewInject(R.id.panelLay)
    /**
     *  底部面板布局
     */
    LinearLayout panel_layout;
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;
    @ViewInject(R.id.zoom_out)
    ImageView zoom_out;
    @ViewInject(R.id.zoom_in)
    ImageView zoom_in;
    @ViewInject(R.id.location)
    ImageView location;
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.locate_immediately)
    ImageView locate_immediately;
    private String imprimePhone;

    // Time of the previous location-button tap. Taps within 500 ms of it are ignored, and it is
    // updated even for ignored taps.
    private long mLastClickTime = 0;
    // Seconds left until the next device fetch; decremented once per tick by the task from
    // initTask and reset to 20 by stopTimeTask.
    private int mInterval = 20;
    // Alternates the location button between centering on the user's position and fitting the
    // devices; setAllinVisibleRange sets it to true.
    private boolean switchFlag = false;
    private TimerTask mTask;
    // Snapshots of mCopyAllDevices and mAllDevices taken on the main thread for the merge thread.
    private volatile List<Device> mMergeCopyDevices = new ArrayList<Device>();
    private volatile List<Device> mMergeCurrentDevices = new ArrayList<Device>();
    // Merges the latest region reply into the accumulated copy. Each copied device is kept unless
    // a device with the same imei exists in mAllDevices, in which case the fresh one replaces it
    // at the end. Current devices not yet in the copy are appended as well. Example: copies
    // [A, B, C] and current [B'] give [A, C, B']. mCopyPoints is then rebuilt from the result.
    Runnable mRunnable = () -> {
        List<Device> copyDevices = mMergeCopyDevices;
        List<Device> currentDevices = mMergeCurrentDevices;
        int copySize = copyDevices.size();
        int allCurrentDeviceSize = currentDevices.size();
        List<Device> allDevice = new ArrayList<Device>();

        for (int i = 0; i < copySize; i++) {
            Device event = copyDevices.get(i);
            allDevice.add(event);
            for (int j = 0; j < allCurrentDeviceSize; j++) {
                Device pDevice = currentDevices.get(j);
                // A newer getCarList call sets this flag; the inner loop then stops, so the
                // remaining copies keep their older data for this pass.
                if (isInterruptThread) {
                    break;
                }
                if (event.imei.equals(pDevice.imei)) {
                    allDevice.remove(event);
                    allDevice.add(pDevice);
                }
            }
        }
        for (int j = 0; j < allCurrentDeviceSize; j++) {
            Device pDevice = currentDevices.get(j);
            boolean inCopy = false;
            for (Device device : allDevice) {
                if (device.imei.equals(pDevice.imei)) {
                    inCopy = true;
                    break;
                }
            }
            if (!inCopy) {
                allDevice.add(pDevice);
            }
        }
        // The copy list is replaced in one step on the main thread after the loop, while the loop
        // reads the snapshots taken before the thread started.
        new Handler(Looper.getMainLooper()).post(() -> {
            mCopyAllDevices.clear();
            mCopyAllDevices.addAll(allDevice);
            getCopyDevicePoints();
        });
    };
    /**
     * 屏幕顶部公告栏
     */
    @ViewInject(R.id.main_home_line_ad_layout)
    LinearLayout lineADLayout;
    /**
     * 屏幕顶部广告栏内容
     */
    @ViewInject(R.id.home_text_top_ad_content)
    TextView mTvLineADcontent;

    @ViewInject(R.id.tv_sim_card)
    TextView tvSimCard;
    /**
     * 加油图标
     */
    private AnimationDrawable animaition;
    /**
     * 动画集合 设备详情滑出
     */
    private AnimationSet animationSetIn;
    /**
     * 动画集合 设备详情滑入
     */
    private AnimationSet animationSetOut;

    // Seconds left in the verification-code countdown; set back to 60 when the countdown ends or
    // the dialog is closed.
    int time = 60;
    private Timer timer;
    private AlertDialog improvePhoneDialog = null;
    TimerTask mSendVerCodeTask;
    // Result code that, together with REQUESTCODE, makes onActivityResult treat the return as an
    // account switch.
    public static final int RESULTCODE = 0x37;
    @ViewInject(R.id.renewLay)
    RelativeLayout renewLay;
    @ViewInject(R.id.rennewTitle)
    TextView rennewTitle;

    /**
     * 加油弹出框按钮
     */
    @ViewInject(R.id.main_home_oil_activity)
    RelativeLayout llOilH5Activity;
    @ViewInject(R.id.tv_oil_h5_activity)
    TextView tvOilH5Activity;
    @ViewInject(R.id.iv_close_oil_activity)
    ImageView ivCloseOilActivity;

    /**
     * 在后台线程中用最新的设备数据更新设备副本列表
     */
    private void updateSomeDeviceInfo() {
        // A new Thread is created on every call because a finished Thread cannot be started again;
        // the flag is cleared before start so the new pass is not cut short at once.
        mMergeCopyDevices = new ArrayList<Device>(mCopyAllDevices);
        mMergeCurrentDevices = new ArrayList<Device>(mAllDevices);
        mThread = new Thread(mRunnable);
        isInterruptThread = false;
        mThread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for onEventMainThread delivery; onDestroy unregisters, so the two calls must
        // stay paired.
        EventBus.getDefault().register(this);
        animationSetIn = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.device_menu_in);
        animationSetOut = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.device_menu_out);
        // Makes the first timer fetch use the fixed-bounds request, because the map has no usable
        // bounds yet.
        isFirstShow = true;
        // Status bar height, used below to push the top view and the map controls below the status
        // bar.
        statusBarNum = ImmersionBar.getStatusBarHeight(this);
        initView();
        mMap = new Map();
        // Creates the map inside the R.id.map container; onMapReady is called later through the
        // callback set next, and the timer's fetches need the map.
        mMapView = mMap.getMap(mMainActivity, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        // Starts the countdown now; onMapReady calls onHiddenChanged(false), which restarts it
        // once the map is usable.
        initTask();
        rePaddingMapControlView();
        // Replaces the padding that rePaddingMapControlView just set on mLlTopView with a plain
        // status-bar top padding.
        mLlTopView.setPadding(0, statusBarNum, 0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapControlView.getLayoutParams();
        // Adds the status bar height to the existing top margin instead of replacing it, so the
        // layout's own margin is kept.
        layoutParams.topMargin += statusBarNum;
        mMapControlView.setLayoutParams(layoutParams);
        mMapControlView.setOutSizeWidge(zoom_in, zoom_out, location, locate_immediately);

        String userType = SharedPre.getInstance(requireContext().getApplicationContext()).getUserType();
        // getGasShow is called 500 ms after setup instead of right away.
        new Handler().postDelayed(() -> getGasShow(), 500);
        // Users of type USER_CAN_ADD_DEVICE never see the query layout in the map controls.
        if (userType.equals(USER_CAN_ADD_DEVICE)) {
            mMapControlView.getLlQurryLay().setVisibility(View.GONE);
        }
    }

    /**
     * 车机是否显示加油
     */
    private void getGasShow() {

        // Every user id except the one compared here sends IsShowGas; its reply, handled in
        // onEventMainThread, toggles the fuel banner and the fuel icon.
        if (!sharedPre.getUserID().equals("13100")) {

            mSProxy.Method("IsShowGas");
        }
    }

    // Called from the image loader once a network icon arrives. It finds the marker whose extra
    // "marker" value equals imei and swaps in the redrawn view, stopping at the first match.
    private void handlerMarkerImg(String imei, MarkerView makerView) {
        for (int i = 0, max = allMarkerList.size(); i < max; i++) {
            MyMarker mMarker = allMarkerList.get(i);
            if (getMarkerStringExtraInfo(mMarker).equals(imei)) {
                mMarker.setIcon(new MyBitmapDescriptor(makerView));
                break;
            }
        }
    }

    // Starts a fresh countdown task. A cancelled TimerTask cannot be scheduled again, so any old
    // task is cancelled and replaced.
    private void initTask() {
        if (mTask != null) {
            stopTimeTask();
            mTask = null;
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Timer threads must not touch views, so each tick runs on the UI thread; the
                // isDetached check drops ticks that arrive after the fragment has been detached.
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDetached()) {
                            return;
                        }
                        // At zero the task cancels itself, sends case 0 to fetch devices and case
                        // 3 to start a new task. Trace: from 20, 20 ticks reach 0, the 21st
                        // fetches, and case 3 resets the count to 20 through stopTimeTask, giving
                        // a fetch about every 20 seconds.
                        if (mInterval <= 0) {
                            mTask.cancel();
                            mInterval = 20;
                            log("TimerTask" + mInterval);
                            sendMsg(0);
                            sendMsg(3, 0);
                        }
                        mInterval--;
                    }
                });
            }
        };
        // First tick at once, then one tick per second on mTimer.
        mTimer.schedule(mTask, 0, 1000);
    }

    @SuppressLint("CheckResult")
    private void initView() {
        mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mSearchAddr.getPaint().setAntiAlias(true); // 抗锯齿
        mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
        tvTrace.setText(mLanguageUtil.getString("common_trace"));
        mMapControlView.setMap(mMap, false);
        // Location button handler. The fine-location permission is requested on every tap; a grant
        // leads to the toggle below, and a refusal opens a dialog that links to this app's system
        // settings page.
        mMapControlView.setLocationCallback(() -> {
            BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbdw_rcwzqh");
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            rxPermissions
                    .requestEach(permissions)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            long clickTime = System.currentTimeMillis();
                            // Debounce: the action runs only if more than 500 ms have passed since
                            // the previous tap, for example a tap at 1000 ms after one at 600 ms
                            // is ignored.
                            if (clickTime - mLastClickTime > 500) {
                                // The second tap after a fit returns to the user's own position
                                // and clears the flag, so taps alternate between the two views.
                                if (switchFlag) {
                                    mMap.location(GlobalData.getLatLng());
                                    switchFlag = false;
                                } else {
                                    // With more than 50 devices, markers are redrawn from the
                                    // accumulated copy so every device fetched so far is shown and
                                    // fitted; with no copied points the map centers on the user
                                    // instead.
                                    if (mIsNeedChangeMapListen) {
                                        if (mCopyPoints.size() > 0) {
                                            refreshMaker(mCopyPoints, mCopyAllDevices);
                                            setAllinVisibleRange(mCopyPoints);
                                        } else {
                                            mMap.location(GlobalData.getLatLng());
                                            switchFlag = true;
                                        }
                                    } else {
                                        // With 50 devices or fewer, the current region list
                                        // already holds them all, so only the camera is fitted to
                                        // mPoints.
                                        setAllinVisibleRange(mPoints);
                                    }
                                }
                            }
                            mLastClickTime = clickTime;
                        } else {
                            if (permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage(getResources().getString(R.string.get_access_find_location_permission))
                                        .setTitle(LanguageUtil.getInstance().getString("warning"))
                                        .setIcon(R.drawable.logo)
                                        .setPositiveButton(LanguageUtil.getInstance().getString("toseting"), /*"去设置"*/
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // 打开本应用的系统设置页
                                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                        intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                                                        startActivity(intent);
                                                    }
                                                })
                                        .setNegativeButton(getResources().getString(R.string.no_thanks),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                // The dialog cannot be dismissed by tapping outside; one of its
                                // two buttons must be chosen.
                                builder.setCancelable(false);
                                builder.create().show();
                            }
                        }
                    });
        });
        mLoadingView.setNetworkRetryListener(this);
        // The account button has three forms: an add-device icon for user type "3", an
        // account-switch icon for users whose parent flag is "1", and hidden for everyone else.
        if (SharedPre.getInstance(requireActivity().getApplicationContext()).getUserType().equalsIgnoreCase
                (USER_CAN_ADD_DEVICE)) {
            mMapControlView.getmAccountSwitch().setBackgroundResource(R.drawable.main_adddevice);
        } else if (SharedPre.getInstance(requireActivity().getApplicationContext()).getUserParentFlag().equalsIgnoreCase(USER_CAN_CHANGE_ACCOUNT)) {
            mMapControlView.getmAccountSwitch().setBackgroundResource(R.drawable.account_swich);
        } else {
            mMapControlView.getmAccountSwitch().setVisibility(View.GONE);
        }
        // The click repeats the same user-type checks, so the action matches the icon. Trial
        // accounts get a no-permission toast instead of either screen.
        mMapControlView.getmAccountSwitch().setOnClickListener(v -> {
            if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {
                if (Functions.isTasteAccount(getActivity())) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }
                startActivity(DeviceAddActivity.class);
            } else {
                if (SharedPre.getInstance(getMainActivity()).getUserParentFlag().equalsIgnoreCase
                        ("1")) {
                    if (Functions.isTasteAccount(getActivity())) {
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                        return;
                    }
                    BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_qhyh_an");
                    startActivity(SwitchUserActivity.class, REQUESTCODE);
                }
            }
        });
        mMapControlView.getIv_search().setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from SwitchUserActivity with RESULTCODE resets state. The isFirst and
        // isFirstShow flags make the next timer fetch use fixed bounds and then fit the camera to
        // the new account's devices.
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            isFirst = true;
            isFirstShow = true;
            mCurrentDevice = null;
            // The map and lists are cleared only while the map exists.
            if (mMap != null && !mMap.isNull()) {
                mMap.clear();
                mPoints.clear();
                mAllDevices.clear();
            }
            String userNickName = data.getStringExtra("nickname");
            if (userNickName != null) {
                getNavigation().setNavTitle(userNickName);
            }

            // Closing the panel and clearing isAlpha means no marker of the new account starts
            // dimmed.
            hideBottomMenu();
            isAlpha = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mMainActivity is set only when the host is a MainActivity; for any other host it stays
        // null.
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
        sharedPre = SharedPre.getInstance(requireActivity().getApplicationContext());
        sharedPre = SharedPre.getInstance(activity);
    }

    // Bound through the xUtils OnClick annotation to the listed view ids and also set directly as
    // the search icon's listener; the switch picks the action by view id.
    @Override
    @OnClick({2131296661, 2131298052, 2131298049, 2131297404, 2131297240, 2131297922, 2131299006, 2131299007,
            2131299008, 2131299009, 2131299581, 2131299583, 2131298007, 2131298006, 2131296874, 2131299032, 2131298280,
            2131298295, 2131299204, 2131298517})
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation:
                BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "dh");
                // mDevice holds WGS-84 coordinates from the last GetCarDetail reply; they are
                // converted with wgs2gcj before being handed to the navigation app list.
                double[] gcj02 = MyLatLng.wgs2gcj(Double.parseDouble(mDevice.lat),
                        Double.parseDouble(mDevice.lng));
                ActivityUtils.showNavigationListview(gcj02[0], gcj02[1], getActivity());
                break;
            case R.id.main_home_foot_see_addr:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbxq_ckdz");
                // A device with no coordinates cannot be geocoded, so the no-address text is shown
                // at once.
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() ||
                        mCurrentDevice.lng.isEmpty()) {
                    mSearchAddr.setVisibility(View.GONE);
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                // latLng is filled lazily with the same gpsConversion that refreshMaker uses.
                if (mCurrentDevice.latLng == null) {
                    mCurrentDevice.latLng = new MyLatLng(mCurrentDevice.latitudeAsDouble(),
                            mCurrentDevice.longitudeAsDouble());
                    mCurrentDevice.latLng = mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
                }
                mSearchAddr.setVisibility(View.GONE);
                mAddress.setVisibility(View.VISIBLE);
                // With no cached address, a "loading" text is shown, case 2 is scheduled 10
                // seconds later as a timeout, and the geocoder is called with "lat,lng".
                // onGetAddress accepts the reply only if that string still matches the current
                // device.
                if (mCurrentDevice.locDesc.isEmpty()) {
                    mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    sendMsg(2, 10 * 1000);
                    ConnectServiceImpl.geocoderForGoogle(mCurrentDevice.lat + "," + mCurrentDevice.lng,
                            this, (RxAppCompatActivity) getActivity());
                } else {
                    mAddress.setText(mCurrentDevice.locDesc);
                }
                break;
            case R.id.main_home_foot_orbit:
                BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "gj");
                Bundle data = new Bundle();
                data.putString("imei", mCurrentDevice.imei);
                data.putString("devicename", mCurrentDevice.deviceName);
                data.putString("icon", mCurrentDevice.icon);
                data.putString("tripflag", mDevice.tripFlag);
                data.putString("defPosType", mCurrentDevice.getDefPosType());
                data.putInt("supportPosType", mCurrentDevice.getSupportPosType());
                data.putString("isobd", mCurrentDevice.isOBDflag);
                startActivity(DevicePointActivity.class, data);
                break;
            case R.id.more:
                // mCurrentDeviceSmartInfo is cleared by showDeviceInfo and set only by the
                // GetSmartInfoAndSim reply, so the more screen waits until that reply has arrived.
                if (mCurrentDeviceSmartInfo == null) {
                    ToastUtil.showToast("网络较慢，请稍后重试");
                    return;
                }
                //初始化设备基础数据
                Device mDeviceParam = new Device();
                mDeviceParam.icon = mDevice.icon;
                mDeviceParam.consoleFlag = mDevice.consoleFlag;
                mDeviceParam.deviceName = mDevice.deviceName;
                mDeviceParam.status = mDevice.status;
                mDeviceParam.isSleep = mDevice.isSleep;
                mDeviceParam.imei = mDevice.imei;
                mDeviceParam.posType = mDevice.posType;
                mDeviceParam.speedType = mDevice.speedType;
                mDeviceParam.mcType = mDevice.mcType;
                mDeviceParam.lng = mDevice.lng;
                mDeviceParam.lat = mDevice.lat;
                mDeviceParam.tripFlag = mDevice.tripFlag;
                mDeviceParam.activationFlag = mDevice.activationFlag;
                mDeviceParam.expireFlag = mDevice.expireFlag;
                mDeviceParam.recordFlag = mDevice.recordFlag;
                mDeviceParam.isBind = mDevice.isBand;
                mDeviceParam.isOBDflag = mDevice.isOBDflag;
                mDeviceParam.rmonFlag = mDevice.rmonFlag;
                mDeviceParam.rvcFlag = mDevice.rvcFlag;
                mDeviceParam.photoFlag = mDevice.photoFlag;
                mDeviceParam.sim = mDevice.sim;
                mDeviceParam.cameraFlag = mDevice.cameraFlag;
                mDeviceParam.videoFlag = mDevice.videoFlag;
                mDeviceParam.supportPosType = mDevice.supportPosType;
                mDeviceParam.defPosType = mDevice.defPosType;
                mDeviceParam.isSupportUBI = mDevice.isSupportUBI;
                mDeviceParam.iccid = mDevice.iccid;
                // simType arrives as a string and is stored as an int here, so it must hold a
                // number.
                mDeviceParam.simType = Integer.parseInt(mDevice.simType);
                mDeviceParam.isOpenRAI = mDevice.isOpenRAI;
                //增加智能服务新增的参数
                mDeviceParam.smartTime = mCurrentDeviceSmartInfo.smartTime;
                mDeviceParam.simExpiration = mCurrentDeviceSmartInfo.simExpiration;
                mDeviceParam.simFlag = mDevice.simFlag;
                mDeviceParam.videoButtonFlag = mDevice.videoButtonFlag;
                mDeviceParam.userId = mDevice.userId;
                mDeviceParam.isAudioOnline = mDevice.isAudioOnline;
                BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "gd");
                Bundle moreBundle = new Bundle();
                moreBundle.putSerializable("device", mDeviceParam);
                // getDeviceList also clears the map fields on the Device objects in mAllDevices,
                // because the list it builds holds the same objects.
                moreBundle.putSerializable("arraylist", getDeviceList());
                startActivity(MoreOperationActivity.class, moreBundle);
                break;
            case R.id.detail:
                BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "xq");
                Bundle extrasDetail = new Bundle();
                extrasDetail.putString("imei", mCurrentDevice.imei);
                startActivity(DeviceDetailActivity.class, extrasDetail);
                break;
            case R.id.bottom_panel_close:

                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbxq_ymgban");
                isAlpha = false;
                resetMarkerAlpha();
                hideBottomMenu();
                break;
            case R.id.home_close_top_ad:
                lineADLayout.setVisibility(View.GONE);
                break;
            case R.id.linear_ad_click:
                // The ad URL is opened only when cached ad data exists and a non-empty URL was
                // stored by getADdata.
                if (FileSaveUtil.getObject(getMainActivity()) == null) {
                    return;
                }
                if (sharedPre.getHomeDialogAdUrl() != null && !sharedPre.getHomeDialogAdUrl().equals("")) {
                    Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                    intent.putExtra("mUrl", sharedPre.getHomeDialogAdUrl());
                    intent.putExtra("clear", true);
                    startActivity(intent);
                }
                break;
            case R.id.zoom_in:
                mMapControlView.zoomInClick();
                break;
            case R.id.zoom_out:
                mMapControlView.zoomOutClick();
                break;
            case R.id.locate_immediately:
                mMapControlView.locateImmediatelyClick();
                break;
            case R.id.location:
                mMapControlView.locationClick();
                break;

            case R.id.iv_sousuo:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbss_tb");
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 2);
                startActivity(DeviceSearchActivity.class, bundle1);
                break;
            case R.id.rennewBt:
                BuryingPointUtils.onSmartServiceEvent(getActivity(),
                        "c_app_tqzx_dw_znfw_ljxf", "xftky", "ljxf");
                // Builds the router payload for WebViewActivityV2 with routerName "pay" and the
                // analytics source fields, then serializes it with Gson; the device imei goes in
                // the "encoding" extra.
                RouterData.Params params = new RouterData.Params();
                RouterData.SmartServiceParams smartServiceParams = new RouterData.SmartServiceParams();
                smartServiceParams.clickSource = "c_app_tqzx_dw_znfw_ljxf";
                smartServiceParams.source = "xftky";
                params.noticeType = "8";

                RouterData data1 = new RouterData();
                data1.routerName = "pay";
                data1.params = params;
                data1.smartServiceParams = smartServiceParams;

                String data2 = new Gson().toJson(data1);
                Intent intent11 = new Intent(getActivity(), WebViewActivityV2.class);
                intent11.putExtra("isLocalRnTest", false);
                intent11.putExtra("routerData", data2);
                intent11.putExtra("encoding", mCurrentDevice.imei);
                startActivity(intent11);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_device_bottom_menu_renewal:
                PlatformServiceActivity.start(requireActivity(), mCurrentDevice.deviceName, mCurrentDevice.imei,
                        mCurrentDevice.activeTime, mCurrentDevice.expirationTime);
                break;
            case R.id.tv_sim_card:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_location_sim");
                // A progress dialog stays up until the AppSimEntrance reply with caller
                // "HomeFragment.onClick" arrives in onEventMainThread, which closes it.
                showProgressDialog("加载中");
                mSProxy.Method("AppSimEntrance", mDevice.imei);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.device_home_menu_viewpager_page, null);
        // Created here, before onActivityCreated runs initView, because the location callback set
        // there uses it.
        rxPermissions = new RxPermissions(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // isPause is set first so event handling that checks it stops taking device replies, then
        // the timers, the fuel phone dialog's countdown too, are stopped for good before the map is
        // destroyed.
        isPause = true;
        stopTimeTask();
        mTimer.cancel();
        if (timer != null) timer.cancel();
        mMap.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityUtils.destroyNavigationListView();
    }

    // Receives every EventBus model on the main thread and dispatches on flag and caller. The
    // first handlers run even while the fragment is hidden or paused; the block further down runs
    // only while it is visible and resumed.
    public void onEventMainThread(EventBusModel eventBusModel) {
        // The unchecked suggestion count becomes a red-dot event of type 9 when above zero and
        // type 10 otherwise; the reply also records whether the user is a Tuqiang user.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetSuggestionUnCheckNumberNew"))) {
            if (eventBusModel.getData() != null) {
                if (eventBusModel.getData().code == 0) {
                    CustomServiceBean mCustomServiceBean = (CustomServiceBean) eventBusModel.getData().getData();
                    if (mCustomServiceBean.getUnCheckNumber() > 0) {
                        EventBusModel showRedDotEventBusModule = new EventBusModel(9);
                        showRedDotEventBusModule.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                        showRedDotEventBusModule.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                        EventBus.getDefault().post(showRedDotEventBusModule);
                    } else {
                        EventBusModel showRedDotEventBusModule = new EventBusModel(10);
                        showRedDotEventBusModule.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                        showRedDotEventBusModule.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                        EventBus.getDefault().post(showRedDotEventBusModule);
                    }
                    GlobalData.putIsTuqiangUser(mCustomServiceBean.isTuqiangUser());
                }
            }
        }
        // The system-message status maps the same way: true posts type 11 and false posts type 12,
        // each with the JPushReceiver flag and caller.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetSystemMsgStatus"))) {
            if (eventBusModel.getData().code == 0) {
                boolean status = (boolean) eventBusModel.getData().getData();
                if (status) {
                    EventBusModel showRedDotEventBusModule = new EventBusModel(11);
                    showRedDotEventBusModule.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                    showRedDotEventBusModule.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                    EventBus.getDefault().post(showRedDotEventBusModule);
                } else {
                    EventBusModel showRedDotEventBusModule = new EventBusModel(12);
                    showRedDotEventBusModule.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                    showRedDotEventBusModule.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                    EventBus.getDefault().post(showRedDotEventBusModule);
                }
            }

        }

        // An external "isAlpha" event deselects the device, closes the panel and makes the next
        // fetch start from fixed bounds again.
        if (eventBusModel.flag.equalsIgnoreCase("isAlpha")) {
            isAlpha = false;
            isFirst = true;
            isFirstShow = true;
            hideBottomMenu();
        }
        //车机是否显示加油
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("IsShowGas")) && eventBusModel.getCode() == 0) {
            // The same reply drives both the top fuel banner and the animated fuel icon.
            GasActivity gasActivity = (GasActivity) eventBusModel.getData().getData();
            boolean cheJi = gasActivity.isShowLogo();
            showOilH5Activity(gasActivity);
            showOilFun(cheJi);
        }

        // Device-related replies are ignored while the fragment is hidden or paused; the timer is
        // stopped then as well, so replies from earlier requests are simply dropped.
        if (!isHidden() && !isPause) {
            if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetCarList"))) {
                PackageModel data = eventBusModel.getData();
                if (eventBusModel.getCode() == 0) {
                    // Markers are redrawn one second later by case 1, which runs after this
                    // handler has replaced mAllDevices.
                    sendMsg(1, 1000);
                    // An empty total leaves the flag false; otherwise the total is parsed, for
                    // example "120" gives true and "30" gives false.
                    mIsNeedChangeMapListen = !"".equals(data.dataTotalRows) && Integer.parseInt(data
                            .dataTotalRows) > 50;
                    isFirstIn = false;
                    // An empty result still keeps the selected device while the panel is open, so
                    // its marker does not vanish under the panel.
                    if (data.isNullRecord) {
                        mAllDevices = new ArrayList<Device>();
                        if (panel_layout.getVisibility() == View.VISIBLE) {
                            mAllDevices.add(mCurrentDevice);
                        }
                    } else {
                        mAllDevices = (List<Device>) data.getData();
                        // Devices without coordinates, or whose smartNum is zero or less, are
                        // dropped. A null smartNum passes, so a device is dropped only when the
                        // server sends that value.
                        for (Iterator<Device> it = mAllDevices.iterator(); it.hasNext(); ) {
                            Device device = it.next();
                            if (device.lat == null || device.lat.isEmpty() || device.lng == null || device
                                    .lng.isEmpty() || (device.smartNum != null &&
                                    Integer.parseInt(device.smartNum) <= 0)) {
                                it.remove();
                            }
                        }
                        // When the open panel's device is not in the new region, it is appended so
                        // it stays on the map and keeps its details up to date.
                        if (panel_layout.getVisibility() == View.VISIBLE) {
                            boolean find = false;
                            for (Iterator<Device> it = mAllDevices.iterator(); it.hasNext(); ) {
                                Device device = it.next();
                                if (mCurrentDevice != null && !mCurrentDevice.imei.equalsIgnoreCase(device.imei)) {
                                    continue;
                                }
                                find = true;
                                break;
                            }

                            if (!find) {
                                mAllDevices.add(mCurrentDevice);
                            }
                        }

                        // Only with more than 50 devices is the copy kept: the first reply after a
                        // fresh start is snapshotted, and later replies are merged on a background
                        // thread.
                        if (mIsNeedChangeMapListen) {
                            if (isCopyAllDevice) {
                                mCopyAllDevices.clear();
                                mCopyAllDevices.addAll(mAllDevices);
                                isCopyAllDevice = false;
                                getCopyDevicePoints();
                            } else {
                                updateSomeDeviceInfo();
                            }
                        }

                        // While the panel is open, every fetch cycle re-requests the selected
                        // device's details and platform-service status, so the panel refreshes
                        // about every 20 seconds.
                        if ((panel_layout.getVisibility() == View.VISIBLE)) {
                            if (mCurrentDevice == null || TextUtils.isEmpty(mCurrentDevice.locDesc)) {
                                mSearchAddr.setVisibility(View.VISIBLE);
                                mAddress.setVisibility(View.GONE);
                            }
                            if (mCurrentDevice != null && mCurrentDevice.imei != null) {
                                mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
                                mSProxy.Method("CheckAppPlatformService", mCurrentDevice.imei, "");
                            }
                        }
                    }
                } else {
                    showToast(RetCode.getCodeMsg(getActivity(), eventBusModel.getCode()));
                }
            } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetCarList"))) {
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            }

            // Only replies whose caller contains "HomeFragment" are used, so detail requests from
            // other screens do not overwrite this panel.
            if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetCarDetail"))
                    && eventBusModel.caller.contains("HomeFragment")) {
                PackageModel data = eventBusModel.getData();
                if (eventBusModel.getCode() == 0) {
                    if (!data.isNullRecord) {
                        DeviceDetail tDevice = (DeviceDetail) data.getData();
                        LogUtil.d("csy===获取vDevice:" + tDevice.rvcFlag + "=photoFlag:" + tDevice
                                .photoFlag +
                                "==Camera flag:" + tDevice.cameraFlag + "==V:" + tDevice.videoFlag);
                        mDevice = tDevice;
                        setBottomText(tDevice);
                        // A status of "2" skips recentering here; any other status centers the map
                        // on the selected device's converted position.
                        if (!tDevice.status.equalsIgnoreCase("2")) {
                            setMarkerCenter(mCurrentDevice.latLng);
                        }
                    } else {
                        mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                    }
                } else {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                }
            } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetCarDetail"))
                    && eventBusModel.caller.contains("HomeFragment")) {
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
            }


            // The SIM type decides the outcome: missing, not obtained (a service dialog when a
            // phone number is given), or cancelled each only inform the user, and any other type
            // opens PayActivity with the card's ICCID.
            if (eventBusModel.flag.equals(C.message.getSuccessFlag("AppSimEntrance")) && eventBusModel.caller.equals("HomeFragment.onClick")) {
                closeProgressDialog();
                PackageModel dataModel = eventBusModel.getData();
                if (dataModel.code == 0 && !dataModel.isNullRecord) {
                    SimCardBean simCardBean = (SimCardBean) dataModel.getData();
                    BuryingPointUtils.onDeviceEvent(getActivity(), buryingSourceStr, "llk");
                    Bundle bundle = new Bundle();
                    if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_NOT_EXIST)) {
                        showToast("未检测到流量卡");
                    } else if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_NOT_OBTAINED)) {
                        if (!TextUtils.isEmpty(simCardBean.getServiceTel())) {
                            SmartServiceDialog smartServiceDialog = new SmartServiceDialog(getActivity(), true, simCardBean.getServiceTel());
                            smartServiceDialog.setCanceledOnTouchOutside(false);
                            smartServiceDialog.show();
                        } else {
                            showToast("此功能尚未开放");
                        }
                    } else if (simCardBean.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_CANCELED)) {
                        showToast("流量卡已销号");
                    } else {
                        bundle.putString("simNo", simCardBean.getSimInfo().getIccid());
                        bundle.putString("sim_type", simCardBean.getSimType());
                        startActivity(PayActivity.class, bundle);
                    }
                }
            }
            // The smart-info reply is accepted only for the request sent by showDeviceInfo; it
            // both enables the more screen and updates the renewal banner.
            if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetSmartInfoAndSim"))
                    && eventBusModel.caller.equals("HomeFragment.showDeviceInfo")) {
                PackageModel dataModel = eventBusModel.getData();
                if (dataModel.code == 0) {
                    mCurrentDeviceSmartInfo = (SmartInfoAndSimBean) dataModel.getData();
                    setSmartServiceInfo();
                }
            }

            if (eventBusModel.flag
                    .equals(C.message.getSuccessFlag("SendSmsValidCode"))) {
                if (Objects.requireNonNull(eventBusModel.getData()).code == 0) {
                    ToastUtil.showToastInCenter(getContext(), "验证码已发送");
                } else {
                    ToastUtil.showToastInCenter(getContext(), RetCode.getCodeMsg(getContext(), eventBusModel.getCode()));
                }
            } else if (eventBusModel.flag.equals(C.message
                    .getFailureFlag("SendSmsValidCode"))) {
                ToastUtil.showToastInCenter(getContext(), mLanguageUtil.getString("common_check_net_hint"));
            }
            // On success the entered phone is stored on the global user, so the fuel icon's phone
            // check passes afterwards. On failure the server's "msg" field is read from the raw
            // JSON and shown.
            if (eventBusModel.flag.equals(C.message.getSuccessFlag("EditUserPhone"))) {
                closeProgressDialog();
                if (eventBusModel.getCode() == 0) {
                    GlobalData.getUser().phone = imprimePhone;
                    if (timer != null) {
                        timer.cancel();
                        time = 60;
                    }
                    if (improvePhoneDialog != null && improvePhoneDialog.isShowing()) {
                        improvePhoneDialog.dismiss();
                    }
                    startActivity(GasStationsActivity.class);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(eventBusModel.json);
                        String msg = jsonObject.getString("msg");
                        ToastUtil.showToastInCenter(getContext(), msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The renewal button is shown only when the reply holds a non-null record with
            // checkResult 1; any failure or other result hides it.
            if (eventBusModel.flag.equals(C.message.getSuccessFlag("CheckAppPlatformService")) &&
                    eventBusModel.caller.contains(HomeFragment.class.getSimpleName())) {
                if ((eventBusModel.getCode() == 0) && !(eventBusModel.getData().isNullRecord)) {
                    PlatformServiceEntity data = (PlatformServiceEntity) eventBusModel.getData().getData();
                    if (data != null && data.getCheckResult() == 1) {
                        tvDeviceBottomMenuRenewal.setVisibility(View.VISIBLE);
                    } else {
                        tvDeviceBottomMenuRenewal.setVisibility(View.GONE);
                    }
                } else {
                    tvDeviceBottomMenuRenewal.setVisibility(View.GONE);
                }

            } else if (eventBusModel.flag.equals(C.message.getFailureFlag("CheckAppPlatformService")) &&
                    eventBusModel.caller.contains(HomeFragment.class.getSimpleName())) {
                tvDeviceBottomMenuRenewal.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetAddress(String address, String latlnt) {
        // The key is built the same way as the geocoder request string; it stays empty when latLng
        // was never set, and then no reply matches it.
        String latlntCurrent = "";
        if (mCurrentDevice != null && mCurrentDevice.latLng != null) {
            latlntCurrent = mCurrentDevice.lat + "," + mCurrentDevice.lng;
        }
        // Replies for another device, or for an older position, are ignored, so a slow geocoder
        // cannot show the wrong address.
        if (!address.isEmpty() && latlntCurrent.equals(latlnt)) {
            if (mCurrentDevice != null) {
                mCurrentDevice.locDesc = address;
            }
            mSearchAddr.setVisibility(View.GONE);
            mAddress.setVisibility(View.VISIBLE);
            mAddress.setText(address);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the countdown and showing restarts it with an immediate fetch, so no
        // requests are sent while another tab is in front.
        isHidden = hidden;
        if (!hidden) {
            if (mMapView != null) {
                mMapView.setVisibility(View.VISIBLE);
            }
            // Before the map exists only visibility is updated; onMapReady calls this method again
            // once the map can be used.
            if (mMap.isNull()) {
                return;
            }
            initTask();
            log("onHiddenChanged" + mInterval);
            sendMsg(0);
            mTvLineADcontent.requestFocus();
        } else {
            if (mMapView != null) {
                mMapView.setVisibility(View.INVISIBLE);
            }
            stopTimeTask();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapReady() {
        // The map is attached to the controls again now that it is ready, with burying source 1
        // for their analytics.
        mMapControlView.setMap(mMap, false);
        mMapControlView.setBuryingSource(1);

        mMap.setOnMapStatusChangeCallBack(this);
        mMap.setOnMapLoadedCallback(() -> log("onMapLoaded" + mInterval));
        mMap.setOverlookingGesturesEnabled(false);
        // Reuses the show path to start the countdown and send the first fetch now that the map
        // exists.
        onHiddenChanged(false);
        if (!(GlobalData.getLatLng().latitude + "").equals("39.915168") && !(GlobalData.getLatLng()
                .longitude + "").equals("116.403875")) {
            mMap.location(GlobalData.getLatLng());
        } else {
            // Otherwise a one-off location lookup is made, and the map centers once it stores the
            // result in GlobalData.
            new MyLocation(getActivity(), (lng, address) -> {
                lng.address = address;
                GlobalData.setLatLng(lng);
                mMap.location(GlobalData.getLatLng());
            }).onLocation();
        }

        // Turns on the user's own location layer; later fixes arrive in onLocationResult and
        // update GlobalData.
        mMap.myLocation();
        mMap.setOnLocationListener(this);
        mMap.setIsShowPhone(true);

        // Each marker's extra bundle carries the device imei under "marker"; the value "1" is
        // skipped.
        mMap.setOnMarkerClickListener(marker -> {
            String imei = marker.getExtraInfo().getString("marker");
            if (imei != null && !imei.equals("1")) {
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_dw_sbxq_djsb");
                // Tapping the device already open in the panel does nothing, which avoids a second
                // set of detail requests.
                if (mCurrentDevice != null && panel_layout.getVisibility() == View.VISIBLE && imei
                        .equalsIgnoreCase(mCurrentDevice.imei)) {
                    return false;
                } else {
                    // One pass opens the tapped device and dims every other device's marker, with
                    // removeToTop applied to each dimmed marker.
                    for (int i = 0, max = mAllDevices.size(); i < max; i++) {
                        Device device = mAllDevices.get(i);
                        if (device.imei.equals(imei)) {
                            showDeviceInfo(device);
                        } else {
                            if (device.marker != null) {
                                device.marker.setAlpha(MARKER_ALPHA);
                                device.marker.removeToTop();
                            }
                        }
                    }
                    isAlpha = true;
                }
            }
            return false;
        });
        if (!mMap.isNull()) {
            mMap.hideZoomControls();
        }
    }

    @Override
    public void onMapStatusChange(MapChange arg0) {
        // Camera moves may be reported often; each one only posts message 0 so the zoom controls
        // update on the main looper.
        mapHandler.sendEmptyMessage(0);
    }

    @Override
    public void onMapStatusChangeFinish(MapChange mapStatus) {
        // Only logs while the map exists and more than 50 devices are known; moving the map does
        // not trigger a fetch, so the next timer cycle picks up the new bounds.
        if (!mMap.isNull() && mIsNeedChangeMapListen) {
            log("onMapStatusChangeFinish" + mInterval);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapChange mapStatus) {
    }

    @SuppressLint("SetTextI18n")
    public void setSmartServiceInfo() {
        // A null smartNum hides the renewal banner; 0 to 3 shows the days left, for example 2
        // gives "智能服务仅剩2天…"; negative values show the expired text; anything above 3 hides it.
        if (mCurrentDeviceSmartInfo.smartNum == null) {
            renewLay.setVisibility(View.GONE);
        } else {
            if (mCurrentDeviceSmartInfo.smartNum >= 0 && mCurrentDeviceSmartInfo.smartNum <= 3) {
                renewLay.setVisibility(View.VISIBLE);
                //设置值
                rennewTitle.setText("智能服务仅剩" + mCurrentDeviceSmartInfo.smartNum + "天，提醒您即时充值");
            } else if (mCurrentDeviceSmartInfo.smartNum < 0) {
                renewLay.setVisibility(View.VISIBLE);
                //设置值
                rennewTitle.setText("智能服务已过期，提醒您即时充值");
            } else {
                renewLay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // The retry repeats only the detail and platform-service requests for mCurrentDevice, not
        // the smart-info request.
        getDeviceDetail();
    }

    @Override
    public void onPause() {
        // Pausing stops the countdown so no fetch is sent in the background; onResume restarts it.
        mMap.onPause();
        stopTimeTask();
        isPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        mMap.onResume();
        // Restarts the countdown only after a real pause while visible. On the first resume
        // isPause is still false, so onMapReady starts it instead.
        if (isPause && !isHidden) {
            initTask();
            log("onResume" + mInterval);
            sendMsg(0);
        }
        isPause = false;
        super.onResume();
        // The message-status check runs on every resume; its reply posts red-dot event 11 or 12.
        mSProxy.Method("GetSystemMsgStatus", GlobalData.getUser().id);
    }

    /**
     * 处理定时消息：0 拉取设备列表，1 刷新标记，2 地址超时，3 重启定时任务，7 显示顶部广告栏
     */
    @Override
    protected void msgManagement(int what) {
        // Handles the codes sent with sendMsg in this class: 0 fetch, 1 redraw, 2 address timeout,
        // 3 restart countdown, 7 top ad bar.
        super.msgManagement(what);
        switch (what) {
            case 0:
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    // The first fetch uses fixed corner coordinates because the map has no bounds
                    // yet; every later fetch uses the visible region. It also marks the copy list
                    // for a fresh snapshot.
                    if (isFirstShow) {
                        isCopyAllDevice = true;
                        getCarList("69.88503", "136.09885", "-26.690174", "71.55666");
                        isFirstShow = false;
                    } else {
                        getDeviceListInfo();
                    }
                }
                break;
            case 1:
                refreshMaker(mPoints, mAllDevices);
                // The camera is fitted only after a fresh start or an account switch, so later
                // refreshes leave the user's pan and zoom alone.
                if (isFirst && !mMap.isNull()) {
                    setAllinVisibleRange(mPoints);
                }
                break;
            case 2:
                // The address timeout does nothing if the geocoder reply has already arrived.
                if (!TextUtils.isEmpty(mCurrentDevice.locDesc)) {
                    return;
                }
                mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                mSearchAddr.setVisibility(View.GONE);
                break;
            case 3:
                initTask();
                break;
            case 7:
                lineADLayout.setVisibility(View.VISIBLE);
                mTvLineADcontent.setText(String.valueOf(what));
                mTvLineADcontent.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * 按当前可视区域（向外扩大）请求设备列表
     */
    public void getDeviceListInfo() {
        // With no network a toast is shown and nothing is sent; the next timer tick tries again.
        if (Functions.getNetworkState(getMainActivity()) == 0) {
            showToast(mLanguageUtil.getString("protocol_network_none"));
            return;
        }
        // Every link down to the map status bounds must exist, or no request is sent for this
        // cycle.
        if (!mMap.isNull() && mMap.getProjection().mProjection != null && mMap.getMainMap().getMapStatus() != null
                && mMap.getMainMap().getMapStatus().bound != null) {
            mNortheast.mLatLng = mMap.getLatLngBounds().mLatLngBounds.northeast;
            mSouthwest.mLatLng = mMap.getLatLngBounds().mLatLngBounds.southwest;
            MyAngleLatLng northeastAngleLatLng = new MyAngleLatLng(mNortheast.mLatLng.longitude,
                    mNortheast.mLatLng.latitude);
            // The northeast corner is pushed along 45 degrees and the southwest corner along 225
            // degrees, both by 10.0 through getEnlargeLatLng, so the request covers more than the
            // screen.
            MyAngleLatLng enlargedNortheast = northeastAngleLatLng.getEnlargeLatLng(northeastAngleLatLng, 10.0, 45.0);
            MyAngleLatLng southwestAngleLatLng = new MyAngleLatLng(mSouthwest.mLatLng.longitude,
                    mSouthwest.mLatLng.latitude);
            MyAngleLatLng enlargedSouthwest = southwestAngleLatLng.getEnlargeLatLng(southwestAngleLatLng, 10.0, 225.0);
            MyLatLng northeast = new MyLatLng(enlargedNortheast.getLat(), enlargedNortheast.getLng());
            // Both corners are converted from map coordinates back to the GPS form used by device
            // positions before being sent.
            northeast = northeast.convertBaiduToGPS(northeast);
            MyLatLng southwest = new MyLatLng(enlargedSouthwest.getLat(), enlargedSouthwest.getLng());
            southwest = southwest.convertBaiduToGPS(southwest);
            getCarList(northeast.latitude + "", northeast.longitude + "", southwest.latitude + "",
                    southwest.longitude + "");
        }
    }

    private void addEmpty(StringBuilder sb) {
        sb.append(getEmpty());
    }

    // Caps the name label so that it, the status label and 84 dp of reserve fit on one screen
    // width. Example: a 1080 px screen, 252 px reserve at 3x density, a 150 px battery and a 200
    // px status leave 478 px for the name.
    private void adjustDeviceNameWidth(String deviceName) {
        mDeviceName.setVisibility(View.GONE);
        int reservedWidth = Functions.dip2px(Objects.requireNonNull(getActivity()), 84.0f);
        ViewGroup.LayoutParams layoutParams = mDeviceName.getLayoutParams();
        int occupiedWidth = (mBatteryLayout.getVisibility() == View.VISIBLE
                ? reservedWidth + mBatteryLayout.getWidth() : reservedWidth) + mDeviceStatus.getWidth();
        int maxWidth = Functions.getScreenWidth(getActivity()) - occupiedWidth;
        // The cap applies only when the current name width would overflow; otherwise the label
        // returns to WRAP_CONTENT.
        if (mDeviceName.getWidth() + occupiedWidth >= Functions.getScreenWidth(getActivity())) {
            layoutParams.width = maxWidth;
            mDeviceName.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDeviceName.setLayoutParams(layoutParams);
        }
        mDeviceName.setText(deviceName);
        mDeviceName.setVisibility(View.VISIBLE);
    }

    // New chat messages post red-dot event 9 only while UdeskChatActivity is not in the
    // foreground.
    private void setOnUdeskListener() {
        UdeskSDKManager.getInstance().setMessageArrived(receiveMessage -> {
            if (!Functions.isForeground(getActivity(), UdeskChatActivity.class.getName())) {
                EventBusModel showRedDotEventBusModule = new EventBusModel(9);
                showRedDotEventBusModule.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                showRedDotEventBusModule.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                EventBus.getDefault().post(showRedDotEventBusModule);
            }
        });
    }

    // Runs when the panel closes: posts flag "show" with type 13 and brings back the map controls'
    // bottom icons.
    private void doBottomMenuHide() {
        EventBusModel ebm = new EventBusModel<>();
        ebm.flag = "show";
        ebm.type = 13;
        EventBus.getDefault().post(ebm);
        mMapControlView.showBottomIcon();
    }

    // Runs when the panel opens: posts flag "hide" with type 13 and hides the map controls' bottom
    // icons.
    private void doBottomMenuShow() {
        EventBusModel ebm = new EventBusModel<>();
        ebm.flag = "hide";
        ebm.type = 13;
        EventBus.getDefault().post(ebm);
        mMapControlView.hideBottomIcon();
    }

    private void getCarList(String lat1, String lng1, String lat2, String lng2) {
        // Tells any running merge in mRunnable to stop early. The request sends the user id, two
        // corners as latitude then longitude, and the zoom truncated to an int.
        isInterruptThread = true;
        mSProxy.Method("GetCarList", GlobalData.getUser().id + "", lat1, lng1,
                lat2, lng2, ((int) mMap.getZoom()) + "");
    }

    /**
     * 复制坐标点
     */
    private void getCopyDevicePoints() {
        // Uses the same filter as refreshMaker: a device is skipped if it has no latitude, has
        // shutDownStatus "DISABLE", or has activationFlag "1" together with expireFlag "0". It
        // also stores each converted latLng on the device.
        mCopyPoints.clear();
        for (Device event : mCopyAllDevices) {
            if (!(event.lat == null || event.shutDownStatus
                    .equalsIgnoreCase
                            ("DISABLE") ||
                    (event.activationFlag.equalsIgnoreCase("1") &&
                            event.expireFlag.equalsIgnoreCase
                                    ("0")))) {
                if (event.lat.length() != 0 && event.lng.length() != 0) {
                    MyLatLng tempLatlng = new MyLatLng(event.latitudeAsDouble(),
                            event.longitudeAsDouble());
                    tempLatlng = tempLatlng.gpsConversion(tempLatlng);
                    event.latLng = tempLatlng;
                    mCopyPoints.add(tempLatlng);
                }
            }
        }
    }

    /**
     * 获取可序列化的设备列表，并清除其中与地图相关的字段
     */
    private Serializable getDeviceList() {
        // addAll copies only references, so the loop below clears latLng, marker and markerView on
        // the live Device objects until the next refreshMaker sets them again.
        List<Device> copyList = new ArrayList<Device>();
        copyList.addAll(mAllDevices);
        if (copyList.size() > 0) {
            for (Device device : copyList) {
                device.latLng = null;
                device.marker = null;
                device.markerView = null;
            }
        }
        return (Serializable) copyList;
    }

    // Returns "" when there is no marker or no bundle, so callers can compare the result with
    // equals without a null check.
    private String getMarkerStringExtraInfo(MyMarker mMarker) {
        if (mMarker == null)
            return "";
        if (mMarker.getExtraInfo() == null)
            return "";
        return mMarker.getExtraInfo().getString("marker");
    }

    // Builds the icon URL as host + "new_" + icon (or "other") + "_" + status + a size suffix.
    // Example: icon "car", status "online" and a screen wider than 720 px give
    // "new_car_online_3.png".
    private String getPngName(Device device, String deviceStatus) {
        StringBuilder vUrl = new StringBuilder(Constant.ICON_HOST);
        vUrl.append("new_");
        vUrl.append(device.icon.isEmpty() ? "other" : device.icon);
        vUrl.append("_");
        vUrl.append(deviceStatus);
        if (GlobalData.mScreenWidth > 720) {
            vUrl.append("_3.png");
        } else {
            vUrl.append("_2.png");
        }
        return vUrl.toString();
    }

    // The panel is animated out and set to GONE in the same call, and subscribers are then told
    // through doBottomMenuHide.
    private void hideBottomMenu() {
        panel_layout.startAnimation(animationSetOut);
        panel_layout.setVisibility(View.GONE);
        doBottomMenuHide();
    }

    /**
     * 刷新地图上的设备标记
     *
     * @param mPoints     输出：可显示设备的坐标
     * @param mAllDevices 设备列表
     */
    private void refreshMaker(List<MyLatLng> mPoints, List<Device> mAllDevices) {
        // Redraws from scratch: clears every map overlay, the marker index and the output point
        // list, so only the devices passed in remain afterwards.
        mMap.clear();
        allMarkerList.clear();
        mPoints.clear();

        // Disabled or expired devices are collected here and removed after the loop, because
        // removing them inside the for-each would break the iteration.
        List<Device> mRemoveDevices = new ArrayList<Device>();
        if (mAllDevices != null && mAllDevices.size() > 0) {
            for (Device device : mAllDevices) {
                if (device.lat == null)
                    continue;
                if (device.shutDownStatus.equalsIgnoreCase("DISABLE") ||
                        (device.activationFlag.equalsIgnoreCase("1") &&
                                device.expireFlag.equalsIgnoreCase("0"))) {
                    mRemoveDevices.add(device);
                    continue;
                }
                if (device.lat.length() != 0 && device.lng.length() != 0) {
                    MyLatLng tempLatlng = new MyLatLng(device.latitudeAsDouble(), device
                            .longitudeAsDouble());
                    tempLatlng = tempLatlng.gpsConversion(tempLatlng);
                    device.latLng = tempLatlng;
                    mPoints.add(tempLatlng);
                    String markerTitle = device.deviceName != null ? device.deviceName : device
                            .imei;
                    String imei = device.imei;
                    final MarkerView makerView = new MarkerView(getMainActivity());
                    String statusKey;
                    // Status "0" draws an offline marker and "1" a static marker, both turned by
                    // the device's reported direction; every other status is treated as online.
                    if (device.status.equalsIgnoreCase("0")) {// offline

                        makerView.setIcon(MarkerView.mOffineDevice);
                        statusKey = "offline";
                        makerView.setMarkerContent(markerTitle,
                                R.drawable.device_home_mark_bg_offline,
                                R.color.common_color_919191);
                        makerView.setDegree(device.getDirection());
                    } else if (device.status.equalsIgnoreCase("1")) {
                        // static

                        makerView.setIcon(MarkerView.mStaticDevice);
                        statusKey = "static";
                        makerView.setMarkerContent(markerTitle,
                                R.drawable.device_home_mark_bg_static,
                                R.color.common_color_ff4151);
                        makerView.setDegree(device.getDirection());
                    } else {
                        // online
                        statusKey = "online";
                        makerView.setIcon(MarkerView
                                .mOnlineDevice);
                        makerView.setMarkerContent(markerTitle, R.drawable
                                .device_home_mark_bg_online, R.color.common_color_56c332);
                        // For online devices, a position change within 60 seconds of the last
                        // stored one turns the marker toward the direction of travel; otherwise
                        // the reported direction is used.
                        int NOT_CHANGE_ANGLE_TIME_OUT = (1000 * 60);
                        MyAngleLatLng oldAngleLatLng = oldAngleLatLngs.get(device.imei);

                        // The first sighting stores the position and time and uses the reported
                        // direction.
                        if (oldAngleLatLng == null) {
                            makerView.setDegree(device.getDirection());
                            oldAngleLatLng = new MyAngleLatLng(tempLatlng.longitude,
                                    tempLatlng.latitude);
                            oldAngleLatLng.addTime = System.currentTimeMillis();

                            oldAngleLatLngs.put(device.imei, oldAngleLatLng);

                        } else if (oldAngleLatLng.getLat() == tempLatlng.latitude && oldAngleLatLng
                                .getLng() == tempLatlng.longitude) {

                            makerView.setDegree(device.getDirection());
                            oldAngleLatLng.addTime = System.currentTimeMillis();
                        } else {

                            MyAngleLatLng curAngleLatLng = new MyAngleLatLng(tempLatlng.longitude,
                                    tempLatlng.latitude);
                            // Example: the device moved 30 seconds after its last stored fix,
                            // which is under the 60 000 ms limit, so the heading comes from
                            // getAngle between the two points. After 90 seconds it would fall back
                            // to getDirection.
                            long timeSpace = System.currentTimeMillis() - oldAngleLatLng.addTime;
                            if (timeSpace >= NOT_CHANGE_ANGLE_TIME_OUT) {
                                makerView.setDegree(device.getDirection());
                            } else {
                                makerView.setDegree((int) oldAngleLatLng.getAngle(oldAngleLatLng,
                                        curAngleLatLng));
                            }

                            curAngleLatLng.addTime = System.currentTimeMillis();
                            // The new position replaces the stored one, so the next heading is
                            // measured from here.
                            oldAngleLatLngs.put(device.imei, curAngleLatLng);
                        }
                    }
                    // A built-in icon is shown at once; when the network icon finishes loading it
                    // replaces the bitmap, and handlerMarkerImg re-renders the marker found by
                    // imei.
                    makerView.setIcon(getPngName(device, statusKey), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            makerView.setIcon(loadedImage);
                            handlerMarkerImg(imei, makerView);
                        }
                    });

                    MyBitmapDescriptor bitmapDescriptor = new MyBitmapDescriptor(makerView);

                    MyMarkerOptions mMarkerOptions = new MyMarkerOptions().position(tempLatlng).icon
                            (bitmapDescriptor);
                    // Anchored at the center, so the marker image is centered on the device
                    // position.
                    mMarkerOptions.anchor(0.5f, 0.5f);
                    MyMarker mMarker = mMap.addMarker(mMarkerOptions);
                    if (mMarker != null) {
                        mMarker.mMyLatLng = tempLatlng;
                        // While a device is selected, markers for all other devices are created
                        // already dimmed so the selection survives redraws.
                        if (isAlpha && mCurrentDevice != null && !device.imei
                                .equalsIgnoreCase
                                (mCurrentDevice.imei)) {
                            mMarker.setAlpha(MARKER_ALPHA);
                        }
                        Bundle bundle = new Bundle();
                        // The imei in the extra bundle is how marker clicks and handlerMarkerImg
                        // find the device again.
                        bundle.putString("marker", device.imei);
                        mMarker.setExtraInfo(bundle);
                        device.marker = mMarker;
                        device.markerView = makerView;
                        allMarkerList.add(mMarker);
                    }
                    // The selected device is swapped for the freshly fetched object, keeping its
                    // tripFlag. The cached address is kept only when the coordinates are
                    // unchanged, so a moved device shows the "see address" link again.
                    if (mCurrentDevice != null && device.imei.equalsIgnoreCase(mCurrentDevice.imei)) {
                        device.tripFlag = mCurrentDevice.tripFlag;
                        if (mCurrentDevice.longitudeAsDouble() == device.longitudeAsDouble() &&
                                mCurrentDevice.latitudeAsDouble() == device.latitudeAsDouble()) {
                            device.locDesc = mCurrentDevice.locDesc;
                        }
                        mCurrentDevice = device;
                        if (TextUtils.isEmpty(mCurrentDevice.locDesc)) {
                            mSearchAddr.setVisibility(View.VISIBLE);
                            mAddress.setVisibility(View.GONE);
                        }
                        if (mCurrentDevice.marker != null) {
                            mCurrentDevice.marker.setToTop();
                        }
                        // While the panel is open the map follows the selected device to its new
                        // position.
                        if (panel_layout.getVisibility() == View.VISIBLE) {
                            mMap.location(tempLatlng);
                        }
                    }
                }
            }
            // Disabled and expired devices leave both lists, so the location button and later
            // lookups stop seeing them.
            mCopyAllDevices.removeAll(mRemoveDevices);
            mAllDevices.removeAll(mRemoveDevices);
        }
    }

    // Restores full opacity on every marker; the caller also clears isAlpha so redraws stop
    // dimming.
    private void resetMarkerAlpha() {
        for (MyMarker marker : allMarkerList) {
            if (marker != null) {
                marker.setAlpha(1);
            }
        }
    }

    // Fits the camera to the given points. When the copy holds more than one point it then zooms
    // out one more level; any error from that step is ignored.
    private void setAllinVisibleRange(List<MyLatLng> mPoints) {

        if (mPoints.size() > 0) {
            MapUtil.setLatLngBounds(mPoints, mMap, true);
        }

        // This check reads mCopyPoints whatever list was passed in, so the extra zoom depends on
        // the accumulated copy.
        if (mCopyPoints.size() > 1) {
            try {
                MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(mMap.getZoom() - 1);
                mMap.getMainMap().animateMapStatus(update);
            } catch (Exception ex) {
            }
        }
        // After any fit, the next location tap goes to the user's position, and later redraws no
        // longer refit the camera.
        switchFlag = true;
        isFirst = false;
    }

    // Fills the panel from a detail reply. It stores each status segment in a field, and
    // setVehicleInfo at the end joins those fields into one line.
    private void setBottomText(DeviceDetail tDevice) {

        if (mCircleOverlay != null) {
            mCircleOverlay.remove();
        }
        // The accuracy circle is drawn only for non-offline LBS fixes with a converted position;
        // any older circle is removed first so at most one exists.
        if (!tDevice.status.equals("0") && tDevice.posType.equalsIgnoreCase("LBS") && mCurrentDevice.latLng != null &&
                mCurrentDevice.latLng
                        .mLatLng != null) {
            mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
        }
        refreshDeviceStatus(tDevice.activationFlag, tDevice.expireFlag, tDevice.status, tDevice
                .speedType, tDevice);
        // GPS fixes show the satellite count with negatives shown as 0, for example gpsNum "-1"
        // gives "GPS:0"; gpsNum must parse as an int.
        if (tDevice.posType.equalsIgnoreCase("GPS")) {
            locateType = String.format("%s:%s",
                    mLanguageUtil.getString("main_device_list_locate_gps"),
                    Integer.parseInt(tDevice.gpsNum) < 0 ? "0" : tDevice
                            .gpsNum);
        } else if (tDevice.posType.equalsIgnoreCase("WIFI")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_wifi");
        } else if (tDevice.posType.equalsIgnoreCase("LBS")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_lbs");
        } else if (tDevice.posType.equalsIgnoreCase("BEACON")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_bluetooth");
        } else if (tDevice.posType.equalsIgnoreCase("GDAO")) {
            locateType = getString(R.string.trajectory_inertial_type);
        } else {
            locateType = "";
        }

        // ACC text is shown only when accFlag is "0"; an acc value other than "0" or "1" keeps
        // whatever accstatus held before.
        if (tDevice.accFlag != null && tDevice.accFlag.equalsIgnoreCase("0")) {
            if (tDevice.acc.equalsIgnoreCase("0")) {
                accstatus = mLanguageUtil.getString("main_device_detail_acc_off");
            } else if (tDevice.acc.equalsIgnoreCase("1")) {
                accstatus = mLanguageUtil.getString("main_device_detail_acc_on");
            }
        } else {
            accstatus = "";
        }

        deviceSpeed = tDevice.getSpeed();
        setTextOrEmpty(mLocateTime, tDevice.gpsTime);
        setTextOrEmpty(mCommunicateTime, tDevice.hbTime);
        mDeviceDetailBatteryChongdian.setVisibility(View.GONE);
        if (tDevice.powerValue == null || "".equals(tDevice.powerValue)) {
            main_home_foot_voltage = "";
        } else {
            //电压 VOLTAGE
            main_home_foot_voltage = String.format("电压 %sV", tDevice.powerValue);
        }
        // electNum defaults to 100 so that, with no battery reading, the charging badge below
        // stays hidden.
        int electNum = 100;
        if (tDevice.electQuantity == null || "".equals(tDevice.electQuantity)) {
            mBatteryLayout.setVisibility(View.GONE);
            elect = "";
        } else {
            mBatteryLayout.setVisibility(View.VISIBLE);

            // The fractional part is dropped: "85.6" gives 85, a battery fill of 0.85 and the text
            // "85%".
            electNum = (int) Double.parseDouble(tDevice.electQuantity);
            mBatteryView.setPower(((float) electNum) / 100);
            mBatteryText.setText(electNum + "%");
            elect = "电量" + electNum + "%";
        }
        // Power status "0" means disconnected; any other non-empty value means connected, and the
        // charging badge appears then only when the battery is below 100 percent.
        if (TextUtils.isEmpty(tDevice.powerStatus))
            main_home_foot_power_state = "";
        else if ("0".equals(tDevice.powerStatus)) {
            //电源状态 POWER STATE
            main_home_foot_power_state = String.format("%s%s",
                    mLanguageUtil.getString("main_device_power_state"),
                    mLanguageUtil.getString("main_device_power_state_disconnected"));
        } else {
            // 电量低于100%时，显示”充电中“角标
            if (electNum < 100) {
                mDeviceDetailBatteryChongdian.setVisibility(View.VISIBLE);
            }
            //电源状态 POWER STATE
            main_home_foot_power_state = String.format("%s%s",
                    mLanguageUtil.getString("main_device_power_state"),
                    mLanguageUtil.getString("main_device_power_state_connected"));
        }
        // An oilEleStatus of "0" is shown as connected and "1" as disconnected; other values leave
        // the segment out.
        if (!TextUtils.isEmpty(tDevice.oilEleStatus) && "0".equals(tDevice.oilEleStatus)) {
            oilAndElectricity = getString(R.string.oil_and_electricity,
                    mLanguageUtil.getString("main_device_power_state_connected"));
        } else if (!TextUtils.isEmpty(tDevice.oilEleStatus) && "1".equals(tDevice.oilEleStatus)) {
            oilAndElectricity = getString(R.string.oil_and_electricity,
                    mLanguageUtil.getString("main_device_power_state_disconnected"));
        } else {
            oilAndElectricity = "";
        }

        mLoadingView.setVisibility(View.GONE);

        // The caller sets mDevice to this reply first, so the SIM button follows the same detail
        // reply.
        if (mDevice.simFlag) {
            tvSimCard.setVisibility(View.VISIBLE);
        } else {
            tvSimCard.setVisibility(View.GONE);
        }
        setVehicleInfo();
    }

    /**
     * 将地图移到指定位置
     *
     * @param location
     */
    private void setMarkerCenter(MyLatLng location) {
        // A null position is skipped, so devices without converted coordinates leave the camera
        // where it is.
        if (location != null) {
            mMap.animateCamera(new MyCameraUpdate().newLatLng(location));
            mMap.location(location);
        }
    }

    // The order mirrors hideBottomMenu: subscribers are told first, then the panel is animated in.
    private void showBottomMenu() {
        doBottomMenuShow();
        panel_layout.startAnimation(animationSetIn);
        panel_layout.setVisibility(View.VISIBLE);
    }

    // Selects a device. It shows the loading state, centers and highlights the marker, fills the
    // header, opens the panel, and sends the three requests whose replies complete the panel.
    private void showDeviceInfo(Device device) {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        setMarkerCenter(device.latLng);
        changeMarkerAlpha(device);
        // Keeps the cached address only when the new selection sits at exactly the same
        // coordinates as the old one.
        if (mCurrentDevice != null && (mCurrentDevice.longitudeAsDouble() == device
                .longitudeAsDouble() && mCurrentDevice.latitudeAsDouble() == device
                .latitudeAsDouble())) {
            device.locDesc = mCurrentDevice.locDesc;
        }
        mCurrentDevice = device;
        LogUtil.d("csy==赋值mCurrentDevice");
        LogUtil.d("csy===赋值pDevice:" + device.rvcFlag + "=photoFlag:" + device.photoFlag + "==Camera flag:" + device.cameraFlag + "==V:" + device.videoFlag);
        LogUtil.d("csy===赋值mCurrentDevice:" + mCurrentDevice.rvcFlag + "=photoFlag:" + mCurrentDevice.photoFlag + "==Camera flag:" + mCurrentDevice.cameraFlag + "==V:" + mCurrentDevice.videoFlag);

        // The selection is shared through GlobalData so other screens can read the chosen device.
        GlobalData.setDevice(mCurrentDevice);
        mDeviceName.setMaxEms(7);
        String deviceName = device.deviceName == null ? device.imei : device.deviceName;
        mDeviceName.setText(deviceName);
        if (TextUtils.isEmpty(mCurrentDevice.locDesc)) {
            mSearchAddr.setVisibility(View.VISIBLE);
            mAddress.setVisibility(View.GONE);
        }
        // Old status and time values are cleared below so data from the previous device is not
        // shown while the new requests are pending.
        showBottomMenu();

        //clear old data
        accstatus = "";
        deviceSpeed = "";
        mLocateTime.setText("");
        mCommunicateTime.setText("");
        // Offline mode shows the network error in the loading view; its retry calls
        // getDeviceDetail.
        if (Functions.getNetworkState(getMainActivity()) == 0) {
            mLoadingView.showNetworkError();
        } else {
            // Cleared so the more button waits for this device's own smart-info reply instead of
            // using the previous device's.
            mCurrentDeviceSmartInfo = null;
            //设备详情首页专属的智能服务信息
            mSProxy.Method("GetSmartInfoAndSim", device.imei);
            mSProxy.Method("GetCarDetail", device.imei);
            mSProxy.Method("CheckAppPlatformService", device.imei, "");
        }
    }

    // Resets the countdown to 20 as well as cancelling, so the next initTask starts a full cycle;
    // it does nothing when no task exists.
    private void stopTimeTask() {
        if (mTask != null) {
            mInterval = 20;
            mTask.cancel();
        }
    }

    // Adds 6 px of top padding to the map controls and to the top view, plus the shared bottom
    // padding.
    private void rePaddingMapControlView() {
        mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView
                .DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
        mLlTopView.setPadding(0, statusBarNum + 6, 0, MapControlView.DEFAULTPADDINGBOTTOM);
    }

    /**
     * 选中设备的标记置顶并不透明，其余标记半透明
     *
     * @param mDevice
     */
    private void changeMarkerAlpha(Device mDevice) {
        // Dims every other device, lowers the previously selected marker, then raises the new one
        // at full opacity.
        for (Device event : mAllDevices) {
            if (event.marker != null && !event.imei.equals(mDevice.imei)) {
                event.marker.setAlpha(MARKER_ALPHA);
            }
        }
        if (mCurrentDevice != null && mCurrentDevice.marker != null) {
            mCurrentDevice.marker.removeToTop();
        }
        if (mDevice.marker != null) {
            mDevice.marker.setAlpha(1);
            mDevice.marker.setToTop();
        }
        isAlpha = true;
    }

    // Each fix from the map's location layer becomes the stored user position, which the location
    // button centers on.
    @Override
    public void onLocationResult(MyLatLng myLatLng, String address) {
        myLatLng.address = address;
        GlobalData.setLatLng(myLatLng);
    }

    // A null string is shown as empty text instead of the literal "null".
    public void setTextOrEmpty(TextView tv, String str) {
        tv.setText(str == null ? "" : str);
    }

    /**
     * 刷新设备在线状态
     *
     * @param status
     */
    private void refreshDeviceStatus(String activationFlag, String expire, String status, final
    String speed, DeviceDetail tDevice) {
        // Sets the status label's style and text. Not activated gives grey styling with no text;
        // expire "0" closes the panel; otherwise the label follows status and then the speed flag.
        String str = "";
        // 不带时长的状态文字
        String stateStr = "";
        if (activationFlag.equals("0")) {//未激活
            mLanguageUtil.getString("main_device_status_unactivated");
            mDeviceStatus.setBackground(ContextCompat.getDrawable(Objects.
                    requireNonNull(getContext()), R.drawable.shape_2_e8ecf0));
            mDeviceStatus.setTextColor(getResources().getColorStateList(R.color
                    .common_colot_5A6482));
        } else if (expire.equals("0")) {
            hideBottomMenu();
        } else {
            // Static and offline add the idle duration from getIdelTiem; offline shows the sleep
            // text instead when the device reports sleeping; "2" shows the running text.
            switch (status) {
                case "1":// 静止
                    mDeviceStatus.setBackground(ContextCompat.getDrawable
                            (Objects.requireNonNull(getContext()), R.drawable.shape_2_f45c5c));
                    mDeviceStatus.setTextColor(getResources().getColorStateList(R.color
                            .common_colot_EC2C2C));
                    stateStr = mLanguageUtil.getString("main_device_status_static");
                    str = stateStr + Functions.getIdelTiem(tDevice.idelTiem);
                    break;
                case "0"://离线
                    mDeviceStatus.setBackground(ContextCompat.getDrawable(Objects.
                            requireNonNull(getActivity()), R.drawable.shape_2_e8ecf0));
                    mDeviceStatus.setTextColor(getResources().getColorStateList(R.color
                            .common_colot_5A6482));
                    stateStr = tDevice.isSleep() ? getString(R.string.main_device_status_dormancy) :
                            LanguageUtil.getInstance().getString("main_device_status_offline");
                    str = stateStr + Functions.getIdelTiem(tDevice.idelTiem);
                    break;
                case "2"://在线
                    mDeviceStatus.setBackground(ContextCompat.getDrawable(Objects.
                            requireNonNull(getContext()), R.drawable.shape_2_20ca66));
                    mDeviceStatus.setTextColor(getResources().getColorStateList(R.color
                            .common_colot_20CA66));
                    str = mLanguageUtil.getString("main_device_status_running");
                    stateStr = str;
                    break;
            }
            // Any speed flag other than "0" first switches a non-offline device to the online
            // text.
            if (!speed.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
                str = mLanguageUtil.getString("common_online");
                stateStr = str;
            }
            //速度Flag，0 表示无速度
            if (!speed.equalsIgnoreCase("0")) {
                // Speed flags 1, 2 and 3 then pick the normal, fast or no-speed text; this applies
                // even to offline devices. Example: status "2" with speed "2" ends as the fast
                // text.
                switch (speed) {
                    case "1":// 正常
                        stateStr = getResources().getString(R.string.main_device_status_normal);
                        break;
                    case "2":// 快速
                        stateStr = getResources().getString(R.string.main_device_status_fast);
                        break;
                    case "3":// 无速度
                        stateStr = getResources().getString(R.string.main_device_status_no_speed);
                        break;
                }
                str = stateStr;
            }
        }
        setTextOrEmpty(mDeviceStatus, str);
        mDeviceStatus.setVisibility(View.VISIBLE);
    }


    // Joins ACC, speed, position type, power state and voltage, each followed by the separator
    // from getEmpty. Example: ACC on with GPS:8 gives "ACC on  丨  GPS:8".
    private void setVehicleInfo() {
        StringBuilder mVehicleStatus = new StringBuilder();
        int count = 0;
        if (!TextUtils.isEmpty(accstatus)) {
            mVehicleStatus.append(accstatus);
            addEmpty(mVehicleStatus);
            count++;
        }
        if (!TextUtils.isEmpty(deviceSpeed) && !"无".equals(deviceSpeed)) {
            mVehicleStatus.append(deviceSpeed);
            addEmpty(mVehicleStatus);
            count++;
        }
        if (!TextUtils.isEmpty(locateType)) {
            count++;
            mVehicleStatus.append(locateType);
            addEmpty(mVehicleStatus);
        }
        if (!TextUtils.isEmpty(main_home_foot_power_state)) {
            count++;
            mVehicleStatus.append(main_home_foot_power_state);
            addEmpty(mVehicleStatus);
        }
        if (!TextUtils.isEmpty(main_home_foot_voltage)) {
            count++;
            mVehicleStatus.append(main_home_foot_voltage);
            addEmpty(mVehicleStatus);
        }
        final boolean isExist = !TextUtils.isEmpty(oilAndElectricity);
        // 末尾是否为分隔符
        boolean isLastEmpty = true;
        if (isExist) {
            // When all five leading segments are present, the oil/electric segment moves to a new
            // line.
            if (count >= 5) {
                mVehicleStatus.append("\n");
            }
            mVehicleStatus.append(oilAndElectricity);
            isLastEmpty = false;
        }
        // Without the oil/electric segment, the trailing separator added after the last segment is
        // removed.
        if (isLastEmpty && count > 0) {
            mVehicleStatus.delete(mVehicleStatus.length() - getEmpty().length(), mVehicleStatus
                    .length());
        }
        mVehicleInfo.setText(mVehicleStatus);
    }

    // Decodes a cached ad image from SplashActivity.adPath plus the given file name; returns null
    // when the file cannot be opened.
    public Bitmap getADBitmap(String local_path) {
        LogUtil.e("++++++++++++++++++++++++++++++++++++++++++++++++++++++\n--");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(SplashActivity.adPath + local_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fis == null)
        {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //首页弹框通知
    public void getADdata() {
        if (sharedPre != null) {
            sharedPre = SharedPre.getInstance(requireActivity().getApplicationContext());
        }

        ADListBean aDListBean = FileSaveUtil.getObject(Objects.requireNonNull(getContext()));
        if (aDListBean == null) {
            return;
        }

        long version = aDListBean.getVersion();

        Bitmap mImgBitmap;
        String curUrl;
        // Rotates through type-2 ads: the index after the last one shown, wrapping to 0. Example:
        // with 3 ads, last index 2 gives 0 and last index 0 gives 1.
        ArrayList<ADbean> boxAdbeans = aDListBean.getBeans(2);
        int pApplication = sharedPre.getLastAdIndex(2);
        if (boxAdbeans == null || boxAdbeans.size() == 0) {
            return;
        }

        int lastIndex;
        if (pApplication < (boxAdbeans.size() - 1))
        {
            lastIndex = pApplication + 1;
        } else {
            lastIndex = 0;
        }

        ADbean aDbean = boxAdbeans.get(lastIndex);

        if (aDbean != null )
        {

            // The new index is saved before the time checks, so the rotation moves on even when
            // nothing is shown.
            sharedPre.saveCurrentAdIndex(2, lastIndex);
            long daytime = System.currentTimeMillis();
            long lastTime = 0;
            if (!sharedPre.getHomeDialogAdShowtime().equals(""))
            {
                lastTime = Long.parseLong(sharedPre.getHomeDialogAdShowtime());
            }

            // Only an ad inside its open start-to-end window, with both ends excluded, can be
            // shown.
            if (!(daytime > aDbean.getStartTime() && daytime < aDbean.getEndTime()))
            {
                return;
            }

            long diff = daytime - lastTime;
            if (diff <= 31104000000L)
            {
                return;
            }

            // Passing the interval check shows the top ad bar and stores the click URL used by the
            // bar and the dialog.
            sendMsg(7);

            sharedPre.saveHomeDialogAdUrl(aDbean.getClickUrl());

            if (diff < 31104000000L)
            {
                return;
            }
            sharedPre.saveCurrentAdVersion(2, version);
            // The image file name is the last "/" segment of pics, for example "a/b/c.png" gives
            // "c.png"; the dialog opens only if that cached file decodes.
            if (aDbean.getPics() != null && !aDbean.getPics().equals(""))
            {
                String[] pics = aDbean.getPics().split("/");
                curUrl = pics[pics.length - 1];
                mImgBitmap = getADBitmap(curUrl);
                if (mImgBitmap != null)
                {
                    showBoxAdDialog(getActivity(), mImgBitmap);
                }
            }
        }
    }

    private AlertDialog boxAddialog;

    // Shows the ad image in a non-cancelable dialog sized to 80 percent of the screen width and 70
    // percent of its height.
    public void showBoxAdDialog(Context context, Bitmap bitmap) {
        LinearLayout dialog = (LinearLayout) LayoutInflater.from(context).inflate(R.layout
                .dialog_home_show_boxad, null);
        boxAddialog = new AlertDialog.Builder(context, R.style.home_ad_AlertDialogStyle).create
                ();
        boxAddialog.setCancelable(false);
        if (!(getActivity().isFinishing()))
            boxAddialog.show();
        // The custom layout is set after show, since the dialog window is used here only after
        // show has been called.
        boxAddialog.getWindow().setContentView(dialog);//显示的自定义框
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context
                .WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int hight = windowManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = boxAddialog.getWindow().getAttributes();  //获取对话框当前的参数值
        params.width = (int) (width * 0.8);    //宽度为屏幕的0.8
        params.height = (int) (hight * 0.7);   //高度为屏幕的0.7
        boxAddialog.getWindow().setAttributes(params);
        //点击图片关闭
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.img_close_boxad);
        // Closing stores the current time as the last show time, which getADdata compares against
        // before showing the dialog again.
        imgClose.setOnClickListener(v -> {
            //关闭通知的广告
            boxAddialog.cancel();
            if (sharedPre != null) {
                sharedPre.saveHomeDialogAdShowtime(String.valueOf(System.currentTimeMillis()));
            }
        });
        ImageView imgAd = (ImageView) dialog.findViewById(R.id.img_boxad);
        imgAd.setImageBitmap(bitmap);
        // Tapping the image also records the show time, then opens the stored URL only when cached
        // ad data and a non-empty URL exist.
        imgAd.setOnClickListener(v -> {
            boxAddialog.cancel();
            if (sharedPre != null) {
                sharedPre.saveHomeDialogAdShowtime(String.valueOf(System.currentTimeMillis()));
            }
            if (FileSaveUtil.getObject(getMainActivity()) == null) {
                return;
            }
            if (sharedPre.getHomeDialogAdUrl() != null && !sharedPre.getHomeDialogAdUrl().equals
                    ("")) {
                Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                intent.putExtra("mUrl", sharedPre.getHomeDialogAdUrl());
                intent.putExtra("clear", true);
                startActivity(intent);
            }
        });
    }

    // Re-requests the panel data for mCurrentDevice; used by the loading view's retry.
    public void getDeviceDetail() {
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
        mSProxy.Method("CheckAppPlatformService", mCurrentDevice.imei, "");
    }

    /**
     * 显示加油图标
     *
     * @param show 显示隐藏
     */
    private void showOilFun(boolean show) {
        int oilVisibility = show ? View.VISIBLE : View.GONE;
        if (show) {
            ivOiling.setBackgroundResource(R.drawable.gas_gif);
            // The animation is started in a posted runnable, after the background drawable set
            // above has been applied.
            new Handler().post(() -> {
                //图片资源
                animaition = (AnimationDrawable) ivOiling.getBackground();
                animaition.setOneShot(false);
                //开始动画
                animaition.start();
            });
        }
        ivOiling.setVisibility(oilVisibility);
        ivOiling.setOnClickListener(v -> {
            // Fuel stations need an 11-digit phone starting with 1 whose second digit is not 2;
            // otherwise the phone dialog opens first.
            if (!GlobalData.getUser().phone.matches("1[013-9][0-9]{9}")) {
                showImprovePhoneDialog();
            } else {
                startActivity(GasStationsActivity.class);
                BuryingPointUtils.onEvent(getContext(),"c_app_tqzx_dw_jy_yhjy");
            }
        });
    }

    /**
     * 显示完善手机号Dialog
     */
    private void showImprovePhoneDialog() {
        // Verification dialog. The send button starts a 60-second countdown using the shared time
        // and timer fields, and confirm sends EditUserPhone; the reply handler in
        // onEventMainThread dismisses the dialog and opens the fuel stations.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.dialog_improve_phone, null);
        EditText etPhone = (EditText) view.findViewById(R.id.et_phone);
        EditText etVerificationCode = (EditText) view.findViewById(R.id.et_verification_code);
        TextView tvSendVerCode = (TextView) view.findViewById(R.id.tv_send_ver_code);
        view.findViewById(R.id.iv_close_dlg_improve_phone).setOnClickListener(v -> {
            if (improvePhoneDialog != null && improvePhoneDialog.isShowing()) {
                if (timer != null) {
                    timer.cancel();
                    time = 60;
                }
                improvePhoneDialog.dismiss();
            }
        });
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm_improve_phone);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only at exactly 11 characters; the pattern is checked
                // again on click.
                if (etPhone.getText().length() == 11) {
                    tvSendVerCode.setEnabled(true);
                    tvSendVerCode.setTextColor(getResources().getColor(R.color.color_3E7FFF));
                } else {
                    tvSendVerCode.setEnabled(false);
                    tvSendVerCode.setTextColor(getResources().getColor(R.color.color_BCC4D4));
                }
            }
        });

        tvSendVerCode.setOnClickListener(v -> {
            String imprimePhone = etPhone.getText().toString();
            if (!imprimePhone.matches("1[013-9][0-9]{9}")) {
                showToast("请输入正确手机号");
            } else {
                // The button is disabled while counting down. Its original text is captured in the
                // task and put back when time reaches 0.
                tvSendVerCode.setEnabled(false);
                timer = new Timer();
                // 每秒倒计时，结束后恢复发送按钮
                mSendVerCodeTask = new TimerTask() {
                    private final CharSequence sendText = tvSendVerCode.getText();

                    @Override
                    public void run() {
                        requireActivity().runOnUiThread(() -> {
                            if (time > 0) {
                                tvSendVerCode.setText(time + "s");
                                time--;
                            } else {
                                timer.cancel();
                                time = 60;
                                tvSendVerCode.setEnabled(true);
                                tvSendVerCode.setText(sendText);
                            }
                        });
                    }
                };
                timer.schedule(mSendVerCodeTask, 0, 1000);
                // The countdown has already started here, so it runs even when this check returns
                // without sending the code.
                if (GlobalData.mTime < 60) {
                    return;
                }
                mSProxy.Method("SendSmsValidCode", imprimePhone);
            }
        });

        tvConfirm.setOnClickListener(v -> {
            // Stored in the field, unlike the local in the send handler, because the EditUserPhone
            // reply handler reads it to update the global user.
            imprimePhone = etPhone.getText().toString();
            if (!imprimePhone.matches("1[013-9][0-9]{9}")) {
                showToast("请输入正确手机号");
            } else {
                String verificationCode = etVerificationCode.getText().toString().trim();
                if (verificationCode.equals("")) {
                    ToastUtil.showToastInCenter(getContext(), "验证码不能为空");
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                improvePhone(imprimePhone, verificationCode);
            }
        });
        builder.setView(view);
        builder.setCancelable(false);
        improvePhoneDialog = builder.create();
        // Removing the window background lets the layout's own background show.
        improvePhoneDialog.getWindow().setBackgroundDrawable(null);
        improvePhoneDialog.show();
    }

    private void improvePhone(String imprimePhone, String code) {
        mSProxy.Method("EditUserPhone", imprimePhone, code);
    }


    /**
     * 设置分隔符
     */
    private String getEmpty() {
        // Separator used between the segments built by setVehicleInfo; its length is also used to
        // trim the last one.
        return "  丨  ";
    }


    /**
     * 显示加油弹框
     *
     * @param gasActivity
     */
    private void showOilH5Activity(GasActivity gasActivity) {
        // Fills the fuel banner from the reply. showClose 0 hides the close icon, and isShowTitle
        // controls both the banner's visibility and its text.
        boolean isShowTitle = gasActivity.isShowTitle();
        String title = gasActivity.getTitle();
        String appUrl = gasActivity.getAppUrl();
        String titleUrl = gasActivity.getTitleUrl();
        int showClose = gasActivity.getShowClose();
        int internalBrowser = gasActivity.getInternalBrowser();


        if (showClose == 0) {
            ivCloseOilActivity.setVisibility(View.GONE);
        } else {
            ivCloseOilActivity.setVisibility(View.VISIBLE);
        }


        tvOilH5Activity.setSelected(true);
        int visibility = isShowTitle ? View.VISIBLE : View.GONE;
        llOilH5Activity.setVisibility(visibility);
        if (isShowTitle) {
            tvOilH5Activity.setText(title);
        }

        ivCloseOilActivity.setOnClickListener(v -> llOilH5Activity.setVisibility(View.GONE));

        llOilH5Activity.setOnClickListener(v -> {
            BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_dw_jy_hd_hurk");
            mSProxy.Method("CountGas");
            Intent intent;
            // internalBrowser 1 opens titleUrl in the in-app page, 2 opens it externally, and 3
            // tries appUrl and falls back to titleUrl if launching fails. Any other value sends
            // only the CountGas request.
            switch (internalBrowser) {
                case 1:
                    intent = new Intent(getContext(), GasActivityH5Activity.class);
                    intent.putExtra("mUrl", titleUrl);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent();
                    intent.setData(Uri.parse(titleUrl));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                    break;
                case 3:
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(appUrl));
                        startActivityForResult(intent, 0);
                    } catch (Exception e) {
                        intent = new Intent();
                        intent.setData(Uri.parse(titleUrl));
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                        e.printStackTrace();
                    }
                    break;
            }
        });

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // The account whose devices the map shows: the signed-in one, or the one last switched to.
        getNavigation().setNavTitle(GlobalData.getUser().name);
    }

    // Updates the zoom controls on the main looper. A weak reference lets the fragment be
    // collected while messages are still queued, and messages that arrive after that are ignored.
    static class MapHandler extends Handler {
        WeakReference<HomeFragment> weakReference;

        public MapHandler(Looper mainLooper, HomeFragment fragment) {
            super(mainLooper);
            weakReference =new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            HomeFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 0) {
                fragment.mMapControlView.controlZoom();
            }

        }
    }

    // Created at construction with the main looper, so onMapStatusChange can post to it from the
    // first callback.
    private MapHandler mapHandler = new MapHandler(Looper.getMainLooper(), this);
}
