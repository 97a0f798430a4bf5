/*
 * Holds process-wide settings for BLE scanning, connecting and command sending, plus the base URL,
 * key and secret used for network sync, in one lazily created shared object. Callers get it
 * through getInstance and set values with chained setters, each of which returns the same object.
 * Other code reads the values back through the getters, so values must be set before the code that
 * reads them runs. Enabling log output is passed on to Dbug rather than stored here.
 */
package com.belverio.bl.ble.common.utils;

import java.util.UUID;

public class BleConfig {

    private static BleConfig instance;

    //蓝牙扫描超时
    private int scanTimeout = 10* 1000;
    //蓝牙发送命令超时
    private int sendCmdTimeOut = 10* 1000;
    // 连接超时时间
    private int connectTimeOut = 10* 1000;
    // 连接失败-重连次数
    private int connectRetryCount = 3;
    // 连接失败-重连时间
    private int connectRetryInterval = 10* 1000;

    private String netBaseUrl;
    private String netTestUrl;
    private String netKey;
    private String netSecret;

    private UUID[] mServiceUuids;
    private String mDeviceMac;
    private String[] mDeviceNames;
    private boolean mFuzzy;
    private String deviceMac;

    private BleConfig() {
    }

    /**
     * Double-checked creation: the outer null test skips locking once the object exists, and the
     * inner test under the class lock stops two threads that both saw null from each building an
     * instance.
     */
    public static BleConfig getInstance() {
        if (instance == null) {
            synchronized (BleConfig.class) {
                if (instance == null) {
                    instance = new BleConfig();
                }
            }
        }
        return instance;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }

    public int getConnectRetryInterval() {
        return connectRetryInterval;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public String getNetBaseUrl() {
        return netBaseUrl;
    }

    public String getNetKey() {
        return netKey;
    }

    public String getNetSecret() {
        return netSecret;
    }

    public String getNetTestUrl() {
        return netTestUrl;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public int getSendCmdTimeOut() {
        return sendCmdTimeOut;
    }

    /**
     * Returns the stored array itself, so a change to its elements is seen by every later reader.
     */
    public UUID[] getServiceUuids() {
        return mServiceUuids;
    }

    public String getmDeviceMac() {
        return mDeviceMac;
    }

    public String[] getmDeviceNames() {
        return mDeviceNames;
    }

    public boolean ismFuzzy() {
        return mFuzzy;
    }

    public BleConfig setConnectRetryCount(int connectRetryCount) {
        this.connectRetryCount = connectRetryCount;
        return this;
    }

    public BleConfig setConnectRetryInterval(int connectRetryInterval) {
        this.connectRetryInterval = connectRetryInterval;
        return this;
    }

    public BleConfig setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    /**
     * Writes mDeviceMac, the field that getmDeviceMac returns.
     */
    public BleConfig setDeviceMac(String mDeviceMac) {
        this.mDeviceMac = mDeviceMac;
        return this;
    }

    /**
     * Stores the varargs array as given, together with the fuzzy flag. Calling with no names
     * stores an empty array, and passing a null array stores null.
     */
    public BleConfig setDeviceName(boolean fuzzy, String... names) {
        this.mFuzzy = fuzzy;
        this.mDeviceNames = names;
        return this;
    }

    /**
     * Changes Dbug's static flag, so it switches logging for the whole process, not just for this
     * configuration.
     */
    public BleConfig setEnableLog(boolean enable) {
        Dbug.openDebug(enable);
        return this;
    }
    public BleConfig setNetBaseUrl(String netBaseUrl) {
        this.netBaseUrl = netBaseUrl;
        return this;
    }

    public BleConfig setNetKey(String netKey) {
        this.netKey = netKey;
        return this;
    }

    public BleConfig setNetSecret(String netSecret) {
        this.netSecret = netSecret;
        return this;
    }

    public BleConfig setNetTestUrl(String netTestUrl) {
        this.netTestUrl = netTestUrl;
        return this;
    }

    public BleConfig setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public BleConfig setSendCmdTimeOut(int sendCmdTimeOut) {
        this.sendCmdTimeOut = sendCmdTimeOut;
        return this;
    }

    public BleConfig setServiceUuids(UUID[] serviceUuids) {
        this.mServiceUuids = serviceUuids;
        return this;
    }
}
