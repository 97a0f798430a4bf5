/*
 * Stand-in for Alipay's PayTask (no payment service here). An address that names alipay is taken
 * as an order; payV2 answers every order unpaid, with resultStatus 6001 (the payer left).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String fetchOrderInfoFromH5PayUrl(String url) {
        return url != null && url.toLowerCase().contains("alipay") ? url : "";
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not paid: no payment service on this host");
        return result;
    }
}
