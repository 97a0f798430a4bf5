/*
 * Dial request: the number to put in the dialer.
 */
package com.fennovel.jmsmartappletengine.api.device.phone;

public class PhoneRecvJs {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
