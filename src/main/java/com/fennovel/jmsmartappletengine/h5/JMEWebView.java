/*
 * Wraps a WebView inflated from a layout, configures it for script-driven pages, and keeps a stack
 * of WebParam records for loads made through loadUrl. loadUrl pushes the caller's WebParam onto
 * the head of the stack and goBack pops it. getCurrentData therefore returns the record of the
 * latest load that has not been backed out of. Each method that touches the WebView first checks
 * that it was found in the layout, and does nothing or returns null when it was not. The nested
 * clients update the isFirst flag through weak references so they do not keep this view alive.
 */
package com.fennovel.jmsmartappletengine.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.api.bean.ConfigBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;

public class JMEWebView extends LinearLayout {

    private static final String TAG = JMEWebView.class.getSimpleName();

    private LinearLayout mRoot;
    private WebView mWebView;

    /**
     * 是否返回
     */
    private boolean isGoBack = false;
    /**
     * 是否首次加载
     */
    private boolean isFirst = true;
    /**
     * 过场动画
     */
    private boolean isAnimationEnable = false;


    private Context mContext;
    /**
     * Newest record at the head: putData adds with addFirst, getCurrentData reads getFirst, and
     * removeCurrentData's remove() also takes the head.
     */
    private LinkedList<WebParam> webParams = new LinkedList<>();
    private ImageView mImageView;


    public JMEWebView(Context context) {
        this(context, null);
    }

    public JMEWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JMEWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Passing this as the root attaches the inflated layout inside this LinearLayout, and the
        // returned view is this view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.web_layout, this);
        mRoot = v.findViewById(R.id.root);
        mWebView = v.findViewById(R.id.view_webview);

        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        //可调试的应用包启用调试模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Checks both the API level, since the static method needs KitKat, and the debuggable
            // flag, so non-debuggable builds never open pages to remote inspection.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //设置文本编码格式
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        //支持javascript
        mWebView.getSettings().setJavaScriptEnabled(true);

        //允许js自动打开窗口
        mWebView.getSettings().
                setJavaScriptCanOpenWindowsAutomatically(true);

        // No-cache mode plus clearCache(true) makes each load go to the network; the cache is per
        // application, so this also empties it for the app's other WebViews.
        mWebView.getSettings().
                setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);
        //设置适应Html5的一些方法
        mWebView.getSettings().

                setDomStorageEnabled(true);
        // Wide viewport honours the page's viewport meta tag, and overview mode zooms out so the
        // content width fits the screen.
        mWebView.getSettings().

                setUseWideViewPort(true);
        mWebView.getSettings().

                setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= 21) {
            //允许混合内容（https页面加载http图片、媒体等资源）
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    /**
     * 设置WebViewClient
     */
    public void setWebViewClient(JimiWebViewClient webViewClient) {
        if (mWebView != null) {
            mWebView.setWebViewClient(webViewClient);
        }
    }

    /**
     * 设置WebChromeClient
     */
    public void setWebChromeClient(JimiWebChromeClient webChromeClient) {
        if (mWebView != null) {
            mWebView.setWebChromeClient(webChromeClient);
        }
    }

    /**
     * 过场动画使能
     *
     * @param animationEnable
     */
    public void setAnimationEnable(boolean animationEnable) {
        isAnimationEnable = animationEnable;
    }


    /**
     * 前进
     *
     * @param webParam data
     */
    public void loadUrl(String url, WebParam webParam) {
        if (mWebView != null) {
            // Any forward load resets the back flag that goBack sets.
            isGoBack = false;
            // A null webParam adds nothing, so getCurrentData keeps returning the previous record
            // after this load.
            if (webParam != null) {
                putData(webParam);
            }
            mWebView.loadUrl(url);
        }
    }

    /**
     * 刷新
     */
    public void reload() {
        if (mWebView != null) {
            // Reloading switches transition animation off, and it stays off until
            // setAnimationEnable turns it back on.
            isAnimationEnable = false;
            mWebView.reload();
        }

    }

    public void loadUrl(String url, WebParam webParam, Map<String, String> headers) {
        if (mWebView != null) {
            isGoBack = false;
            if (webParam != null) {
                putData(webParam);
            }
            mWebView.loadUrl(url, headers);
        }
    }

    /**
     * 后退
     */
    public void goBack() {
        if (mWebView != null) {
            // The head record is popped before the WebView goes back, whether or not canGoBack is
            // true, so callers check canGoBack first to keep the stack in step with history.
            // Example: loads of A then B give [B, A]; goBack pops B and getCurrentData returns A.
            isGoBack = true;
            //如果刚好是通过loadWeb到达的，就把当前缓存的数据删除
            removeCurrentData();
            mWebView.goBack();
        }
    }

    /**
     * 是否能后退
     */
    public boolean canGoBack() {
        // False both when there is no WebView and when its history has no earlier entry.
        return mWebView != null && mWebView.canGoBack();
    }

    /**
     * 释放
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(object, name);
        }
    }


    /**
     * Returns null when the layout held no WebView, so callers must check before changing
     * settings.
     */
    public WebSettings getSettings() {
        if (mWebView != null) {
            return mWebView.getSettings();
        }
        return null;
    }

    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    public WebBackForwardList copyBackForwardList() {
        if (mWebView != null) {
            return mWebView.copyBackForwardList();
        }
        return null;
    }

    public void clearView() {
        if (mWebView != null) {
            mWebView.clearView();
        }
    }

    public void stopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();

        }
    }

    public void putData(WebParam webParam) {
        // Records with a null or empty URL are skipped, and duplicates are not checked, so loading
        // the same page twice pushes two records.
        if (webParam != null && !TextUtils.isEmpty(webParam.getUrl())) {
            if (webParams == null) {
                webParams = new LinkedList<>();
            }
            webParams.addFirst(webParam);
        }
    }

    public WebParam getCurrentData() {
        // Returns null on an empty stack rather than throwing as getFirst would.
        if (webParams != null && webParams.size() != 0) {
            return webParams.getFirst();
        }
        return null;
    }

    private void removeCurrentData() {
        if (webParams != null && webParams.size() != 0) {
            webParams.remove();
        }
    }

    /**
     * Per-load record that mirrors the navigation request fields and adds a ConfigBean; it only
     * carries data and does no validation.
     */
    public static class WebParam {
        private String url;
        private String param;
        private String title;
        private int playType;
        private String isReload;
        private ConfigBean configBean;


        public void setUrl(String url) {
            this.url = url;
        }

        public void setParam(String param) {
            this.param = param;
        }


        public void setTitle(String title) {
            this.title = title;
        }


        public void setPlayType(int playType) {
            this.playType = playType;
        }

        public void setIsReload(String isReload) {
            this.isReload = isReload;
        }

        public void setConfigBean(ConfigBean configBean) {
            this.configBean = configBean;
        }

        public String getUrl() {
            return url;
        }

        public String getParam() {
            return param;
        }

        public String getTitle() {
            return title;
        }

        public int getPlayType() {
            return playType;
        }

        public String getIsReload() {
            return isReload;
        }

        public ConfigBean getConfigBean() {
            return configBean;
        }

        @Override
        public String toString() {
            return "WebParam{" +
                    "url='" + url + '\'' +
                    ", param='" + param + '\'' +
                    ", title='" + title + '\'' +
                    ", playType=" + playType +
                    ", isReload='" + isReload + '\'' +
                    ", configBean=" + configBean +
                    '}';
        }
    }


    public static class JimiWebViewClient extends WebViewClient {
        /**
         * Held weakly so a WebView that outlives this wrapper through its client does not keep the
         * wrapper alive.
         */
        private WeakReference<JMEWebView> weakReference;

        /**
         * Protected, so instances come from subclasses or from this package.
         */
        protected JimiWebViewClient(JMEWebView jmeWebView) {
            weakReference = new WeakReference<>(jmeWebView);
        }

        /**
         * After clearing, later callbacks find null and leave isFirst alone.
         */
        public void destroy() {
            weakReference.clear();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            JMEWebView jmeWebView = weakReference.get();
            if (jmeWebView != null) {
                // Cleared once any page finishes loading; onReceivedError sets it back to true.
                jmeWebView.isFirst = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // From API 23 this overload reports failures of any resource in the page, not only the
            // main document, so a failing sub-resource also sets isFirst to true.
            super.onReceivedError(view, request, error);
            JMEWebView jmeWebView = weakReference.get();
            if (jmeWebView != null) {
                jmeWebView.isFirst = true;
            }
        }

    }

    /**
     * Holds the view weakly in the same way as JimiWebViewClient; progress updates only pass
     * through to the default handler.
     */
    public static class JimiWebChromeClient extends WebChromeClient {
        private WeakReference<JMEWebView> weakReference;

        protected JimiWebChromeClient(JMEWebView jmeWebView) {
            weakReference = new WeakReference<>(jmeWebView);
        }

        public void destroy() {
            weakReference.clear();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }


}
