/*
 * Carries one tracked device's state as received text fields and turns some of them into typed
 * values for display. The parse helpers fall back to 0, false or the IMEI instead of failing when
 * a field is empty or malformed. The numeric flag getters still parse with Float or Integer, so
 * they expect numeric text. getMyLatLng builds on the two coordinate parsers, and the transient
 * map objects are filled separately and left out of serialization.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.views.MarkerView;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;

import java.io.Serializable;

public class Device implements Serializable {
	public String status ;//在线状态
    public String time;//时间
    public String lat;//纬度
    public String lng;//经度
    public String elecQuantity;//电量
    public String activeNum = "0";//激活状态
    public String direction = "0";//方向

    public String account = "";
    public String tripFlag ="";
    public String posType = "";//gps,lbs,wifi
    public String activationTime;//激活时间
    public String expirationTime ;//到期时间
    public String activeTime ;//激活时间
    public String imei;//imei
    public String deviceName;//设备昵称
    public String recordFlag = "0";
    /**
     * Java serialization skips latLng, marker and markerView, so a copy restored from a
     * Serializable stream has them null and they must be rebuilt.
     */
    public transient MyLatLng latLng;
    public transient MyMarker marker;
    public String sim;//sim卡
    public String iccid;
    public String phone;//设备电话
    public String mcType = "";//机型
    public String speedType = "0";//速度类型
    public String locDesc = "";//地址


    public transient MarkerView markerView;
    public String isBind = "0";
    public String userName;

    public String parentName;//上级nickName
    public String parentPhone;//上级电话
    public String userExpiration;//管理员有效期
    public String smartNum;//智能天数
    public String smartTime;//智能过期时间
    public String simExpiration;//sim卡过期时间
    public String defPosType;//默认定位类型
    public boolean isGpsConversion;//是否GPS转换
    public String shutDownStatus = "NORMAL";
    public int showFlag;
    public String isSleep;
    public int bitmap = 0;
    public String userId;
    public String icon;
    public String activationFlag = "0";
    public String expireFlag = "0";
    public boolean simFlag;//显示sim
    public boolean photoFlag;
    public boolean cameraFlag;
    public boolean videoFlag;
    public boolean rmonFlag;
    public boolean rvcFlag;
    public String consoleFlag = "";
    public String videoButtonFlag;
    public String simAlarmStr;
    public String isAudioOnline;
    public String isOpenRAI;//ubi
    public String isSupportUBI;
    public String supportPosType;
    public int simType;//SIM卡类型

    public String isOBDflag="0";




    /**
     * Parses direction as an integer; null or non-integer text such as "12.5" yields 0 instead of
     * throwing.
     */
    public int getDirection() {
        try{
            return Integer.valueOf(direction);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Only null falls back to imei; an empty deviceName is returned as it is.
     */
    public String getDeviceName() {
        if (deviceName == null)
            return imei;
        return deviceName;
    }

    /**
     * Returns null unless both coordinates parse to non-zero values, so a missing, unparseable or
     * exactly zero lat or lng, e.g. lat "22.5" with lng "", yields no point.
     */
    public MyLatLng getMyLatLng() {
        if (longitudeAsDouble() != 0d && latitudeAsDouble() != 0d) {
            return new MyLatLng(latitudeAsDouble(), longitudeAsDouble());
        }
        return null;
    }
    /**
     * Maps numeric text to 0 through 4; values are parsed as floats, so "2.0" gives 2, while any
     * other number such as 5 or 1.5 gives 0, as does empty or null text.
     */
    public int getSupportPosType() {
        if (TextUtils.isEmpty(supportPosType)){
            return 0;
        }else {
            if (Float.parseFloat(supportPosType) == 0) {
                return 0;
            } else if (Float.parseFloat(supportPosType) == 1) {
                return 1;
            } else if (Float.parseFloat(supportPosType) == 2) {
                return 2;
            } else if (Float.parseFloat(supportPosType) == 3) {
                return 3;
            } else if (Float.parseFloat(supportPosType) == 4) {
                return 4;
            }
        }
        return 0;
    }
    /**
     * True only when isOpenRAI is numeric text equal to 1, e.g. "1" or "1.0"; empty or null gives
     * false.
     */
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

    /**
     * These parse lat and lng as float; null or unparseable text becomes 0, which getMyLatLng
     * treats as no location.
     */
    public float latitudeAsDouble() {
        try {
            return Float.parseFloat(lat);
        } catch (Exception e) {
            return 0f;
        }
    }

    public float longitudeAsDouble() {
        try {
            return Float.parseFloat(lng);
        } catch (Exception e) {
            return 0f;
        }
    }

    public String getDefPosType() {
        return TextUtils.isEmpty(defPosType)?"":defPosType;
    }

    /**
     * Empty or null gives false; otherwise the text must be an integer, and only 1 gives true.
     */
    public boolean getIsSupportUBI() {
        return TextUtils.isEmpty(isSupportUBI)? false : Integer.parseInt(isSupportUBI)==1?true:false;
    }

    /**
     * True when mcType matches one of the three model codes c18, c28 or yz10, ignoring case.
     */
    public boolean getType18() {
        return !TextUtils.isEmpty(mcType)&&(mcType.equalsIgnoreCase("c18") || mcType.equalsIgnoreCase("c28")|| mcType.equalsIgnoreCase("yz10"));

    }
}
