/*
 * Callback payload pairing a result code with its data, e.g. {"code":3001,"data":""}.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class JsCallCodeData<T> {
    private int code;
    private T data;

    public JsCallCodeData(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
