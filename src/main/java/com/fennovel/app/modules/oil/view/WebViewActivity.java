/* Shows a web page in the app: the "url" extra under the "title" extra (ads, news, traffic violations). */
package com.fennovel.app.modules.oil.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.modules.BaseActivity;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(pageUrl());
    }

    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getIntent().getStringExtra("title"));
    }
}
