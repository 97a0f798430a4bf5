package com.fennovel.app.modules.ad;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.entitys.DeviceInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PayResult;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.rn.entitys.SmartServiceBuringBean;
import com.fennovel.app.utils.AndroidBug5497Workaround;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.ShareDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the ShareSDK listener, so share results from openShareWindow come back to
 * onComplete, onError and onCancel.
 */
public class AdWebViewActivity extends BaseActivity implements PlatformActionListener {

    private WebView mWebView;
    private ProgressBar progressBar;
    private View mEmptyView;

    /**
     * Starting page from the "mUrl" extra, or "" when absent; it is reloaded after a payment
     * succeeds and after a non-mobile Alipay failure.
     */
    private String mUrl;
    private ShareDialog shareDialog;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * When true, onDestroy also wipes WebView databases, cache, history, form data and SSL
     * choices.
     */
    public boolean isNeedClear = false;
    /**
     * Static, so every instance shares it; onCreate sets it back to true, and only payment results
     * set it to false.
     */
    public static boolean isCanBackable = true;
    private String simType;
    private IWXAPI api;
    /**
     * Static like isCanBackable; onCreate resets both URLs so values the page set for an earlier
     * instance are not kept.
     */
    private static String mSuccessUrl = "";
    private static String mFailUrl = "";
    /**
     * Created on the thread that builds the activity, so startAlipay's worker thread can post its
     * result here and resultCodeAliPay runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map returned by PayTask.payV2 in startAlipay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    resultCodeAliPay(resultStatus);

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void initNavigationBar() {

//      标题的最大宽度 = 200dp
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 200dp to pixels, e.g. density 3.0 gives 600px, so long page titles are cut to
        // one line of that width.
        int px = (int) (200 * dm.density);
        getNavigation().getNavTitleView().setMaxWidth(px);
        getNavigation().getNavTitleView().setMaxLines(1);

        getNavigation().setShowBackButton(false);
    }

    /**
     * Its methods are exposed to page scripts by addJavascriptInterface in onCreate; WebView calls
     * them on its own background thread, not the UI thread.
     */
    public class JsBind {
        @JavascriptInterface
        public void exitWebView() {
            AdWebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void setBurying(String json) {
            Gson gson = new Gson();
            SmartServiceBuringBean smartServiceBuringBean = gson.fromJson(json, SmartServiceBuringBean.class);
            BuryingPointUtils.onEvent(getApplicationContext(), smartServiceBuringBean.clickSource);
        }

        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        public void shareAdvertisement(String json) {
            String title = "";
            String link = "";
            LogUtil.e("shareAdvertisement: json=" + json);
            try {
                JSONObject object = new JSONObject(json);
                // The raw-text check runs before getString, so a missing key is skipped instead of
                // throwing.
                if (json.contains("title")) {
                    title = object.getString("title");
                }
                if (json.contains("link")) {
                    link = object.getString("link");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!title.isEmpty() && !link.isEmpty()) {
                openShareWindow(title, link);
            }
        }

        @JavascriptInterface
        public void wechatpay(String paySign) {
            if (!TextUtils.isEmpty(paySign)) {
                genPayReq(paySign);
            }
        }

        @JavascriptInterface
        public void resultUrl(String json) {
            LogUtil.e("resultUrl: json=" + json);
            try {
                JSONObject object = new JSONObject(json);
                if (json.contains("sucessurl")) {
                    mSuccessUrl = object.getString("sucessurl");
                }
                if (json.contains("failurl")) {
                    mFailUrl = object.getString("failurl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a WeChat PayReq from the page's JSON and sends it through api; stops with a toast if
     * the WeChat package is not found.
     */
    private void genPayReq(String paySign) {
        if (!checkWeiXinInstalled(this)) {
            showToast("未检测到手机微信客户端，无法调用微信支付！");
            return;
        }
        PayReq req = new PayReq();
        // Turning the string into bytes and back with the default charset gives the same text; an
        // empty string skips the request.
        byte[] datas = paySign.getBytes();
        if (datas != null && datas.length > 0) {
            String sign = new String(datas);
            try {
                JSONObject json = new JSONObject(sign);
                // CARD_LX and CARD_ST use app id B and every other simType uses app id A, matching
                // the id api was registered with in onCreate.
                if (DeviceInfo.SIMTYPE.CARD_CMP.equalsIgnoreCase(simType)) {
                    req.appId = "YOUR_WECHAT_APP_ID_A";
                } else if (DeviceInfo.SIMTYPE.CARD_LX.equalsIgnoreCase(simType) || DeviceInfo.SIMTYPE.CARD_ST.equalsIgnoreCase(simType)) {
                    req.appId = "YOUR_WECHAT_APP_ID_B";
                } else if (DeviceInfo.SIMTYPE.CARD_TUQIANG.equalsIgnoreCase(simType)) {
                    req.appId = "YOUR_WECHAT_APP_ID_A";
                } else {
                    req.appId = "YOUR_WECHAT_APP_ID_A";
                }
                // Each of these keys must be present; a missing one throws JSONException, which is
                // caught, so no request is sent.
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.packageValue = "Sign=WXPay";
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.sign = json.getString("sign");
                // The payment result does not come back here; onEventMainThread handles it when
                // the WeChat result event arrives.
                api.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean checkAliPayInstalled(Context mContext) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(mContext.getPackageManager()) != null;
    }

    /**
     * Scans every installed package for the WeChat package name; false when the list is null or
     * has no match.
     */
    public boolean checkWeiXinInstalled(Context mContext) {
        boolean flag = false;
        PackageManager pManager = mContext.getPackageManager();
        //获取手机安装的应用包名
        List<PackageInfo> pinfo = pManager.getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                //获取包名信息
                String name = pinfo.get(i).packageName;
                //判断是否有微信
                if (name.equals("com.tencent.mm")) {
                    flag = true;
                    break;
                }

            }
        }
        return flag;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void openShareWindow(final String title, final String link) {
        shareDialog = new ShareDialog(this);
        shareDialog.setCancelButtonOnClickListener(v -> shareDialog.dismiss());
        shareDialog.setQRcodeGone(true);
        // Each dialog item is a map whose "ItemText" holds the shown label, so platforms are
        // matched by comparing it with the localized strings from mLanguageUtil; "QQ" is compared
        // as a literal.
        shareDialog.setOnItemClickListener((parent, arg1, position, arg3) -> {
            HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
            Platform.ShareParams sideParams = new Platform.ShareParams();
            sideParams.setTitle(title);
            sideParams.setUrl(link);
            sideParams.setTitleUrl(link);
            sideParams.setImagePath(Functions.getIconPath(this, "shareIcon.png"));
            sideParams.setShareType(Platform.SHARE_WEBPAGE);
            // The copy item puts only the link on the clipboard and shares nothing.
            if (map.get("ItemText").equals(mLanguageUtil.getString("copy"))) {
                ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", link));
                showToast(mLanguageUtil.getString("copy_succ"));

            } else {
                Platform sidePlatform = null;
                if (map.get("ItemText").equals(mLanguageUtil.getString("wechat"))) {
                    sidePlatform = ShareSDK.getPlatform(Wechat.NAME);
                } else if (map.get("ItemText").equals(mLanguageUtil.getString("friend"))) {
                    sidePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                } else if (map.get("ItemText").equals("QQ")) {
                    sidePlatform = ShareSDK.getPlatform(QQ.NAME);
                } else if (map.get("ItemText").equals(mLanguageUtil.getString("qzone"))) {
                    sidePlatform = ShareSDK.getPlatform(QZone.NAME);
                } else if (map.get("ItemText").equals(mLanguageUtil.getString("weibo"))) {
                    sidePlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // Weibo also gets the link as the post text; the other platforms get only the
                    // title, URL and icon.
                    sideParams.setText(link);
                }
                // Results arrive in this activity's onComplete, onError and onCancel callbacks.
                sidePlatform.setPlatformActionListener(this);
                sidePlatform.share(sideParams);
            }
            shareDialog.dismiss();
        });
    }

    /**
     * Handles the Alipay status code from mHandler: "9000" is success, "8000" only shows the
     * mine_pay_sure message, and any other code is treated as failure.
     */
    private void resultCodeAliPay(String resultStatus) {
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
//              支付成功
            showToast(mLanguageUtil.getString("mine_pay_success"));

            // Clearing isCanBackable makes the next back press close the screen with RESULT_OK
            // instead of going back to the payment pages.
            isCanBackable = false;
            payOk();

        } else if (TextUtils.equals(resultStatus, "8000")) {

            showToast(mLanguageUtil.getString("mine_pay_sure"));

        } else {
//              支付失败
            showToast(mLanguageUtil.getString("mine_pay_fail"));
            isCanBackable = false;

            // On failure the CARD_MOBILE type closes the screen, and every other type reloads the
            // starting URL.
            if (DeviceInfo.SIMTYPE.CARD_MOBILE.equalsIgnoreCase(simType)) {
                finish();
            } else {

                mWebView.loadUrl(mUrl);

            }
        }
    }

    @Override
    protected void msgManagement(int param) {
        super.msgManagement(param);

        switch (param) {
            case 2: {
                showToast(mLanguageUtil.getString("wechat_share_succ"));
            }
            break;
            case 3: {
                showToast(mLanguageUtil.getString("friend_share_succ"));
            }
            break;
            case 4: {
                showToast(mLanguageUtil.getString("qq_share_succ"));
            }
            break;
            case 5: {
                showToast(mLanguageUtil.getString("cancle_share"));
            }
            break;
            case 6: {
                showToast(mLanguageUtil.getString("share_fail"));
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (platform.getName().equals(SinaWeibo.NAME)) {
            sendMsg(1);
        } else if (platform.getName().equals(Wechat.NAME)) {
            sendMsg(2);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            sendMsg(3);
        } else if (platform.getName().equals(QQ.NAME)) {
            sendMsg(4);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        sendMsg(6);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (platform != ShareSDK.getPlatform(SinaWeibo.NAME)) {
            sendMsg(5);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad_webview);
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);

        // Resets the static state left by an earlier instance before this page loads.
        isCanBackable = true;
        mSuccessUrl = "";
        mFailUrl = "";

        simType = getIntent().getStringExtra("sim_type");
        mUrl = getIntent().getStringExtra("mUrl");
        isNeedClear = getIntent().getBooleanExtra("clear", false);
        // A missing extra becomes "", so later loadUrl(mUrl) calls never get null.
        mUrl = (mUrl != null) ? mUrl : "";

        progressBar = findViewById(R.id.mall_fragment_progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        mEmptyView = findViewById(R.id.mall_fragment_empty);

        mWebView = findViewById(R.id.mall_fragment_webview);
        // Pages are always fetched fresh; mixed http content is allowed on API 21 and above so
        // http resources can load inside https pages.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUserAgentString("JimiApp/ecar/Android");
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.loadUrl(mUrl);
        // Page scripts reach the JsBind methods through this interface name.
        mWebView.addJavascriptInterface(new JsBind(), "JimiApp");

        mWebView.setWebViewClient(new WebViewClient() {
            //加载失败时会调用
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            //SSL证书错误时会调用
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // 监听URL
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (DeviceInfo.SIMTYPE.CARD_ST.equalsIgnoreCase(simType) || DeviceInfo.SIMTYPE.CARD_MOBILE.equalsIgnoreCase(simType)) {
                    if (url.contains("https://wx.tenpay.com")) {

                        String referer = "";
                        if (DeviceInfo.SIMTYPE.CARD_ST.equalsIgnoreCase(simType)) {
                            referer = "http://referer-one.example";
                        } else if (DeviceInfo.SIMTYPE.CARD_MOBILE.equalsIgnoreCase(simType)) {
                            referer = "https://referer-two.example/";

                        }

                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }

                    if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://wap/pay")) {
                        if (api.isWXAppInstalled()) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            // Without WeChat the pay link cannot open, so the view steps back one
                            // page, or the screen closes if there is no history, then shows the
                            // toast.
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            } else {
                                finish();
                            }
                            showToast("未检测到手机微信客户端，无法调用微信支付！");
                            return true;
                        }
                    }
                }

                // If the URL holds an H5 Alipay order, the SDK returns the order info and the
                // native payment starts; returning false still lets the WebView load the URL.
                PayTask alipay = new PayTask(AdWebViewActivity.this);
                String aliPayInfo = alipay.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(aliPayInfo)) {
                    startAlipay(alipay, aliPayInfo);
                    return false;
                }

                // tel: links open the dialer with ACTION_VIEW instead of loading in the WebView.
                if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    String name = uri.toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                }

                // The CARD_MOBILE type loads every other URL inside this WebView, including
                // non-http schemes.
                if (DeviceInfo.SIMTYPE.CARD_MOBILE.equalsIgnoreCase(simType)) {
                    view.loadUrl(url);
                    return true;
                }

                // For other types, http and https load normally, and any other scheme is blocked.
                // For example, "mailto:a" returns true and nothing opens.
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }

            // payV2 blocks while the Alipay UI runs, so it is called on a new thread, and its
            // result map is posted to mHandler.
            private void startAlipay(PayTask alipay, String aliPayInfo) {
                Runnable payRunnable = () -> {
                    Map<String, String> result = alipay.payV2(aliPayInfo, true);
                    result.toString();

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                };

                // 在子线程中发起支付，结果通过mHandler返回
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The navigation title follows the page title, limited by the width set in
                // initNavigationBar.
                getNavigation().setNavTitle(title);
            }
        });

        // Registers the WeChat API before any payment; genPayReq, shouldOverrideUrlLoading and
        // onDestroy all use api, and its app id must match the one genPayReq puts in the request.
        if (DeviceInfo.SIMTYPE.CARD_CMP.equalsIgnoreCase(simType)) {
            this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_A");
            api.registerApp("YOUR_WECHAT_APP_ID_A");
        } else if (DeviceInfo.SIMTYPE.CARD_LX.equalsIgnoreCase(simType)) {
            this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_B");
            api.registerApp("YOUR_WECHAT_APP_ID_B");
        } else if (DeviceInfo.SIMTYPE.CARD_ST.equalsIgnoreCase(simType)) {
            this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_B");
            api.registerApp("YOUR_WECHAT_APP_ID_B");
        } else {
            this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_A");
            api.registerApp("YOUR_WECHAT_APP_ID_A");
        }

        // The navigation back button steps back through page history until a payment result clears
        // isCanBackable; after that, it sets RESULT_OK and closes.
        getNavigation().setOnBackClickListener(v -> {
            if (mWebView == null)
                return;
            // The result is set before finish, so the caller sees RESULT_OK once a payment has
            // ended.
            if (!isCanBackable) {
                AdWebViewActivity.this.setResult(RESULT_OK);
            }
            if (mWebView.canGoBack() && isCanBackable) {
                mWebView.goBack();
            } else {
                finish();
            }
        });

        ImageView closeImg = new ImageView(this);
        closeImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pay_delete_icon));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // The left bar, which holds the added close image, closes the screen at once with no
        // history step and no result set.
        getNavigation().getmLeftBars().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getNavigation().addLeftBar(closeImg, layoutParams);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView == null) {
            super.onKeyDown(keyCode, event);
        }
        // Any key, not only back, sets RESULT_OK once a payment has ended.
        if (!isCanBackable) {
            AdWebViewActivity.this.setResult(RESULT_OK);
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isCanBackable) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // These database names are the ones deleted when isNeedClear is true; clearCache(true)
        // also removes files on disk.
        if (mWebView != null && isNeedClear) {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.clearFormData();
            mWebView.clearSslPreferences();
        }
        // Child views are removed before destroy; a Throwable from destroy is logged so the rest
        // of the teardown still runs.
        if (mWebView != null) {
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Setting the field to null lets the back handlers and onEventMainThread see that the
            // view is gone.
            mWebView = null;
        }
        // api is assigned on every branch in onCreate, so it is set here whenever onCreate has
        // finished.
        api.detach();
        super.onDestroy();
    }

    /**
     * Marks the result as OK for the caller and reloads the starting page, so the page can show
     * the payment state.
     */
    public void payOk() {
        this.setResult(RESULT_OK);
        mWebView.loadUrl(mUrl);
    }

    /**
     * Handles the WeChat payment result event: only type 2 with both flag and caller equal to the
     * given string is used, and any other message is ignored.
     */
    public void onEventMainThread(EventBusModel message) {
        if (message.type == 2 && message.flag.equals("com.fennovel.app.wx") && message.caller.equals("com.fennovel.app.wx")) {
            if (mWebView != null) {
                isCanBackable = false;
            }

            // Data "0" counts as a successful payment; any other value steps the WebView back one
            // page.
            if ("0".equals(message.data.toString())) {
                payOk();
            } else {
                mWebView.goBack();
            }
        }

    }
}
