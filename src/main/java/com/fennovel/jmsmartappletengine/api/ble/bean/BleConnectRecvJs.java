/*
 * Request values for connecting: the device id, an auto-reconnect flag and a public isFristConnect
 * flag.
 */
package com.fennovel.jmsmartappletengine.api.ble.bean;

public class BleConnectRecvJs {
    //蓝牙设备 id
    private String deviceId;
    //是否支持自动重连
    private boolean autoConnect;

    /**
     * Public, so it can be set directly as well as through setFristConnect; defaults to false.
     */
    public boolean isFristConnect;

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isFristConnect() {
        return isFristConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFristConnect(boolean fristConnect) {
        isFristConnect = fristConnect;
    }
}
