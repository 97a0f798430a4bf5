/*
 * Result sent back to the page: a code, a message and a data payload, serialised as they are.
 */
package com.fennovel.jmsmartappletengine.api.bean;

public class JsCallResult<T> {
    private int code;
    private String msg;
    private T data;

    public JsCallResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
