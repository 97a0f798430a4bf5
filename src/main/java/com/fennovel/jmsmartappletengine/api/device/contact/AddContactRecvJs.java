/*
 * Payload sent by the page to add a contact: one name plus a list of phone strings.
 */
package com.fennovel.jmsmartappletengine.api.device.contact;

import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;

import java.util.List;

public class AddContactRecvJs extends BaseFromJSBean {
    /**
     * 名字
     */
    public String name;

    /**
     * 电话
     */
    public List<String> contactList;
}
