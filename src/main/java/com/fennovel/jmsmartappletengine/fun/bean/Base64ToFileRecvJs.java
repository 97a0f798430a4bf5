/*
 * savaBase64File request: a data URL ("data:image/...;base64,xxx").
 */
package com.fennovel.jmsmartappletengine.fun.bean;

public class Base64ToFileRecvJs {
    private String base64Str;

    public String getBase64Str() {
        return base64Str;
    }
}
