/*
 * Builds the table of names and integer codes handed to the JavaScript side of a React Native
 * player bridge. Six event-name strings go into one flat map with the same text as key and value.
 * Play, talk and record status codes and two playback-end command values follow in that map, and
 * constantsToExport returns it.
 */
package com.fennovel.rn.f1;

import java.util.HashMap;
import java.util.Map;

public class JMF1JSConstant {
    /**
     * Each event name is used both as a map key and as its own value, so JavaScript reading the
     * constant gets back exactly this text.
     */
    public static String kOnStreamPlayerPlayStatus         = "kOnStreamPlayerPlayStatus";
    public static String kOnStreamPlayerTalkStatus         = "kOnStreamPlayerTalkStatus";
    public static String kOnStreamPlayerRecordStatus       = "kOnStreamPlayerRecordStatus";
    public static String kOnStreamPlayerReceiveFrameInfo   = "kOnStreamPlayerReceiveFrameInfo";
    public static String kOnStreamPlayerReceiveDeviceData  = "kOnStreamPlayerReceiveDeviceData";
    public static String kOnStreamPlayerServerStatus       = "kOnStreamPlayerServerStatus";

    /**
     * A new HashMap is filled and returned on every call, so changes a caller makes to one result
     * never reach a later call.
     */
    public static Map<String, Object> constantsToExport() {
        Map<String, Object> constants = new HashMap<>();

        // All groups share this single map, so every key must be unique across groups; a repeated
        // key would make a later put replace the earlier value.
        constants.put(kOnStreamPlayerPlayStatus,        kOnStreamPlayerPlayStatus);
        constants.put(kOnStreamPlayerTalkStatus,        kOnStreamPlayerTalkStatus);
        constants.put(kOnStreamPlayerRecordStatus,      kOnStreamPlayerRecordStatus);
        constants.put(kOnStreamPlayerReceiveFrameInfo,  kOnStreamPlayerReceiveFrameInfo);
        constants.put(kOnStreamPlayerReceiveDeviceData, kOnStreamPlayerReceiveDeviceData);
        constants.put(kOnStreamPlayerServerStatus,      kOnStreamPlayerServerStatus);

        /** 视频流播放状态
         1：准备播放
         2：开始播放
         3：停止播放
         4：获取视频流url失败
         5：视频流url无效或过期
         6：视频流地址打开失败
         7：视频流打开超时
         8：视频播放异常
         9：http请求超时
         10：http请求host
         11：http请求参数
         12：服务器返回异常
         13：设备回复超时 或者设备离线
         14：网络异常
         */
        constants.put("videoStatusPrepare",               1);
        // Video codes run from 1 to 14 with no gaps; 1 to 3 are lifecycle states and 4 onward are
        // failures.
        constants.put("videoStatusStart",                 2);
        constants.put("videoStatusStop",                  3);
        constants.put("videoStatusErrURLGet",             4);
        constants.put("videoStatusErrURLInvalid",         5);
        constants.put("videoStatusErrOpenFail",           6);
        constants.put("videoStatusErrOpenTimeout",        7);
        constants.put("videoStatusErrPlayAbnormal",       8);
        constants.put("videoStatusErrHttpTimeout",        9);
        constants.put("videoStatusErrHttpHost",           10);
        constants.put("videoStatusErrHttpParameter",      11);
        constants.put("videoStatusErrServerData",         12);
        constants.put("videoStatusErrDeviceReplayFail",   13);
        constants.put("videoStatusErrNetworkAnomaly",     14);

        /** 对讲状态
        1: 准备对讲
        2: 开始对讲
        3: 结束对讲
        4：获取对讲url失败
        5：初始化对讲失败
        6: 当前设备正在对讲
        7：发送语音文件失败
        8：http请求超时
        9：http请求host
        10：http请求参数
        11：服务器返回异常
        12：设备回复超时 或者设备离线
        13：网络异常
        14: 设备没有权限
        */
        constants.put("talkStatusPrepare",                1);
        // Talk codes reuse the same integers with other meanings: from 8 on they sit one below the
        // video code of the same kind. For example, 9 is videoStatusErrHttpTimeout but
        // talkStatusErrHttpHost, so a value has to be read against the event it arrived with.
        constants.put("talkStatusStart",                  2);
        constants.put("talkStatusStop",                   3);
        constants.put("talkStatusErrURLGet",              4);
        constants.put("talkStatusErrInit",                5);
        constants.put("talkStatusErrTalking",             6);
        constants.put("talkStatusErrSend",                7);
        constants.put("talkStatusErrHttpTimeout",         8);
        constants.put("talkStatusErrHttpHost",            9);
        constants.put("talkStatusErrHttpParameter",       10);
        constants.put("talkStatusErrServerData",          11);
        constants.put("talkStatusErrDeviceReplayFail",    12);
        constants.put("talkStatusErrNetworkAnomaly",      13);
        constants.put("talkStatusErrAuthority",           14);

        /** 视频录制状态
         1: 准备录制
         2: 完成录制
         3: 录制视频失败
         4: MP4封装失败
         5: 视频存入相册失败
         6: 录制路径异常
         7: 设备没有录制权限
         */
        constants.put("recordStatusStart",                1);
        // Record codes cover only 1 to 7, so 1 and 2 are the only codes here that do not mean a
        // failure.
        constants.put("recordStatusComplete",             2);
        constants.put("recordStatusErrRecording",         3);
        constants.put("recordStatusErrFail",              4);
        constants.put("recordStatusErrSave",              5);
        constants.put("recordStatusErrPath",              6);
        constants.put("recordStatusErrAuthority",         7);

        //回放结束通知
        Integer receiveCmdPlaybackOneEnd   = (0x0100) + (0x08); /* 一个文件播放结束（很快又有开始播放通知） */
        Integer receiveCmdPlaybackAllEnd   = (0x0100) + (0x09); /* 所有文件播放结束 */

        constants.put("receiveCmdPlaybackOneEnd",        receiveCmdPlaybackOneEnd);
        constants.put("receiveCmdPlaybackAllEnd",        receiveCmdPlaybackAllEnd);

        // The map holds String and Integer values only.
        return constants;
    }

}
