/*
 * Reports device state changes to the server configured in BleConfig. Each sync method builds a
 * form map with a method name, the device MAC without colons, a state value, a timestamp and the
 * app key. It then adds a sign computed from that map and posts it through
 * HttpUtlis.postRequestAsynTask. Calls return at once, the response or error is only logged on the
 * background thread, and nothing is retried. mDeviceAddress must be non-null, because every method
 * calls replaceAll on it.
 */
package com.belverio.bl.ble.menggou.net;

import android.content.Context;

import com.belverio.bl.ble.common.utils.BleConfig;
import com.belverio.bl.ble.common.utils.Dbug;
import com.belverio.bl.ble.menggou.utils.DateToStringUtils;
import com.belverio.encrypt.HttpCrypto;

import java.util.HashMap;

public class SyncUtils {
    public Context mContext;
    public String mDeviceAddress;

    public SyncUtils(Context context, String deviceAddress) {
        this.mContext = context;
        this.mDeviceAddress = deviceAddress;
    }

    /**
     * 激活状态网络同步
     */
    public void syncActiveStatus(String status) {
        // A null or empty status sends nothing; otherwise the string is sent unchanged as the
        // status field.
        if (status == null || status.equals("")) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "syncActiveStatus");
        // Strips every colon, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        String mac = mDeviceAddress.replaceAll(":", "");
        map.put("mac", mac);
        Dbug.d(Dbug.getHeadStr(), mDeviceAddress + "===" + mac);
        map.put("status", status);
        map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
        map.put("app_key", BleConfig.getInstance().getNetKey());
        // The sign is computed after every other entry has been put, so the map passed in already
        // holds method, mac, status, timestamp and app_key. An entry added after this line would
        // not be in the map when signTopRequest2 runs.
        map.put("sign", HttpCrypto.getInstance(mContext).signTopRequest2(map));
        // The utf-8 charset only decodes the response; HttpUtlis encodes the request body with the
        // platform default.
        new HttpUtlis().postRequestAsynTask(BleConfig.getInstance().getNetBaseUrl(), map, "utf-8", new HttpUtlis.OnResponseListner() {

            @Override
            public void onSucess(String response) {
                Dbug.d(Dbug.getHeadStr(), "手推车充电宝激活状态网络同步成功:" + response);
            }

            @Override
            public void onError(String errMessage) {
                Dbug.d(Dbug.getHeadStr(), "手推车充电宝激活状态网络同步失败,不管它:" + errMessage);
            }
        });
    }

    /**
     * 锁状态网络同步
     */
    public void syncLockStatus(String status) {
        // Builds the same request as syncActiveStatus, with method syncLockStatus and the caller's
        // status.
        if (status == null || status.equals("")) {
            return;
        }
        Dbug.d(Dbug.getHeadStr(), "锁状态网络同步");
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "syncLockStatus");
        String mac = mDeviceAddress.replaceAll(":", "");
        map.put("mac", mac);
        Dbug.d(Dbug.getHeadStr(), mDeviceAddress + "===" + mac);
        map.put("status", status);
        map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
        map.put("app_key", BleConfig.getInstance().getNetKey());
        map.put("sign", HttpCrypto.getInstance(mContext).signTopRequest2(map));
        new HttpUtlis().postRequestAsynTask(BleConfig.getInstance().getNetBaseUrl(), map, "utf-8", new HttpUtlis.OnResponseListner() {

            @Override
            public void onSucess(String response) {
                Dbug.d(Dbug.getHeadStr(), "锁状态网络同步成功:" + response);
            }

            @Override
            public void onError(String errMessage) {
                Dbug.d(Dbug.getHeadStr(), "锁状态网络同步失败,不管它:" + errMessage);
            }
        });
    }

    /**
     * syncModelStatus 模式状态 固定为1
     */
    public void syncModelStatus(String model) {
        // model only decides whether a request is sent; any non-empty value still posts the
        // constant string as model.
        if (model == null || model.equals("")) {
            return;
        }
        Dbug.d(Dbug.getHeadStr(), "手推车设备模式设置网络同步");
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "syncModelStatus");
        String mac = mDeviceAddress.replaceAll(":", "");
        map.put("mac", mac);
        Dbug.d(Dbug.getHeadStr(), mDeviceAddress + "===" + mac);
        map.put("model", "1");
        map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
        map.put("app_key", BleConfig.getInstance().getNetKey());
        map.put("sign", HttpCrypto.getInstance(mContext).signTopRequest2(map));
        new HttpUtlis().postRequestAsynTask(BleConfig.getInstance().getNetBaseUrl(), map, "utf-8", new HttpUtlis.OnResponseListner() {

            @Override
            public void onSucess(String response) {
                Dbug.d(Dbug.getHeadStr(), "手推车设备模式设置网络同步成功:" + response);
            }

            @Override
            public void onError(String errMessage) {
                Dbug.d(Dbug.getHeadStr(), "手推车设备模式设置网络同步失败,不管它:" + errMessage);
            }
        });
    }

    /**
     * 计时状态网络同步, status 固定为0
     */
    public void syncTimeStatus(String status) {
        if (status == null || status.equals("")) {
            return;
        }
        Dbug.d(Dbug.getHeadStr(), "手推车充电宝计时状态网络同步");
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "syncTimeStatus");
        String mac = mDeviceAddress.replaceAll(":", "");
        map.put("mac", mac);
        Dbug.d(Dbug.getHeadStr(), mDeviceAddress + "===" + mac);
        // As with model above, the argument is checked for null or empty, but its content is not
        // sent.
        map.put("status", "0");
        map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
        map.put("app_key", BleConfig.getInstance().getNetKey());
        map.put("sign", HttpCrypto.getInstance(mContext).signTopRequest2(map));
        new HttpUtlis().postRequestAsynTask(BleConfig.getInstance().getNetBaseUrl(), map, "utf-8", new HttpUtlis.OnResponseListner() {

            @Override
            public void onSucess(String response) {
                Dbug.d(Dbug.getHeadStr(), "手推车充电宝计时状态网络同步成功:" + response);
            }

            @Override
            public void onError(String errMessage) {
                Dbug.d(Dbug.getHeadStr(), "手推车充电宝计时状态网络同步失败,不管它:" + errMessage);
            }
        });
    }
}
