/*
 * Defines the integer error codes engine APIs report, grouped by feature, and maps each to a short
 * Chinese message through getErrMsgByCode. Every code is zero or negative. The constants are
 * compile-time ints, which lets the switch use them directly as case labels. Several codes share
 * the same message text. Any code without a case gets the same unknown-error text as -1.
 */
package com.fennovel.jmsmartappletengine.engine;

public class JMEngineErrType {
    /**
     * Zero means no error; every failure code below is negative.
     */
    public static final int JME_ErrNo_None                      = 0;

    /**
     * Generic codes run from -1 to -6 and apply to any API, unlike the feature groups below.
     */
    public static final int JME_ErrNo_Unkown                    = -1;
    public static final int JME_ErrNo_InterfaceNotExist         = -2;
    public static final int JME_ErrNo_ParaInvalid               = -3;
    public static final int JME_ErrNo_ParaTypeInvalid           = -4;
    public static final int JME_ErrNo_OperationFailed           = -5;       //操作失败
    public static final int JME_ErrNo_OperationCancel           = -6;       //操作取消

    //分享错误 (100-199)
    public static final int JME_ErrNo_Share_Cancel              = -100;     //取消
    /**
     * Share codes start at -100, well apart from the generic and file codes.
     */
    public static final int JME_ErrNo_Share_Authorization       = -101;     //授权失败
    public static final int JME_ErrNo_Share_Failed              = -102;     //分享失败
    public static final int JME_ErrNo_Share_NoApp               = -103;     //未安装分享对应的APP
    public static final int JME_ErrNo_Share_ParaInvalid         = -104;     //参数无效

    //文件错误 (10-19    )
    public static final int JME_ErrNo_File_NotDetermined        = -10;      //文件权限未看到
    /**
     * File codes take -10 to -15, between the generic codes and the share codes, so neither range
     * collides with them.
     */
    public static final int JME_ErrNo_File_Restricted           = -11;      //文件权限被拒绝
    public static final int JME_ErrNo_File_NoControl            = -12;      //文件无控制权限(应用受限）
    public static final int JME_ErrNo_File_NoExist              = -13;      //文件不存在
    public static final int JME_ErrNo_File_FolderNoExist        = -14;      //文件夹不存在
    public static final int JME_ErrNo_File_PathInvalid          = -15;      //路径无效

    //GPS错误 (200-299)
    public static final int JME_ErrNo_GPS_NoOpen                = -200;     //未打开GPS
    /**
     * GPS, camera and microphone all sit in the -2xx band and are told apart by the tens digit:
     * GPS -200 to -203, camera -210 to -214, microphone -220 to -222.
     */
    public static final int JME_ErrNo_GPS_NotDetermined         = -201;     //GPS权限未看到
    public static final int JME_ErrNo_GPS_Restricted            = -202;     //GPS权限被拒绝
    public static final int JME_ErrNo_GPS_NoControl             = -203;     //GPS无控制权限(应用受限）

    //照相机错误 (210-219)
    public static final int JME_ErrNo_Camera_NotDetermined      = -210;     //相机权限未看到
    public static final int JME_ErrNo_Camera_Restricted         = -211;     //相机权限被拒绝
    public static final int JME_ErrNo_Camera_NoControl          = -212;     //相机无控制权限(应用受限）
    public static final int JME_ErrNo_Camera_NoFlash            = -213;     //未检测到闪光灯
    public static final int JME_ErrNo_Camera_FlashFailed        = -214;     //操作闪光灯失败

    //Microphone错误 (220-229)
    public static final int JME_ErrNo_Microphone_NotDetermined  = -220;     //麦克风权限未看到
    public static final int JME_ErrNo_Microphone_Restricted     = -221;     //麦克风权限被拒绝
    public static final int JME_ErrNo_Microphone_NoControl      = -222;     //麦克风无控制权限(应用受限）

    //Album错误 (330-339)
    public static final int JME_ErrNo_Album_SaveFailed          = -332;  //保存到系统相册失败

    //设置错误 (300-309)
    public static final int JME_ErrNo_Setting_JumpFailed         = -300;     //跳转设置界面失败
    /**
     * Settings codes are -300 and -301, ahead of the album's -332 within the -3xx band.
     */
    public static final int JME_ErrNo_Setting_JumpWiFiFailed     = -301;     //跳转WiFi界面失败


    //WiFi错误 (450-459)
    public static final int JME_ErrNo_WIFI_Unkown               = -450;     //未知错误
    /**
     * WiFi codes run from -450 to -457; the location-related entries are WiFi codes of their own,
     * separate from the GPS group's -200 to -203.
     */
    public static final int JME_ErrNo_WIFI_Closed               = -451;     //WiFi已关闭
    public static final int JME_ErrNo_WIFI_Disconnect           = -452;     //WiFi未连接
    public static final int JME_ErrNo_WIFI_NotSupported         = -453;     //不支持Wifi功能
    public static final int JME_ErrNo_WIFI_GPSNoPermission      = -454;     //未开启位置定位权限(应用受限）
    public static final int JME_ErrNo_WIFI_GPSNoOpen            = -455;     //未打开GPS定位
    public static final int JME_ErrNo_WIFI_Disconnecting        = -456;     //WiFi断开中
    public static final int JME_ErrNo_WIFI_PwdError             = -457;     //密码错误

    //Contact错误 (400-409)
    public static final int JME_ErrNo_Contact_NotDetermined      = -400;     //联系人权限未申请
    /**
     * Contact codes are -400 to -402, separate from the -45x WiFi group in the -4xx band.
     */
    public static final int JME_ErrNo_Contact_Restricted         = -401;     //联系人权限被拒绝
    public static final int JME_ErrNo_Contact_GetFailed          = -402;     //获取通信录失败

    /**
     * Returns the message for a code and never null: each listed code has its own case, and
     * anything else, positive values included, falls to the default branch.
     */
    public static String getErrMsgByCode(int code)
    {
        switch (code){
            case JME_ErrNo_None:
                return "成功/无错误";

            //通用错误 (-6~-1)
            case JME_ErrNo_Unkown:
                return "未知错误";
            case JME_ErrNo_InterfaceNotExist:
                return "接口不存在";
            case JME_ErrNo_ParaInvalid:
                return "缺少必要参数";
            case JME_ErrNo_ParaTypeInvalid:
                return "参数类型错误";
            case JME_ErrNo_OperationFailed:
                return "操作失败";
            case JME_ErrNo_OperationCancel:
                return "操作取消";

            //分享错误 (100-199)
            case JME_ErrNo_Share_Cancel:
                // Same text as -6, so a cancelled share and a generic cancel differ only by code,
                // not by message.
                return "操作取消";
            case JME_ErrNo_Share_Authorization:
                return "授权失败";
            case JME_ErrNo_Share_Failed:
                return "分享失败";
            case JME_ErrNo_Share_NoApp:
                return "未安装对应APP";
            case JME_ErrNo_Share_ParaInvalid:
                return "参数无效";

            //文件错误 (10-19    )
            case JME_ErrNo_File_NotDetermined:
                return "读写权限未申请";
            case JME_ErrNo_File_Restricted:
                return "读写权限被拒绝";
            case JME_ErrNo_File_NoControl:
                return "无操作/控制权限";
            case JME_ErrNo_File_NoExist:
                return "文件不存在";
            case JME_ErrNo_File_FolderNoExist:
                return "文件夹不存在";
            case JME_ErrNo_File_PathInvalid:
                return "路径无效";

            //GPS错误 (200-299)
            case JME_ErrNo_GPS_NoOpen:
                return "GPS未打开";
            case JME_ErrNo_GPS_NotDetermined:
                // The permission messages for GPS, camera, microphone and contacts are identical
                // strings, so only the code tells which feature was refused.
                return "权限未申请";
            case JME_ErrNo_GPS_Restricted:
                return "权限已关闭(被拒绝)";
            case JME_ErrNo_GPS_NoControl:
                return "无控制权限(应用受限)";

            //照相机错误 (210-219)
            case JME_ErrNo_Camera_NotDetermined:
                return "权限未申请";
            case JME_ErrNo_Camera_Restricted:
                return "权限已关闭(被拒绝)";
            case JME_ErrNo_Camera_NoControl:
                return "无控制权限(应用受限)";
            case JME_ErrNo_Camera_NoFlash:
                return "无闪光灯";
            case JME_ErrNo_Camera_FlashFailed:
                return "操作闪光灯失败";

            //Microphone错误 (220-229)
            case JME_ErrNo_Microphone_NotDetermined:
                return "权限未申请";
            case JME_ErrNo_Microphone_Restricted:
                return "权限已关闭(被拒绝)";
            case JME_ErrNo_Microphone_NoControl:
                return "无控制权限(应用受限)";

            //Album错误 (330-339)
            case JME_ErrNo_Album_SaveFailed:
                return "保存到系统相册失败";

            //设置错误 (300-309)
            case JME_ErrNo_Setting_JumpFailed:
                return "跳转设置界面失败";
            case JME_ErrNo_Setting_JumpWiFiFailed:
                return "跳转WIFI界面失败";

            //WiFi错误 (450-459)
            case JME_ErrNo_WIFI_Unkown:
                // Same text as -1 and as the default branch, so these three cannot be told apart
                // by message.
                return "未知错误";
            case JME_ErrNo_WIFI_Closed:
                return "WIFI已关闭";
            case JME_ErrNo_WIFI_Disconnect:
                return "wifi未连接";
            case JME_ErrNo_WIFI_NotSupported:
                return "不支持";
            case JME_ErrNo_WIFI_GPSNoPermission:
                return "未开启位置定位权限";
            case JME_ErrNo_WIFI_GPSNoOpen:
                return "未开启GPS定位";
            case JME_ErrNo_WIFI_Disconnecting:
                return "wifi断开中";
            case JME_ErrNo_WIFI_PwdError:
                return "密码错误";

            //Contact错误 (400-409)
            case JME_ErrNo_Contact_NotDetermined:
                return "权限未申请";
            case JME_ErrNo_Contact_Restricted:
                return "权限已关闭(被拒绝)";
            case JME_ErrNo_Contact_GetFailed:
                return "获取通信录失败";

            default:
                // Unlisted codes such as -7, -330 or 5 land here and get the generic unknown-error
                // text.
                return "未知错误";
        }
    }
}
