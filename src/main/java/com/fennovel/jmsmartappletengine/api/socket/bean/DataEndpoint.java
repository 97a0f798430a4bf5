/*
 * Holds one data message tied to a device: a tag, a code, a data type, the data as text, the
 * device id and a message id, all set and read through plain accessors.
 */
package com.fennovel.jmsmartappletengine.api.socket.bean;

public class DataEndpoint {

    private int tag;
    private int code;
    private int dataType;
    private String data;
    private String deviceId;
    /**
     * Until their setters run, the int fields are 0 and the string fields are null, so toString
     * prints data='null' for an endpoint whose data was never set.
     */
    private int msgId;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public int getDataType() {
        return dataType;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getTag() {
        return tag;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }



    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Builds a one-line summary for logs; the code field is not part of it, so two endpoints that
     * differ only in code print the same.
     */
    @Override
    public String toString() {
        return "DataEndpoint{" +
                "tag=" + tag +
                ", dataType=" + dataType +
                ", data='" + data + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", msgId=" + msgId +
                '}';
    }
}
