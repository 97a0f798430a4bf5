/*
 * Holds the detailed profile of one device and derives display values from it. Beyond status and
 * position, it adds driver, vehicle, SIM, installation, temperature and humidity data. status is
 * an int here, and getSpeed combines it with speedType and speed into a localized label through
 * LanguageUtil. The coordinate parsers and isSleep turn text into numbers and booleans, with
 * defaults for empty or unparseable input.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;

public class DeviceInfoDetail {
    public String icon = "";
    public String allIcon = "";
    public int status = 0;//设备状态
    public String speed = "";//设备速度
    public String expiration = "";//到期时间
    public String imei = "";
    public String deviceName;
    public String sim = "";//SIM卡
    public String driverName;//司机名字
    public String driverPhone = "";//司机电话
    public String lng = "";
    public String lat = "";
    public String locDesc = "";
    /**
     * The default "3" makes getSpeed show the common_no label for an online device until "0" is
     * supplied.
     */
    public String speedType = "3";//速度表述类型
    public String activeTime;//激活时间
    public String smartTime;//智能过期时间
    public String simActivaction;//激活时间
    public String simExpiration;//Sim卡过期时时间
    public String simServiceTel;//Sim卡服务电话
    public String activationFlag = "0";//激活校验位
    public String expireFlag = "0";//到期校验位
    public String vehicleNumber;//车牌号
    public String vehicleColor = "";//车辆颜色

    public String mcType = "";

    public String allIconName;

    public String deviceType;//设备型号

    public String installPosition;//安装位置

    public String reMark;//备注

    public String totalKm;//总里程：

    public String hbTime;//心跳包时间

    public String locationTime;//定位包时间

    public String isProbation;


    //外部锂电池电量
    public String electQuantity;

    public String hum; //湿度
    public String tem; //温度

    public String iccid;  //iccid
    public String imsi;  //imsi
    public String simStatus;  //sim卡状态


    public String powerStatus = ""; //充电状态

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    public int showTemAndHum;  //是否显示温度和湿度

    //ACC状态标志
    public String accFlag;

    public String accStatus;//ACC状态

    public String surplusTime;//剩余时间

    public String powerValue;//电池电量

    /**
     * Worked cases: status 2, speedType "0" and speed "60" give "60km/h"; status 2, speedType "0"
     * and speed "" give the common_no label; status 1 or 0 with speedType "0" gives "0km/h", and
     * with any other speedType gives common_no. When speed is not empty it must be integer text.
     */
    public String getSpeed() {
        String str = "";
        // 设备在线显示速度，设备离线显示为0
        if (status == 2) {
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
                if (!speed.isEmpty() && Double.parseDouble(speed) >=0 ) {
                    str = speed + "km/h";
                } else {
                    str = LanguageUtil.getInstance().getString("common_no");
                }
            }
        } else if (status == 1) {
            str = "0km/h";
            if (!speedType.equals("0")) {
                str = LanguageUtil.getInstance().getString("common_no");
            }
        } else {
            str = "0km/h";
            if (!speedType.equals("0")) {
                str = LanguageUtil.getInstance().getString("common_no");
            }
        }
        return str;
    }

    /**
     * Null or unparseable text yields 0.0 instead of throwing.
     */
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


    public String isSleep;
    /**
     * True only when isSleep is numeric text equal to 1, e.g. "1"; empty or null gives false.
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
}
