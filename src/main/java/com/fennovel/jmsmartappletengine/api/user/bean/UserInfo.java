/*
 * Holds a user id and phone value as plain public strings.
 */
package com.fennovel.jmsmartappletengine.api.user.bean;

public class UserInfo {
    public String userId;
    public String phone;
}
