/* The fuel offer page of the home tab's banner: the web page given as "mUrl". */
package com.fennovel.app.modules.oil.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class GasActivityH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("mUrl"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.gas_stations_title));
    }
}
