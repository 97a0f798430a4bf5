/*
 * The device a system message is about (SystemAlarmInfo.msgObject). cancellation is set when the
 * device's account has been closed.
 */
package com.fennovel.app.entitys;

public class SystemMsgObjData {
    public String imei;
    public String deviceName;
    public String account;
    public String simExpiration;
    public String remainFlow;
    public String cancellation;
}
