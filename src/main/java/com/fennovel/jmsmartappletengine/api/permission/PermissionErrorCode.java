/*
 * Maps permission and file-access status codes to Chinese messages for callers that report a
 * result code. The codes fall into bands. 0 means the permission is held, and -10 to -15 cover
 * file read permission and path problems. Camera, microphone, read/write storage and contacts each
 * get a block of ten starting at -210, where a last digit of 0, 1 or 2 means not requested,
 * rejected or restricted. One lazily created instance fills its map once in the constructor, and
 * getCodeMsg looks codes up in it.
 */
package com.fennovel.jmsmartappletengine.api.permission;

import java.util.HashMap;
import java.util.Map;

public class PermissionErrorCode {
    public static final int HAS_PERMISSION = 0;
    public static final int FILE_NOT_REQUEST_READ_PERMISSION = -10;
    public static final int FILE_READ_PERMISSION_REJECT = -11;
    public static final int NO_CONTROL_PERMISSION = -12;
    public static final int FILE_DOES_NOT_EXIST = -13;
    public static final int FOLDER_DOES_NOT_EXIST = -14;
    public static final int FILE_PATH_EXCEPTION = -15;

    /**
     * The GPS block is shifted by one against the other blocks, because -200 means the location
     * service is off; its permission states therefore end in 1, 2 and 3.
     */
    public static final int GPS_NOT_OPEN = -200;
    public static final int GPS_PERMINSSION_NOT_REQUEST = -201;
    public static final int GPS_PERMINSSION_REJECT = -202;
    public static final int GPS_PERMINSSION_NOT = -203;

    public static final int CAMERA_PERMINSSION_NOT_REQUEST = -210;
    public static final int CAMERA_PERMINSSION_REJECT = -211;
    public static final int CAMERA_PERMINSSION_NOT = -212;

    public static final int MICROPHONE_PERMINSSION_NOT_REQUEST = -220;
    public static final int MICROPHONE_PERMINSSION_REJECT = -221;
    public static final int MICROPHONE_PERMINSSION_NOT = -222;

    public static final int READ_WRITE_PERMINSSION_NOT_REQUEST = -230;
    public static final int READ_WRITE_PERMINSSION_REJECT = -231;
    public static final int READ_WRITE_PERMINSSION_NOT = -232;

    public static final int CONTACT_PERMINSSION_NOT_REQUEST = -240;
    public static final int CONTACT_PERMINSSION_REJECT = -241;
    public static final int CONTACT_PERMINSSION_NOT = -242;

    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static PermissionErrorCode permissionErrorCode;
    /**
     * Filled only by init; the int constants are auto-boxed as keys.
     */
    private Map<Integer, String> codeMap = new HashMap<>();

    private PermissionErrorCode() {
        init();
    }

    /**
     * The first call builds the instance and runs init; later calls return that same object.
     */
    public static PermissionErrorCode getInstance() {
        if (permissionErrorCode == null) {
            permissionErrorCode = new PermissionErrorCode();
        }
        return permissionErrorCode;
    }

    /**
     * 根据错误码获取对应错误信息
     */

    public String getCodeMsg(int code) {
        // Returns null for any code that init did not register, e.g. getCodeMsg(-16).
        return codeMap.get(code);
    }


    /**
     * Calling init again re-puts the same pairs, so the map content stays unchanged. Several
     * capabilities share the same rejected and restricted text, so the message alone does not tell
     * which capability failed.
     */
    public void init() {
        codeMap.put(HAS_PERMISSION, "拥有该权限");
        codeMap.put(FILE_NOT_REQUEST_READ_PERMISSION, "读写权限未申请");
        codeMap.put(FILE_READ_PERMISSION_REJECT, "读写权限被拒绝");
        codeMap.put(NO_CONTROL_PERMISSION, "无控制权限");
        codeMap.put(FILE_DOES_NOT_EXIST, "文件不存在");
        codeMap.put(FOLDER_DOES_NOT_EXIST, "文件夹不存在");
        codeMap.put(FILE_PATH_EXCEPTION, "路径异常");

        codeMap.put(GPS_NOT_OPEN, "GPS未打开");
        codeMap.put(GPS_PERMINSSION_NOT_REQUEST, "定位权限未申请");
        codeMap.put(GPS_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(GPS_PERMINSSION_NOT, "无控制权限(应用受限)");

        codeMap.put(CAMERA_PERMINSSION_NOT_REQUEST, "摄像头权限未申请");
        codeMap.put(CAMERA_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(CAMERA_PERMINSSION_NOT, "无控制权限(应用受限)");

        codeMap.put(MICROPHONE_PERMINSSION_NOT_REQUEST, "麦克风权限未申请");
        codeMap.put(MICROPHONE_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(MICROPHONE_PERMINSSION_NOT, "无控制权限(应用受限)");

        codeMap.put(READ_WRITE_PERMINSSION_NOT_REQUEST, "文件权限未申请");
        codeMap.put(READ_WRITE_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(READ_WRITE_PERMINSSION_NOT, "无控制权限(应用受限)");

        codeMap.put(CONTACT_PERMINSSION_NOT_REQUEST, "通讯录权限未申请");
        codeMap.put(CONTACT_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(CONTACT_PERMINSSION_NOT, "无控制权限(应用受限)");
    }
}
