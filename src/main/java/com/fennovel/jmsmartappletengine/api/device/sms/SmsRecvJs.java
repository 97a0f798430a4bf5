/*
 * SMS request: the recipient number and the message body.
 */
package com.fennovel.jmsmartappletengine.api.device.sms;

public class SmsRecvJs {
    private String phoneNumber;
    private String content;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getContent() {
        return content;
    }
}
