/* The reply body JMNet hands the applet when its request fails: a code and a message. */
package com.fennovel.app.modules.rn;

public class CResponse {
    public Long code;
    public String msg;
}
