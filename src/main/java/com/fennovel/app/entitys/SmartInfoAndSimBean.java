/*
 * Public-field holder pairing a device imei with a display flag, expiry times kept as strings, and
 * a nullable count.
 */
package com.fennovel.app.entitys;

/**
 * des 表盘信息和卡信息集合 (过期信息)
 */

public class SmartInfoAndSimBean {

    public String imei;
    public int showFlag;//显示类型
    public String smartTime;//到期时间 查询 备用字段为空
    public String accountCancel;//账户到期时间(卡号和表盘都为空) 开通只设置账户到期时间就可以了 续费都设置
    public String simExpiration;//卡到期时间
    public Integer smartNum;//转接服务的个数
}
