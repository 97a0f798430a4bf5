/* Argument of jm_pay.onPay: the pay channel ("ALI" or "WX") and the order to pay. */
package com.fennovel.app.modules.rn;

public class OnPayCallJs {
    private String orderType;
    private String orderInfo;

    public String getOrderType() {
        return orderType;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
