/*
 * Opens the system dialer prefilled with a number sent from an applet, using the context last
 * passed to getInstance.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.device.phone.PhoneRecvJs;
import com.fennovel.jmsmartutils.string.JMJson;

/**
 * 趣+——设备相关  拨打电话类
 */

public class FunDevicePhone {

    public static FunDevicePhone instance;
    private Activity context;

    /**
     * 获取当前类的实例对象
     * @param context
     */
    public static FunDevicePhone getInstance(Activity context) {
        synchronized (FunDevicePhone.class){
            if(instance == null){
                instance = new FunDevicePhone();
            }
            instance.context = context;
            return instance;
        }
    }

    /**
     * 拨打电话
     * @param paramer
     * @param funCallBack
     */
    public void call(String paramer, FunCallBack funCallBack) {
        PhoneRecvJs phoneModel = JMJson.jsonToBean(paramer,new TypeToken<PhoneRecvJs>(){});
        // An empty number fails with code -110 and starts nothing.
        if (phoneModel.getPhoneNumber().isEmpty()){
            funCallBack.failure(-110, phoneModel);
        }else{
            // ACTION_DIAL only fills in the dialer and leaves placing the call to the user. The
            // number is appended to "tel:" as given.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneModel.getPhoneNumber()));
            // 开启系统拨号器
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The NEW_TASK flag set above lets the dialer start from any context. Success is
            // reported once the dialer is launched, not after a call is made.
            context.startActivity(intent);
            funCallBack.success("",phoneModel);
        }
    }

}
