/*
 * Hosts a web page showing a user tree for a geofence and passes the chosen user back to the
 * caller. onCreate reads fenceId and sets cookies. setWebSettings then configures the WebView and
 * loads the URL that getUrl builds for the logged-in user. The page calls swithUser through the
 * JimiApp JavaScript bridge, which returns the user ID and fenceId with RESULT_RELEVANCE_CODE and
 * closes the screen.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.CookieUtils;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.switch_user_activity)
public class RelevanceUserActivity extends BaseActivity {
    @ViewInject(R.id.device_switch_webView)
    private WebView mWeb;
    @ViewInject(R.id.device_null_view)
    private View mNullView;
    /**
     * Set in onDestroy so page loads starting during teardown do not open a new progress dialog.
     */
    private boolean isFinish = false;

    /**
     * swithUser always returns RESULT_RELEVANCE_CODE, so callers match on that value.
     */
    public static final int REQUEST_RELEVANCE_CODE = 0x42;

    public static final int RESULT_RELEVANCE_CODE = 0x43;

    private String fenceId = "";

    /**
     * Builds the tree URL on API_HOST from fixed ver, method and sysType values, the given login
     * user ID, the current fenceId and the app language. A null fenceId is appended as the text
     * "null".
     */
    private String getUrl(String id) {
        StringBuffer sb = new StringBuffer(Constant.API_HOST);
        sb.append("/api/custTree?");
        sb.append("ver=");
        sb.append("2");
        sb.append("&method=");
        sb.append("getAppFenceTree");
        sb.append("&loginUserId=");
        sb.append(id);
        sb.append("&sysType=");
        sb.append("android");
        sb.append("&fenceId=");
        sb.append(fenceId);
        sb.append("&language=");
        sb.append(Functions.language(this));
        log(sb.toString());
        return sb.toString();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebSettings() {
        WebSettings settings = mWeb.getSettings();
        // JavaScript must be on for the page to reach the JimiApp bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        // The tree page is always fetched from the network, never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!isFinish) {
                    showProgressDialog(mLanguageUtil.getString("common_loading"));
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                mNullView.setVisibility(View.VISIBLE);
            }
        });
        mWeb.addJavascriptInterface(this, "JimiApp");
        mWeb.loadUrl(getUrl(SharedPre.mSharedPre.getUserID()));
    }


    public void clearWebViewCache() {
        //清理Webview缓存数据
        mWeb.clearCache(true);
        //WebView 历史记录
        mWeb.clearHistory();
    }

    @JavascriptInterface
    public void swithUser(String userId) {

        Intent intent = new Intent();
        intent.putExtra("userid", userId);
        intent.putExtra("fenceId", fenceId);
        setResult(RESULT_RELEVANCE_CODE, intent);
        finish();

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getString(R.string.user_add));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setWebSettings, because getUrl reads fenceId when the load starts.
        fenceId = getIntent().getStringExtra("fenceId");
        // Runs before setWebSettings issues the load, so whatever it sets is in place for the
        // first request.
        CookieUtils.setCookie(this);
        setWebSettings();
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        Functions.closeIMM(this, mNullView);
        clearWebViewCache();
        isFinish = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page's own history and leaves the activity only from the first
        // page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
