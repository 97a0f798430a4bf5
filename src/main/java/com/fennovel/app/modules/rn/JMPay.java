/*
 * Runs payments asked for by the applet engine through the Alipay SDK or the WeChat Open SDK, and
 * reports results through the `JMEBridgeModule` saved from the latest call. `onPay` parses the
 * request into `OnPayCallJs`. For Alipay it runs `PayTask` on a background thread, whose result
 * map goes through `MyHandler` to the bridge as success or a mapped failure code; for WeChat it
 * hands the order JSON to `wx`. `wx` checks that WeChat is installed and starts payment through
 * `WXPayUtils`. The outcome arrives later as an EventBus `WX_PAY` event, handled by
 * `onEventMainThread` and `wxPayCallback`.
 */
package com.fennovel.app.modules.rn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PayResult;
import com.fennovel.app.modules.rn.util.WXPayUtils;
import com.fennovel.jmsmartappletengine.api.pay.JMPayImp;
import com.fennovel.jmsmartappletengine.engine.JMEBridgeModule;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.h5.JMEWebView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JMPay extends Activity implements JMPayImp {

    /**
     * `orderType` values that pick WeChat or Alipay in `onPay`; any other value does nothing.
     */
    public static String WX = "WX";
    public static String ALI = "ALI";

    /**
     * Activity used to build `PayTask` and for `runOnUiThread`; `onPay` and `wx` replace it with
     * the engine's top activity.
     */
    private Activity context;

    /**
     * Builds the shared instance on first use and afterwards only swaps its activity, so all
     * callers share the same `bridgeModule` and `payCallJs` state.
     */
    public static JMPay getInstance(Activity context) {
        if (instance == null) {
            instance = new JMPay(context);
        }
        instance.context = context;
        return instance;
    }

    public static JMPay instance;
    /**
     * A `Handler` built without a `Looper` binds to the thread that creates this instance, so
     * Alipay results posted from the pay thread are handled there.
     */
    private MyHandler mHandler = new MyHandler(this);
    private String orderId = "";

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * The message `what` that the Alipay thread posts and `MyHandler` handles.
     */
    private static final int SDK_ON_PAY = 3;
    private String referer;

    private JMPay(Context context) {
        JMEGlobalData.shared().registerDelegate(this);
    }

    /**
     * Maps the Alipay `resultStatus` in the posted map to the bridge: "9000" gives success with an
     * empty string; "6001", "6002", "6004" and "8000" give -2501, -2502, -2503 and -2504; any
     * other status gives -2505. It reports to whichever `bridgeModule` is stored when the message
     * is handled.
     */
    private class MyHandler extends Handler {

        public MyHandler(JMPay activity) {
            weakReference = new WeakReference<>(activity);
        }

        public WeakReference<JMPay> weakReference = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ON_PAY:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    PayResult payResult = new PayResult(map);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        bridgeModule.success("");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        bridgeModule.failure(-2501);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        bridgeModule.failure(-2504);
                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        bridgeModule.failure(-2503);
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        bridgeModule.failure(-2502);
                    } else {
                        bridgeModule.failure(-2505);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /**
     * Asks the WeChat SDK first and, if the SDK says no, scans installed packages for
     * `com.tencent.mm`, returning true on the first match.
     */
    private boolean isWeChatAppInstalled(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        boolean payFlag = iwxapi.isWXAppInstalled();
        if (payFlag) {
            return true;
        }
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (null != pkgList) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                if (pI.packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Main-thread EventBus handler; only events whose flag is `WX_PAY` are passed on, and their
     * data must be a `String` result.
     */
    public void onEventMainThread(EventBusModel object) {
        if (object.flag.equals("WX_PAY")) {
            wxPayCallback((String) object.data);
        }
    }

    /**
     * Stores the module before branching, for the later callbacks. `payCallJs` stays set
     * afterwards, and `wx` uses it to choose between a toast and a bridge failure when WeChat is
     * missing.
     */
    @Override
    public void onPay(String s, JMEBridgeModule module) {

        bridgeModule = module;
        context = JMEAppletLauncher.shared().getTopActivity();
        payCallJs = new Gson().fromJson(s, new TypeToken<OnPayCallJs>() {
        }.getType());

        if (ALI.equals(payCallJs.getOrderType())) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // Runs on its own thread because `payV2` does not return until the payment
                    // flow ends; missing order info is passed as "".
                    PayTask alipay = new PayTask(context);
                    String orderInfo = alipay.fetchOrderInfoFromH5PayUrl(payCallJs.getOrderInfo() == null ? "" : payCallJs.getOrderInfo());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    LogUtil.e("msp" + result.toString());

                    // The result map goes to `mHandler` rather than being used here, so the bridge
                    // callback runs on the handler's thread.
                    Message msg = new Message();
                    msg.what = SDK_ON_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else if (WX.equals(payCallJs.getOrderType())) {
            wx(payCallJs.getOrderInfo(), module);
        }
    }

    private OnPayCallJs payCallJs = null;

    private JMEBridgeModule bridgeModule;

    @Override
    public void payOrder(String s, JMEBridgeModule bridgeModule) {

    }

    /**
     * Exposed to WebView JavaScript; it sends the call back into the engine as `jm_pay.payOrder`
     * with no bridge module.
     */
    @JavascriptInterface
    public void payOrder(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_pay.payOrder", s, null);
    }

    @Override
    public void getOrderId(String s, JMEBridgeModule bridgeModule) {

    }

    @Override
    public void getDetailOrder(String s, JMEBridgeModule bridgeModule) {

    }

    @Override
    public void loadPrepaidPage(String s, JMEBridgeModule bridgeModule) {

    }

    /**
     * Returning false leaves every URL to the WebView's default loading.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, JMEWebView mWebview, String url) {
        return false;
    }

    /**
     * `WebView.reload` must run on the UI thread, so it is posted through the current activity;
     * exceptions are only logged.
     */
    public void reloadUrl(JMEWebView mWebview) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mWebview.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * JavaScript entry point that routes into the engine's `jm_pay.wx` bridge method.
     */
    @JavascriptInterface
    public void wx(String s) {
        JMEBridgeModule.bridgeMethodToRun("jm_pay.wx", s, null);
    }


    /**
     * Maps the WeChat result string: `WX_PAY_SUCCESS` gives success, `WX_PAY_CALCEL` gives -2501
     * (the code `MyHandler` uses for status "6001"), and anything else gives -2505. Nothing is
     * sent while no bridge module is stored.
     */
    public void wxPayCallback(String result) {
        if (bridgeModule == null) {
            return;
        }
        if (result.equals("WX_PAY_SUCCESS")) {
            bridgeModule.success("");
        } else if (result.equals("WX_PAY_CALCEL")) {
            bridgeModule.failure(-2501);
        } else {
            bridgeModule.failure(-2505);
        }
    }

    /**
     * Reached from `onPay` or directly from the engine; it stores the module and the top activity
     * before any check, so a later `wxPayCallback` reports to this call.
     */
    @Override
    public void wx(String orderInfo, JMEBridgeModule bridgeModule) {
        this.bridgeModule = bridgeModule;
        context = JMEAppletLauncher.shared().getTopActivity();

        if (!isWeChatAppInstalled(context)) {
            // With no earlier `onPay` request, a toast is shown; otherwise the bridge gets -2506.
            if (payCallJs == null) {
                ToastUtil.showToast("未安装微信客户端");
            } else if (bridgeModule != null) {
                bridgeModule.failure(-2506);
            }
            return;
        }
        WXPayUtils.WXPayBuilder wxPayBuilder = new WXPayUtils.WXPayBuilder();
        try {
            // Missing keys become empty strings through `optString`. Invalid JSON, or a failure
            // while building or launching, reports -2505. Success is not reported here but later
            // through `wxPayCallback`.
            JSONObject jsonObject = new JSONObject(orderInfo);


            wxPayBuilder.setAppId(jsonObject.optString("appid"))
                    .setPartnerId(jsonObject.optString("partnerid"))
                    .setPrepayId(jsonObject.optString("prepayid"))
                    .setPackageValue(jsonObject.optString("package"))
                    .setNonceStr(jsonObject.optString("noncestr"))
                    .setTimeStamp(jsonObject.optString("timestamp"))
                    .setSign(jsonObject.optString("sign"))
                    .build().toWXPayNotSign(JMEAppletLauncher.shared().getTopActivity(), jsonObject.optString("appid"));
        } catch (Exception e) {
            e.printStackTrace();
            if (bridgeModule != null) {
                bridgeModule.failure(-2505);
            }
        }
    }

}
