/*
 * Holds the detail snapshot of one device, covering status, position, speed, power, expiry and
 * feature flags, and derives display strings and booleans from those text fields. getSpeed
 * combines status, speedType, speed and posType into a localized speed label through LanguageUtil.
 * The flag getters turn numeric text into booleans. isShowSim also depends on the running
 * application's package name. Fields are public and set directly, so each getter reads whatever
 * was last assigned.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.MainApplication;
import com.fennovel.app.common.LanguageUtil;

import java.io.Serializable;

public class DeviceDetail implements Serializable{
        public String status ;//设备状态
        public String sim;//SIM卡
        public String gpsNum;//卫星颗数
        public String gpsTime;//定位时间
        public String imei;//IMEI
        public String deviceName;//设备昵称
        public String speed = "";//设备速度
        public String acc;//ACC状态
        public String accFlag;
        public String expirationTime;//到期时间
        public String activeTime;//激活时间
        public String lng;//经度
        public String lat;//纬度
        public String tripFlag ="";//行程状态
        /**
         * Defaults to "3", so unless "0" is supplied an online device shows the common_no label in
         * getSpeed instead of a km/h figure.
         */
        public String speedType = "3";//速度表述类型
        public String hbTime;//心跳时间
        public String electQuantity = "";//外部供电电量
        public String posType = "";
        public String defPosType;
        public String supportPosType;
        public String powerValue;//设备电量百分比
        public String idelTiem;//熄火时间
        public String activationFlag = "0";//激活校验位
        public String expireFlag = "0";//到期校验位
        public String oilEleStatus; //油电状态
        public String simExpiration;//Sim卡过期时时间
        public String simAlarmStr;
        public String recordFlag;//开启定时拍照
        public String icon;
        public String userId;


    public String isPromptlyPos = "N";            //（Y/N）
    public String promptlyPosInsContent = "";  //指令

    public String isAudioOnline;
    public String isOpenRAI;//ubi
    public String isSupportUBI;
    public Integer smartNum; //智能到期天数
    public String smartTime; //智能过期时间

    public String powerStatus = ""; //充电状态

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    /**
     * Returns "" instead of null so callers can use the instruction text without a null check.
     */
    public String getPromptlyPosInsContent() {
        return promptlyPosInsContent == null ? "" : promptlyPosInsContent;
    }

    public String surplusTime;//剩余时间


    public String mcType = "";
    public String isOBDflag = "";
    public String isBand="0";
    public String iccid;

    /**
     * Worked cases: status "2", speedType "0" and speed "45" give "45km/h"; status "2" with
     * speedType "1" gives the common_normal text; status "0" with speedType "0" gives "0km/h";
     * status "3" falls through both branches and gives "". status must be non-null, and outside
     * "2" it must be integer text.
     */
    public String getSpeed() {
        String str = "";
        // 设备在线显示速度，设备离线显示为0
        if (status.equalsIgnoreCase("2")) {
            if (!speedType.equals("0")) {
                switch (speedType) {
                    case "1":
                        str = LanguageUtil.getInstance().getString("common_normal");
                        break;
                    case "2":
                        str = LanguageUtil.getInstance().getString("common_faster");
                        break;
                    case "3":
                        str = LanguageUtil.getInstance().getString("common_no");
                        break;

                    default:
                        str = "";
                        break;
                }
            } else {
                // A numeric speed, including "0", is shown with km/h; an empty one falls back to
                // 0km/h, or to the common_no label when posType is LBS, WIFI or null.
                if (!speed.isEmpty() && Double.parseDouble(speed) >=0 ) {
                    str = speed + "km/h";
                } else {
                    str = "0km/h";
                    if(posType == null || posType.equals("LBS") || posType.equals("WIFI")){
                        str = LanguageUtil.getInstance().getString("common_no");
                    }
                }
            }
        } else {
            // Only status values below 2 produce text here; higher numbers leave str empty.
            if (Integer.parseInt(status) < 2) {
                str = "0km/h";
                if (!speedType.equals("0")){
                    str = LanguageUtil.getInstance().getString("common_no");
                }
            }
        }
        return str;
    }

    public boolean getIsRai() {
        if (TextUtils.isEmpty(isOpenRAI)){
            return false;
        }else {
            if (Float.parseFloat(isOpenRAI) == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean getIsSupportUBI() {
        return TextUtils.isEmpty(isSupportUBI)? false : Integer.parseInt(isSupportUBI)==1?true:false;
    }

    public boolean getType18() {
        return !TextUtils.isEmpty(mcType)&&(mcType.equalsIgnoreCase("c18") || mcType.equalsIgnoreCase("c28")|| mcType.equalsIgnoreCase("yz10"));

    }
    public String isSleep;

    /**
     * Returns false for one specific application package name whatever simType holds; otherwise
     * returns true when simType is numeric text not equal to 0, e.g. "1" or "4".
     */
    public boolean isShowSim() {
        if (MainApplication.getInstance().getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.wukong")){
            return false;
        }
        if (TextUtils.isEmpty(simType)) {
            return false;
        } else {
            if (Float.parseFloat(simType) == 0) {
                return false;
            }
            return true;
        }
    }
    /**
     * True only when isSleep holds numeric text equal to 1; empty or null gives false.
     */
    public boolean isSleep() {
        if (TextUtils.isEmpty(isSleep)){
            return false;
        }else {
            if (Float.parseFloat(isSleep) == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public String simType;
    public String consoleFlag = "";
    public String videoButtonFlag;
    public boolean photoFlag;
    public boolean videoFlag;
    public boolean simFlag;
    public boolean rmonFlag;
    public boolean rvcFlag;
    public boolean cameraFlag;
}
