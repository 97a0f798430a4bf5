/*
 * Holds one user's app settings as plain text fields: language, time zone, authorization, sound,
 * vibration, message and prompt-tone switches, and an all-day flag with start and end times.
 */
package com.fennovel.app.entitys;

public class Configure  {
    public String id = "0";
    //用户id
    public String userId;
    //语言
    public String language;
    //时区
    public String timeZones;
    //授权管理
    public String authWay;
    //声音
    public String sound;
    //震动设置
    public String shock;
    //消息设置
    public String message;
    //提示音
    public String promptTone;
    //全天24小时
    public String dayall;
    //开始时间
    public String startTime;
    //结束时间
    public String endTime;
    public String isltAuto;
}
