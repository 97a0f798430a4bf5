/*
 * Gathers device and app details from JMDevice into a SystemInfoCallJs and returns it both as a
 * Gson JSON string and as the bean. The Activity from the latest getInstance call supplies the
 * context.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.app.Activity;

import com.google.gson.Gson;
import com.fennovel.jmsmartappletengine.api.device.sys.SystemInfoCallJs;
import com.fennovel.jmsmartutils.device.JMDevice;

public class FunSysInfo {
    private Activity context;

    public static FunSysInfo instance;

    public static FunSysInfo getInstance(Activity context) {
        synchronized (FunSysInfo.class) {
            if (instance == null) {
                instance = new FunSysInfo();
            }
            instance.context = context;
            return instance;
        }
    }

    /**
     * 获取系统信息
     *
     * @param recvJs
     */
    public void getInfo(String recvJs, FunCallBack callBack) {

        SystemInfoCallJs info = new SystemInfoCallJs();
        info.setModel(JMDevice.getPhoneModel());
        // Index 0 of getWidthAndHeight is used as width and index 1 as height, both turned into
        // strings.
        info.setScreenWidth(JMDevice.getWidthAndHeight(context)[0] + "");
        info.setScreenHeight(JMDevice.getWidthAndHeight(context)[1] + "");
        info.setVersion(JMDevice.getAppVersionName(context));
        info.setSystemVersion(JMDevice.getSystemVersion());
        info.setPlatform("Android");
        // The encoding field is filled from JMDevice.getIMEI.
        info.setEncoding(JMDevice.getIMEI(context));
        String result = new Gson().toJson(info);
        callBack.success(result, info);
    }

}
