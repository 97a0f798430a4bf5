/*
 * Server addresses. Every host comes from one setting, SERVER (the system property
 * fennovel.server, default the backend stand-in at http://127.0.0.1:8080); setServer points them
 * all elsewhere, e.g. at a stand-in started on a free port.
 */
package com.fennovel.app.utils;

public class Constant {
    public static String SERVER = System.getProperty("fennovel.server", "http://127.0.0.1:8080");
    public static String API_HOST;
    /** API_HOST after GlobalData.toTestApiHost; MineFragment offers the local applet test there. */
    public static String TEST_HOST;
    /** Bases of the terran HTTP helper (T.http). */
    public static String IMG_HOST;
    public static String IMG_HOST_TEST;
    /** Marker and list icons: ICON_HOST + "new_car_online_3.png". */
    public static String ICON_HOST;
    /** The app's download page, shared from Settings. */
    public static String SHARE_URL;
    /** Base of track-share links on Google maps builds; MEATHD_NAME is their method. */
    public static String SHARE_TRACK_URL;
    public static String MEATHD_NAME = "trackDevice";
    /** The system notice (SplashActivity). */
    public static String NOTICE_HOST;
    public static String MAP_TYPE = "baidu";

    static {
        setServer(SERVER);
    }

    public static void setServer(String server) {
        SERVER = server;
        API_HOST = server + "/";
        TEST_HOST = server + "/test/";
        IMG_HOST = server + "/";
        IMG_HOST_TEST = TEST_HOST;
        ICON_HOST = server + "/icon/";
        SHARE_URL = server + "/download/app";
        SHARE_TRACK_URL = server;
        NOTICE_HOST = server + "/";
    }
}
