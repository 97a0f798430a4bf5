/*
 * Opens a messaging screen with the recipient and body filled in, instead of sending the message
 * itself. The shared instance uses the Activity from the latest getInstance call to start the
 * intent.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.api.device.sms.SmsRecvJs;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.string.JMJson;

public class FunSms {
    private Activity context;

    public static FunSms instance;

    public static FunSms getInstance(Activity context) {
        synchronized (FunSms.class) {
            if (instance == null) {
                instance = new FunSms();
            }
            instance.context = context;
            return instance;
        }
    }

    /**
     * 发送短信
     *
     * @param recvJs
     */
    public void sendSms(String recvJs, FunCallBack callBack) {
        SmsRecvJs smsRecvJs = JMJson.jsonToBean(recvJs,
                new TypeToken<SmsRecvJs>() {
                });

        // Numbers that PhoneNumberUtils.isGlobalPhoneNumber rejects give ParaTypeInvalid.
        if (PhoneNumberUtils.isGlobalPhoneNumber(smsRecvJs.getPhoneNumber())) {
            Intent intentSms = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + smsRecvJs.getPhoneNumber()));
            // "sms_body" carries the text that the messaging app shows filled in.
            intentSms.putExtra("sms_body", smsRecvJs.getContent());
            context.startActivity(intentSms);
            // Success is reported once the activity starts, not when the message is sent.
            callBack.success("",smsRecvJs);
        }else{
            callBack.failure(JMEngineErrType.JME_ErrNo_ParaTypeInvalid,smsRecvJs);
        }


    }
}
