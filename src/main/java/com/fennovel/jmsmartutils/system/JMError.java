/*
 * An error handed to the engine's listeners: a code and a message, e.g. JMError(-1, "未配置")
 * when an applet is started without its configs.
 */
package com.fennovel.jmsmartutils.system;

public class JMError {
    public final int code;
    public final String msg;

    public JMError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "JMError{code=" + code + ", msg=" + msg + "}";
    }
}
