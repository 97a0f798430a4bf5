/*
 * Process-wide state of the signed-in session: the user, the phone's last position, the device
 * shown on the home map, and values set at start (push room, device id, screen width).
 */
package com.fennovel.app;

import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.MyLatLng;

public class GlobalData {
    /** Push platform of this phone ("4" = JPush). */
    public static String ROOM_TYPE = "";
    public static String DEVICE_ID = "";
    public static int mScreenWidth;
    /** Set on every sign-in, read by the screens that load once after it. */
    public static boolean isFirstLoad;
    /** Seconds left before another SMS code may be sent; 60 means one may be sent now. */
    public static int mTime = 60;
    public static boolean isNormalUser = true;

    private static UserInfo mUser;
    /** The device last opened on the home map. */
    private static Device mDevice;
    private static boolean mIsTuqiangUser;
    /** Until a fix arrives, the map's default centre (Beijing), which HomeFragment recognises. */
    private static MyLatLng mLatLng = new MyLatLng(39.915168, 116.403875);

    public static UserInfo getUser() {
        return mUser;
    }

    public static void setUser(UserInfo user) {
        mUser = user;
    }

    public static boolean isLogin() {
        return mUser != null;
    }

    public static String getToken() {
        return mUser == null ? "" : mUser.loginToken;
    }

    public static boolean getPermitted() {
        return mUser != null && mUser.isPermitte;
    }

    public static void logout() {
        mUser = null;
        mDevice = null;
    }

    public static MyLatLng getLatLng() {
        return mLatLng;
    }

    public static void setLatLng(MyLatLng latLng) {
        mLatLng = latLng;
    }

    public static void setDevice(Device device) {
        mDevice = device;
    }

    public static boolean getIsTuqiangUser() {
        return mIsTuqiangUser;
    }

    public static void putIsTuqiangUser(boolean isTuqiangUser) {
        mIsTuqiangUser = isTuqiangUser;
    }

    /** Production hosts, from the one server setting. */
    public static void initApiHost() {
        Constant.setServer(Constant.SERVER);
    }

    public static void toTestApiHost() {
        Constant.API_HOST = Constant.TEST_HOST;
    }

    public static void toTakeApiHost() {
        Constant.API_HOST = Constant.SERVER + "/take/";
    }
}
