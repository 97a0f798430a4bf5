/*
 * Turns a list of devices into map markers and tracks which marker is selected as an index into
 * the overlay list. getOverlayOptions builds one marker per device, with an icon chosen by status
 * and the device attached in the marker's extra info. Node navigation and marker clicks both go
 * through onMarkerClick, which recenters the map, dims the other markers and reports the selection
 * to the listener. When a previous device list is set, moving devices first get markers at their
 * old position, and smoothDevice then animates each marker toward its new position.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.MoveSpeed;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MarkerView;
import com.fennovel.map.Map;
import com.fennovel.map.MyBitmapDescriptor;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;
import com.fennovel.map.MyMarkerOptions;
import com.fennovel.map.MyOverlay;
import com.fennovel.map.MyOverlayManager;
import com.fennovel.map.MyOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class DeviceOverlayManager extends MyOverlayManager {

    /**
     * Step spacing passed to MoveSpeed.calcContinuityPoint when building animation points.
     */
    private final static double DISTANCE = 0.00001;
    /**
     * Alpha for markers that are not selected; the selected one is set to 1.0.
     */
    private float MARKER_ALPHA = 0.6f;

    private Context mContext;
    private List<Device> mData;
    private List<Device> mLastDeviceList;
    /**
     * Index into mOverlayList of the selected marker; -1 means none is selected.
     */
    private int currentNode = -1;
    private SmoothMoveMarker currentSmoothMoveMarker;
    private DeviceOverlayManager.OnClickPositionNodeListener mOnClickPositionNodeListener;

    /**
     * Context of the map view, used later to create the MarkerView icons.
     */
    public DeviceOverlayManager(Map map) {
        super(map);
        mContext = map.mMapView.getContext();
    }

    /**
     * 设备图标样式
     *
     * @param device 设备
     * @param status 状态：offline/static/online
     * @return 图标地址
     */
    private String getPngName(Device device, String status) {
        // Example: icon "car", status "online", screen wider than 720 gives ICON_HOST +
        // "new_car_online_3.png". An empty icon becomes "other", and a width of 720 or less ends
        // in "_2.png".
        StringBuffer stringBuffer = new StringBuffer(Constant.ICON_HOST);
        stringBuffer.append("new_");
        stringBuffer.append(device.icon.isEmpty() ? "other" : device.icon);
        stringBuffer.append("_");
        stringBuffer.append(status);
        if (GlobalData.mScreenWidth > 720) {
            stringBuffer.append("_3.png");
        } else {
            stringBuffer.append("_2.png");
        }
        return stringBuffer.toString();
    }

    /**
     * 覆盖物数组
     *
     * @return 覆盖物列表
     */
    public List<MyOverlay> OverlayList() {
        return mOverlayList;
    }


    /**
     * 当前marker
     */
    public Marker currentMarker() {
        // Returns null when nothing is selected or the selected overlay is not a Marker.
        if (mOverlayList != null && currentNode != -1 && mOverlayList.get(currentNode).mOverlay instanceof Marker)
            return (Marker) mOverlayList.get(currentNode).mOverlay;
        return null;
    }

    public SmoothMoveMarker getCurrentSmoothMoveMarker() {
        return currentSmoothMoveMarker;
    }

    public List<Device> getData() {
        return mData;
    }

    public ArrayList<Device> getDeviceList() {
        ArrayList<Device> list = new ArrayList<Device>();
        // Sets latLng to null on the same Device objects held in mData, not on copies, before
        // adding them to the new list.
        if (getData().size() > 0) {
            for (Device device : getData()) {
                device.latLng = null;
                list.add(device);
            }
        }
        return list;
    }

    @Override
    public List<MyOverlayOptions> getOverlayOptions() {
        List<MyOverlayOptions> list = new ArrayList<MyOverlayOptions>();
        // The loop variable shadows the mData field; inside the loop mData is the single device.
        for (Device mData : mData) {
            MyLatLng position = new MyLatLng(mData.latitudeAsDouble(), mData.longitudeAsDouble());
            // The converted position is stored on the device, so later readers of latLng get the
            // map coordinate.
            MyLatLng myLatLng = position.gpsConversion(position);
            mData.latLng = myLatLng;
            String markerContent = mData.deviceName == null ? mData.imei : mData.deviceName;

            String status;
            MarkerView markerView = new MarkerView(mContext);
            // Status "0" is offline, "1" is static, and any other value is online.
            if (mData.status.equalsIgnoreCase("0")) {
                status = "offline";
                markerView.setIcon(MarkerView.mOffineDevice);
                markerView.setMarkerContent(markerContent,R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
            } else if (mData.status.equalsIgnoreCase("1")) {
                status = "static";
                markerView.setIcon(MarkerView.mStaticDevice);
                markerView.setMarkerContent(markerContent,R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
            } else {
                if (mLastDeviceList != null && !mLastDeviceList.isEmpty()) {
                    for (int i = 0; i < mLastDeviceList.size(); i++) {
                        // A device that is online ("2") now and was online in the previous list is
                        // placed at its previous position instead of its new one, so smoothDevice
                        // can animate it forward.
                        if (mLastDeviceList.get(i).imei.equalsIgnoreCase(mData.imei) && mData.status.equalsIgnoreCase("2")) {
                            if (mLastDeviceList.get(i).status.equalsIgnoreCase("2")) {
                                MyLatLng lastLatLng = mLastDeviceList.get(i).getMyLatLng();
                                myLatLng = lastLatLng.gpsConversion(lastLatLng);
                                break;
                            }
                        }
                    }
                }

                status = "online";
                markerView.setIcon(MarkerView.mOnlineDevice);
                markerView.setMarkerContent(markerContent,R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
            }
            // Sets the icon again with the remote URL built from device and status.
            markerView.setIcon(getPngName(mData, status));
            markerView.setDegree(mData.getDirection());
            MyBitmapDescriptor icon = new MyBitmapDescriptor(markerView);

            // The device rides in the marker's extra info; onMarkerClick and smoothDevice read it
            // back under the "device" key.
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", mData);
            MyMarkerOptions myMarkerOptions = new MyMarkerOptions()
                    .position(myLatLng)
                    .icon(icon);
            list.add(new MyOverlayOptions(myMarkerOptions.mMarkerOptions.extraInfo(bundle)));
        }
        return list;
    }

    /**
     * With 3 overlays, index 0 is the start node, 1 is a middle node and 2 is the end node.
     */
    public boolean isEndNode() {
        return currentNode != -1 && currentNode == mOverlayList.size() - 1;
    }

    /**
     * True only while nothing is selected, not when index 0 is selected.
     */
    public boolean isFirstNode() {
        return currentNode == -1;
    }

    public boolean isMiddleNode() {
        return currentNode != -1 && currentNode != 0 && currentNode != (mOverlayList.size() - 1);
    }

    public boolean isStarNode() {
        return currentNode != -1 && currentNode == 0;
    }

    /**
     * Bounds come from mData while lookups use mOverlayList, so the code relies on the
     * one-marker-per-device lists that getOverlayOptions builds. With 3 devices, next from -1
     * gives 0 and next at 2 does nothing; previous at 0 or -1 does nothing.
     */
    public void node(boolean isNext) {
        //isNext： 前往下一个：true，前往上一个：false
        if (mData == null) {
            return;
        }

        if (isNext) {
            if (currentNode >= mData.size() - 1) return;
            currentNode++;
        } else {
            if (currentNode <= 0) {
                return;
            }
            currentNode--;
        }

        // Selection is replayed through onMarkerClick only when a listener is set. Without one the
        // index moves but the map is not recentered and alpha does not change.
        if (mOnClickPositionNodeListener != null) {
            MyMarker marker = new MyMarker();
            if (mOverlayList.get(currentNode).mOverlay instanceof Marker) {
                marker.mMarker = (Marker) mOverlayList.get(currentNode).mOverlay;
                onMarkerClick(marker);
            }
        }

        // The info window of the smooth-moving marker is hidden, then shown again only if that
        // marker is now the selected one.
        if (currentSmoothMoveMarker != null) {
            currentSmoothMoveMarker.setShowScreen(false);
        }

        if (currentSmoothMoveMarker != null && currentSmoothMoveMarker.getMarker() != null) {
            // 平滑移动的marker为当前marker时显示窗口
            if (currentSmoothMoveMarker.getMarker() == currentMarker()) {
                currentSmoothMoveMarker.setShowScreen(true);
            }
        }
    }

    /**
     * Recenters the map on the clicked marker, dims every marker, then restores full alpha only on
     * the match and records its index. Returning true marks the click as handled.
     */
    @Override
    public boolean onMarkerClick(MyMarker marker) {
        MyOverlay overlay;
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(marker.mMarker.getPosition());
        mMap.getMainMap().setMapStatus(update);
        for (int i = 0; i < mOverlayList.size(); i++) {
            overlay = mOverlayList.get(i);
            if (overlay.mOverlay instanceof Marker) {
                Marker clickMarker = (Marker) overlay.mOverlay;
                clickMarker.setAlpha(MARKER_ALPHA);
                if (marker.mMarker.equals(overlay.mOverlay)) {
                    //将被点击的Marker设置为非透明状态
                    currentNode = i;
                    clickMarker.setAlpha(1.0f);
                    Device device = (Device) overlay.mOverlay.getExtraInfo().getSerializable("device");
                    //回调被点击的节点位置及设备
                    if (mOnClickPositionNodeListener != null)
                        mOnClickPositionNodeListener.clickPositionNode(currentNode, device);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline mPolyline) {
        return false;
    }

    public void setAllMarkerAlpha(float alpha) {
        for (int i = 0; i < mOverlayList.size(); i++) {
            Overlay mOverlay = mOverlayList.get(i).mOverlay;
            if (mOverlay instanceof Marker) {
                ((Marker) mOverlay).setAlpha(alpha);
            }
        }
    }

    public void setData(List<Device> mData) {
        this.mData = mData;
    }

    public void setLastDeviceList(List<Device> list) {
        mLastDeviceList = list;
    }

    /**
     * Places the index one past the last marker, so the next node(false) lands on the last marker
     * and node(true) does nothing.
     */
    public void setLastOverNode() {
        currentNode = mOverlayList.size();
    }

    public void setOnClickPositionNodeListener(OnClickPositionNodeListener listener) {
        this.mOnClickPositionNodeListener = listener;
    }

    /**
     * Does nothing until setLastDeviceList has supplied a non-empty previous list.
     */
    public void smoothDevice() {
        if (mLastDeviceList == null || mLastDeviceList.isEmpty()) {
            return;
        }

        for (int i = 0; i < mOverlayList.size(); i++) {
            MyOverlay myOverlay = mOverlayList.get(i);
            Device cd = (Device) myOverlay.mOverlay.getExtraInfo().getSerializable("device");

            // A marker without a device stops the whole pass, not just this marker.
            if (cd == null)
                return;
            if (myOverlay.mOverlay instanceof Marker) {
                Marker marker = (Marker) myOverlay.mOverlay;
                List<MyLatLng> carLatLngs = new ArrayList<>();
                // Points run from where the marker is now to the device's newly converted
                // position.
                carLatLngs.addAll(
                        MoveSpeed.calcContinuityPoint(
                                new MyLatLng(marker.getPosition().latitude, marker.getPosition().longitude),
                                cd.getMyLatLng().gpsConversion(cd.getMyLatLng()),
                                DISTANCE,
                                i));
                Marker currentMarker = currentMarker();
                // When nothing is selected, no marker animates, because currentMarker is null for
                // every overlay. A marker with at most one point has no distance to cover.
                if (carLatLngs.size() <= 1 || currentMarker == null || currentMarker.getExtraInfo() == null)
                    continue;
                Device scd = (Device) currentMarker.getExtraInfo().getSerializable("device");
                // Only the selected device's animation is kept in currentSmoothMoveMarker with its
                // window shown; node reads it later to toggle that window.
                if (cd.imei.equalsIgnoreCase(scd.imei)) {
                    // 车辆平滑移动
                    currentSmoothMoveMarker = new SmoothMoveMarker(mMap)
                            .setMarker(marker)
                            .setShowScreen(true)
                            .setTotalDuration(20);
                    currentSmoothMoveMarker.startSmoothMove();
                } else {
                    new SmoothMoveMarker(mMap)
                            .setMarker(marker)
                            .setTotalDuration(20)
                            .startSmoothMove();
                }
            }
        }
    }

    /**
     * Receives the selected marker's index in the overlay list and the device attached to it.
     */
    public interface OnClickPositionNodeListener {
        public void clickPositionNode(int indexNode, Device cd);
    }


}
