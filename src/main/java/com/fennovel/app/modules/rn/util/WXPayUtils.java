/*
 * Sends a WeChat payment whose order the server has already signed: the builder collects the
 * order fields and toWXPayNotSign hands them to WeChat as they are. The result comes back to the
 * WeChat pay callback activity.
 */
package com.fennovel.app.modules.rn.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtils {
    /**
     * The builder is referenced, not copied, so it is read only when toWXPayNotSign runs. A setter
     * called after build still changes what is sent.
     */
    private final WXPayBuilder builder;

    /**
     * Instances come only from WXPayBuilder.build.
     */
    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    public void toWXPayNotSign(Context context, String appId) {
        // The appId argument only creates and registers the API; the request itself carries the
        // builder's appId. Registration repeats on every call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        // The fields are passed on unchanged and nothing is signed here, so sign must already
        // match the others. A field that was never set stays null.
        PayReq req = new PayReq();
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.packageValue = builder.packageValue;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.sign = builder.sign;
        // The payment outcome arrives later, asynchronously, not as part of this call.
        api.sendReq(req);
    }

    /**
     * Each setter stores one field and returns this for chaining. Nothing is validated.
     */
    public static class WXPayBuilder {
        private String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }
    }
}
