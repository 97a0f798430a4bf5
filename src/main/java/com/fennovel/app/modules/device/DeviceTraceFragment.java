/*
 * Plays back a device's historical track on a map inside DevicePointActivity and shows its start,
 * end and stop points, distance and addresses. Track data arrives as EventBus events in
 * onEventMainThread or from the activity's static lists. setTracks filters it by position type
 * into mTracks. drawTracks then builds, on a background task, a dense list of interpolated points
 * (mPoints) plus the raw line points (mPointsLine) with one texture index each. When that
 * finishes, handler message 1 draws the line and markers and message 2 computes the distance and
 * fits the camera. Playback is a chain of handler message 0 that advances the SeekBar every mTime
 * ms; the SeekBar listener maps progress to mPoints and calls update, which moves the car marker
 * and redraws the travelled part. ChangeTime must clear the shared lists and map before a new time
 * range is drawn, because drawTracks only appends.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.GeomOverlayManager;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.MoveSpeed;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.Geom;
import com.fennovel.app.entitys.MapAppBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.TrackGeom;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.app.modules.device.listener.OnGetGeomListener;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.ActivityUtils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.ThreadUtils;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyPolyline;
import com.fennovel.map.MyPolylineOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.drakeet.uiview.UIButton;

/**
 *
 * @Description: 设备轨迹界面fragment
 */

@SuppressLint("NonConstantResourceId")
public class DeviceTraceFragment extends BaseFragment implements OnMapReadyCallback, SlideBottomPanel.OnSilideBottomPanelListener, ChangeTimeCallBack, DevicePointActivity.IMapViewControlCallBack, ChangeDeviceCallBack, SlideBottomPanel.OnSlideBottomPanelTitleListiner, TrajectoryDialog.OnChooseTypeListener {
    /**
     * 底部弹出框是否弹出
     */

    @ViewInject(R.id.device_track_share_foot_arrow_down)
    CheckBox mArrow;

    /**
     * Placeholder behind the map: hideMapView shows it, and the map's loaded callback in
     * onMapReady hides it again.
     */
    @ViewInject(R.id.divice_trace_bg)
    View deviceTraceMapBg;


    private  TextView tv_deviceName;
    private  TextView tv_changeTmie;
    private  TextView tv_PointType;


    private final int MIN = 0;

    /**
     * Request code checked in onActivityResult; on RESULT_OK the returned "dialogPosition" selects
     * the position type from DevicePointActivity.meunList.
     */
    private final int REQUEST_POSITION_TYPE = 520;

    /**
     * Created in onActivityCreated with the activity's location type list; the user's choice comes
     * back through onChooseType.
     */
    private TrajectoryDialog trajectoryDialog;

    /**
     * Spacing passed to MoveSpeed.calcContinuityPoint when filling points between two consecutive
     * track points in drawTracks, so it decides how long mPoints and the seek bar range become.
     */
    static final private double DISTANCE = 0.0001;

    /**
     * 车型
     */
    private String mIcon;


    /**
     * 播放时间 单位 毫秒
     */
    private final int mTime = 80;
    /**
     * 播放速度 默认1
     */
    int mSpeed = 1;

    /**
     * Set in onPause and cleared in onResume; while true, onEventMainThread closes the progress
     * dialog and drops every event.
     */
    private boolean isPuse = false;

    /**
     * Set in onDestroyView so that getDistance stops summing once the view is gone.
     */
    private boolean isDestory = false;

    /**
     * Opens DeviceTraceDetailsActivity with the current IMEI, time range and position type (see
     * onClick).
     */
    @ViewInject(R.id.main_home_foot_orbit)
    UIButton btReplay;

    /**
     * 第一次使用轨迹播放
     */
    private boolean isFirst = true;

    /**
     * 设备停留点
     */
    private final List<Track> mStopTracks = new ArrayList<Track>();
    /**
     * 底部面板总距离
     */
    private int mDistance;
    /**
     * 终点的点
     */
    private MyLatLng mEndLatlng;

    /**
     * Copied from DevicePointActivity.mImei in initDatas and passed to the details screen.
     */
    private String mImei = "";

    /**
     * Holds a localized label, not a code: setTracks compares it with the localized "all", gps,
     * wifi and lbs strings to pick which activity list to load.
     */
    private String mPosType  = LanguageUtil.getInstance().getString("all");// all gps lbs wifi

    /**
     * One entry per raw line point in mPointsLine, in the same order: 1 when the track's
     * getPosMethod() is true and 0 otherwise. Each entry indexes colorList when a polyline is
     * built.
     */
    private final List<Integer> textureIndexs = new ArrayList<Integer>();

    /**
     * Filled once by drawTracks with index 0 = green texture and index 1 = purple texture,
     * matching the values stored in textureIndexs.
     */
    private final ArrayList<BitmapDescriptor> colorList = new ArrayList<>();

    /**
     * Both textures are loaded when the fragment object is created and recycled in onDestroyView.
     */
    private final BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
    private final BitmapDescriptor mPurpleTexture = BitmapDescriptorFactory.fromAsset("icon_road_purple_arrow.png");
    /**
     * 底部弹出recleview滑动的面板
     */
    @ViewInject(R.id.device_track_share_slideView)
    SlideBottomPanel mBottomPanel;
    /**
     * 显示当前轨迹信息的总距离
     */
    @ViewInject(R.id.main_home_foot_acc_status)
    TextView mAllDistance;
    /**
     * 当前轨迹点的速度
     */
    @ViewInject(R.id.main_home_foot_device_speed)
    TextView mDeviceSpeed;
    /**
     * 当前轨迹点的时间
     */
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mShowDate;
    /*
     * 底部地址
     */
    @ViewInject(R.id.device_segment_addr1)
    TextView mAddr1;
    /*
     * 底部地址
     */
    @ViewInject(R.id.device_segment_addr2)
    TextView mAddr2;
    /*
     * 底部日期
     */
    @ViewInject(R.id.device_segment_date1)
    TextView mDate1;
    /**
     * 底部日期
     */
    @ViewInject(R.id.device_segment_date2)
    TextView mDate2;
    /* *
     * 播放按钮
     */
    @ViewInject(R.id.play)
    CheckBox mPlay;
    /**
     * seekbar
     */
    @ViewInject(R.id.playback_sb)
    SeekBar mTrackBar;
    /**
     * 地图控制控件
     */
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;
    /**
     * 播放进度的最大值
     */
    private int MAX = 0;
    /**
     * 是否播放
     */
    private boolean mIsplay;
    /**
     * 当前页面经纬度坐标数据集合-图
     */
    private final List<Track> mTracks = new ArrayList<>();
    /**
     * 当前页面经纬度坐标数据集合
     */
    private final List<MyLatLng> mPoints = new ArrayList<>();
    /**
     * 当前页面经纬度坐标数据集合-线
     */
    private final List<MyLatLng> mPointsLine = new ArrayList<>();
    /**
     * 地图类
     */
    private Map mMap;
    /**
     * 地图view
     */
    private View mMapView;
    /* *
     * 航向角markerView高度
     */
    private int mMarkerHeight;
    /**
     * 终点图标
     */
    private MyBitmapDescriptor mEnd;
    /**
     * 起点图标
     */
    private MyBitmapDescriptor mStart;
    /**
     * 停车点图标
     */
    private MyBitmapDescriptor mStop;
    /**
     * 车图标
     */
    private MyBitmapDescriptor mCar;
    /**
     * 开始点的点
     */
    private MyLatLng mStartLatlng;
    /**
     * 移动的marker
     */
    private MyMarker mMarkerCar;

    /***
     * //存放停车点的marker
     */
    private final List<MyMarker> mMarkers = new ArrayList<>();
    /**
     * 展示轨迹线的线
     */
    private MyPolyline mLineOverlay;
    /**
     * 展示轨迹线的线
     */
    private List<MyPolyline> mLineOverlayList;

    /**
     * Its bottom padding is set in handler message 1 to the panel title height minus the play
     * button height, and reset to 0 when there is no data.
     */
    @ViewInject(R.id.map_and_panorama)
    View mBgView;

    @ViewInject(R.id.main_home_foot_see_addr)
    TextView textDate;


    @ViewInject(R.id.tv_speed)
    TextView textSpeed;

    @ViewInject(R.id.main_home_foot_acc)
    TextView textDistance;

    /**
     * Fence label and switch. The switch shows or removes geofence overlays and may request the
     * track again so that geozones arrive (see initView).
     */
    @ViewInject(R.id.main_home_foot_tv_fence)
    TextView main_home_foot_tv_fence;

    @ViewInject(R.id.main_home_foot_cb_enclosure)
    CheckBox main_home_foot_cb_enclosure;
    /**
     * 展示轨迹线线按钮
     */
    @ViewInject(R.id.device_show_or_hide_track)
    TextView mShowOrhideTrack;

    /**
     * 轨迹速度等级
     */

    @ViewInject(R.id.progress_tv)
    TextView mSpeedLevl;

    /**
     * 上下文activity
     */
    private DevicePointActivity mActivity;
    /**
     * isNeedShowAd comes from the "GetAdvertising" event; isADShow becomes true once an
     * interstitial has shown and is never reset in this class. Together they make the
     * end-of-playback ad appear at most once per fragment instance.
     */
    private boolean isNeedShowAd,isADShow;

    /**
     * Created and loaded in initAD, shown from the SeekBar listener when playback reaches MAX.
     */
    private ATInterstitial mInterstitialAd;



    /**
     * Message codes: 0 = one playback tick, 1 = draw line and markers, 2 = total distance and
     * camera fit, 3 = initial data load. All of them are ignored while the fragment is hidden.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // 重写handelMessage()方法，此方法在UI线程运行
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isHidden()) {
                switch (msg.what) {
                    // Each tick moves the SeekBar forward. The SeekBar listener then does the
                    // marker work, and this case re-posts itself until play stops.
                    case 0: //轨迹播放

                        // Unchecking play clears mIsplay, so a tick already queued ends the chain
                        // here without re-posting.
                        if (!mIsplay) {
                            return;
                        }
                        //判断是否可见当前页面。
                        if (!isResumed()) {
                            mPlay.setChecked(false);
                            removeMessages(0);
                            return;
                        }
                        // 1. 通过线程控制改变seekbar的位置
                        int speed = mSpeed;
                        // Step per tick is 1, 4 or 9 points for speed 1, 2 or 3. At 80 ms per tick
                        // that is about 12.5, 50 or 112.5 points per second. SeekBar clamps
                        // progress to MAX, and reaching MAX stops playback in the listener.
                        mTrackBar.setProgress(mTrackBar.getProgress() + (speed > 1 ? speed * speed : 1));

                        // 2. 重新调用自己,实现一直播放的功能
                        sendEmptyMessageDelayed(0, mTime);

                        break;

                    // 绘制轨迹线、起点、终点和停留点
                    case 1:
                        // MAX was set to mPoints.size() by drawTracks' background task just before
                        // this message was posted.
                        mTrackBar.setMax(MAX);
                        //更新播放progress正常底部被遮住!
                        mBgView.setPadding(0, 0, 0, (int) mBottomPanel.getTitleHeight() - mPlay.getHeight());
                        // Builds the full track polyline from mPointsLine on first use and only
                        // makes it visible afterwards.
                        showTraceLine(true);
                        // Centering needs a ready projection; without one the start and end
                        // markers are still added.
                        if(mMap.getProjection().mProjection!= null)
                            mMap.setCenter(mPoints);// 一开始就点的跨度设置到屏幕合适的位置
                        if (mPoints != null && mPoints.size() > 0) {
                            //添加开始点
                            MyMarkerOptions ooA = new MyMarkerOptions().position(mPoints.get(0)).icon(
                                    mStart);
                            //拿到markerStart
                            MyMarker markerStart = mMap.addMarker(ooA);
                            //绑定信息
                            Bundle startBundle = new Bundle();
                            // 坐标转换
                            Track track = mTracks.get(0);
                            // The bundle carries the converted coordinates, which showInfoWindow
                            // later reverse-geocodes, plus isStopPoint=false so the window shows a
                            // single time.
                            MyLatLng latlng = new MyLatLng(track.lat, track.lng);
                            latlng = latlng.gpsConversion(latlng);
                            startBundle.putBoolean("isStopPoint", false);
                            startBundle.putString("gpsTime", track.gpsTime);
                            startBundle.putDouble("lat", latlng.latitude);
                            startBundle.putDouble("lng", latlng.longitude);
                            markerStart.setExtraInfo(startBundle);

                            //添加结束点
                            ooA = new MyMarkerOptions().position(mPoints.get(mPoints.size() - 1))
                                    .icon(mEnd);
                            //拿到markerEnd
                            MyMarker markerend = mMap.addMarker(ooA);
                            // The end marker mirrors the start marker, using the last entry of
                            // mPoints for position and the last track for its info.
                            Track endtrack = mTracks.get(mTracks.size() - 1);
                            Bundle endBundle = new Bundle();
                            // 坐标转换
                            MyLatLng endLatlng = new MyLatLng(endtrack.lat, endtrack.lng);
                            endLatlng = endLatlng.gpsConversion(endLatlng);
                            endBundle.putBoolean("isStopPoint", false);
                            endBundle.putString("gpsTime", endtrack.gpsTime);
                            endBundle.putDouble("lat", endLatlng.latitude);
                            endBundle.putDouble("lng", endLatlng.longitude);
                            markerend.setExtraInfo(endBundle);
                            // 只有1个点时无法播放 只显示起点
                            if (mTracks.size() > 1) {
                                mPlay.setEnabled(true);
                                mTrackBar.setEnabled(true);
                                //添加停留的点
                                drawStopPosition(mStopTracks);
                            } else {
                                update(1, 0);
                            }
                        }
                        break;
                    case 2: //计算总距离
                        // getDistance runs on the UI thread and sums only the raw line points, not
                        // the interpolated ones.
                        getDistance();
                        // isFirst is forced to true by drawTracks and set to false by
                        // setAllinVisibleRange, so the camera fits the whole track once per drawn
                        // data set.
                        if (isFirst && mPoints != null && mPoints.size() > 0 && mMap != null) {
                            // 通过设备轨迹点位经纬度，设置地图中心点
                            setAllinVisibleRange();
                        }
                        break;
                    // Posted at the end of onActivityCreated, so it draws whatever track data the
                    // activity already holds once all views and callbacks are in place.
                    case 3: //获取播放数据
                        setTracks(mPosType);
                        if (mTracks != null && mTracks.size() > 0) {
                            mBottomPanel.showPanelTitle();
                            refreshBottomData();
                            drawTracks();

                        }
                        break;
                }
            }
        }
    };



    /**
     * 清空信息
     */
    private void cleanBottomView() {
        // Used when a track request returns no points, so the panel shows no stale values from the
        // previous range.
        mAllDistance.setText("");
        mDeviceSpeed.setText("");
        mShowDate.setText("");
        mAddr1.setText("");
        mAddr2.setText("");
        mDate1.setText("");
        mDate2.setText("");
    }

    /**
     * 添加停车点到地图上
     *
     * @param stopTracks tracks
     */
    private void drawStopPosition(final List<Track> stopTracks) {
        // Adds one stop marker per track with both coordinates non-zero. Unlike start and end,
        // these use the raw lat/lng without gpsConversion.
        for (Track data : stopTracks) {
            double lat = data.lat;
            double lng = data.lng;
            if (lat == 0.000000 || lng == 0.000000) {
                continue;
            }
            MyLatLng point = new MyLatLng(data.lat, data.lng);
            MyMarkerOptions ooA = new MyMarkerOptions().position(point).icon(mStop);
            //拿到marker
            MyMarker marker = mMap.addMarker(ooA);
            //绑定信息
            Bundle bundle = new Bundle();
            bundle.putString("start", data.startTime);
            bundle.putString("end", data.endTime);
            // "dur" is kept as a string and later parsed as seconds by showInfoWindow with
            // Integer.parseInt.
            bundle.putString("dur", data.durSecond);
            bundle.putDouble("lat", data.lat);
            bundle.putDouble("lng", data.lng);
            bundle.putBoolean("isStopPoint", true);
            marker.setExtraInfo(bundle);
            // Kept in mMarkers; mMap.clear() in ChangeTime removes them from the map.
            mMarkers.add(marker);
        }

    }

    /**
     * 添加轨迹，分段画线
     */
    @SuppressLint("StaticFieldLeak")
    private void drawTracks() {
        // Forces the next message 2 to fit the camera to the new data.
        if (!isFirst) {
            isFirst = true;
        }
        // 初始化一系列参数：color list
        if (colorList.size() == 0) {
            colorList.add(mGreenTexture);
            colorList.add(mPurpleTexture);
        }

        // Only textureIndexs is cleared here. mPoints and mPointsLine are appended to, so callers
        // rely on ChangeTime to empty them before a new range.
        textureIndexs.clear();

        //一系列操作放入子线程中处理
        ThreadUtils.executeByCached(addAutoDestroyTask(new ThreadUtils.SimpleTask<Integer>() {

            @Override
            public Integer doInBackground() throws Throwable {
                // For every track: convert the coordinate, add it to mPoints tagged with its track
                // index, add it to mPointsLine, record its texture index, then append the
                // interpolated points toward the next track, which calcContinuityPoint tags with
                // the same index i. Example: 3 tracks with 4 and 2 filler points give mPoints =
                // 1+4+1+2+1 = 9 entries but only 3 line points and 3 texture indexes.
                for (int i = 0; i < mTracks.size(); i++) {
                    Track track = mTracks.get(i);

                    MyLatLng latLng = new MyLatLng(track.lat, track.lng);
                    latLng = latLng.gpsConversion(latLng);

                    //添加轨迹的点
                    mPoints.add(latLng.setTrackIndex(i));// 当前点是哪条记录
                    //添加线点
                    mPointsLine.add(latLng);

                    // 根据当前点的定位方式选择纹理下标
                    if (track.getPosMethod()) {
                        textureIndexs.add(1);
                    } else {
                        textureIndexs.add(0);
                    }

                    //添加相邻两点之间的连续点
                    if (i != mTracks.size() - 1) {
                        Track nextTrack = mTracks.get(i + 1);
                        MyLatLng nextPoint = new MyLatLng(nextTrack.lat, nextTrack.lng);
                        MyLatLng nextLatLng = nextPoint.gpsConversion(nextPoint);
                        List<MyLatLng> resultList = MoveSpeed.calcContinuityPoint(latLng, nextLatLng, DISTANCE, i);
                        mPoints.addAll(resultList);
                    }
                }

                //只有一个点的时候就绑定终点
                if (mPoints.size() == 1) {
                    Track lastTrack = mTracks.get(mTracks.size() - 1);
                    MyLatLng lastPoint = new MyLatLng(lastTrack.lat, lastTrack.lng);
                    MyLatLng privateLastLatLng = lastPoint.gpsConversion(lastPoint);
                    //添加轨迹的点
                    mPoints.add(privateLastLatLng.setTrackIndex(mTracks.size() - 1));
                    //添加线点
                    mPointsLine.add(privateLastLatLng);
                    // 根据当前点的定位方式选择纹理下标
                    if (lastTrack.getPosMethod()) {
                        textureIndexs.add(1);
                    } else {
                        textureIndexs.add(0);
                    }
                }
                //得到最大值
                MAX = mPoints.size();
                return mPoints.size();
            }

            @Override
            public void onSuccess(Integer result) {
                // Zero points means mTracks was empty.
                if (result < 1) {
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
                    mAllDistance.setText("");
                } else {
                    // The line and markers are drawn one second later through message 1; the
                    // distance and camera fit run right away through message 2.
                    mTrackBar.setProgress(0);
                    // 延时1秒绘制轨迹
                    mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
                    mHandler.sendEmptyMessage(2);
                }
            }
        }));
    }



    /**
     * 计算轨迹的长度
     */
    private void getDistance() {
        // Adds mMap.getDistance between each pair of consecutive raw line points and writes the
        // total with the localized "check_track_all_distance" format.
        double distance = 0.0;
        for (int i = 0; i < mPointsLine.size(); i++) {
            if (isDestory){
                return;
            }
            if (i > 0) {
                MyLatLng start = mPointsLine.get(i - 1);
                MyLatLng end = mPointsLine.get(i);
                distance += mMap.getDistance(start.mLatLng, end.mLatLng);
            }
        }
        mAllDistance.setText( String.format(mLanguageUtil.getString("check_track_all_distance"), distance));
    }

    /*
    获取已安装的导航地图应用
     */
    private void getIntentDatas() {
        // Builds mDatas with one entry per installed navigation app, each tagged with a fixed id
        // (1 to 4). The Google entry is added only when the configured map type is "google".
        if (Constant.MAP_TYPE.equalsIgnoreCase("google") && isAvilible(getContext(), "com.google.android.apps.maps")) {
            MapAppBean bean = new MapAppBean();
            bean.name = mLanguageUtil.getString("navagation_google_map");
            bean.drawable = R.drawable.navigation_google_map_icon;
            bean.id = 3;
            mDatas.add(bean);
        }
        if (isAvilible(getContext(), "com.baidu.BaiduMap")) {
            MapAppBean bean = new MapAppBean();
            bean.name = mLanguageUtil.getString("navagation_baidu_map");
            bean.drawable = R.drawable.baidu_map_icon;
            bean.id = 1;
            mDatas.add(bean);
        }
        if (isAvilible(getContext(), "com.autonavi.minimap")) {
            MapAppBean bean = new MapAppBean();
            bean.name = mLanguageUtil.getString("navagation_gaode_map");
            bean.drawable = R.drawable.gaode_map_icon;
            bean.id = 2;
            mDatas.add(bean);
        }
        if (isAvilible(getContext(), "com.tencent.map")) {
            MapAppBean bean = new MapAppBean();
            bean.name = mLanguageUtil.getString("navagation_tenxun_map");
            bean.drawable = R.drawable.tencent_map_icon;
            bean.id = 4;
            mDatas.add(bean);
        }
    }
    /**
     * 可用于跳转的地图应用
     */
    private ArrayList<MapAppBean> mDatas = new ArrayList<>();



    /**
     * Collects the package names of all installed packages and reports whether the given name is
     * among them.
     */
    private boolean isAvilible(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }


    /**
     * 实例化view
     */
    private void initView() {

        // Fills the static labels from LanguageUtil and wires the listeners. The play button and
        // SeekBar start disabled until at least two tracks exist.
        tv_changeTmie.setText( mLanguageUtil.getString("check_select_date")); // 时间
        mSpeedLevl.setText(mLanguageUtil.getString("common_slow")); // 慢
        textDistance.setText( mLanguageUtil.getString("common_distance")); // 距离
        textSpeed.setText( mLanguageUtil.getString("common_speed")); // 速度
        mShowOrhideTrack.setText( mLanguageUtil.getString("device_trace_display_text")); // 展示轨迹
        textDate.setText( mLanguageUtil.getString("misc_wheeldate_date")); // 日期
        btReplay.setText( getString(R.string.device_point_details)); // 去往详情轨迹
        main_home_foot_tv_fence.setText( mLanguageUtil.getString("switch_fence")); // 围栏.
        // 底部面板弹出可修改太地图的高度
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mActivity.setChangeTimeCallBack(this);
        //seeKBar是否可拖动
        mTrackBar.setEnabled(false);
        // seekBar监听
        mTrackBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // 播放按钮监听
        mPlay.setEnabled(false);
        // Play box: checking starts or resumes the tick chain, unchecking removes pending ticks.
        // mIsplay mirrors the checked state for handler case 0.
        mPlay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mIsplay = isChecked;
            BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_sbczxq_gj_bfan");
            if (isChecked) {
                // Starting from progress 0 hides the full line and removes any partial overlays,
                // so the travelled line is rebuilt from the first point as update runs.
                if (mTrackBar.getProgress() == 0) {
                    showTraceLine(false);
                    if (mLineOverlayList != null) {
                        for (int i = 0; i < mLineOverlayList.size(); i++) {
                            mLineOverlayList.get(i).remove();
                        }
                        mLineOverlayList.clear();

                    }
                }
                if (mPoints == null || mPoints.size() == 0) {
                    return;
                }
                // A fresh start zooms close in (two levels below the map's maximum) on the first
                // point before following the car.
                if (mTrackBar.getProgress() == 0) {
                    MyLatLng firstPoint = mPoints.get(0);
                    mMap.moveCamera(new MyCameraUpdate().newLatLngZoom(firstPoint, mMap.getMaxZoomLevel() - 2));
                }
                // Pressing play at the end restarts from the beginning.
                if (mTrackBar.getProgress() == MAX) {
                    mTrackBar.setProgress(0);
                }
                // Requests message 0 on mHandler; from then on case 0 re-posts itself every mTime
                // ms.
                sendMessage(mHandler, 0);
            } else {
                mHandler.removeMessages(0);
            }
        });

        //围栏开关监听
        main_home_foot_cb_enclosure.setOnCheckedChangeListener((buttonView, isChecked) -> {
            BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_sbczxq_gj_wlkqgx");

            onGeomListListener.isOpenFence(isChecked);

            if (isChecked && !mActivity.isFirstFragmentReq) {
                mActivity.getTrackByTime();
            } else if (!isChecked) {
                geomOverlayManager.removeFromMap();
            }
        });


        // The arrow box only logs an event here; opening and closing the panel is handled in
        // onClick.
        mArrow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_sbczxq_gj_zkss");
        });
        initAD();
    }



    /**
     * 播放滚动条
     */
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //判断当前是否可见
            if (!isResumed()) {
                mPlay.setChecked(false);
                mHandler.removeMessages(0);
                return;
            }
            // Progress 0 is snapped back and skipped, so the car marker keeps its last position
            // until progress reaches 1.
            if (progress <= 0) {
                seekBar.setProgress(0);
                return;
            }
            // Reaching MAX stops ticking and unchecks play. It shows the interstitial only if the
            // ad is loaded, has not been shown yet, and the "GetAdvertising" event allowed it.
            if (progress == MAX) {  // 到达终点停止播放
                mHandler.removeMessages(0);
                mPlay.setChecked(false);
                if(mInterstitialAd.isAdReady() && !isADShow && isNeedShowAd){
                    mInterstitialAd.show(requireActivity());
                }
            }
            // Guards against progress beyond the point list, for example while the lists are being
            // rebuilt.
            if (mPoints.size() <= progress - 1) {
                return;
            }
            // Maps the dense point back to its source track through the stored track index, so
            // filler points show the speed and time of the track they start from.
            Track track = mTracks.get(mPoints.get(progress -1).getTrackIndex());
            if (progress == 0 || progress == MAX) {
                // At the final point the speed is set to 0 on the Track object itself, which is
                // the same object held in mTracks.
                track.gpsSpeed = 0;
            }
            mDeviceSpeed.setVisibility(View.VISIBLE);
            mDeviceSpeed.setText(track.getSpeed());
            mShowDate.setText(track.gpsTime);
            update(progress, track.direction);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };



    /**
     * 显示轨迹界面
     *
     * @param visible true显示
     */
    private void showTraceLine(boolean visible) {
        // Shows or hides the full track line and switches the toggle label to match.
        if (visible) {
            if (mLineOverlay == null) {
                if (mPointsLine == null || mPointsLine.size() < 2) {
                    return;
                }
                // One polyline of width 8 whose segments take the texture chosen by textureIndexs
                // for each raw point.
                MyPolylineOptions polylineOptions = new MyPolylineOptions().width(8).addAll(mPointsLine, colorList, textureIndexs);
                mLineOverlay = mMap.addPolyline(polylineOptions);
            } else {
                mLineOverlay.setVisible(true);
            }
            mShowOrhideTrack.setText( mLanguageUtil.getString("device_trace_hdit_text")); // 隐藏轨迹
        } else {
            if (null != mLineOverlay) {
                mLineOverlay.setVisible(false);
            }
            mShowOrhideTrack.setText( mLanguageUtil.getString("device_trace_display_text")); // 显示轨迹
        }
    }


    /**
     * 初始化数据
     */
    private void initDatas() {
        // Copies the vehicle icon name (used in update to build the car image URL) and the IMEI
        // from the activity's static fields.
        mIcon = DevicePointActivity.mIcon;
        mImei = DevicePointActivity.mImei;
    }

    /**
     * 按定位类型筛选轨迹数据
     */
    private void setTracks(String posType) {
        // Only the "all" branch empties mTracks itself; the gps, wifi and lbs branches append the
        // matching activity list and rely on the list having been emptied beforehand. An unknown
        // label changes nothing.
        if (posType.equals(LanguageUtil.getInstance().getString("all"))) {
            mPosType = posType;
            if (mTracks != null) {
                mTracks.clear();
            }
            mTracks.addAll(DevicePointActivity.mTracks);
        } else if (posType.equals(LanguageUtil.getInstance().getString("main_device_locate_gps"))) {
            mPosType = posType;
            mTracks.addAll(DevicePointActivity.mGpsTracks);
        } else if (posType.equals(LanguageUtil.getInstance().getString("main_device_locate_wifi"))) {
            mPosType = posType;
            mTracks.addAll(DevicePointActivity.mWifiTracks);
        } else if (posType.equals(LanguageUtil.getInstance().getString("main_device_locate_lbs"))) {
            mPosType = posType;
            mTracks.addAll(DevicePointActivity.mLbsTracks);
        }
        // Fewer than two tracks cannot be played, so play and seeking are switched off and
        // progress is reset.
        if (mTracks != null && mTracks.size() > 1) {
            mTrackBar.setEnabled(true);
        } else {
            mPlay.setChecked(false);
            mPlay.setEnabled(false);
            mTrackBar.setProgress(0);
            mTrackBar.setEnabled(false);
        }
    }





    /**
     * 点击事件
     */
    @SuppressLint({"NonConstantResourceId"})
    @OnClick({2131298435, 2131296742, 2131297029, 2131297010, 2131298049})
    public void onClick(View view) {
        switch (view.getId()) {
            // 查看历史轨迹详情
            case R.id.main_home_foot_orbit:
                BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_sbczxq_gj_gjmx");
                Bundle bundle = new Bundle();
                bundle.putString("imei", mImei);
                bundle.putString("startTime", mActivity.detailsStartTime);
                bundle.putString("endTime", mActivity.detailsEndTime);
                bundle.putString("selectType", mActivity.defPosType);
                Intent intent = new Intent(getActivity(), DeviceTraceDetailsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // 一倍 .2倍 .3倍
            case R.id.progress_tv:
                BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_sbczxq_gj_bfsdan");
                // Cycles the speed 1 → 2 → 3 → 1 and shows slow, middle or fast. Handler case 0
                // squares this value to get its step.
                switch (mSpeed) {
                    case 1:
                        mSpeed = 2;
                        mSpeedLevl.setText(mLanguageUtil.getString("common_middle")); // 中
                        break;
                    case 2:
                        mSpeed = 3;
                        mSpeedLevl.setText( mLanguageUtil.getString("common_fast")); // 快
                        break;
                    case 3:
                        mSpeed = 1;
                        mSpeedLevl.setText( mLanguageUtil.getString("common_slow")); // 慢
                        break;
                    default:
                        break;
                }
                break;

            // 显示或隐藏轨迹线
            case R.id.device_show_or_hide_track:
                BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_sbczxq_gj_ycgj");
                // Toggling does nothing until the line has been built by message 1.
                if (null != mLineOverlay) {
                    showTraceLine(!mLineOverlay.isVisible());
                }
                break;
            // 点击展开面板
            case R.id.device_track_share_foot_arrow_down:
                // The arrow flips the panel; onSilideBottomPanel then syncs the arrow's checked
                // state with the panel.
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showInfoWindow(MyMarker marker) {
        // Builds the marker popup. Stop markers show start, end and duration; start and end
        // markers show one time; markers without extra info get an empty window.
        View infoWindow = getLayout(R.layout.common_info_window2);
        TextView gtTextView = infoWindow.findViewById(R.id.common_gt_tv);
        ImageView iv=infoWindow.findViewById(R.id.trace_nav_icon);
        TextView startTimeTextView = infoWindow.findViewById(R.id.start_time);
        TextView endTimeTextView = infoWindow.findViewById(R.id.end_time);
        TextView saveTimeTextView = infoWindow.findViewById(R.id.save_time);
        TextView stopAddressTextView = infoWindow.findViewById(R.id.stop_address);

        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            mMap.showWindowInfo(marker.mMyLatLng, null, 0);
            return;
        }
        double lat = extraInfo.getDouble("lat");
        double lng = extraInfo.getDouble("lng");
        String startTime = null;
        String title = null;
        String endTime = null;
        String durationTime = null;

        if (extraInfo.getBoolean("isStopPoint")) {
            startTime = extraInfo.getString("start");
            endTime = extraInfo.getString("end");
            String duration = extraInfo.getString("dur");
            // A stop bundle missing any of start, end or duration falls back to the empty window,
            // so parseInt never sees a null.
            if (startTime == null || endTime == null || duration == null) {
                mMap.showWindowInfo(marker.mMyLatLng, null, 0);
                return;
            }
            title = mLanguageUtil.getString("common_start_time_text"); // 开始时间
            durationTime = Functions.secToTime(Integer.parseInt(duration), getActivity());
            endTimeTextView.setVisibility(View.VISIBLE);
            saveTimeTextView.setVisibility(View.VISIBLE);
        } else {
            title = mLanguageUtil.getString("device_condition_time"); // 时间
            startTime = extraInfo.getString("gpsTime");

            endTimeTextView.setVisibility(View.GONE);
            saveTimeTextView.setVisibility(View.GONE);
        }
        stopAddressTextView.setText(LanguageUtil.getInstance().getString("common_address_text")); //地址：

        String deviceName = DevicePointActivity.mDeviceName;
        // Uses the IMEI as the title when the device name is null or empty.
        gtTextView.setText(deviceName==null||deviceName.isEmpty()?DevicePointActivity.mImei:
                DevicePointActivity.mDeviceName);
        startTimeTextView.setText(title + "：" + startTime);
        endTimeTextView.setText(mLanguageUtil.getString("common_ends_time_text") + "：" + endTime); // 结束
        saveTimeTextView.setText(mLanguageUtil.getString("common_duration_text") + "：" + durationTime); // 停留

        // The nav icon takes the user's location from GlobalData and the marker position converted
        // from Baidu to GPS, then to GCJ via wgs2gcj, before showing the list of navigation apps.
        // It first checks the network.
        iv.setOnClickListener(v->{
             mStartLatlng = GlobalData.getLatLng();
             mEndLatlng = marker.mMyLatLng;
             mEndLatlng = mEndLatlng.convertBaiduToGPS(mEndLatlng);

        if (!OkHttp3Utils.isNetworkReachable(getActivity())) {
            showToast( mLanguageUtil.getString("protocol_network_none")); // 您的设备未连接到网络
            return;
        }

        if (mStartLatlng != null && mEndLatlng != null) {
            // 弹出导航应用列表
            MyLatLng endPoint = mEndLatlng;
            double []location=MyLatLng.wgs2gcj(endPoint.latitude,endPoint.longitude);
            ActivityUtils.showNavigationListview(location[0],location[1], getActivity());
        }
        });

        // Reverse geocoding is asynchronous. The address is posted back through mHandler so the
        // popup label is updated on the UI thread after the window is already showing.
        ConnectServiceImpl.geocoderForBaiDu(lat + "," + lng, (address, city) -> {
            mHandler.post(() -> {
                stopAddressTextView.setText(LanguageUtil.getInstance().getString("common_address_text") + address);//地址：
            });
        },(RxAppCompatActivity) getActivity());

        // The window is raised by the marker height so it sits above the icon, then MapUtil
        // recenters the map so the whole window is visible.
        mMap.showWindowInfo(marker.mMyLatLng, infoWindow, -mMarkerHeight);
        marker.showInfoWindow();
        MapUtil.moveMapWindowCenter(mMap, marker.mMyLatLng, infoWindow, mMarkerHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and grabs the header views that @ViewInject does not cover.
        View view = inflater.inflate(R.layout.device_trace_fragment, container, false);
        tv_deviceName = view.findViewById(R.id.trace_device_name);
        tv_changeTmie = view.findViewById(R.id.trace_change_time);
        tv_PointType = view.findViewById(R.id.trace_select_point);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The flag stops getDistance, pending messages 0–2 are dropped, and play is unchecked
        // before the map is cleared and destroyed. The textures are recycled because they are not
        // reused after the view is gone.
        isDestory = true;
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mPlay.setChecked(false);

        if (mMap != null && mMap.getMainMap() != null) {
            mMap.clear();
            mMap.onDestroy();
        }
        if (mGreenTexture != null) {
            mGreenTexture.recycle();
        }
        if (mPurpleTexture != null) {
            mPurpleTexture.recycle();
        }

        super.onDestroyView();
    }


    @Override
    public void onResume() {
        // Forwards lifecycle to the map wrapper and reopens event handling (isPuse).
        mMap.onResume();
        isPuse = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        // From here on onEventMainThread ignores events until onResume.
        isPuse = true;
        mMap.onPause();
        super.onPause();
    }

    /**
     * 底部弹出面板动画效果
     *
     * @param isSHow isShow
     */
    @Override
    public void onSilideBottomPanel(boolean isSHow) {
        // Keeps the arrow's checked state in step with the panel's open state.
        mArrow.setChecked(isSHow);
    }

    @Override
    public void onSlidBottomPanelTitleShow(int heightPixels) {
        // Keeps the map controls above the panel title. If the room left above the title is
        // smaller than the controls' total height, the bottom padding is limited to the spare
        // height. Example: total 1000, controls 700, title 400 gives 600 < 700, so padding 300;
        // with title 200 it gives padding 200.
        int totalHeight = mMapControlView.getMeasuredHeight();
        int childHeight = mMapControlView.getChildViewTotalHeight();
        int defaultPadding = totalHeight - childHeight;
        if (totalHeight - heightPixels < childHeight) {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, defaultPadding);
        } else {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, heightPixels);
        }
    }

    @Override
    public void onSlidBottomPanelTitleHide() {

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady() {
        // Map is ready: hides the query bar, hooks the control view and creates the start, stop
        // and end icons. The map and the bottom panel title appear only once the map reports it
        // has loaded.
        mMapControlView.getLlQurryLay().setVisibility(View.GONE);
        if(!mMap.isNull()) {
            mMap.hideZoomControls();
            mMapControlView.setMap(mMap);
        }
        mMapControlView.setBuryingSource(5);
        mMap.setOnMapLoadedCallback(() -> {
                mBottomPanel.showPanelTitle();
                mMapView.setVisibility(View.VISIBLE);
                deviceTraceMapBg.setVisibility(View.GONE);
        });
         mMap.location(GlobalData.getLatLng());
         mStart = new MyBitmapDescriptor(R.drawable.track_marker_start);
         mStop =new MyBitmapDescriptor(R.drawable.device_marker_stop);
         mEnd = new MyBitmapDescriptor(R.drawable.track_marker_end);
         BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.device_marker_stop);
         // Initial info window offset uses the stop icon's height; update replaces it with the car
         // image height once that image loads.
         mMarkerHeight = bd.getBitmap().getHeight();

         // Returning false leaves the map's own marker click handling in place after the popup is
         // shown.
         mMap.setOnMarkerClickListener(marker->{
             showInfoWindow(marker);
             return false;
         });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity is only set for DevicePointActivity, and the rest of the fragment dereferences
        // it without checks, so the fragment must be hosted there.
        if (activity instanceof DevicePointActivity) {
            this.mActivity = (DevicePointActivity) activity;
        }
    }

    @Override
    public void onChooseType(String selectData) {
        // Stores the chosen type on the activity, refreshes the header label and lets the activity
        // reload the track with it.
        mActivity.defPosType = selectData;
        setPointType(mActivity.getLocationTypeList());
        mActivity.onConfirmClick(false);
    }

    private void setPointType(List<String> typeList) {
        // Four selected types display as "all". Otherwise each known type adds its label and a "/"
        // and the final "/" is cut off. Example: gps and wifi give "gpsLabel/wifiLabel"; an empty
        // or unrecognised list gives "".
        if(typeList.size()==4){
            tv_PointType.setText( LanguageUtil.getInstance().getString("all"));
        }else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0;i<typeList.size();i++){
                if(typeList.get(i).equals(TrajectoryDialog.gps)){
                    stringBuilder.append(getString(R.string.trajectory_moon_type_home));
                    stringBuilder.append("/");
                }else if(typeList.get(i).equals(TrajectoryDialog.wifi)){
                    stringBuilder.append(getString(R.string.trajectory_wifi_type_home));
                    stringBuilder.append("/");
                }else if(typeList.get(i).equals(TrajectoryDialog.lbs)){
                    stringBuilder.append(getString(R.string.trajectory_station_type_home));
                    stringBuilder.append("/");
                }else if(typeList.get(i).equals(TrajectoryDialog.inertia)){
                    stringBuilder.append(getString(R.string.trajectory_inertial_type_home));
                    stringBuilder.append("/");
                }
            }
            if(TextUtils.isEmpty(stringBuilder)){
                tv_PointType.setText("");
            }else {
                tv_PointType.setText( stringBuilder.substring(0, stringBuilder.length()-1));
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: EventBus registration, map creation, the geofence overlay manager and the
        // map-ready callback come before any data is loaded. Message 3 is posted last so that
        // initView and all callbacks are in place.
        EventBus.getDefault().register(this);
        mMap = new Map();
        mMapView = mMap.getMap(mActivity, findViewById(R.id.map), savedInstanceState);
        geomOverlayManager = new GeomOverlayManager(mMap.getMainMap());
        mMap.setOnMapReadyCallback(this);
        mBgView.setPadding(0, 0, 0, 0);

        // 实例化view
        ((DevicePointActivity) Objects.requireNonNull(getActivity())).setChangeDeviceCallBack(this);
        String deviceName = DevicePointActivity.mDeviceName;
        tv_deviceName.setText(deviceName == null ? DevicePointActivity.mImei : deviceName);
        tv_changeTmie.setOnClickListener(v -> {
            BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_sbczxq_gj_xgsjdj");
            mActivity.showDataCheck();
        });
        tv_PointType.setOnClickListener(v -> {
            // trajectoryDialog is assigned a few lines later in this method, before any click can
            // arrive.
            if(!trajectoryDialog.isShowing()){
                trajectoryDialog.show();
            }
        });

        List<String> typeList = mActivity.getLocationTypeList();
        trajectoryDialog = new TrajectoryDialog(getActivity(), typeList, mActivity.supportPosType);
        trajectoryDialog.setOnChooseTypeListener(this);
        setPointType(typeList);

        getIntentDatas();
        // 初始化数据
        initDatas();
        // 实例化view
        initView();
        mActivity.setIMapViewControlCallBack(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
        mHandler.sendEmptyMessage(3);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus here rather than in onDestroyView, so events keep arriving
        // while only the view is gone. isPuse and the map check in onEventMainThread filter them.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ActivityUtils.destroyNavigationListView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets the current drawing with ChangeTime, then reloads and redraws the tracks for the
        // type chosen in the returned dialog position.
        if (requestCode == REQUEST_POSITION_TYPE && resultCode == Activity.RESULT_OK) {
            int dialogPosition = data.getIntExtra("dialogPosition", -1);
            String posType = DevicePointActivity.meunList.get(dialogPosition);
            ChangeTime(true);
            setTracks(posType);
            refreshBottomData();
            drawTracks();
        }
    }

    @Override
    public void initNavigationBar() {
    }

    private void initAD() {
        // The interstitial is loaded right away; closing one loads the next. The "GetAdvertising"
        // request decides through its event whether it may be shown.
        mInterstitialAd = new ATInterstitial(requireContext(), "YOUR_PLACEMENT_ID");
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {

            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                String s = "onInterstitialAdLoadFail:" + adError.getFullErrorInfo();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                // Marks the ad as shown so playback end does not show it again, and reports the
                // impression through mSProxy.
                isADShow =true;
                BuryingPointUtils.onEvent(requireActivity(), "c_app_aczx_gj_startad");
                mSProxy.Method("AddAdvertisingTimes","5","1");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                String s = "onInterstitialAdVideoError:" + adError.getFullErrorInfo();
            }
        });
        mInterstitialAd.load();
        // The answer comes back as an EventBus event with the "GetAdvertising" success flag and
        // sets isNeedShowAd.
        mSProxy.Method("GetAdvertising","5");
    }

    /**
     * 获取轨迹数据的event eventBus manger发布的event
     *
     * @param message message
     */
    public void onEventMainThread(final EventBusModel message) {
        // Events that arrive while paused or without a map are dropped. The progress dialog is
        // still closed so it cannot stay open.
        if (isPuse || mMap.getMainMap() == null) {
            closeProgressDialog();
            return;
        }
        // Only responses to DevicePointActivity.getTrackByTime are handled here; the flag and the
        // caller string must both match.
        if (message.flag.equals(C.message.getSuccessFlag("TrackByTime")) && message.caller.equals("DevicePointActivity.getTrackByTime")) { //获取轨迹数据已成功
            closeProgressDialog();

            if (message.getCode() == 0) {
                PackageModel mode = message.getData();
                // The activity's first request is consumed without drawing and the flag is
                // cleared. Later responses, such as those triggered by the fence switch, are
                // processed.
                if(mActivity.isFirstFragmentReq){
                    mActivity.isFirstFragmentReq=false;
                    return;
                }
                // Geofences are pushed to the listener on every response, but drawn only when the
                // fence switch is on. If none can be parsed, the switch is turned off and a
                // no-data message is shown.
                if (!mode.isNullRecord && ((TrackGeom) mode.getData()).geozones != null && ((TrackGeom) mode.getData()).geozones.size() > 0) {
                    geomList = Functions.getGeomListByGeozoneMapJson(((TrackGeom) mode.getData()).geozones);
                    if(onGeomListListener!=null&&geomList!=null) {
                        onGeomListListener.onGeomList(new ArrayList<>(geomList));
                        if(main_home_foot_cb_enclosure.isChecked()){
                            geomOverlayManager.setData(geomList);
                            geomOverlayManager.addToMap();
                            geomOverlayManager.zoomToSpan();
                        }
                    }else {
                        if(main_home_foot_cb_enclosure.isChecked()){
                            main_home_foot_cb_enclosure.setChecked(false);
                            ToastUtil.showToast( LanguageUtil.getInstance().getString("device_trace_no_data"));
                        }
                    }
                }

                // Saves the points on the activity, filters them, refreshes the panel and redraws.
                // Stop points are requested afterwards, and message 1 draws whatever mStopTracks
                // holds when it runs.
                if (!mode.isNullRecord && ((TrackGeom) mode.getData()).points.size() > 0) {//获取到有效数据

                    // 保存轨迹数据
                    DevicePointActivity.setDatas(((TrackGeom) mode.getData()).points);
                    setTracks(mPosType);

                    refreshBottomData();
                    drawTracks();
                    mTrackBar.setEnabled(mTracks.size() > 1);// 可拖动
                    DevicePointActivity.getStopPosition();
                } else { //无效数据
                    // No points: reset padding, clear the map and panel, and drop the car and line
                    // references so they are recreated next time.
                    mBgView.setPadding(0, 0, 0, 0);// 复位
                    mMap.clear();// 清空多余无用的
                    cleanBottomView();
                    mMarkerCar = null;
                    mLineOverlay = null;
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_data")); // 暂无数据
                }
            } else if (message.getCode() != 0) {
                // A non-zero code also ends the first-request phase so later responses are drawn.
                mActivity.isFirstFragmentReq=false;
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(mActivity, message.getCode()));

            }
        } else if(message.flag.equals(C.message.getFailureFlag("TrackByTime"))  && message.caller.equals("DevicePointActivity.getTrackByTime")){
            closeProgressDialog();
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("protocol_send_failure_and_error_code"));
            mActivity.isFirstFragmentReq=false;
        }

        // Stop points replace mStopTracks on every success response; a response without entries
        // leaves the list empty.
        if (message.flag.equals(C.message.getSuccessFlag("GetStopFlag"))) {
            PackageModel mode = message.getData();
            mStopTracks.clear();
            if (message.getCode() == 0 && (!mode.isNullRecord && ((List) mode.getData()).size() > 0)) {
                List<Track> tracks = (List<Track>) mode.getData();
                if (tracks != null && tracks.size() > 0) {// 停留点
                    mStopTracks.clear();
                    mStopTracks.addAll(tracks);
                }
            }
        } else if(message.flag.equals(C.message.getFailureFlag("GetStopFlag"))) {
            // 获取停留点失败时不做处理
        }

        // Any success response with code 0 allows the end-of-playback interstitial; other codes
        // disable it.
        if (message.flag.equals(C.message.getSuccessFlag("GetAdvertising"))) {
            if(message!= null && message.getCode()==0){
                isNeedShowAd = true;
            }else {
                isNeedShowAd = false;
            }
        }
    }

    /**
     * index is 1-based SeekBar progress. The first call creates the car marker; later calls move
     * and rotate it and redraw the travelled part of the line from mPoints[0..index).
     */
    public void update(int index, int direction) {
        MyLatLng position = mPoints.get(index - 1);
        if (mMarkerCar == null) {
            //加载头像
            StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
            buffer.append("new_");
            buffer.append(mIcon.isEmpty() ? "other" : mIcon);
            buffer.append("_online");
            if (GlobalData.mScreenWidth > 720) {
                buffer.append("_3.png");
            } else {
                buffer.append("_2.png");
            }

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams")
            View markerView = inflater.inflate(R.layout.view_track_marker, null);
            final ImageView markerImg = markerView.findViewById(R.id.view_track_img);
            mCar = new MyBitmapDescriptor(markerView);
            MyMarkerOptions ooc = new MyMarkerOptions().position(position).icon(mCar);
            //得到当前播放的marker
            mMarkerCar = mMap.addMarker(ooc);
            // A centered anchor makes rotation turn the icon around its middle.
            mMarkerCar.mMarker.setAnchor(0.5f, 0.5f);
            DevicePointActivity.mImageHelper.loadImage(buffer.toString(), markerImg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                    markerImg.setImageBitmap(bmp);
                    // Once the image loads, the marker view is re-rendered into a new descriptor
                    // and the info window offset uses this image's height.
                    mMarkerHeight = bmp.getHeight();
                    mCar = new MyBitmapDescriptor(markerView);
                    mMarkerCar.setIcon(mCar);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            mMarkerCar.setPosition(position);
            //设置锚点
            mMarkerCar.mMarker.setAnchor(0.5f, 0.5f);
            mMarkerCar.setRotation(direction);

            // Copy of the travelled points, from the first point up to and including the current
            // one.
            List<MyLatLng> mPoints1 = new ArrayList<>(mPoints.subList(0, index));


            if (mPoints1.size() > 1) {
                //每条线最多10000个点，超出则分段
                List<MyPolyline> polylines = new ArrayList<>();
                int count = 1;
                // Each polyline gets at most 10000 points. Example: 25000 points give count 3 and
                // chunks [0,10000), [10000,20000), [20000,25000).
                if (mPoints1.size() > 10000) {
                    count = mPoints1.size() / 10000 + 1;
                }
                for (int i = 0; i < count; i++) {
                    int right = (i + 1) * 10000;
                    if (right >= mPoints1.size()) {
                        right = mPoints1.size();
                    }

                    int left = i * 10000;
                    // A chunk of fewer than two points is widened back to two. Example: 20000
                    // points give count 3 and a last chunk right=20000, left=20000, which becomes
                    // [19998,20000); 20001 points give [19999,20001).
                    if (right - left <= 1) {
                        left -= (2 - (right - left));
                    }
                    List<MyLatLng> childPoints = new ArrayList<>(mPoints1.subList(left, right));
                    List<Integer> childIndexs = new ArrayList<>();
                    for (MyLatLng childPoint : childPoints) {
                        childIndexs.add(mTracks.get(childPoint.getTrackIndex()).getPosMethod() ? 1 : 0);
                    }

                    //增加一条线
                    MyPolylineOptions polylineOptions = new MyPolylineOptions().width(8).addAll(childPoints, colorList, childIndexs);
                    polylines.add(mMap.addPolyline(polylineOptions));
                }
                //显示正在走的线
                if (mLineOverlayList != null) {
                    for (int j = 0; j < mLineOverlayList.size(); j++) {
                        mLineOverlayList.get(j).remove();
                    }
                    mLineOverlayList.clear();
                } else {
                    mLineOverlayList = new ArrayList<>();
                }
                mLineOverlayList.addAll(polylines);
            }
        }

        //让地图动画跟着走
        if(mMap.getProjection().mProjection!= null && isOutScreen(mMap.getProjection().toScreenLocation(position))) {
            mMap.animateCamera(new MyCameraUpdate().newLatLng(position));
        }
    }

    /*
        判断车的点是否在屏幕内
         */
    private boolean isOutScreen(Point point) {
        //1、获取地图的宽高
        int width = mMap.mMapView.getWidth();
        int height = mMap.mMapView.getHeight();
        //2、与边先比较
        return (point.x < 0 || point.y < 0 || point.x > width || point.y > height);
    }

    /**
     * 所有点在可见范围内 给地图设置合适跨度搞定 主要还是为了得到最大的经纬度和最小的经纬度
     */
    private void setAllinVisibleRange() {
        // Fits the camera to every dense point and clears isFirst so later distance messages leave
        // the camera alone.
        if (mPoints.size() > 0) {
            if (!mMap.isNull()){
                MapUtil.setLatLngBounds(mPoints, mMap, true);
            }
        }
        isFirst = false;
    }

    @Override
    public void hideMapView() {
        // Hides the map and shows the placeholder; the map's loaded callback reverses this.
        mMapView.setVisibility(View.GONE);
        deviceTraceMapBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void ChangeDevice(String devName) {
        // Only updates the header label; track data is reloaded through the activity's own flow.
        tv_deviceName.setText(devName);
    }


    @Override
    public void ChangeTime(boolean isChangeTime) {
        // Resets everything a new time range needs: stops play, empties mTracks, mPoints and
        // mPointsLine, clears all map overlays and drops the car and line references so update and
        // showTraceLine recreate them. Passing false does nothing.
        if (isChangeTime) {
            isFirst = true;
            mPlay.setChecked(false);
            mTracks.clear();
            if (mMap != null && mMap.getMainMap() != null) {
                mMap.clear();
            }
            if (mLineOverlay != null) {
                mLineOverlay = null;
            }
            if (mPointsLine != null&&mPointsLine.size()>0) {
                mPointsLine.clear();
            }
            if (mPoints != null &&mPoints.size()>0) {
                mPoints.clear();
            }
            mMarkerCar = null;
        }
    }
    /**
     * Parsed geofences from the last track response, or as given through setGeomList; the overlay
     * manager draws them when the fence switch is on.
     */
    private List<Geom> geomList;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Fills the panel with total distance, first and last address and time. The distance uses
     * integer division, so 2500 gives "2". Empty addresses are fetched by reverse geocoding and
     * filled in when the callback runs.
     */
    public void refreshBottomData() {//底部面板刷新
        if (mTracks.size() > 0) {
            //底部计算总里程
            mAllDistance.setText( String.format( mLanguageUtil.getString("check_fence_all_speed"), "" + mDistance / 1000));
            mAddr1.setText(mTracks.get(0).addr);
            mAddr2.setText( mTracks.get(mTracks.size() - 1).addr);
            mDate1.setText( mTracks.get(0).gpsTime);
            mDate2.setText( mTracks.get(mTracks.size() - 1).gpsTime);
            mDeviceSpeed.setVisibility(View.GONE);
            mShowDate.setText( mTracks.get(0).gpsTime);
            mBottomPanel.showPanelTitle();

            if (mTracks.get(0).addr.isEmpty()) {
                ConnectServiceImpl.geocoderForGoogle(mTracks.get(0).lat + "," + mTracks.get(0).lng,
                        new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String address, String city) {
                        mAddr1.setText(address);
                    }
                }, (RxAppCompatActivity) getActivity());
            }
            if (mTracks.get(mTracks.size() - 1).addr.isEmpty()) {
                MyLatLng end = new MyLatLng(mTracks.get(mTracks.size() - 1).lat, mTracks.get(mTracks.size() - 1).lng);
                ConnectServiceImpl.geocoderForGoogle(mTracks.get(mTracks.size() - 1).lat + "," +mTracks.get(mTracks.size() - 1).lng,new OnGetAddressCallback() {
                    @Override
                    public void onGetAddress(String address, String s) {
                        mAddr2.setText(address);
                    }
                
                },(RxAppCompatActivity) getActivity());

            }

        } else {
            // Called with no tracks: shows a message and clears the speed and time labels.
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("device_trace_less_two_points"));
            mDeviceSpeed.setText("");
            mShowDate.setText("");
        }


    }

    public void setGeomList(List<Geom> geomList) {
        this.geomList = geomList;
    }

    /**
     * Must be set before the fence switch is used, since its listener calls this listener
     * unconditionally.
     */
    public void setOnGeomListListener(OnGetGeomListener onGeomListListener) {
        this.onGeomListListener = onGeomListListener;
    }

    private OnGetGeomListener onGeomListListener;
    /**
     * Created in onActivityCreated on the main map; it draws, zooms to and removes the geofence
     * overlays.
     */
    private GeomOverlayManager geomOverlayManager;
}
