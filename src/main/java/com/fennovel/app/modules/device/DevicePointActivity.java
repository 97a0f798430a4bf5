package com.fennovel.app.modules.device;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.Geom;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.TrackGeom;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.app.modules.device.listener.OnGetGeomListener;
import com.fennovel.app.service.ServiceProcessProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * History playback of one device (extras imei, devicename, icon, defPosType, supportPosType). It
 * loads the track of a day (TrackByTime, today at first; showDataCheck picks another day) for the
 * chosen position types (defPosType, codes joined by commas) and hosts DeviceTraceFragment, which
 * draws it. The first load is kept in the static lists before the fragment is added, so the
 * fragment draws it from there; later loads the fragment takes from the replies itself.
 */
public class DevicePointActivity extends BaseActivity implements OnGetGeomListener {

    public interface IMapViewControlCallBack {
        void hideMapView();
    }

    public static String mIcon = "";
    public static String mImei = "";
    public static String mDeviceName;
    /** Points of the chosen types, and split by GPS, WIFI and LBS. */
    public static final List<Track> mTracks = new ArrayList<>();
    public static final List<Track> mGpsTracks = new ArrayList<>();
    public static final List<Track> mWifiTracks = new ArrayList<>();
    public static final List<Track> mLbsTracks = new ArrayList<>();
    /** Labels of the track filters: all, GPS, WIFI, LBS. */
    public static final List<String> meunList = new ArrayList<>();
    public static ImageHelper mImageHelper;
    private static final List<String> sPosTypes = new ArrayList<>();
    private static String sStartTime, sEndTime;

    public boolean isFirstFragmentReq;
    public String detailsStartTime;
    public String detailsEndTime;
    public String defPosType;
    public int supportPosType;
    private DeviceTraceFragment mFragment;
    private ChangeTimeCallBack mChangeTimeCallBack;
    private ChangeDeviceCallBack mChangeDeviceCallBack;
    private IMapViewControlCallBack mIMapViewControlCallBack;
    private List<Geom> mGeomList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_point_activity);
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        mImei = extras.getString("imei", "");
        mIcon = TextUtils.isEmpty(extras.getString("icon")) ? "" : extras.getString("icon");
        mDeviceName = extras.getString("devicename");
        defPosType = extras.getString("defPosType", "");
        supportPosType = extras.getInt("supportPosType");
        mImageHelper = new ImageHelper(getApplicationContext());
        meunList.clear();
        meunList.addAll(Arrays.asList(mLanguageUtil.getString("all"), mLanguageUtil.getString("main_device_locate_gps"),
                mLanguageUtil.getString("main_device_locate_wifi"), mLanguageUtil.getString("main_device_locate_lbs")));
        setDatas(new ArrayList<>());
        setDay(Calendar.getInstance());
        onConfirmClick(true);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_trace"));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Keeps the points of the chosen position types (all when none is chosen). */
    public static void setDatas(List<Track> points) {
        mTracks.clear();
        mGpsTracks.clear();
        mWifiTracks.clear();
        mLbsTracks.clear();
        for (Track track : points) {
            String type = track.posType == null ? "" : track.posType.toUpperCase(Locale.ROOT);
            if (!sPosTypes.isEmpty() && !sPosTypes.contains(type)) continue;
            mTracks.add(track);
            if (TrajectoryDialog.gps.equals(type)) mGpsTracks.add(track);
            else if (TrajectoryDialog.wifi.equals(type)) mWifiTracks.add(track);
            else if (TrajectoryDialog.lbs.equals(type)) mLbsTracks.add(track);
        }
    }

    /** Asks for the stops of the loaded range; DeviceTraceFragment takes the reply. */
    public static void getStopPosition() {
        ServiceProcessProxy.getInstance().Method("GetStopFlag", mImei, sStartTime, sEndTime);
    }

    /** The chosen position types; with none chosen, every type the device supports. */
    public List<String> getLocationTypeList() {
        List<String> list = new ArrayList<>();
        for (String type : defPosType.split(",")) {
            if (!type.trim().isEmpty()) list.add(type.trim().toUpperCase(Locale.ROOT));
        }
        if (list.isEmpty()) {
            List<String> all = Arrays.asList(TrajectoryDialog.gps, TrajectoryDialog.wifi, TrajectoryDialog.lbs,
                    TrajectoryDialog.inertia);
            list.addAll(all.subList(0, supportPosType > 0 ? Math.min(supportPosType, all.size()) : all.size()));
        }
        return list;
    }

    /** Loads the track afresh; first marks the load this activity keeps before the fragment exists. */
    public void onConfirmClick(boolean first) {
        isFirstFragmentReq = first;
        getTrackByTime();
    }

    /** Clears what the fragment drew and requests the track of the current range. */
    public void getTrackByTime() {
        if (mChangeTimeCallBack != null) mChangeTimeCallBack.ChangeTime(true);
        sPosTypes.clear();
        sPosTypes.addAll(getLocationTypeList());
        sStartTime = detailsStartTime;
        sEndTime = detailsEndTime;
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        mSProxy.Method("TrackByTime", mImei, detailsStartTime, detailsEndTime);
    }

    /** Picks the day whose track is shown. */
    public void showDataCheck() {
        Calendar day = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            day.set(year, month, dayOfMonth);
            setDay(day);
            onConfirmClick(false);
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setDay(Calendar day) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
        detailsStartTime = date + " 00:00:00";
        detailsEndTime = date + " 23:59:59";
    }

    public void setChangeTimeCallBack(ChangeTimeCallBack callBack) {
        mChangeTimeCallBack = callBack;
    }

    /** Kept for a device change, which this screen of one device does not offer. */
    public void setChangeDeviceCallBack(ChangeDeviceCallBack callBack) {
        mChangeDeviceCallBack = callBack;
    }

    public void setIMapViewControlCallBack(IMapViewControlCallBack callBack) {
        mIMapViewControlCallBack = callBack;
    }

    /** The fragment draws and removes the fences itself; this screen keeps only their list. */
    @Override
    public void isOpenFence(boolean isOpen) {
    }

    @Override
    public void onGeomList(List<Geom> geomList) {
        mGeomList = geomList;
    }

    public void onEventMainThread(EventBusModel message) {
        if (!"DevicePointActivity.getTrackByTime".equals(message.caller)) return;
        boolean ok = C.message.getSuccessFlag("TrackByTime").equals(message.flag);
        if (!ok && !C.message.getFailureFlag("TrackByTime").equals(message.flag)) return;
        closeProgressDialog();
        if (mFragment != null) return;
        // The first load: keep it for the fragment, which draws the static lists when it starts.
        isFirstFragmentReq = false;
        if (!ok) {
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        } else if (message.getCode() != 0) {
            showToast(RetCode.getCodeMsg(this, message.getCode()));
        } else {
            PackageModel mode = message.getData();
            TrackGeom trackGeom = mode.isNullRecord ? null : (TrackGeom) mode.getData();
            if (trackGeom != null && trackGeom.points != null) setDatas(trackGeom.points);
            if (mTracks.isEmpty()) showToast(mLanguageUtil.getString("common_not_data"));
            if (trackGeom != null && trackGeom.geozones != null && !trackGeom.geozones.isEmpty()) {
                mGeomList = Functions.getGeomListByGeozoneMapJson(trackGeom.geozones);
            }
        }
        mFragment = new DeviceTraceFragment();
        mFragment.setOnGeomListListener(this);
        if (mGeomList != null) mFragment.setGeomList(mGeomList);
        getSupportFragmentManager().beginTransaction().add(R.id.device_point_content, mFragment).commitNow();
        // The placeholder covers the map until the map has loaded.
        if (mIMapViewControlCallBack != null) mIMapViewControlCallBack.hideMapView();
        if (!mTracks.isEmpty()) getStopPosition();
    }
}
