/*
 * JMDevWifi's name for the code-and-data callback payload; the same as the Bluetooth one.
 */
package com.fennovel.jmsmartappletengine.api.device.wifi;

public class JsCallCodeData<T> extends com.fennovel.jmsmartappletengine.api.ble.bean.JsCallCodeData<T> {

    public JsCallCodeData(int code, T data) {
        super(code, data);
    }
}
