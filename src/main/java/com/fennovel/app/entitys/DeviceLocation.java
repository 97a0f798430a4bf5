/*
 * Describes one reported location of a device: coordinates, time, ACC state, address, positioning
 * source, speed and idle time, plus an optional list of track points. The text coordinates are
 * parsed into doubles and combined into a map point. getSpeed and getIdelTiem build localized
 * display strings through LanguageUtil from the speed, status, posType and idle-time fields.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.map.MyLatLng;

import java.util.List;

public class DeviceLocation {

	public String lat;
	public String lng;
	public String accFlag = "";
	public String locDesc = "";
	public String time;
	public String posType = "";
	public String direction = "0";
	public String lastTime;
	public String gpsSpeed = "";
	public String status = "";
	public String idelTiem;//熄火时间
	public String icon;
	public String addres;
	public String imei;
	public String plateNum;
	public String gpsNum = "0";
	public String precision;
    public String speedType = "3";//速度表述类型
    public List<Track> gpsPoint;
    public String acc;//ACC状态
    public String isSleep;

    public double longitudeAsDouble() {
        try {
            return Double.parseDouble(lng);
        } catch (Exception e) {
            return 0d;
        }
    }

    public double latitudeAsDouble() {
        try {
            return Double.parseDouble(lat);
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * Null unless both lat and lng parse to non-zero numbers; e.g. lat "0" or an unparseable lng
     * gives no point.
     */
    public MyLatLng getMyLatLng() {
        if (longitudeAsDouble() != 0d && latitudeAsDouble() != 0d) {
            return new MyLatLng(latitudeAsDouble(), longitudeAsDouble());
        }
        return null;
    }

    /**
     * Every non-numeric fallback here depends on posType: null, LBS or WIFI shows the common_no
     * label, while other sources such as GPS show 0km/h. E.g. status "1" with posType "GPS" gives
     * "0km/h"; status "2", speedType "0" and gpsSpeed "30" give "30km/h". status must not be null.
     */
    public String getSpeed() {
        String str = "";
        //设备在线显示速度，设备离线显示为0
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
                if (!gpsSpeed.isEmpty() && Double.parseDouble(gpsSpeed) >=0 ) {
                    str = gpsSpeed + "km/h";
                } else {
                    str = "0km/h";
                    if(posType == null || posType.equals("LBS") || posType.equals("WIFI")){
                        str = LanguageUtil.getInstance().getString("common_no");
                    }
                }
            }
        } else if (status.equalsIgnoreCase("1")) {
            str = "0km/h";
            if(posType == null || posType.equals("LBS") || posType.equals("WIFI")){
                str = LanguageUtil.getInstance().getString("common_no");
            }
        } else {
            str = "0km/h";
            if(posType == null || posType.equals("LBS") || posType.equals("WIFI")){
                str = LanguageUtil.getInstance().getString("common_no");
            }
        }
        return str;
    }

    /**
     * Non-integer direction text yields 0.
     */
    public int getDirection() {
        try{
            return Integer.valueOf(direction);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Treats idelTiem as milliseconds and reports one whole unit by integer division: 90000000
     * gives 1 plus the day label, 7200000 gives 2 plus the hour label, and 150000 gives 2 plus the
     * minute label. A minute or less, null, empty or the literal text "null" gives "".
     */
    public String getIdelTiem() {
        if(idelTiem != null && !idelTiem.isEmpty() && !idelTiem.equals("null")) {
            long idleMillis = Long.parseLong(idelTiem);
            String idelTimes = "";
            if (idleMillis >= 86400000) { //一天时间毫秒数
                idelTimes = idleMillis / 86400000 + LanguageUtil.getInstance().getString("command_day");
                return idelTimes;
            } else if (86400000 > idleMillis && idleMillis >= 3600000) {
                idelTimes = idleMillis / 3600000 + LanguageUtil.getInstance().getString("command_hour");
                return idelTimes;
            } else if (3600000 > idleMillis && idleMillis > 60000) {
                idelTimes = idleMillis / 60000 + LanguageUtil.getInstance().getString("command_minute");
                return idelTimes;
            }
        }
        return "";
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
}
