/*
 * Pairs a device encoding with its encoding type so both go back to script as one success result;
 * both values are kept exactly as given.
 */
package com.fennovel.jmsmartappletengine.api.user.bean;

public class AppletEncoding {
    private String encoding;
    private String encodType;

    public AppletEncoding(String encoding, String encodType) {
        this.encoding = encoding;
        this.encodType = encodType;
    }

    public String getEncodType() {
        return encodType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncodType(String encodType) {
        this.encodType = encodType;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
