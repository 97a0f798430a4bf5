/*
 * Bridge calls of jm_pay, implemented by the host app: payments, orders and the prepaid page.
 * shouldOverrideUrlLoading receives every URL an H5 applet page navigates to.
 */
package com.fennovel.jmsmartappletengine.api.pay;

import android.webkit.WebView;

import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEMethod;
import com.fennovel.jmsmartappletengine.h5.JMEWebView;

public interface JMPayImp {

    @JMEMethod
    void onPay(String params, JMEBridgeModule bridgeModule);

    @JMEMethod
    void payOrder(String params, JMEBridgeModule bridgeModule);

    @JMEMethod
    void getOrderId(String params, JMEBridgeModule bridgeModule);

    @JMEMethod
    void getDetailOrder(String params, JMEBridgeModule bridgeModule);

    @JMEMethod
    void loadPrepaidPage(String params, JMEBridgeModule bridgeModule);

    @JMEMethod
    void wx(String params, JMEBridgeModule bridgeModule);

    boolean shouldOverrideUrlLoading(WebView webView, JMEWebView jmeWebView, String url);
}
