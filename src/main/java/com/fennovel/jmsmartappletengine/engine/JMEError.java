/*
 * Error value sent through the engine managers: an integer code, the message looked up for that
 * code at construction, and an optional app-supplied detail of type T.
 */
package com.fennovel.jmsmartappletengine.engine;

public class JMEError<T> {

    /**
     * 错误代码
     */
    private int errCode;

    /**
     * 错误代码对应的错误信息
     */
    private String errMsg;

    /**
     * App返回的错误信息
     */
    private T errAppMsg;

    public JMEError(T errAppMsg, int errCode) {
        this.errCode = errCode;
        this.errAppMsg = errAppMsg;
        this.putErrMsg();
    }

    /**
     * Runs only in the constructor; setErrCode does not refresh errMsg, so change both together.
     */
    private void putErrMsg() {
        errMsg = JMEngineErrType.getErrMsgByCode(errCode);
    }

    public T getErrAppMsg() {
        return errAppMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrAppMsg(T errAppMsg) {
        this.errAppMsg = errAppMsg;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
