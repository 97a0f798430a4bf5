/*
 * Shows one tracked device on a map with a bottom panel of its status, refreshes its position
 * about every twenty seconds, and lets the user step through the device list the caller passed in.
 * The intent supplies the current Device, the list and a source type. Each onResume starts the
 * cycle through msgManagement, which requests "GetLocation" and restarts the countdown TimerTask.
 * Server replies arrive as EventBus events in onEventMainThread. A location reply redraws the
 * marker in refreshMaker and, through showDeviceInfo, requests the car detail, platform-service
 * check and smart info, whose replies fill the panel through setBottomText and setVehicleInfo.
 * Shared fields such as mCurrentDevice, mShowDevice and isHidden keep the map, the panel and the
 * prev/next arrows in step.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceInfo;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MyAngleLatLng;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PlatformServiceEntity;
import com.fennovel.app.entitys.SimCardBean;
import com.fennovel.app.entitys.SmartInfoAndSimBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.platform.PlatformServiceActivity;
import com.fennovel.app.modules.rn.WebViewActivityV2;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.ActivityUtils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.SmartServiceDialog;
import com.fennovel.jmsmartappletengine.entrance.RouterData;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyCircleOverlay;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyProjection;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout comes from the ContentView annotation and the views from the ViewInject fields below;
 * onCreate uses those fields right after super.onCreate, so they must already be bound by then.
 */
@ContentView(R.layout.device_single_page)
@SuppressLint({"NonConstantResourceId", "SetTextI18n"})
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class DeviceSingleActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, OnGetAddressCallback, LoadingView.onNetworkRetryListener, OnLocationListener {
    // One Timer is shared by every countdown task; cancelling a TimerTask stops only that task, so
    // initTask can schedule a fresh one on the same timer each cycle.
    private final Timer mTimer = new Timer();
    @ViewInject(R.id.panelLay)
    LinearLayout panel_layout;
    @ViewInject(R.id.zoom_in)
    ImageView zoom_in;
    @ViewInject(R.id.zoom_out)
    ImageView zoom_out;
    @ViewInject(R.id.location)
    ImageView location;
    @ViewInject(R.id.locate_immediately)
    ImageView locate_immediately;
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;
    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;
    @ViewInject(R.id.device_detail_battery_chongdian)
    ImageView device_detail_battery_chongdian;
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceDetailNameTV;
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;
    @ViewInject(R.id.rl_switch_device)
    View mRlSwitchDevice;
    @ViewInject(R.id.iv_main_home_foot_before_next)
    ImageView mNextDevice;
    @ViewInject(R.id.iv_main_home_foot_before_car)
    ImageView mBeforeDevice;
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;
    @ViewInject(R.id.vehicle_info)
    TextView mVehicleInfo;
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;
    @ViewInject(R.id.renewLay)
    RelativeLayout renewLay;
    @ViewInject(R.id.rennewTitle)
    TextView rennewTitle;
    @ViewInject(R.id.tvTrace)
    TextView tvTrace;
    @ViewInject(R.id.tv_device_bottom_menu_renewal)
    TextView tvDeviceBottomMenuRenewal;
    @ViewInject(R.id.tv_sim_card)
    TextView tvSimCard;
    public View mMapView;
    // These text pieces are derived by setBottomText from the latest detail, and setVehicleInfo
    // joins the non-empty ones into the vehicle info line.
    private String deviceSpeed;
    private String locateType;
    private String accstatus;
    private String main_home_foot_voltage;//电压
    private String main_home_foot_power_state;//电源状态
    private String oilAndElectricity;//油电
    private String elect;//电量
    private ShareHelper mShareHelper;
    private Map mMap;
    // Last location reply; refreshMaker reads its lat/lng, icon, status and direction from here.
    private DeviceLocation mDeviceDetailLocation;
    private boolean isRefreshing;
    // Latest car detail; the More, renewal and SIM-card buttons take their device fields from it,
    // so after a device switch it still describes the previous device until the new detail reply
    // arrives.
    private DeviceDetail mDeviceDetailDetail = new DeviceDetail();
    // Replaced in onCreate by the caller's "arraylist" extra; the prev/next arrows walk it by
    // mShowDevice.
    private List<Device> mAllDevices = new ArrayList<>();
    // Marker of the current device; the async icon loader in refreshMaker gives it a new icon once
    // the remote image is fetched.
    private MyMarker carMarker;
    private TimerTask mTask;
    // True while paused or destroyed; onEventMainThread drops every event while it is set.
    private boolean isPause = false;
    // Set when the user closes the panel; while set, showDeviceInfo skips the detail requests even
    // though the location keeps refreshing. Switching device or clicking the device's marker
    // clears it.
    private boolean isHidden = false;
    // Set by a marker click so the next showDeviceInfo keeps the loading view hidden;
    // showDeviceInfo resets it.
    private boolean isMarkerClick = false;
    private RxPermissions rxPermissions;
    private SharedPre mSp;
    private int mShowDevice = 0;//当前显示设备在列表中的下标
    // Seconds left until the next location refresh; the TimerTask lowers it once per second and
    // resets it to 20 when it runs out.
    private int mInterval = 20;//刷新时间
    private boolean isFirstShowPanorama = true;
    private int screenWidth;
    // When true, the next showDeviceInfo centers the camera on the device once; every device
    // switch sets it again.
    private boolean isCenterDevice = true;
    private AnimationSet animationSetIn;
    private AnimationSet animationSetOut;
    private boolean isFirstIn = true;
    private int buryingSource;
    private String buryingSourceStr;
    private int mPanoramaheight;
    private boolean isShowPanoramaView = true;
    private boolean mIsShowPanoramaing = false;
    private Device mCurrentDevice;//当前显示设备
    // Parity of granted presses on the map's locate button: even presses center on the user, odd
    // presses on the device.
    private int locateClickCount = 0;
    // Accuracy circle for LBS fixes; setBottomText removes it before each new detail so at most
    // one is drawn.
    private MyCircleOverlay mCircleOverlay;
    // Smart-service and SIM info. It is requested only while null, and a device switch sets it
    // back to null so the new device's info is requested. The More button refuses to open until
    // it is present.
    private SmartInfoAndSimBean mCurrentDeviceSmartInfo;
    // Previous position of an online device, used to derive the marker heading from movement;
    // cleared on device switch so the first point uses the server-reported direction.
    private MyAngleLatLng oldDeviceAngle;

    // Every item setVehicleInfo appends is followed by exactly this separator, which is what lets
    // it trim the last one by length.
    private void addEmpty(StringBuilder detailStr) {
        detailStr.append(getEmpty());
    }

    // Shows the previous arrow unless the index is the first and the next arrow unless it is the
    // last. With a one-element list both conditions hold at index 0, so both arrows are hidden.
    private void controlChangeButton() {
        if (mShowDevice == 0) {
            mBeforeDevice.setEnabled(false);
            mBeforeDevice.setVisibility(View.GONE);
        } else {
            mBeforeDevice.setEnabled(true);
            mBeforeDevice.setVisibility(View.VISIBLE);
        }
        //最后一个设备位置
        if (mShowDevice == mAllDevices.size() - 1) {
            mNextDevice.setEnabled(false);
            mNextDevice.setVisibility(View.GONE);
        } else {
            mNextDevice.setEnabled(true);
            mNextDevice.setVisibility(View.VISIBLE);
        }
    }

    // Returns a new list of the same Device objects with latLng, marker and markerView cleared,
    // for passing in a Bundle. The objects are shared with mAllDevices, so this also clears the
    // current device's latLng; refreshMaker and the address handler rebuild it from lat/lng when
    // needed.
    private Serializable getDeviceList() {
        ArrayList<Device> mDevicesList = new ArrayList<Device>();
        if (mAllDevices.size() > 0) {
            for (Device device : mAllDevices) {
                device.latLng = null;
                device.marker = null;
                device.markerView = null;
                mDevicesList.add(device);
            }
        }
        return mDevicesList;
    }

    // Builds the marker image URL from the icon host, the device icon ("other" when empty) and the
    // status word, choosing the _3 file for screens wider than 720 px. Example: icon "car", status
    // "online", width 1080 gives ICON_HOST + "new_car_online_3.png"; width 720 gives the _2 file.
    // The Device parameter shadows the DeviceDetail field of the same name, and icon must be
    // non-null.
    private String getPngName(Device mDeviceDetailDetail, String status) {
        StringBuilder pngName = new StringBuilder();
        pngName.append(Constant.ICON_HOST);
        pngName.append("new_");
        pngName.append(mDeviceDetailDetail.icon.isEmpty() ? "other" : mDeviceDetailDetail.icon);
        pngName.append("_");
        pngName.append(status);
        if (GlobalData.mScreenWidth > 720) {
            pngName.append("_3.png");
        } else {
            pngName.append("_2.png");
        }
        return pngName.toString();
    }

    // Callers that also set isHidden stop further detail requests; the marker keeps refreshing
    // either way.
    private void hideBottomMenu() {
        panel_layout.startAnimation(animationSetOut);
        panel_layout.setVisibility(View.GONE);
    }

    // Maps the caller's "type" extra to the tag string passed to every
    // BuryingPointUtils.onDeviceEvent call; any value outside 1 to 5 leaves buryingSourceStr null.
    private void initBuryingSourceStr() {
        switch (buryingSource) {
            case 1:
                buryingSourceStr = "dwsbxqy";
                break;
            case 2:
                buryingSourceStr = "dwsbssy";
                break;
            case 3:
                buryingSourceStr = "lbsbssy";
                break;
            case 4:
                buryingSourceStr = "lbsbxqy";
                break;
            case 5:
                buryingSourceStr = "lbsbgdczy";
                break;
        }
    }

    // Schedules a task that ticks every second starting now, with each tick run on the UI thread
    // so mInterval is only touched there. When the count runs out, the task cancels itself, resets
    // the count and sends message 1, whose handler loads the location and calls initTask again,
    // giving one refresh about every 20 seconds.
    private void initTask() {
        mTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Example: from 20, twenty ticks bring the count to 0; the next tick refreshes
                    // and resets to 20, and the decrement below then leaves 19 for the new task to
                    // continue from.
                    if (mInterval <= 0) {
                        mTask.cancel(); //停止计时
                        mInterval = 20;
                        sendMsg(1);
                        isRefreshing = true;
                    }
                    mInterval--;
                });
            }
        };

        mTimer.schedule(mTask, 0, 1000);
    }

    // Styles the address link, labels the trace button and wires the map control callbacks; the
    // immediate-locate button starts hidden until a detail enables it.
    @SuppressLint("CheckResult")
    private void initView() {
        mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSearchAddr.getPaint().setAntiAlias(true);
        mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));

        tvTrace.setText(mLanguageUtil.getString("common_trace"));

        mMapControlView.setLocateImmediatelyImageviewVisiable(false);
        // Each press asks for fine location. When granted it alternates between the user's own
        // position and the device, falling back to the user's position when the device has none.
        // Example: the first press (count 0) centers on the user, the second (count 1) on the
        // device.
        mMapControlView.setLocationCallback(() -> {
            final String[] REQUEST_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
            rxPermissions.requestEach(REQUEST_PERMISSION).subscribe(mPermission -> {
                if (mPermission.granted) {
                    if (locateClickCount % 2 == 0) {
                        mMap.location(GlobalData.getLatLng());
                    } else if (mCurrentDevice.getMyLatLng() != null) {
                        setMarkerCenter(mCurrentDevice.latLng);
                    } else {
                        setMarkerCenter(GlobalData.getLatLng());
                    }
                    locateClickCount++;
                } else if (!mPermission.shouldShowRequestPermissionRationale && mPermission.name.equals(REQUEST_PERMISSION[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSingleActivity.this);
                    builder.setMessage(getResources().getString(R.string.get_access_find_location_permission))
                            .setTitle(LanguageUtil.getInstance().getString("warning"))
                            .setIcon(R.drawable.logo)
                            .setPositiveButton(LanguageUtil.getInstance().getString("toseting"), (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 3);
                            })
                            .setNegativeButton(getResources().getString(R.string.no_thanks), (dialog, which) -> {
                                builder.create().dismiss();
                            });
                    builder.setCancelable(false);
                    builder.create().show();
                }
            });
        });
        // Immediate-locate moves the map to the current device's converted position.
        mMapControlView.setLocationImmediatelyCallback(() -> mMap.location(mCurrentDevice.latLng));
        mMapControlView.getLlQurryLay().setVisibility(View.GONE);
        mMapControlView.setLocationImmediatelyCallback(() -> mMap.location(mCurrentDevice.latLng));

        // The loading view's retry button leads to onNetworkRetryEvent.
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
    }

    // Restores the control view's default side and bottom padding and pushes the device-switch
    // arrows 150 dp down from the top.
    private void rePaddingMapControlView() {
        int right = MapControlView.DEFAULTPADDING;
        int bottom = MapControlView.DEFAULTPADDINGBOTTOM;
        mMapControlView.setPadding(right, 6, right, bottom);
        int px = Functions.dip2px(DeviceSingleActivity.this, 150);
        mRlSwitchDevice.setPadding(0, px, 0, 0);
    }

    // Derives the status badge text. Not activated gives a grey style with the unactivated label; expired
    // hides the panel with empty text; otherwise status 2 is running, 1 static and 0 offline or
    // sleeping, the last two followed by idle time. A non-"0" speedType then overrides, first with
    // the online label when status isn't "0", then with the speed class for 1, 2 or 3. Example:
    // status "1" with speedType "2" ends as the fast label without idle time; status "0" with
    // speedType "4" ends as the plain offline label.
    private void refreshDeviceStatus(String activationFlag, String expireFlag, String status, String speedType, DeviceDetail device) {
        String deviceState = "";
        if (activationFlag.equals("0")) {
            deviceState = mLanguageUtil.getString("main_device_status_unactivated");
            mDviceStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_2_e8ecf0));
            mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_colot_5A6482));
        } else if (expireFlag.equals("0")) {
            hideBottomMenu();
        } else {
            // 状态文字（不含静止/离线时长）
            String stateText;
            switch (status) {
                case "2":
                    mDviceStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_2_20ca66));
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_colot_20CA66));
                    deviceState = mLanguageUtil.getString("main_device_status_running");
                    stateText = deviceState;
                    break;
                case "1":
                    mDviceStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_2_f45c5c));
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_colot_EC2C2C));
                    String staticStr = mLanguageUtil.getString("main_device_status_static");
                    stateText = staticStr;
                    deviceState = staticStr + Functions.getIdelTiem(device.idelTiem);
                    break;
                case "0":
                    mDviceStatus.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_2_e8ecf0));
                    mDviceStatus.setTextColor(getResources().getColorStateList(R.color.common_colot_5A6482));
                    String offline;
                    if (device.isSleep()) {
                        offline = getString(R.string.main_device_status_dormancy);
                    } else {
                        offline = LanguageUtil.getInstance().getString("main_device_status_offline");
                    }
                    stateText = offline;
                    deviceState = offline + Functions.getIdelTiem(device.idelTiem);
                    break;
                // Unknown status codes leave the badge empty unless speedType overrides it below.
                default:
                    stateText = deviceState;
                    break;
            }

            if (!speedType.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
                stateText = mLanguageUtil.getString("common_online");
                deviceState = stateText;
            }

            if (!speedType.equalsIgnoreCase("0")) {
                switch (speedType) {
                    case "3":
                        stateText = getResources().getString(R.string.main_device_status_no_speed);
                        break;
                    case "2":
                        stateText = getResources().getString(R.string.main_device_status_fast);
                        break;
                    case "1":
                        stateText = getResources().getString(R.string.main_device_status_normal);
                        break;
                }
                deviceState = stateText;
            }
        }
        // The badge is made visible in every branch, even when its text is empty.
        setTextOrEmpty(mDviceStatus, deviceState);
        mDviceStatus.setVisibility(View.VISIBLE);
    }

    // Redraws the current device from mDeviceDetailLocation. It clears the map, updates the cached
    // position, status and icon on mCurrentDevice, builds a MarkerView styled by status and adds
    // it as carMarker. Without coordinates it shows a toast, hides the panel and draws nothing.
    private void refreshMaker() {
        mMap.clear();

        if (mDeviceDetailLocation == null || mDeviceDetailLocation.lat == null || mDeviceDetailLocation.lat.length() == 0 || mDeviceDetailLocation.lng.length() == 0) {
            showToast(mLanguageUtil.getString("main_device_no_addr"));
            hideBottomMenu();
            return;
        }

        MyLatLng mOldDeviceDetailLatLng = null;
        MyLatLng mDeviceDetailLatLng = new MyLatLng(mDeviceDetailLocation.latitudeAsDouble(), mDeviceDetailLocation.longitudeAsDouble());
        // Server coordinates go through gpsConversion first; every later comparison, circle and
        // camera move uses the converted value.
        mDeviceDetailLatLng = mDeviceDetailLatLng.gpsConversion(mDeviceDetailLatLng);

        if (mCurrentDevice.latLng != null) {
            mOldDeviceDetailLatLng = mCurrentDevice.latLng;
        }

        // A moved device, or one with no cached position, loses its cached address, so
        // showDeviceInfo offers the lookup link again instead of a stale address.
        if (mOldDeviceDetailLatLng == null || mOldDeviceDetailLatLng.latitude != mDeviceDetailLatLng.latitude || mOldDeviceDetailLatLng.longitude != mDeviceDetailLatLng.longitude) {
            mCurrentDevice.locDesc = "";
        }

        mCurrentDevice.latLng = mDeviceDetailLatLng;
        mCurrentDevice.lat = mDeviceDetailLocation.lat;
        mCurrentDevice.lng = mDeviceDetailLocation.lng;
        mCurrentDevice.icon = mDeviceDetailLocation.icon;
        mCurrentDevice.status = mDeviceDetailLocation.status;

        // The marker label falls back to the IMEI when the device has no name.
        String mDeviceName = mCurrentDevice.deviceName;
        if (mDeviceName == null) {
            mDeviceName = mCurrentDevice.imei;
        }

        String status;
        final MarkerView vMarkerView = new MarkerView(DeviceSingleActivity.this);
        if (mCurrentDevice.status.equalsIgnoreCase("0")) {
            status = "offline";
            vMarkerView.setIcon(MarkerView.mOffineDevice);
            vMarkerView.setMarkerContent(mDeviceName, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
            vMarkerView.setDegree(mDeviceDetailLocation.getDirection());
        } else if (mCurrentDevice.status.equalsIgnoreCase("1")) {
            status = "static";
            vMarkerView.setIcon(MarkerView.mStaticDevice);
            vMarkerView.setMarkerContent(mDeviceName, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
            vMarkerView.setDegree(mDeviceDetailLocation.getDirection());
        } else {
            // Any status other than 0 or 1 is drawn as online. Its heading is the bearing from the
            // previous position when the device has moved, otherwise the server-reported
            // direction; the first fix after a switch always uses the reported direction.
            status = "online";
            vMarkerView.setIcon(MarkerView.mOnlineDevice);
            vMarkerView.setMarkerContent(mDeviceName, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
            if (oldDeviceAngle == null) {
                vMarkerView.setDegree(mDeviceDetailLocation.getDirection());
                oldDeviceAngle = new MyAngleLatLng(mDeviceDetailLatLng.longitude, mDeviceDetailLatLng.latitude);
            } else {
                if (oldDeviceAngle.getLat() == mDeviceDetailLatLng.latitude && oldDeviceAngle.getLng() == mDeviceDetailLatLng.longitude) {
                    vMarkerView.setDegree(mDeviceDetailLocation.getDirection());
                } else {
                    // MyAngleLatLng takes longitude first; oldDeviceAngle advances to this point
                    // so the next heading is measured from here.
                    final MyAngleLatLng myNewAngleLatLng = new MyAngleLatLng(mDeviceDetailLatLng.longitude, mDeviceDetailLatLng.latitude);
                    int angle = (int) oldDeviceAngle.getAngle(oldDeviceAngle, myNewAngleLatLng);
                    vMarkerView.setDegree(angle);
                    oldDeviceAngle = myNewAngleLatLng;
                }
            }
        }

        // The built-in status icon is shown at once. When the remote image from getPngName loads,
        // it replaces the view's icon and carMarker gets a new descriptor built from the updated
        // view.
        vMarkerView.setIcon(getPngName(mCurrentDevice, status), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                vMarkerView.setIcon(loadedImage);
                if (carMarker != null) {
                    carMarker.setIcon(new MyBitmapDescriptor(vMarkerView));
                }
            }
        });

        MyBitmapDescriptor descriptor = new MyBitmapDescriptor(vMarkerView);
        MyMarkerOptions mOptions = new MyMarkerOptions().position(mDeviceDetailLatLng).icon(descriptor);
        mOptions.anchor(0.5f, 1 - vMarkerView.getAnchor());
        carMarker = mMap.addMarker(mOptions);
        if (carMarker != null) {
            // The IMEI stored under "marker" is what the marker click listener reads to recognise
            // this device.
            Bundle bundle = new Bundle();
            bundle.putString("marker", mCurrentDevice.imei);
            carMarker.setExtraInfo(bundle);

            mCurrentDevice.marker = carMarker;
            mCurrentDevice.markerView = vMarkerView;
        }

        // The camera follows the device only while the panel is showing; with the panel closed the
        // user's map view is left alone.
        if (panel_layout.getVisibility() == View.VISIBLE) {
            mMap.location(mDeviceDetailLatLng);
        }
    }

    // Stores the detail and fills the panel from it: locate button, LBS circle, name, status
    // badge, the text pieces for the info line, battery and SIM button. It ends by rebuilding the
    // info line, which also shows the panel.
    @SuppressLint("SetTextI18n")
    private void setBottomText(DeviceDetail mDeviceDetail) {
        mDeviceDetailDetail = mDeviceDetail;
        /*是否开启开始发送指令、点击发送指令获取即时位置*/
        if(mDeviceDetailDetail.isPromptlyPos != null && !mDeviceDetailDetail.isPromptlyPos.isEmpty()){
            if (mDeviceDetailDetail.isPromptlyPos.equalsIgnoreCase("Y")) {
                mMapControlView.setLocateImmediatelyImageviewVisiable(true);
            }
        }

        if (mCircleOverlay != null) {
            mCircleOverlay.remove();
        }

        // The LBS circle is centered on mCurrentDevice.latLng, set by refreshMaker from the latest
        // location, and is not drawn for offline devices.
        if (!mDeviceDetailDetail.status.equals("0")) {
            if (mDeviceDetailDetail.posType.equalsIgnoreCase("LBS")) {
                mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
            }
        }

        mDeviceDetailNameTV.setMaxEms(7);
        String deviceTitleName = mDeviceDetailDetail.deviceName;
        if (deviceTitleName == null) {
            deviceTitleName = mDeviceDetailDetail.imei;
        }

        mDeviceDetailNameTV.setText(deviceTitleName);
        refreshDeviceStatus(mDeviceDetailDetail.activationFlag, mDeviceDetailDetail.expireFlag, mDeviceDetailDetail.status, mDeviceDetailDetail.speedType, mDeviceDetailDetail);
        // gpsNum must parse as an integer; a negative satellite count is shown as 0, so "-1"
        // becomes the GPS label followed by ":0". Unknown position types leave locateType empty,
        // so the info line omits it.
        if (mDeviceDetailDetail.posType.equalsIgnoreCase("GPS")) {
            String gpsNum = mDeviceDetailDetail.gpsNum;
            if (Integer.valueOf(gpsNum) < 0) {
                gpsNum = "0";
            }

            locateType = String.format("%s:%s", mLanguageUtil.getString("main_device_list_locate_gps"), gpsNum);
        } else if (mDeviceDetailDetail.posType.equalsIgnoreCase("WIFI")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_wifi");
        } else if (mDeviceDetailDetail.posType.equalsIgnoreCase("LBS")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_lbs");
        } else if (mDeviceDetailDetail.posType.equalsIgnoreCase("BEACON")) {
            locateType = mLanguageUtil.getString("main_device_list_locate_bluetooth");
        } else if (mDeviceDetailDetail.posType.equalsIgnoreCase("GDAO")) {
            locateType = getString(R.string.trajectory_inertial_type);
        } else {
            locateType = "";
        }

        // ACC text is shown only when accFlag is "0"; with that flag, an acc value other than "0"
        // or "1" keeps whatever accstatus the previous detail left.
        if (mDeviceDetailDetail.accFlag != null && mDeviceDetailDetail.accFlag.equalsIgnoreCase("0")) {
            if (mDeviceDetailDetail.acc.equalsIgnoreCase("0")) {
                accstatus = mLanguageUtil.getString("main_device_detail_acc_off");
            } else if (mDeviceDetailDetail.acc.equalsIgnoreCase("1")) {
                accstatus = mLanguageUtil.getString("main_device_detail_acc_on");
            }
        } else {
            accstatus = "";
        }

        deviceSpeed = mDeviceDetailDetail.getSpeed();

        setTextOrEmpty(mLocateTime, mDeviceDetailDetail.gpsTime);

        setTextOrEmpty(mCommunicateTime, mDeviceDetailDetail.hbTime);

        device_detail_battery_chongdian.setVisibility(View.GONE);

        // Voltage gets a fixed label and a V suffix, e.g. "12.6" ends in "12.6V"; an empty value
        // drops it from the info line.
        if (mDeviceDetailDetail.powerValue != null && !"".equals(mDeviceDetailDetail.powerValue)) {
            main_home_foot_voltage = String.format("电压 %sV", mDeviceDetailDetail.powerValue);
        } else {
            main_home_foot_voltage = "";
        }

        // Defaults to 100 so the charging icon below stays hidden when there is no battery
        // reading. Example: electQuantity "87.6" truncates to 87, giving a bar at 0.87 and the
        // text "87%".
        int powerValue = 100;
        if (mDeviceDetailDetail.electQuantity != null && !"".equals(mDeviceDetailDetail.electQuantity)) {
            mBatteryLayout.setVisibility(View.VISIBLE);
            powerValue = (int) Double.parseDouble(mDeviceDetailDetail.electQuantity);
            mBatteryView.setPower(powerValue / 100f);
            mBatteryText.setText(powerValue + "%");
            elect = "电量" + powerValue + "%";
        } else {
            mBatteryLayout.setVisibility(View.GONE);
            elect = "";
        }
        if (TextUtils.isEmpty(mDeviceDetailDetail.powerStatus)) {//电源状态
            main_home_foot_power_state = "";
        } else if (!TextUtils.isEmpty(mDeviceDetailDetail.powerStatus) && !"0".equals(mDeviceDetailDetail.powerStatus)) {//连接电源
            if (powerValue < 100) {
                device_detail_battery_chongdian.setVisibility(View.VISIBLE);
            }
            main_home_foot_power_state = String.format("%s%s", mLanguageUtil.getString("main_device_power_state"),
                    mLanguageUtil.getString("main_device_power_state_connected"));
        } else {//断开电源
            main_home_foot_power_state = String.format("%s%s", mLanguageUtil.getString("main_device_power_state"),
                    mLanguageUtil.getString("main_device_power_state_disconnected"));
        }

        //油电状态
        if (!TextUtils.isEmpty(mDeviceDetailDetail.oilEleStatus) && "0".equals(mDeviceDetailDetail.oilEleStatus)) {
            oilAndElectricity = getString(R.string.oil_and_electricity, mLanguageUtil.getString("main_device_power_state_connected"));
        } else if (!TextUtils.isEmpty(mDeviceDetailDetail.oilEleStatus) && "1".equals(mDeviceDetailDetail.oilEleStatus)) {
            oilAndElectricity = getString(R.string.oil_and_electricity, mLanguageUtil.getString("main_device_power_state_disconnected"));
        } else {
            oilAndElectricity = "";
        }

        mLoadingView.setVisibility(View.GONE);

        // Tapping the SIM-card button sends "AppSimEntrance", whose reply decides where it leads.
        if (mDeviceDetailDetail.simFlag) {
            tvSimCard.setVisibility(View.VISIBLE);
        } else {
            tvSimCard.setVisibility(View.GONE);
        }

        setVehicleInfo();
    }

    // Centers the camera so the point sits half the panel height above the screen's middle. If the
    // map has no projection yet, it animates straight to the point at zoom 17 and stops. Example:
    // a 400 px panel moves the target 200 px down on screen, so the device appears 200 px above
    // center.
    private void setMarkerCenter(MyLatLng latLng) {
        MyProjection projection = mMap.getProjection();
        if (null == projection.mProjection && null != latLng) {
            mMap.animateCamera(new MyCameraUpdate().newLatLng(latLng), 17);
        }
        if (projection.mProjection == null || latLng == null) {
            return;
        }
        Point screenPos = projection.toScreenLocation(latLng);
        int height = panel_layout.getHeight();
        // A panel that hasn't been laid out reports 0, so it is measured with unspecified size to
        // get its natural height.
        if (height == 0) {
            panel_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = panel_layout.getMeasuredHeight();
        }
        screenPos.y += height / 2;
        MyLatLng newLatLng = projection.fromScreenLocation(screenPos);
        mMap.animateCamera(new MyCameraUpdate().newLatLng(newLatLng));
    }

    /*设置底部数值*/
    private void setVehicleInfo() {
        String empty = getEmpty();
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;
        if (!TextUtils.isEmpty(accstatus)) {
            stringBuilder.append(accstatus);
            addEmpty(stringBuilder);
            count++;
        }
        if (!TextUtils.isEmpty(deviceSpeed) && !"无".equals(deviceSpeed)) {
            stringBuilder.append(deviceSpeed);
            addEmpty(stringBuilder);
            count++;
        }
        if (!TextUtils.isEmpty(locateType)) {
            stringBuilder.append(locateType);
            addEmpty(stringBuilder);
            count++;
        }
        if (!TextUtils.isEmpty(main_home_foot_power_state)) {
            stringBuilder.append(main_home_foot_power_state);
            addEmpty(stringBuilder);
            count++;
        }
        if (!TextUtils.isEmpty(main_home_foot_voltage)) {
            stringBuilder.append(main_home_foot_voltage);
            addEmpty(stringBuilder);
            count++;
        }
        boolean delEmpty = true;
        if (!TextUtils.isEmpty(oilAndElectricity)) {
            if (count >= 5) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(oilAndElectricity);
            delEmpty = false;
        }
        if (delEmpty && count > 0) {
            mVehicleInfo.setText(stringBuilder.substring(0, stringBuilder.length() - empty.length()));
        } else {
            mVehicleInfo.setText(stringBuilder);
        }
        showBottomMenu();
    }

    // Reads animationSetIn, so onCreate loads the animations before its first call.
    private void showBottomMenu() {
        panel_layout.startAnimation(animationSetIn);
        panel_layout.setVisibility(View.VISIBLE);
    }

    // Prepares the panel for a device whose location just arrived and requests its details. Unless
    // a marker click triggered it, the loading view is shown, and the status badge stays hidden
    // until the detail reply. With no network it shows the error view and requests nothing; with
    // the panel closed by the user it also requests nothing.
    private void showDeviceInfo(Device device) {
        if (isMarkerClick) {
            isMarkerClick = false;
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        }

        controlChangeButton();

        // The panel-offset centering happens once per switch; later refreshes only get
        // refreshMaker's plain move.
        if (isCenterDevice) {
            isCenterDevice = false;
            setMarkerCenter(mCurrentDevice.latLng);
        }

        String deviceTitleName = mCurrentDevice.deviceName;
        if (deviceTitleName == null || deviceTitleName.isEmpty()) {
            deviceTitleName = mCurrentDevice.imei;
        } else {
            deviceTitleName = mCurrentDevice.deviceName;
        }

        mDeviceDetailNameTV.setText(deviceTitleName);

        mDviceStatus.setVisibility(View.GONE);

        // With no cached address the lookup link is offered; a cached one leaves the address views
        // as they were.
        if (TextUtils.isEmpty(device.locDesc)) {
            mSearchAddr.setVisibility(View.VISIBLE);
            mAddress.setVisibility(View.GONE);
        }

        if (Functions.getNetworkState(this) == 0) {
            mLoadingView.showNetworkError();
            return;
        }

        if (!isHidden) {
            mSProxy.Method("GetCarDetail", device.imei);
            mSProxy.Method("CheckAppPlatformService", device.imei, "");
            // Smart info is asked for only until a successful reply has been stored.
            if (mCurrentDeviceSmartInfo == null) {
                mSProxy.Method("GetSmartInfoAndSim", device.imei);
            }
        }
    }

    // Cancels the countdown task and resets the count to 20; the Timer itself stays usable for the
    // next initTask.
    private void stopTimeTask() {
        if (mTask != null) {
            mInterval = 20;
            mTask.cancel();
        }
    }

    // Requests the current device's location for the logged-in user; the reply returns to
    // onEventMainThread under the GetLocation flag. With no network it only shows a toast, and
    // since message 1 has already restarted the countdown, the next cycle tries again.
    public void getDeviceListInfo() {
        if (Functions.getNetworkState(this) == 0) {
            showToast(mLanguageUtil.getString("protocol_network_none"));
            return;
        }
        mSProxy.Method("GetLocation", GlobalData.getUser().id, mCurrentDevice.imei, "", "");
    }

    @Override
    public void initNavigationBar() {
        // The title is capped at one line of 180 dp, and the left, right and back buttons are all
        // hidden.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int gsp = (int) (180 * dm.density);
        getNavigation().getNavTitleView().setMaxWidth(gsp);
        getNavigation().getNavTitleView().setMaxLines(1);
        getNavigation().setHiddenSysLeftButton();
        getNavigation().setShowRightButton(false);
        mNavigation.setShowBackButton(false);
    }

    // Internal messages: 0 loads the location (skipped without a device or a logged-in user), 1
    // loads it and restarts the countdown, 2 is the address-lookup timeout and 3 finds the current
    // device's index.
    @Override
    protected void msgManagement(int what) {
        super.msgManagement(what);
        switch (what) {
            case 0://加载设备位置
                if (mCurrentDevice == null) {
                    return;
                }
                if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {
                    return;
                }
                getDeviceListInfo();
                break;
            case 1://刷新位置并重新开始倒计时
                sendMsg(0);
                initTask();
                break;
            case 2://获取地址超时
                // Runs ten seconds after a lookup starts; if the address arrived meanwhile nothing
                // changes, otherwise the no-address text replaces the loading text.
                if (!TextUtils.isEmpty(mCurrentDevice.locDesc)) {
                    return;
                }
                mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                mSearchAddr.setVisibility(View.GONE);
                break;
            case 3://查找当前设备下标
                // IMEIs are compared case-insensitively and the last match wins; with no match
                // mShowDevice keeps its value.
                for (int i = 0; i < mAllDevices.size(); i++) {
                    if (mCurrentDevice.imei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                        mShowDevice = i;
                    }
                }
                break;
        }
    }

    // The OnClick list binds raw resource ids from the injected layout; a clickable view needs its
    // id both there and in the switch below.
    @Override
    @OnClick({2131296661, 2131297376, 2131298052, 2131298057, 2131298049, 2131297377, 2131299006, 2131299007,
            2131299008, 2131299009, 2131299581, 2131299583, 2131298007, 2131298006, 2131296874, 2131299032, 2131298280,
            2131298295, 2131299204, 2131298517})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail: {
                BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "xq");
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                startActivity(DeviceDetailActivity.class, bundle);
                break;
            }
            case R.id.main_home_foot_orbit: {//历史轨迹
                BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "gj");
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("icon", mCurrentDevice.icon);
                bundle.putString("tripflag", mCurrentDevice.tripFlag);
                bundle.putString("isobd", mCurrentDevice.isOBDflag);
                bundle.putString("defPosType", mCurrentDevice.getDefPosType());
                bundle.putInt("supportPosType", mCurrentDevice.getSupportPosType());
                startActivity(DevicePointActivity.class, bundle);
                break;
            }
            // The list passed here comes from getDeviceList, which clears map fields on the shared
            // Device objects; the user id is added only when someone is logged in.
            case R.id.main_home_foot_track: {//轨迹
                BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "zz");
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                //获取速度类型
                bundle.putString("speedType", mCurrentDevice.speedType);
                bundle.putString("ActivationFlag", mCurrentDevice.activationFlag);
                bundle.putString("ExpireFlag", mCurrentDevice.expireFlag);
                bundle.putSerializable("arraylist", getDeviceList());
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    bundle.putSerializable("userid", GlobalData.getUser().id);
                }
                startActivity(DeviceTrackActivity.class, bundle);
                break;
            }
            // Setting isHidden stops later location refreshes from requesting details, while the
            // marker keeps updating.
            case R.id.bottom_panel_close:
                hideBottomMenu();
                isHidden = true;
                break;
            // The lookup uses the raw lat/lng string; the converted latLng is rebuilt here when it
            // is null, as after getDeviceList cleared it.
            case R.id.main_home_foot_see_addr:
                mSearchAddr.setVisibility(View.INVISIBLE);
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mSearchAddr.setVisibility(View.GONE);
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                if (mCurrentDevice.latLng == null) {
                    mCurrentDevice.latLng = new MyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                    mCurrentDevice.latLng = mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
                }
                mSearchAddr.setVisibility(View.GONE);
                mAddress.setVisibility(View.VISIBLE);
                if (mCurrentDevice.locDesc.isEmpty()) {
                    mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    // Starts a geocode lookup and a 10-second timeout message; onGetAddress
                    // accepts the reply only if its coordinates still match this device.
                    ConnectServiceImpl.geocoderForGoogle(mCurrentDevice.lat + "," + mCurrentDevice.lng, this, this);
                    sendMsg(2, 10 * 1000L);
                } else {
                    mAddress.setText(mCurrentDevice.locDesc);
                }
                break;
            case R.id.navigation:
                BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "dh");
                // The raw coordinates are converted with MyLatLng.wgs2gcj before being handed to
                // the navigation chooser.
                if (TextUtils.isEmpty(mCurrentDevice.lat) || TextUtils.isEmpty(mCurrentDevice.lng)) {
                    break;
                }
                double[] latLng = MyLatLng.wgs2gcj(Double.parseDouble(mCurrentDevice.lat), Double.parseDouble(mCurrentDevice.lng));
                ActivityUtils.showNavigationListview(latLng[0], latLng[1], this);
                break;
            // Needs the smart info. Builds a fresh Device from the latest detail plus
            // smart-service time and SIM expiry for the More screen; simType must parse as an
            // integer.
            case R.id.more:
                if (mCurrentDeviceSmartInfo == null) {
                    ToastUtil.showToast("网络较慢，请稍后重试");
                    return;
                }
                Device device = new Device();
                device.icon = mDeviceDetailDetail.icon;
                device.consoleFlag = mDeviceDetailDetail.consoleFlag;//控制台
                device.deviceName = mDeviceDetailDetail.deviceName;
                device.status = mDeviceDetailDetail.status;
                device.isSleep = mDeviceDetailDetail.isSleep;
                device.imei = mDeviceDetailDetail.imei;
                device.posType = mDeviceDetailDetail.posType;
                device.speedType = mDeviceDetailDetail.speedType;//速度
                device.mcType = mDeviceDetailDetail.mcType;
                device.lng = mDeviceDetailDetail.lng;
                device.lat = mDeviceDetailDetail.lat;
                device.tripFlag = mDeviceDetailDetail.tripFlag;
                device.activationFlag = mDeviceDetailDetail.activationFlag;
                device.expireFlag = mDeviceDetailDetail.expireFlag;
                device.recordFlag = mDeviceDetailDetail.recordFlag;
                device.isBind = mDeviceDetailDetail.isBand;
                device.isOBDflag = mDeviceDetailDetail.isOBDflag;
                device.rmonFlag = mDeviceDetailDetail.rmonFlag;
                device.rvcFlag = mDeviceDetailDetail.rvcFlag;
                device.photoFlag = mDeviceDetailDetail.photoFlag;//相册
                device.sim = mDeviceDetailDetail.sim;
                device.cameraFlag = mDeviceDetailDetail.cameraFlag;
                device.videoFlag = mDeviceDetailDetail.videoFlag;
                device.supportPosType = mDeviceDetailDetail.supportPosType;
                device.defPosType = mDeviceDetailDetail.defPosType;
                device.isSupportUBI = mDeviceDetailDetail.isSupportUBI;
                device.iccid = mDeviceDetailDetail.iccid;
                device.simType = Integer.parseInt(mDeviceDetailDetail.simType);
                device.isOpenRAI = mDeviceDetailDetail.isOpenRAI;
                device.smartTime = mCurrentDeviceSmartInfo.smartTime;
                device.simExpiration = mCurrentDeviceSmartInfo.simExpiration;//流量卡过期时间
                device.videoButtonFlag = mDeviceDetailDetail.videoButtonFlag;
                device.userId = mDeviceDetailDetail.userId;
                device.isAudioOnline = mDeviceDetailDetail.isAudioOnline;
                BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "gd");
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                bundle.putSerializable("arraylist", getDeviceList());
                startActivity(MoreOperationActivity.class, bundle);
                break;
            // The index is bounds-checked against the list. Then the heading history is cleared,
            // the new device's location is requested and the panel may reopen; the battery view is
            // made invisible until the new detail sets it, and immediate-locate is hidden until
            // that detail enables it.
            case R.id.iv_main_home_foot_before_next:
                BuryingPointUtils.onEvent(this,"c_app_tqzx_lb_sbxqym_sbqh");
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.INVISIBLE);
                }

                if (mShowDevice + 1 >= 0 && mShowDevice + 1 < mAllDevices.size()) {
                    isCenterDevice = true;
                    mCurrentDevice = mAllDevices.get(++mShowDevice);
                    oldDeviceAngle = null;
                    mCurrentDeviceSmartInfo = null;
                    renewLay.setVisibility(View.GONE);
                    sendMsg(0);
                }
                isHidden = false;

                controlChangeButton();
                mMapControlView.setLocateImmediatelyImageviewVisiable(false);
                break;
            // Mirrors the next-device case with the index decremented.
            case R.id.iv_main_home_foot_before_car:
                BuryingPointUtils.onEvent(this,"c_app_tqzx_lb_sbxqym_sbqh");
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.INVISIBLE);
                }
                if (mShowDevice - 1 >= 0 && mShowDevice - 1 < mAllDevices.size()) {
                    isCenterDevice = true;
                    mCurrentDevice = mAllDevices.get(--mShowDevice);
                    oldDeviceAngle = null;
                    mCurrentDeviceSmartInfo = null;
                    renewLay.setVisibility(View.GONE);
                    sendMsg(0);
                }
                isHidden = false;
                controlChangeButton();
                mMapControlView.setLocateImmediatelyImageviewVisiable(false);
                break;
            case R.id.zoom_in:
                mMapControlView.zoomInClick();
                break;
            case R.id.zoom_out:
                mMapControlView.zoomOutClick();
                break;
            case R.id.location:
                mMapControlView.locationClick();
                break;
            case R.id.locate_immediately:
                mMapControlView.locateImmediatelyClick();
                break;
            // Opens the web payment route: a RouterData named "pay" with noticeType "8",
            // serialized by Gson, plus the IMEI as the "encoding" extra.
            case R.id.rennewBt:
                RouterData.Params params = new RouterData.Params();
                params.noticeType = "8";
                RouterData data = new RouterData();
                data.routerName = "pay";
                data.params = params;
                String routerData = new Gson().toJson(data);
                Intent intent = new Intent(this, WebViewActivityV2.class);
                intent.putExtra("isLocalRnTest", false);
                intent.putExtra("routerData", routerData);
                intent.putExtra("encoding", mCurrentDevice.imei);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_device_bottom_menu_renewal://续费、充值
                PlatformServiceActivity.start(this, mDeviceDetailDetail.deviceName, mDeviceDetailDetail.imei,
                        mDeviceDetailDetail.activeTime, mDeviceDetailDetail.expirationTime);
                break;
            case R.id.tv_sim_card://流量卡
                // The progress dialog is closed when the AppSimEntrance reply arrives.
                showProgressDialog("加载中");
                mSProxy.Method("AppSimEntrance", mDeviceDetailDetail.imei);
                break;
        }
    }

    // Order matters here. EventBus registers before any request can reply, and the animations load
    // before showBottomMenu uses them. The "type", "device" and "arraylist" extras must be
    // present, since getExtras() is used directly. Message 3 then resolves the device's index, and
    // the map is created with this activity as its ready callback.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        rxPermissions = new RxPermissions(this);
        mShareHelper = new ShareHelper(this);
        mShareHelper.init();
        mSp = SharedPre.getInstance(getApplicationContext());

        animationSetIn = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.device_menu_in);
        animationSetOut = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.device_menu_out);

        showBottomMenu();

        screenWidth = Functions.getScreenWidth(this);
        mMapControlView.setOutSizeWidge(zoom_in, zoom_out, location, locate_immediately);
        isFirstShowPanorama = mSp.getSingleShowpanorama();

        buryingSource = getIntent().getExtras().getInt("type");

        initBuryingSourceStr();

        mCurrentDevice = (Device) getIntent().getExtras().getSerializable("device");
        mAllDevices = (List<Device>) getIntent().getExtras().getSerializable("arraylist");
        // With one device, or an empty list, the arrows are hidden from the start.
        if (mAllDevices != null && mAllDevices.size() <= 1) {
            mNextDevice.setVisibility(View.GONE);
            mBeforeDevice.setVisibility(View.GONE);
        }

        if (mCurrentDevice != null && mCurrentDevice.deviceName != null) {
            getNavigation().setNavTitle(mCurrentDevice.deviceName);
        }

        sendMsg(3);

        mMap = new Map();
        mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);

        initView();
        rePaddingMapControlView();
    }

    @Override
    public void onDestroy() {
        // isPause is set first so a late event can't touch views being torn down; then the map,
        // sharing helper and EventBus registration are released.
        isPause = true;
        mTimer.cancel();
        mMap.onDestroy();
        mMapView = null;
        mShareHelper.stopSDK();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityUtils.destroyNavigationListView();
    }

    // Every server reply for this screen lands here on the main thread and is dispatched by its
    // flag; the blocks are separate ifs, so each is checked for every event.
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (isPause) {
            return;
        }

        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
            PackageModel packModel = eventBusModel.getData();
            // Code 0 with an empty record means there is no location: the map is cleared and the
            // panel hidden. A real record redraws the marker, prepares the panel and refreshes the
            // title.
            if (eventBusModel.getCode() == 0) {
                if (packModel.isNullRecord) {
                    showToast(mLanguageUtil.getString("common_not_result"));
                    mMap.clear();
                    hideBottomMenu();
                } else {
                    mDeviceDetailLocation = (DeviceLocation) packModel.getData();
                    refreshMaker();
                    showDeviceInfo(mCurrentDevice);
                    //更新title
                    String navi = mCurrentDevice.deviceName;
                    if (navi == null || navi.isEmpty()) {
                        navi = mCurrentDevice.imei;
                    } else {
                        navi = mCurrentDevice.deviceName;
                    }

                    getNavigation().setNavTitle(navi);

                    // While the panel is visible, the detail and platform check are also requested
                    // here, on top of showDeviceInfo's own requests when the panel isn't closed.
                    if (panel_layout.getVisibility() == View.VISIBLE) {
                        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
                        mSProxy.Method("CheckAppPlatformService", mCurrentDevice.imei, "");

                    }
                }
                isFirstIn = false;
            } else {
                showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
                mMap.clear();
                hideBottomMenu();
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetLocation"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }

        // A detail reply fills the panel; an empty or failed one replaces the loading view with a
        // no-result message.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
            PackageModel packModel = eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {
                if (!packModel.isNullRecord) {
                    setBottomText((DeviceDetail) packModel.getData());
                } else {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                }
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
        }

        // The SIM type decides the next step. A missing or cancelled card only shows a toast, a
        // card not yet obtained opens the service-phone dialog when a number is given, and any
        // other type opens PayActivity with the ICCID. Comparisons are case-insensitive.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("AppSimEntrance"))) {
            closeProgressDialog();
            PackageModel packModel = eventBusModel.getData();
            if (packModel.code == 0) {
                if (!packModel.isNullRecord) {
                    SimCardBean mSimCard = (SimCardBean) packModel.getData();
                    BuryingPointUtils.onDeviceEvent(this, buryingSourceStr, "llk");
                    Bundle bundle = new Bundle();
                    if (mSimCard.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_NOT_EXIST)) {
                        showToast("未检测到流量卡");
                        return;
                    } else if (mSimCard.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_NOT_OBTAINED)) {
                        if (!TextUtils.isEmpty(mSimCard.getServiceTel())) {
                            Dialog dialog = new SmartServiceDialog(DeviceSingleActivity.this, true, mSimCard.getServiceTel());
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else {
                            showToast("此功能尚未开放");
                        }
                        return;
                    } else if (mSimCard.getSimType().equalsIgnoreCase(DeviceInfo.SIMTYPE.CARD_CANCELED)) {
                        showToast("流量卡已销号");
                        return;
                    } else {
                        bundle.putString("simNo", mSimCard.getSimInfo().getIccid());
                        bundle.putString("sim_type", mSimCard.getSimType());
                        startActivity(PayActivity.class, bundle);
                    }
                }
            }
        }

        if (eventBusModel.flag.equals(C.message.getFailureFlag("AppSimEntrance"))) {
            closeProgressDialog();
        }

        // A stored result updates the renewal banner; any other reply leaves the cache null, so
        // the next showDeviceInfo asks again.
        if(eventBusModel.flag.equals(C.message.getSuccessFlag("GetSmartInfoAndSim"))){
            PackageModel packModel = eventBusModel.getData();
            if(packModel.code == 0){
                mCurrentDeviceSmartInfo = (SmartInfoAndSimBean) packModel.getData();
                setSmartServiceInfo();
            }
        }

        // Only replies whose caller contains this class's simple name are handled, so platform
        // checks made for other screens don't change this button; the renewal button shows only
        // for checkResult 1.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("CheckAppPlatformService")) && eventBusModel.caller.contains(DeviceSingleActivity.class.getSimpleName())) {
            if (eventBusModel.getCode() == 0 && !eventBusModel.getData().isNullRecord) {
                PlatformServiceEntity entity = (PlatformServiceEntity) eventBusModel.getData().getData();
                if (entity != null && entity.getCheckResult() == 1) {
                    tvDeviceBottomMenuRenewal.setVisibility(View.VISIBLE);
                } else {
                    tvDeviceBottomMenuRenewal.setVisibility(View.GONE);
                }

            } else {
                tvDeviceBottomMenuRenewal.setVisibility(View.GONE);
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("CheckAppPlatformService")) && eventBusModel.caller.contains(DeviceSingleActivity.class.getSimpleName())) {
            tvDeviceBottomMenuRenewal.setVisibility(View.GONE);
        }
    }

    // Accepts an address only when it is non-empty and the reply's coordinate string equals the
    // current device's "lat,lng". A late reply for a device the user has switched away from is
    // dropped, and while latLng is null the comparison string stays empty, which also rejects the
    // reply.
    @Override
    public void onGetAddress(String addr, String latlon) {
        String mCurrentLatLon = "";
        if (mCurrentDevice != null && mCurrentDevice.latLng != null) {
            mCurrentLatLon = mCurrentDevice.lat + "," + mCurrentDevice.lng;
        }
        if (!addr.isEmpty() && mCurrentLatLon.equals(latlon)) {
            if (mCurrentDevice != null) {
                mCurrentDevice.locDesc = addr;
            }
            mSearchAddr.setVisibility(View.GONE);
            mAddress.setVisibility(View.VISIBLE);
            mAddress.setText(addr);
        }
    }

    // Stores the user's position globally; the locate button's even presses and onMapReady's
    // fallback read it from there.
    @Override
    public void onLocationResult(MyLatLng mLatLng, String mAddr) {
        GlobalData.setLatLng(mLatLng);
    }

    @Override
    public void onMapReady() {
        // The control view and zoom-control setup need a real map instance; the remaining calls
        // run either way.
        if (!mMap.isNull()) {
            mMapControlView.setMap(mMap);
            mMap.hideZoomControls();
        }

        // Starts the camera on the device when it has a position, otherwise on the user's last
        // known position.
        mMap.setOnLocationListener(this);
        if (mCurrentDevice.getMyLatLng() != null) {
            mMap.location(mCurrentDevice.getMyLatLng());
        } else {
            mMap.location(GlobalData.getLatLng());
        }
        mMap.setOverlookingGesturesEnabled(false);
        mMap.setIsShowPhone(true);
        mMap.locationString = mLanguageUtil.getString("map_mark_my_location");
        mMap.myLocation();

        // A marker whose "marker" extra is "1" is passed over. Clicking the current device's
        // marker while the panel is closed finds its index, clears isHidden and reopens the panel
        // without the loading spinner. The handler always returns false.
        mMap.setOnMarkerClickListener(marker -> {
            BuryingPointUtils.onEvent(this, "c_app_tqzx_lb_djsb");
            Bundle b = marker.getExtraInfo();
            String imei = b.getString("marker");
            if (imei != null && imei.equals("1")) {
                return false;
            }
            if (mCurrentDevice != null && imei != null && imei.equalsIgnoreCase(mCurrentDevice.imei) && panel_layout.getVisibility() != View.VISIBLE) {

                for (int i = 0; i < mAllDevices.size(); i++) {
                    if (mAllDevices.get(i).imei.equals(imei)) {
                        mShowDevice = i;
                        isHidden = false;
                        isMarkerClick = true;
                        controlChangeButton();
                        showDeviceInfo(mCurrentDevice);
                    }
                }
            }
            return false;
        });
    }

    // A retry from the loading view re-requests only the detail and platform check, not the
    // location.
    @Override
    public void onNetworkRetryEvent() {
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
        mSProxy.Method("CheckAppPlatformService", mCurrentDevice.imei, "");

    }


    // The countdown is cancelled so no refresh fires while paused, and events arriving in that
    // time are discarded.
    @Override
    public void onPause() {
        mMap.onPause();
        stopTimeTask();
        isPause = true;
        super.onPause();
    }

    // Each resume refreshes at once and starts a fresh countdown through message 1.
    @Override
    public void onResume() {
        mMap.onResume();
        sendMsg(1);
        isPause = false;
        super.onResume();
    }

    // smartNum drives the renewal banner: null or above 3 hides it, 0 to 3 shows the days-left
    // reminder with that number (e.g. 2), and below 0 shows the expired reminder.
    public void setSmartServiceInfo() {
        if (mCurrentDeviceSmartInfo.smartNum == null) {
            renewLay.setVisibility(View.GONE);
        } else if (mCurrentDeviceSmartInfo.smartNum >= 0 && mCurrentDeviceSmartInfo.smartNum <= 3) {
            renewLay.setVisibility(View.VISIBLE);
            rennewTitle.setText("智能服务仅剩" + mCurrentDeviceSmartInfo.smartNum + "天，提醒您即时充值");
        } else if (mCurrentDeviceSmartInfo.smartNum < 0) {
            renewLay.setVisibility(View.VISIBLE);
            rennewTitle.setText("智能服务已过期，提醒您即时充值");
        } else {
            renewLay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文本或空串
     *
     * @param textView 文本框
     * @param text     文本内容
     */
    public void setTextOrEmpty(TextView textView, String text) {
        // Null text is shown as an empty string.
        textView.setText(text == null ? "" : text);
    }

    // setVehicleInfo trims exactly this string's length from the end of the info line, so changing
    // it changes what gets cut.
    private String getEmpty() {
        return "  |  ";
    }
}
