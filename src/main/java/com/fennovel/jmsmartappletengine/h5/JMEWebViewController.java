/*
 * Drives one applet page hosted in a JMEWebView inside a given Activity. The constructor finds the
 * views, reads the page URL, parameters and navigation style from the JMEGlobalData config, styles
 * the title and status bars, installs the WebView clients and JS bridge objects, and then loads
 * the page. Back and close presses are first offered to the page's JavaScript (willBackPage,
 * willClosePage). If the script lacks those functions, the console error that follows triggers the
 * native action, and after a load error the JS step is skipped. Activity lifecycle calls reach the
 * page through JsCallLifeCycle, and release tears the WebView down before the Activity finishes.
 */
package com.fennovel.jmsmartappletengine.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.jmsmartappletengine.R;
import com.fennovel.jmsmartappletengine.api.media.AudioManagerUtil;
import com.fennovel.jmsmartappletengine.engine.JMEGlobalData;
import com.fennovel.jmsmartappletengine.engine.Module.JMEAppletConfig;
import com.fennovel.jmsmartappletengine.engine.Module.JMENavConfig;
import com.fennovel.jmsmartappletengine.eventbus.EventBusResultModel;
import com.fennovel.jmsmartappletengine.eventbus.JMEventBus;
import com.fennovel.jmsmartappletengine.fun.FunImage;
import com.fennovel.jmsmartappletengine.fun.bean.PageNavigationRecvJs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

public class JMEWebViewController implements View.OnClickListener {

    private static final String TAG = "JMEWebViewController";
    /**
     * Static, so every controller in the process shares it. doExit sets it, and any controller
     * whose Activity then resumes finishes itself, so a stack of pages closes one by one. onCreate
     * resets it for each new controller.
     */
    private static boolean finshAll = false;
    /**
     * Page URL read from the applet config. An empty value or one ending in "index.html" marks the
     * home page (see isHomePage).
     */
    private String url = "";
    /**
     * Base directory for relative page paths. initBundle keeps it non-null so loadUrl can call
     * contains on it and concatenate it.
     */
    private String parentUrl = "";
    private String navParams = "";
    public static String onWillClosePage;
    public JMEWebView mWebView;
    public RelativeLayout layoutTitle, layoutFloatTitle, layoutLoadingContent;
    public ImageView ivExit, ivLine, ivFloatExit, ivBack, ivFloatBack;
    ProgressBar h5ProgressBar;
    TextView tvNetSpeed;
    /***外部传入数据**/
    private JMENavConfig navConfig;
    private JMEAppletConfig config;
    private String title = "";
    public TextView tvTitle;
    public LinearLayout layoutBack, layoutFloatBack;
    private Activity activity;
    private JMEWebView.JimiWebChromeClient jimiWebChromeClient;
    /**
     * Set by onReceivedError and cleared 500 ms after a page finishes. While it is true, back and
     * close skip the JavaScript handlers and act natively.
     */
    private boolean isLoadError = false;
    private NetSpeedUtils netSpeedUtils = new NetSpeedUtils();
    /**
     * Last value passed to setH5Progress. The speed listener stops polling once this reaches 100.
     */
    private int myProgress = 0;
    private boolean isShowPayDialogFirst = false;
    private int operateType = -1;

    public JMEWebViewController(Activity activity) {
        this.activity = activity;
        onCreate();
    }

    /**
     * Registers each delegate from the global dictionary as a JavaScript interface. Every "Imp" is
     * removed from the key, the stripped key looks up the delegate, and getAppletClassName builds
     * the JS-visible name, e.g. "JMPayImp" becomes "JMPay" and is exposed as "jm_pay".
     */
    private void bindJs() {
        JMEGlobalData engine = JMEGlobalData.shared();
        for (Map.Entry<String, Object> entry : engine.getDelegateClsDic().entrySet()) {
            String key = entry.getKey().replace("Imp", "");
            String appName = getAppletClassName(key);
            mWebView.addJavascriptInterface(engine.getBridgeDelegate(key), appName);
        }
    }

    /**
     * release runs before finish so the JS onUnload hook fires while the WebView still exists.
     */
    private void finishAcitivty() {
        release();
        activity.finish();
    }

    private void hideNavigationLayout() {
        ivLine.setVisibility(View.GONE);
        layoutTitle.setVisibility(View.GONE);
        layoutFloatTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before initConfig, because loadUrl and initNavigationLayout read the url,
     * parentUrl, title, navParams and navConfig set here.
     */
    private void initBundle() {

        config = JMEGlobalData.shared().getAppletConfig();
        url = config.navUrl;
        navParams = config.navParams;
        title = config.title;
        navConfig = JMEGlobalData.shared().getAppletBootConfig().navConfig;
        parentUrl = config.appletPath;
        if (parentUrl == null) {
            parentUrl = "";
        }

    }

    /**
     * Hides the progress bar that showSpeed made visible. It then builds the title bar and WebView
     * clients through showWebLayout before loading, so the clients receive the first page events.
     */
    private void initConfig() {
        h5ProgressBar.setVisibility(View.GONE);
        showWebLayout();
        loadUrl(url, mWebView, false);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        initNavigationLayout();
        initWebView();
    }

    /**
     * Installs the WebView and Chrome clients, then binds the JS interfaces. URL interception goes
     * by reflection to the "JMPay" bridge delegate; without that delegate, or without the method,
     * interception does nothing.
     */
    private void initWebView() {
        Method shouldOverrideUrlLoading = null;
        Object googlePay = JMEGlobalData.shared().getBridgeDelegate("JMPay");
        try {
            if (googlePay != null) shouldOverrideUrlLoading = googlePay.getClass().getMethod("shouldOverrideUrlLoading", WebView.class, JMEWebView.class, String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        final Method finalShouldOverrideUrlLoading = shouldOverrideUrlLoading;
        JMEWebView.JimiWebViewClient webViewClient = new JMEWebView.JimiWebViewClient(mWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The Handler uses the UI thread's looper, since onPageFinished is called there.
                // The 500 ms delay comes before the page's onLoad and onShow hooks, and clearing
                // isLoadError re-enables the JS path for back and close.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JsCallLifeCycle.onLoad(mWebView, navParams);
                            JsCallLifeCycle.onShow(mWebView);
                            isLoadError = false;
                            mWebView.setAnimationEnable(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 500);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // From here on, back and close go straight to doBack and doExit without asking the
                // page.
                isLoadError = true;
                mWebView.setAnimationEnable(false);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    if (finalShouldOverrideUrlLoading != null) {
                        // delegate URL handling to the JMPay bridge
                        finalShouldOverrideUrlLoading.invoke(googlePay, view, mWebView, url);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Always true, so the WebView never navigates by itself. A URL the page tries to
                // open reaches only the JMPay method, if one was found.
                return true;
            }
        };
        jimiWebChromeClient = new JMEWebView.JimiWebChromeClient(mWebView) {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Calling an undefined JS function shows up only as a console error, so this
                // message tells the controller that the page has no close or back handler. The
                // close case consumes the message; the back case still passes it to the parent
                // client.
                if (consoleMessage != null && consoleMessage.message().contains("willClosePage is not defined")) {
                    //js没有willClosePage方法时，点关闭按钮，自动执行退出逻辑
                    doExit();
                    return true;
                } else if (consoleMessage != null && consoleMessage.message().contains("willBackPage is not defined")) {
                    doBack();
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);

            }
        };
        mWebView.setWebChromeClient(jimiWebChromeClient);
        mWebView.setWebViewClient(webViewClient);
        bindJs();
    }

    /**
     * Must be the first step of onCreate, since every other method uses these views. Back and exit
     * in both the full and the floating title bar go to onClick.
     */
    private void setFindView() {
        mWebView = activity.findViewById(R.id.jwebview);
        layoutTitle = activity.findViewById(R.id.layoutTitle);
        layoutBack = activity.findViewById(R.id.layoutBack);
        ivBack = activity.findViewById(R.id.ivBack);
        tvTitle = activity.findViewById(R.id.tvTitle);
        ivExit = activity.findViewById(R.id.ivExitH5);
        ivLine = activity.findViewById(R.id.ivLine);
        layoutFloatTitle = activity.findViewById(R.id.layoutFloatTitle);
        layoutFloatBack = activity.findViewById(R.id.layoutFloatBack);
        ivFloatBack = activity.findViewById(R.id.ivFloatBack);
        ivFloatExit = activity.findViewById(R.id.ivFloatExit);
        layoutLoadingContent = activity.findViewById(R.id.layoutLoadingContent);
        h5ProgressBar = activity.findViewById(R.id.h5ProgressBar);
        tvNetSpeed = activity.findViewById(R.id.tvNetSpeed);

        ivFloatExit.setOnClickListener(this);
        layoutFloatBack.setOnClickListener(this);

        ivExit.setOnClickListener(this);
        layoutBack.setOnClickListener(this);

        if (JMEGlobalData.shared().getAppletConfig().isHideExitBtn) {
            ivExit.setVisibility(View.GONE);
        }
    }

    /**
     * A missing or unparsable color string makes parseColor throw, so the bar falls back to white.
     */
    private void setNavigationBackgroundColor(String backgroundColor) {
        try {
            layoutTitle.setBackgroundColor(Color.parseColor(backgroundColor));
        } catch (Exception e) {
            layoutTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        }

    }

    /**
     * An empty style only resets the icons to black and leaves the title text color unchanged.
     * "white" gives white text and icons; any other value gives black.
     */
    private void setNavigationTitleColor(String textStyle) {
        if (TextUtils.isEmpty(textStyle)) {
            showBlackNavigationIcon();
            return;
        }
        if (textStyle.equals("white")) {

            tvTitle.setTextColor(Color.WHITE);
            showWhiteNavigationIcon();
        } else {
            tvTitle.setTextColor(Color.BLACK);
            showBlackNavigationIcon();
        }
    }


    private void setNavigationTitleText(String title) {
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }


    /**
     * Passes false to StatusCompat for "black" and true for any other style. A null style or a bad
     * color throws inside the try and falls back to false on white.
     */
    private void setStatusBarByNavigationConfig(String textStyle, String navigationBarBackgroundColor) {
        try {
            if (textStyle.equals("black")) {
                StatusCompat.setStatusBarColor(activity, false, Color.parseColor(navigationBarBackgroundColor));
            } else {
                StatusCompat.setStatusBarColor(activity, true, Color.parseColor(navigationBarBackgroundColor));
            }
        } catch (Exception e) {
            StatusCompat.setStatusBarColor(activity, false, Color.parseColor("#ffffff"));

        }
    }

    private void showBlackNavigationIcon() {
        ivExit.setImageResource(R.drawable.ic_small_program_back_black);
        ivFloatExit.setImageResource(R.drawable.ic_small_program_back_black);
        ivBack.setBackgroundResource(R.drawable.jm_back_black_icon);
        ivFloatBack.setBackgroundResource(R.drawable.jm_back_black_icon);

    }

    /**
     * Exact inverse of hideNavigationLayout: the divider line and full title bar replace the
     * floating one.
     */
    private void showNavigationLayout() {
        ivLine.setVisibility(View.VISIBLE);
        layoutTitle.setVisibility(View.VISIBLE);
        layoutFloatTitle.setVisibility(View.GONE);
    }

    /**
     * Starts the bar at 1 of 100 and polls NetSpeedUtils. Each reading is applied on the UI
     * thread: "loading..." shows below 500 and the label hides from 500 up. Polling stops on the
     * first reading after myProgress reaches 100.
     */
    private void showSpeed() {
        h5ProgressBar.setMax(100);
        setH5Progress(1);

        if (tvNetSpeed != null) {
            netSpeedUtils.showNetSpeed(new NetSpeedUtils.NetSpeedListenr() {
                @Override
                public void speed(int speed) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (speed < 100) {
                                    tvNetSpeed.setVisibility(View.VISIBLE);
                                    tvNetSpeed.setText("loading...");
                                } else if (speed < 500) {
                                    tvNetSpeed.setVisibility(View.VISIBLE);
                                    tvNetSpeed.setText("loading...");
                                } else {
                                    tvNetSpeed.setVisibility(View.GONE);
                                }

                                if (myProgress >= 100) {
                                    netSpeedUtils.closeNetSpeed();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void showWhiteNavigationIcon() {
        ivExit.setImageResource(R.drawable.ic_small_program_back_white);
        ivFloatExit.setImageResource(R.drawable.ic_small_program_back_white);
        ivBack.setBackgroundResource(R.drawable.jm_white_black_icon);
        ivFloatBack.setBackgroundResource(R.drawable.jm_white_black_icon);
    }

    /**
     * Posts to the UI thread because the WebView may only be used there, and JS bridge calls
     * arrive on another thread.
     */
    public void callJsMethod(final String funcName, final boolean isFilter, final String... json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsCallLifeCycle.callJsMethord(mWebView, funcName, isFilter, json);
            }
        });

    }


    /**
     * In landscape the first press only switches to portrait. Otherwise it steps back in WebView
     * history with animation on, and finishes the Activity when no history is left.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void doBack() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换竖屏;
        } else {
            try {
                if (mWebView.canGoBack()) {
                    mWebView.setAnimationEnable(true);
                    mWebView.goBack();
                } else {
                    finishAcitivty();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same landscape rule as doBack, but in portrait it closes the page at once without using
     * WebView history.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void doBackFromJS() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换竖屏;
        } else {
            try {
                finishAcitivty();
                isHomePage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the static flag before finishing so the Activities of the pages underneath also finish
     * when they resume.
     */
    public void doExit() {
        finshAll = true;
        finishAcitivty();
    }

    /**
     * A leading "JM" becomes "jm", and each later uppercase letter becomes "_" plus its lowercase.
     * Trace "JMLocation": at i=0 the prefix matches, i moves to 1 and the loop increment to 2,
     * giving "jm", then "_l" and "ocation", so "jm_location". A name without the prefix gets a
     * leading underscore, e.g. "Audio" gives "_audio".
     */
    public String getAppletClassName(String name) {
        String newName = "";
        for (int i = 0; i < name.length(); i++) {
            if (i == 0 && name.indexOf("JM") == 0) {
                i++;
                newName += "jm";
            } else {
                if (name.charAt(i) >= 'A' && name.charAt(i) <= 'Z') {
                    newName += "_" + name.substring(i, i + 1).toLowerCase();
                } else {
                    newName += name.substring(i, i + 1).toLowerCase();
                }
            }
        }
        return newName;
    }

    public JMEWebView getMapView() {
        return mWebView;
    }

    /**
     * On the home page the back buttons become INVISIBLE, which keeps their space. With a
     * navConfig, only navigationStyle "default" shows the full title bar; null or any other value
     * uses the floating one. The home page takes its title from navConfig and other pages from the
     * config title. Without a navConfig the bar uses black text on white.
     */
    public void initNavigationLayout() {
        if (isHomePage()) {
            layoutBack.setVisibility(View.INVISIBLE);
            layoutFloatBack.setVisibility(View.INVISIBLE);
        } else {
            layoutBack.setVisibility(View.VISIBLE);
            layoutFloatBack.setVisibility(View.VISIBLE);
        }
        if (navConfig != null) {
            String navigationBarBackgroundColor = "";
            String navigationBarTextStyle = "";
            String navigationStyle = "";//为 custom 时，表示隐藏导航栏。effect : 隐藏
            String navigationBarTitleText = "";

            navigationBarBackgroundColor = navConfig.navigationBarBackgroundColor;
            navigationBarTextStyle = navConfig.navigationBarTextStyle;//black、white
            navigationStyle = navConfig.navigationStyle;//default显示
            navigationBarTitleText = navConfig.navigationBarTitleText;

            if (navigationStyle != null && navigationStyle.equals("default")) {
                showNavigationLayout();
            } else {
                hideNavigationLayout();
            }
            setStatusBarByNavigationConfig(navigationBarTextStyle, navigationBarBackgroundColor);
            setNavigationTitleColor(navigationBarTextStyle);
            setNavigationBackgroundColor(navigationBarBackgroundColor);
            if (isHomePage()) {
                setNavigationTitleText(navigationBarTitleText);
            } else {
                setNavigationTitleText(title);
            }

        } else {
            setStatusBarByNavigationConfig("black", "#ffffff");
            setNavigationTitleColor("black");
            setNavigationBackgroundColor("#ffffff");
            setNavigationTitleText(title);
            showNavigationLayout();
        }

    }

    /**
     * An empty URL counts as home, so such a page shows no back button.
     */
    public boolean isHomePage() {
        if (TextUtils.isEmpty(url) || url.endsWith("index.html")) {
            return true;
        }
        return false;
    }

    public void loadUrl(String url, JMEWebView webview, boolean isLocalTest) {
        try {
            if(isLocalTest){
                Toast.makeText(activity,"本地测试:这是新引擎",Toast.LENGTH_SHORT).show();
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.contains(parentUrl) || url.contains(Objects.requireNonNull(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath()) || url.startsWith("http://") || url.startsWith("https://")) {
            } else {
                //相对路径
                url = parentUrl + "/" + url;
            }
            if (!url.contains("file://") && !url.startsWith("http://") && !url.startsWith("https://")) {
                url = "file://" + url;
            }
            JMEWebView.WebParam webParam = new JMEWebView.WebParam();
            webParam.setUrl(url);
            webParam.setTitle(title);
            webParam.setParam(navParams);
            mWebView.setAnimationEnable(true);

            webview.loadUrl(url, webParam);
            // The page's onLoad hook fires here and again 500 ms after onPageFinished.
            JsCallLifeCycle.onLoad(mWebView, navParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the new page's URL, params and title into the global applet config. Non-null bar
     * color, text style and title are merged into navConfig, which is created if absent, and
     * navigationStyle is always overwritten. Then JMEChildWebViewController opens as a new
     * Activity.
     */
    public void newPage(PageNavigationRecvJs data) {
        JMEGlobalData.shared().getAppletConfig().navUrl = data.getUrl();
        JMEGlobalData.shared().getAppletConfig().navParams = data.getParam();
        JMEGlobalData.shared().getAppletConfig().title = data.getTitle();

        if (navConfig == null) {
            navConfig = new JMENavConfig();
            JMEGlobalData.shared().getAppletBootConfig().navConfig = navConfig;
        }
        if (data.getNavigationBarBackgroundColor() != null) {
            navConfig.navigationBarBackgroundColor = data.getNavigationBarBackgroundColor();
        }
        if (data.getNavigationBarTextStyle() != null) {
            navConfig.navigationBarTextStyle = data.getNavigationBarTextStyle();
        }
        if (data.getTitle() != null) {
            navConfig.navigationBarTitleText = data.getTitle();
        }
        navConfig.navigationStyle = data.isNavigationBarHidden() ? "custom" : "default";

        Intent intent = new Intent();
        intent.setClass(activity, JMEChildWebViewController.class);
        activity.startActivity(intent);
    }

    /**
     * Delivers each result twice: to JMEventBus subscribers and directly to FunImage as an
     * EventBusResultModel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JMEventBus.getInstance().postResultEventBus(requestCode, resultCode, data);

        EventBusResultModel model = new EventBusResultModel();
        model.requestCode = requestCode;
        model.data = data;
        model.resultCode = resultCode;
        FunImage.getInstance(activity).onMessageEvent(model);
    }

    /**
     * After a load error the page may not run JS, so this goes back natively. Otherwise the page's
     * willBackPage decides, with onConsoleMessage as the fallback.
     */
    public void onBackPage() {
        if (isLoadError) {
            doBack();
        } else {
            callJsMethod("willBackPage", true, "");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layoutBack || id == R.id.layoutFloatBack) {
            // The title-bar back button closes the page directly instead of asking the page's JS.
            doBackFromJS();
        }
        if (id == R.id.ivExitH5 || id == R.id.ivFloatExit) {
            onExitJM();
        }
    }

    /**
     * Order matters: views first, then the progress display, the flag reset, config reading, and
     * finally layout, clients and load.
     */
    protected void onCreate() {
        setFindView();
        showSpeed();
        finshAll = false;
        initBundle();
        initConfig();
    }

    /**
     * Stops speed polling and pauses audio; WebView teardown is left to release.
     */
    public void onDestroy() {
        netSpeedUtils.closeNetSpeed();
        AudioManagerUtil.getInstance().pauseMusic(false);
    }

    /**
     * Same rule as onBackPage, for the close button: exit directly after a load error, otherwise
     * call willClosePage in the page.
     */
    public void onExitJM() {
        if (isLoadError) {
            doExit();
        } else {
            callJsMethod("willClosePage", true, "");
        }

    }

    public void onPause() {
        JsCallLifeCycle.onHide(mWebView);
    }

    public void onResume() {
        JsCallLifeCycle.onShow(mWebView);
        if (finshAll) {
            finishAcitivty();
        }
    }

    /**
     * Sends onUnload while JS still runs, then detaches the WebView from its parent before
     * disabling and destroying it. destroy has its own try, so a failure there still lets the
     * Chrome client be destroyed. Because mWebView becomes null, a second call skips the WebView
     * part.
     */
    public void release() {

        try {
            if (mWebView != null) {
                JsCallLifeCycle.onUnload(mWebView);
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.setWebViewClient(null);
                mWebView.setWebChromeClient(null);
                mWebView.clearAnimation();
                mWebView.clearView();
                mWebView.removeAllViews();
                try {
                    mWebView.destroy();
                    mWebView = null;
                } catch (Throwable e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (jimiWebChromeClient != null) {
                jimiWebChromeClient.destroy();
                jimiWebChromeClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to the UI thread like callJsMethod, and reloads the view passed in rather than
     * mWebView.
     */
    public void reloadUrl(final JMEWebView webview) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    webview.reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Animated on API 24 and above. The bar hides at 100 or more and shows for any lower value.
     */
    public void setH5Progress(int progress) {
        myProgress = progress;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            h5ProgressBar.setProgress(progress, true);
        } else {
            h5ProgressBar.setProgress(progress);
        }
        if (progress >= 100) {
            h5ProgressBar.setVisibility(View.GONE);
        } else {
            h5ProgressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Calls initView, so every call reinstalls the clients and JS interfaces.
     */
    public void showWebLayout() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);

        }
        layoutLoadingContent.setVisibility(View.GONE);
        initView();
    }

    public void toHome() {

    }


}
