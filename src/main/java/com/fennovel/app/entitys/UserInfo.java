/*
 * Public-field holder for a user's token, profile, locale and permission flag. phone, email and
 * companyName start empty rather than null; the other strings start null.
 */
package com.fennovel.app.entitys;

/**
 * 用户信息
 */
public class UserInfo {

    public String authWay;//认证方式
    public String loginToken;//EML_InfoType_loginToken
    public String name;//EML_InfoType_name
    public String language;//EML_InfoType_language
    public String timeZones;//EML_InfoType_timeZones对比时钟时区（0和8区别）
    public String type;//EML_InfoType_type

    public String parentFlag;//EML_InfoType_parentFlag

    public String id;//EML_InfoType_id

    public boolean isPermitte;//EML_InfoType_isPermitte 能否操作

    public String phone = "";
    public String email = "";

    public String companyName = "";
    public String account;
}
